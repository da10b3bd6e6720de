package net.minecraft;

/** Stand-in for Minecraft's OrderedText: here just the resolved string. */
public interface class_5481 {
    String text();
}
