package net.minecraft;

import java.io.PrintStream;

/**
 * Stand-in for Minecraft's client: player, world, text renderer, a 1280 by 720 window at GUI scale
 * 2, and the current screen. Setting a screen initialises the new one.
 */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public PrintStream out = System.out;
    private final class_1041 window = new class_1041(1280, 720, 2);

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }
}
