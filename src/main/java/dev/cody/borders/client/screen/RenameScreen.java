/*
 * Shows one text field filled with the current name, plus Done and Cancel buttons, and reports the
 * new name through onRename. Done and Enter trim the text, call onRename only when something is
 * left, and then return to parent. Cancel and Escape return to parent without calling onRename.
 */
package dev.cody.borders.client.screen;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Simple text-entry screen for renaming a border.
 * Calls onRename callback with the new name (or keeps current if blank).
 */
@Environment(EnvType.CLIENT)
public class RenameScreen extends class_437 {

    private final class_437 parent;
    private final Consumer<String> onRename;
    /**
     * Copied into the field by method_25426 and never compared with the result, so confirming an
     * unchanged name still calls onRename.
     */
    private final String initialName;

    private class_342 nameField;

    public RenameScreen(class_437 parent, String initialName, Consumer<String> onRename) {
        super(class_2561.method_43471("screen.codys_borders.rename"));
        this.parent = parent;
        this.initialName = initialName;
        this.onRename = onRename;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // The field is 220 pixels wide, which matches the two 108-pixel buttons below it plus the
        // 4-pixel gap between them (cx - 110 to cx + 110).
        nameField = new class_342(
                this.field_22793, cx - 110, cy - 10, 220, 20,
                class_2561.method_43471("text.codys_borders.border_name"));
        nameField.method_1852(initialName);
        nameField.method_1880(64);
        nameField.method_25365(true);
        this.method_37063(nameField);
        this.method_48265(nameField);

        // Done button
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("gui.done"),
                        b -> confirm())
                .method_46433(cx - 110, cy + 18).method_46437(108, 20).method_46431());

        // Cancel button
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("gui.cancel"),
                        b -> method_25419())
                .method_46433(cx + 2, cy + 18).method_46437(108, 20).method_46431());
    }

    /**
     * Passes parent to field_22787.method_1507 when field_22787 is set; confirm, Cancel and Escape
     * all end here.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    /**
     * Enter and Escape are handled before super, so neither key reaches the name field; all other
     * keys go on to super.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            confirm();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);
        // This runs after the backdrop so that the widgets drawn by super sit on top of it.
        super.method_25394(context, mouseX, mouseY, deltaTicks);

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        context.method_27534(this.field_22793,
                this.field_22785, cx, cy - 34, 0xFFFFFFFF);
        context.method_51439(this.field_22793,
                class_2561.method_43471("text.codys_borders.border_name"), cx - 110, cy - 24, 0xFFCCCCCC, false);
    }

    /**
     * Leading and trailing spaces are trimmed, so "  North  " arrives as "North"; input made only
     * of spaces calls nothing, but the screen is still left.
     */
    private void confirm() {
        String value = nameField.method_1882().trim();
        if (!value.isEmpty()) {
            onRename.accept(value);
        }
        method_25419();
    }
}
