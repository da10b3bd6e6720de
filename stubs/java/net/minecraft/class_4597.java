package net.minecraft;

/** Stand-in for Minecraft's vertex consumer provider; the minimap pass only hands it on. */
public interface class_4597 {
    class class_4598 implements class_4597 {}
}
