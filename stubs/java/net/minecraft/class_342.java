package net.minecraft;

/**
 * Stand-in for Minecraft's TextFieldWidget: text capped at a maximum length (32 until set), typed
 * characters and Backspace while focused.
 */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 narration) {
        super(x, y, width, height, narration);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    /**
     * Appends at the end, as no cursor or selection is kept, unlike Minecraft.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || chr < ' ') {
            return false;
        }
        if (text.length() < maxLength) {
            text += chr;
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled; Minecraft also handles Delete, arrows, Home, End and
        // clipboard keys.
        if (!method_25370() || keyCode != 259) {
            return false;
        }
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        context.method_51433(class_310.method_1551().field_1772, text, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
