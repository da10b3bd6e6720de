/*
 * Holds the client display and notification settings as one Gson-serialized instance stored in
 * codys-borders-client.json. load replaces the instance from disk or writes the defaults. Each
 * setter or toggle changes one field and then rewrites the whole file at once.
 */
package dev.cody.borders.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class BordersConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("codys-borders-client.json");

    /**
     * Starts as the defaults, so getters work even before load runs; load may replace it.
     */
    private static BordersConfig instance = new BordersConfig();

    private boolean showOnMinimap = true;
    private boolean showBorderNames = true;
    private boolean showFill = true;
    private boolean territoryNotifications = true;
    private boolean smallBorderNames = false;
    /**
     * Any string is accepted; TerritoryWatcher only tells "chat" apart from every other value.
     */
    private String notificationStyle = "actionbar";

    private BordersConfig() {}

    public static void load() {
        // A missing file is created from the settings currently in memory rather than left absent.
        if (!Files.exists(PATH)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(PATH)) {
            BordersConfig loaded = GSON.fromJson(reader, BordersConfig.class);
            // An empty file parses to null, in which case the existing instance is kept.
            if (loaded != null) {
                instance = loaded;
            }
        } catch (Exception ignored) {
            // Unreadable or malformed JSON is overwritten with the settings held in memory.
            save();
        }
    }

    public static boolean showOnMinimap() {
        return instance.showOnMinimap;
    }

    public static boolean toggleMinimap() {
        instance.showOnMinimap = !instance.showOnMinimap;
        save();
        return instance.showOnMinimap;
    }

    public static boolean showBorderNames() {
        return instance.showBorderNames;
    }

    public static boolean showFill() {
        return instance.showFill;
    }

    public static boolean toggleFill() {
        instance.showFill = !instance.showFill;
        save();
        return instance.showFill;
    }

    public static void setShowBorderNames(boolean value) {
        instance.showBorderNames = value;
        save();
    }

    public static boolean territoryNotifications() {
        return instance.territoryNotifications;
    }

    public static void setTerritoryNotifications(boolean value) {
        instance.territoryNotifications = value;
        save();
    }

    public static String notificationStyle() {
        return instance.notificationStyle;
    }

    public static void setNotificationStyle(String value) {
        instance.notificationStyle = value;
        save();
    }

    public static boolean smallBorderNames() {
        return instance.smallBorderNames;
    }

    public static void setSmallBorderNames(boolean value) {
        instance.smallBorderNames = value;
        save();
    }

    /**
     * Failures are swallowed, so a change that cannot be written still applies for this session
     * but is lost on restart.
     */
    private static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer w = Files.newBufferedWriter(PATH)) {
                GSON.toJson(instance, w);
            }
        } catch (Exception ignored) {}
    }
}
