/*
 * Runs the mod with no game. start reads every fabric.mod.json on the classpath and calls all main
 * entrypoints before any client one, then sets up the player, world id and dimension. run passes
 * each non-blank input line to input until quit or the end of input. Mouse and key inputs go
 * through the screen's Fabric allow-events first, and the screen's own handler runs only if every
 * listener agrees. A frame is rendered after each input.
 */
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.cody.borders.client.MapScreenHooks;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

import xaero.hud.minimap.element.render.MinimapElementOverMapRendererHandler;
import xaero.map.MapProcessor;
import xaero.map.WorldMapSession;
import xaero.map.gui.GuiMap;
import xaero.map.gui.MapTileSelection;
import xaero.minimap.XaeroMinimap;

/**
 * Example host: stands in for Minecraft with Fabric Loader, Mixin and Xaero's two mods, and does
 * their part and no more. It calls every mod's main, then client entrypoints from fabric.mod.json,
 * puts a player into a world, then reads the player's input, one line at a time (see README).
 * Every input is followed by a frame of the open screen, as the game renders all the time; the
 * render line prints one.
 */
public final class Main {
    private static final Map<String, Integer> KEYS = Map.of("DELETE", GLFW.GLFW_KEY_DELETE,
            "ENTER", GLFW.GLFW_KEY_ENTER, "ESCAPE", GLFW.GLFW_KEY_ESCAPE, "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE,
            "TAB", GLFW.GLFW_KEY_TAB, "SPACE", GLFW.GLFW_KEY_SPACE);

    private final class_310 client = new class_310();
    private final MapProcessor processor = WorldMapSession.getCurrentSession().getMapProcessor();
    private final PrintStream out;
    private int mouseX = 320;
    private int mouseY = 180;

    private Main(Path gameDir, PrintStream out) {
        this.out = out;
        FabricLoader.getInstance().setGameDir(gameDir);
        client.out = out;
    }

    public static void main(String[] args) throws Exception {
        run(Paths.get(args.length > 0 ? args[0] : "run"), new InputStreamReader(System.in, StandardCharsets.UTF_8),
                System.out);
    }

    public static void run(Path gameDir, Reader input, PrintStream out) throws Exception {
        Main host = new Main(gameDir, out);
        host.start();
        BufferedReader lines = new BufferedReader(input);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("quit")) {
                break;
            }
            if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                // rest is the text after the first word and one separator, so type keeps inner
                // spaces: for "type" and four spaces, trim leaves just "type" and substring(5)
                // gives three spaces.
                host.input(words, line.substring(Math.min(line.length(), line.indexOf(words[0]) + words[0].length() + 1)));
            }
        }
    }

    private void start() throws Exception {
        XaeroMinimap.instance = new XaeroMinimap();
        applyMixins();
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(new Gson().fromJson(reader, JsonObject.class));
            }
        }
        for (JsonObject mod : mods) {
            for (JsonElement name : entrypoints(mod, "main")) {
                ((ModInitializer) create(name.getAsString())).onInitialize();
            }
        }
        for (JsonObject mod : mods) {
            for (JsonElement name : entrypoints(mod, "client")) {
                ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
            }
        }
        // Joining a world: the player, the world, and Xaero's map on it.
        client.field_1724 = new class_746();
        client.field_1687 = new class_638();
        processor.setCurrentWorldId("new_world");
        processor.setCurrentDimId("minecraft:overworld");
    }

    /**
     * Mixin cannot run without the game, so the host makes the one injection a mod's config lists
     * into Xaero's map: the call GuiMapMixin makes at the head of renderPreDropdown.
     */
    private static void applyMixins() throws Exception {
        URL config = Main.class.getClassLoader().getResource("codys_borders.mixins.json");
        try (Reader reader = new InputStreamReader(config.openStream(), StandardCharsets.UTF_8)) {
            if (new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("client").toString()
                    .contains("client.GuiMapMixin")) {
                GuiMap.renderPreDropdownHead = MapScreenHooks::renderBeforeDropdown;
            }
        }
    }

    private static JsonArray entrypoints(JsonObject mod, String kind) {
        JsonObject all = mod.getAsJsonObject("entrypoints");
        return all != null && all.has(kind) ? all.getAsJsonArray(kind) : new JsonArray();
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private void input(String[] words, String rest) throws Exception {
        class_437 screen = client.field_1755;
        if (screen == null && List.of("camera", "press", "release", "click", "key", "type", "select").contains(words[0])) {
            out.println("no screen is open");
            return;
        }
        switch (words[0]) {
            case "map" -> client.method_1507(new GuiMap());
            case "camera" -> {
                GuiMap map = (GuiMap) screen;
                map.cameraX = Double.parseDouble(words[1]);
                map.cameraZ = Double.parseDouble(words[2]);
                map.scale = Double.parseDouble(words[3]);
            }
            case "move" -> moveTo(words);
            case "press" -> {
                moveTo(words);
                if (words.length > 3 && words[3].equals("shift")) {
                    class_3675.PRESSED.add(GLFW.GLFW_KEY_LEFT_SHIFT);
                }
                mouseDown(screen);
            }
            case "release" -> {
                moveTo(words);
                mouseUp(screen);
                class_3675.PRESSED.remove(GLFW.GLFW_KEY_LEFT_SHIFT);
            }
            case "click" -> {
                moveTo(words);
                mouseDown(screen);
                // The release goes to whatever screen the press left open, and is dropped when
                // none is.
                mouseUp(client.field_1755);
            }
            case "key" -> {
                String name = words[1].toUpperCase();
                // Other key names use the code of their first letter, upper-cased, which equals
                // GLFW's code for letters and digits, so "key n" sends GLFW_KEY_N.
                int key = KEYS.getOrDefault(name, (int) name.charAt(0));
                boolean allowed = true;
                for (ScreenKeyboardEvents.AllowKeyPress l : ScreenKeyboardEvents.allowKeyPress(screen).listeners()) {
                    allowed &= l.allowKeyPress(screen, key, 0, 0);
                }
                if (allowed) {
                    screen.method_25404(key, 0, 0);
                }
            }
            case "type" -> {
                for (char c : rest.toCharArray()) {
                    screen.method_25400(c, 0);
                }
            }
            case "select" -> ((GuiMap) screen).mapTileSelection = words[1].equals("none") ? null
                    : new MapTileSelection(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            case "render" -> print(frame(screen), words.length > 1 ? words[1] : null);
            case "minimap" -> {
                MinimapElementOverMapRendererHandler handler = XaeroMinimap.instance.getMinimap()
                        .getOverMapRendererHandler();
                if (words.length > 1) {
                    handler.setZoom(Double.parseDouble(words[1]));
                }
                class_332 context = new class_332();
                class_746 player = client.field_1724;
                handler.render(context, player.chunkX * 16 + 8, player.chunkZ * 16 + 8);
                print(context, words.length > 2 ? words[2] : null);
            }
            case "walk" -> {
                client.field_1724.chunkX = Integer.parseInt(words[1]);
                client.field_1724.chunkZ = Integer.parseInt(words[2]);
            }
            case "tick" -> ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
            case "world" -> processor.setCurrentWorldId(words[1]);
            case "dim" -> processor.setCurrentDimId(words[1]);
            default -> out.println("unknown input: " + String.join(" ", words));
        }
        // render has already drawn its frame.
        if (!words[0].equals("render")) {
            frame(client.field_1755);
        }
    }

    private void moveTo(String[] words) {
        if (words.length > 2) {
            mouseX = Integer.parseInt(words[1]);
            mouseY = Integer.parseInt(words[2]);
            frame(client.field_1755);
        }
    }

    private void mouseDown(class_437 screen) {
        boolean allowed = true;
        for (ScreenMouseEvents.AllowMouseClick l : ScreenMouseEvents.allowMouseClick(screen).listeners()) {
            allowed &= l.allowMouseClick(screen, mouseX, mouseY, 0);
        }
        if (allowed) {
            screen.method_25402(mouseX, mouseY, 0);
        }
    }

    private void mouseUp(class_437 screen) {
        if (screen == null) {
            return;
        }
        boolean allowed = true;
        for (ScreenMouseEvents.AllowMouseRelease l : ScreenMouseEvents.allowMouseRelease(screen).listeners()) {
            allowed &= l.allowMouseRelease(screen, mouseX, mouseY, 0);
        }
        if (allowed) {
            screen.method_25406(mouseX, mouseY, 0);
        }
    }

    private class_332 frame(class_437 screen) {
        class_332 context = new class_332();
        if (screen != null) {
            screen.method_25394(context, mouseX, mouseY, 0.0F);
        }
        return context;
    }

    /**
     * Prints the frame's texts and tooltips, and paints its fills into the PNG file, if one is named.
     */
    private void print(class_332 context, String pngFile) throws Exception {
        for (class_332.Text text : context.texts) {
            out.println(text.kind() + (text.scale() < 1.0F ? " (small) " : " ") + text.x() + "," + text.y()
                    + ": " + text.text());
        }
        context.missingTextures.forEach(texture -> out.println("missing texture: " + texture));
        if (pngFile != null) {
            BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB);
            for (class_332.Fill fill : context.fills) {
                for (int y = Math.max(0, fill.y1()); y < Math.min(360, fill.y2()); y++) {
                    for (int x = Math.max(0, fill.x1()); x < Math.min(640, fill.x2()); x++) {
                        image.setRGB(x, y, blend(image.getRGB(x, y), fill.color()));
                    }
                }
            }
            ImageIO.write(image, "png", new File(pngFile));
        }
    }

    /**
     * The result takes the larger of the two alphas, and colour channels mix by the top alpha, so
     * an opaque fill replaces the pixel exactly.
     */
    private static int blend(int under, int over) {
        int alpha = over >>> 24;
        int result = Math.max(alpha, under >>> 24) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = ((over >> shift & 0xFF) * alpha + (under >> shift & 0xFF) * (255 - alpha)) / 255;
            result |= channel << shift;
        }
        return result;
    }
}
