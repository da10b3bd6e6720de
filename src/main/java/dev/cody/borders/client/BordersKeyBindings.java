/*
 * Creates and registers the mod's eight key bindings under one shared category, and offers a
 * key-match check that tolerates null. The public fields stay null until register runs, so
 * register must come before any use of them.
 */
package dev.cody.borders.client;

import dev.cody.borders.CodysBordersMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class BordersKeyBindings {
    /**
     * Resolves to key.categories.codys_borders.
     */
    private static final String CATEGORY = "key.categories." + CodysBordersMod.MOD_ID;

    public static class_304 CREATE_BORDER;
    public static class_304 ADD_CHUNKS;
    public static class_304 REMOVE_CHUNKS;
    public static class_304 RENAME_BORDER;
    public static class_304 NEXT_BORDER_COLOR;
    public static class_304 NEXT_FILL_COLOR;
    public static class_304 DELETE_BORDER;
    public static class_304 OPEN_COLOR_PICKER;

    private BordersKeyBindings() {}

    /**
     * Each binding gets a codys_borders translation key and a GLFW default key, for example N for
     * creating a border and Delete for deleting one.
     */
    public static void register() {
        CREATE_BORDER = createBinding("key.codys_borders.create_border", GLFW.GLFW_KEY_N);
        ADD_CHUNKS = createBinding("key.codys_borders.add_chunks", GLFW.GLFW_KEY_B);
        REMOVE_CHUNKS = createBinding("key.codys_borders.remove_chunks", GLFW.GLFW_KEY_V);
        RENAME_BORDER = createBinding("key.codys_borders.rename_border", GLFW.GLFW_KEY_M);
        NEXT_BORDER_COLOR = createBinding("key.codys_borders.next_border_color", GLFW.GLFW_KEY_C);
        NEXT_FILL_COLOR = createBinding("key.codys_borders.next_fill_color", GLFW.GLFW_KEY_F);
        DELETE_BORDER = createBinding("key.codys_borders.delete_border", GLFW.GLFW_KEY_DELETE);
        OPEN_COLOR_PICKER = createBinding("key.codys_borders.open_color_picker", GLFW.GLFW_KEY_P);
    }

    /**
     * Builds the binding and hands it to KeyBindingHelper before returning it, so every stored
     * field is already registered.
     */
    private static class_304 createBinding(String translationKey, int defaultKey) {
        class_304 binding = new class_304(translationKey, defaultKey, CATEGORY);
        KeyBindingHelper.registerKeyBinding(binding);
        return binding;
    }

    /**
     * Returns false for a binding that is still null instead of throwing, which covers calls made
     * before register.
     */
    public static boolean matches(class_304 binding, int key, int scancode) {
        return binding != null && binding.method_1417(key, scancode);
    }
}
