package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget, with its builder; a click runs the press action. */
public class class_4185 extends class_339 {
    public static final class_7841 field_40754 = message -> message;

    private final class_4241 onPress;

    /**
     * Narration is dropped, unlike Minecraft.
     */
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
                         class_7841 narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /**
     * Only clicks reach it; Enter and Space do not press it here, unlike Minecraft.
     */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    /**
     * Fills a flat rectangle where Minecraft draws the button sprite.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF6F6F6F : 0xFF303030);
        if (!message.getString().isEmpty()) {
            context.method_27534(class_310.method_1551().field_1772, message, x + width / 2,
                    y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public interface class_7841 {
        class_2561 narrate(class_2561 message);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46433(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public class_7840 method_46437(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
