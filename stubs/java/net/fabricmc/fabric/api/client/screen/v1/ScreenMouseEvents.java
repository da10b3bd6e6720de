/*
 * Finds the click and release allow-events by name on the screen itself.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

/** Stand-in for Fabric API's per-screen mouse events. */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return screen.fabricEvent("allowMouseClick");
    }

    public static Event<AllowMouseRelease> allowMouseRelease(class_437 screen) {
        return screen.fabricEvent("allowMouseRelease");
    }

    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, double mouseX, double mouseY, int button);
    }

    public interface AllowMouseRelease {
        boolean allowMouseRelease(class_437 screen, double mouseX, double mouseY, int button);
    }
}
