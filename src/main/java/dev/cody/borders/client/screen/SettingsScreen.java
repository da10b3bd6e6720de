/*
 * Presents five on/off switches, a switch for notification style and a Done button, all backed by
 * BordersConfig. Each button's label is built from the value BordersConfig reports when the
 * widgets are created. After a click, the handler changes the setting and builds the label again
 * by reading the setting back, so the label follows the stored value rather than an assumed one.
 * The screen keeps no state except parent, and every change goes straight to BordersConfig as it
 * is clicked.
 */
package dev.cody.borders.client.screen;

import dev.cody.borders.client.BordersConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** Simple settings overlay for border visibility toggles. */
@Environment(EnvType.CLIENT)
public class SettingsScreen extends class_437 {

    /**
     * Screen handed to method_1507 when leaving through Done or Escape.
     */
    private final class_437 parent;

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43471("screen.codys_borders.settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Every button is 200 pixels wide, centered on cx, and the buttons are stacked 25 pixels
        // apart from cy - 40 to cy + 85, with Done set lower at cy + 120.
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // Minimap toggle
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43469("button.codys_borders.minimap_toggle",
                                toggleText(BordersConfig.showOnMinimap())),
                        b -> {
                            // The minimap and fill switches flip through their own toggle methods,
                            // while the three switches below flip by setting the negation of the
                            // getter; all of them read the value back for the label.
                            BordersConfig.toggleMinimap();
                            b.method_25355(class_2561.method_43469("button.codys_borders.minimap_toggle",
                                    toggleText(BordersConfig.showOnMinimap())));
                        })
                .method_46433(cx - 100, cy - 40).method_46437(200, 20).method_46431());

        // Fill toggle
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43469("button.codys_borders.fill_toggle",
                                toggleText(BordersConfig.showFill())),
                        b -> {
                            BordersConfig.toggleFill();
                            b.method_25355(class_2561.method_43469("button.codys_borders.fill_toggle",
                                    toggleText(BordersConfig.showFill())));
                        })
                .method_46433(cx - 100, cy - 15).method_46437(200, 20).method_46431());

        // Border names toggle
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43469("button.codys_borders.names_toggle",
                                toggleText(BordersConfig.showBorderNames())),
                        b -> {
                            BordersConfig.setShowBorderNames(!BordersConfig.showBorderNames());
                            b.method_25355(class_2561.method_43469("button.codys_borders.names_toggle",
                                    toggleText(BordersConfig.showBorderNames())));
                        })
                .method_46433(cx - 100, cy + 10).method_46437(200, 20).method_46431());

        // Small border names toggle
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43469("button.codys_borders.small_names_toggle",
                                toggleText(BordersConfig.smallBorderNames())),
                        b -> {
                            BordersConfig.setSmallBorderNames(!BordersConfig.smallBorderNames());
                            b.method_25355(class_2561.method_43469("button.codys_borders.small_names_toggle",
                                    toggleText(BordersConfig.smallBorderNames())));
                        })
                .method_46433(cx - 100, cy + 35).method_46437(200, 20).method_46431());

        // Territory notifications toggle
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43469("button.codys_borders.notifications_toggle",
                                toggleText(BordersConfig.territoryNotifications())),
                        b -> {
                            BordersConfig.setTerritoryNotifications(!BordersConfig.territoryNotifications());
                            b.method_25355(class_2561.method_43469("button.codys_borders.notifications_toggle",
                                    toggleText(BordersConfig.territoryNotifications())));
                        })
                .method_46433(cx - 100, cy + 60).method_46437(200, 20).method_46431());

        // Notification style
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43469("button.codys_borders.style_toggle",
                                BordersConfig.notificationStyle()),
                        b -> {
                            // A two-way cycle: "actionbar" becomes "chat", and any other stored
                            // value becomes "actionbar". The label receives the style string
                            // itself as its argument.
                            String cur = BordersConfig.notificationStyle();
                            String next = cur.equals("actionbar") ? "chat" : "actionbar";
                            BordersConfig.setNotificationStyle(next);
                            b.method_25355(class_2561.method_43469("button.codys_borders.style_toggle", next));
                        })
                .method_46433(cx - 100, cy + 85).method_46437(200, 20).method_46431());

        // Done
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"),
                        b -> method_25419())
                .method_46433(cx - 100, cy + 120).method_46437(200, 20).method_46431());
    }

    /**
     * Passes parent to field_22787.method_1507 when field_22787 is set; both Done and Escape end
     * here.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape is handled before super so that it always goes through method_25419.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);
        // This runs after the backdrop so the widgets sit on top of it; the text below is drawn at
        // cy - 65, above the first switch at cy - 40.
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793,
                this.field_22785,
                this.field_22789 / 2, this.field_22790 / 2 - 65, 0xFFFFFFFF);
    }

    /**
     * Picks the on or off translation key for a setting; the labels of all five on/off switches
     * use it.
     */
    private static class_2561 toggleText(boolean on) {
        return class_2561.method_43471(on ? "text.codys_borders.on" : "text.codys_borders.off");
    }
}
