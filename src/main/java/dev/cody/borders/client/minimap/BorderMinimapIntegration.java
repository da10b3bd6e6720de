/*
 * Adds the border overlay to Xaero's minimap once the minimap exists, retrying at the end of each
 * client tick until it succeeds. It also reads the minimap's private zoom value by reflection.
 */
package dev.cody.borders.client.minimap;

import java.lang.reflect.Field;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import xaero.minimap.XaeroMinimap;

public final class BorderMinimapIntegration {
    private static boolean registered;
    private static Field zoomField;

    private BorderMinimapIntegration() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tryRegister());
    }

    private static void tryRegister() {
        // The flag keeps the overlay from being added more than once.
        if (registered) return;
        if (XaeroMinimap.instance == null || XaeroMinimap.instance.getMinimap() == null) return;
        try {
            XaeroMinimap.instance.getMinimap().getOverMapRendererHandler()
                    .add(new BorderMinimapRenderer(new BorderMinimapContext()));
            registered = true;
        } catch (Throwable ignored) {
            // On failure the overlay stays unregistered and is retried next tick.
        }
    }

    static double readZoom() {
        try {
            Object handler = XaeroMinimap.instance.getMinimap().getOverMapRendererHandler();
            if (zoomField == null) {
                // Looked up once and cached; getDeclaredField only sees fields declared on the
                // handler's own class.
                zoomField = handler.getClass().getDeclaredField("zoom");
                zoomField.setAccessible(true);
            }
            // Clamped to at least 0.01; any failure falls back to 0.1, the same value
            // BorderMinimapContext starts with.
            return Math.max(0.01D, zoomField.getDouble(handler));
        } catch (Throwable ignored) {
            return 0.1D;
        }
    }
}
