/*
 * A window of fixed size whose scaled sizes round up, and whose method_4490 always returns 1.
 */
package net.minecraft;

/** Stand-in for Minecraft's Window: a framebuffer size and a GUI scale factor. */
public class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final int scaleFactor;

    public class_1041(int framebufferWidth, int framebufferHeight, int scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }

    public long method_4490() {
        return 1L;
    }

    public int method_4489() {
        return framebufferWidth;
    }

    public int method_4506() {
        return framebufferHeight;
    }

    public int method_4486() {
        return (int) Math.ceil(framebufferWidth / (double) scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil(framebufferHeight / (double) scaleFactor);
    }

    public double method_4495() {
        return scaleFactor;
    }
}
