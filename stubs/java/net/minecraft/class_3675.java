package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Minecraft's InputUtil: the live key state, which the host holds. */
public final class class_3675 {
    public static final Set<Integer> PRESSED = new HashSet<>();

    private class_3675() {}

    public static boolean method_15987(long window, int key) {
        return PRESSED.contains(key);
    }
}
