package net.minecraft;

/** Stand-in for Minecraft's TextRenderer: a fixed 6 px per character, formatting codes not counted. */
public class class_327 {
    public int method_1727(String text) {
        return text.replaceAll("§.", "").length() * 6;
    }

    public int method_30880(class_5481 text) {
        return method_1727(text.text());
    }
}
