/*
 * Client entry point that loads the saved settings first, so the key bindings, map hooks, minimap
 * overlay and territory watcher registered afterwards read the stored values.
 */
package dev.cody.borders.client;

import dev.cody.borders.client.minimap.BorderMinimapIntegration;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CodysBordersClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BordersConfig.load();
        BordersKeyBindings.register();
        MapScreenHooks.register();
        BorderMinimapIntegration.register();
        TerritoryWatcher.register();
    }
}
