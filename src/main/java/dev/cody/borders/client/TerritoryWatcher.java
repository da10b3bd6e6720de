/*
 * Checks the player's chunk at the end of every client tick and announces entering or leaving a
 * border. It keeps the last border id and its dimension data across ticks and compares them with
 * the border at the current chunk. Message style follows the client config. Nothing happens while
 * notifications are off or no player, world or repository is present.
 */
package dev.cody.borders.client;

import dev.cody.borders.CodysBordersMod;
import dev.cody.borders.zone.Border;
import dev.cody.borders.zone.BorderDimension;
import dev.cody.borders.zone.BorderRepository;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class TerritoryWatcher {
    /**
     * Id of the border the player is inside, or null when outside every border.
     */
    private static String currentBorderId;
    /**
     * Border data the player was last inside, so leaving for a world or dimension without that
     * border still finds its name.
     */
    private static BorderDimension currentDim;

    private TerritoryWatcher() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!BordersConfig.territoryNotifications()) return;
            class_746 player = client.field_1724;
            if (player == null || client.field_1687 == null) return;

            BorderRepository repo = CodysBordersMod.getRepository();
            if (repo == null) return;

            int chunkX = player.method_31476().field_9181;
            int chunkZ = player.method_31476().field_9180;
            String worldId = XaeroMapReflection.currentWorldId();
            String dimId = XaeroMapReflection.currentDimensionId();

            // A null result means no border data for this world and dimension, which counts as
            // leaving any current border.
            BorderDimension dim = repo.getDimension(worldId, dimId);
            if (dim == null) {
                if (currentBorderId != null) {
                    notify(client, class_2561.method_43471("text.codys_borders.left_territory"),
                            getBorderName(currentDim, currentBorderId));
                    currentBorderId = null;
                }
                return;
            }

            Border border = dim.getBorderAtChunk(chunkX, chunkZ);
            String newId = border != null ? border.getId() : null;

            // Moving straight from one border into another announces only the new one; no leave
            // message is sent for the old one.
            if (newId != null && !newId.equals(currentBorderId)) {
                notify(client, class_2561.method_43471("text.codys_borders.entered_territory"),
                        border.getName());
                currentBorderId = newId;
                currentDim = dim;
            } else if (newId == null && currentBorderId != null) {
                // If the old border was deleted meanwhile, its name is null and notify stays
                // silent, but the id is still cleared.
                String oldName = getBorderName(currentDim, currentBorderId);
                notify(client, class_2561.method_43471("text.codys_borders.left_territory"), oldName);
                currentBorderId = null;
            }
        });
    }

    private static void notify(class_310 client, class_2561 prefix, String borderName) {
        if (borderName == null) return;
        class_2561 msg = class_2561.method_43469("text.codys_borders.notification_format", prefix, borderName);
        if (client.field_1724 == null) return;
        String style = BordersConfig.notificationStyle();
        // Only the exact style "chat" passes false to method_7353; every other value, including
        // the default "actionbar", passes true.
        if ("chat".equals(style)) {
            client.field_1724.method_7353(msg, false);
        } else {
            client.field_1724.method_7353(msg, true);
        }
    }

    /**
     * Resolves a name from the given dimension's data; returns null when either argument is null
     * or the id is no longer present.
     */
    private static String getBorderName(BorderDimension dim, String id) {
        if (dim == null || id == null) return null;
        Border border = dim.getBorderById(id);
        return border != null ? border.getName() : null;
    }
}
