package net.minecraft;

/** Stand-in for Minecraft's KeyBinding, bound to its default key. */
public class class_304 {
    private final String translationKey;
    private final int key;
    private final String category;

    public class_304(String translationKey, int key, String category) {
        this.translationKey = translationKey;
        this.key = key;
        this.category = category;
    }

    /**
     * Scan code ignored, unlike Minecraft, which uses it for an unknown key code.
     */
    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == key;
    }

    @Override
    public String toString() {
        return class_2561.method_43471(translationKey).getString() + " ("
                + class_2561.method_43471(category).getString() + ")";
    }
}
