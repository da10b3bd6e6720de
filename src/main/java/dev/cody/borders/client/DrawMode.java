/*
 * Drawing modes with translation keys such as mode.codys_borders.brush; next cycles in declaration
 * order and wraps, so LASSO returns OFF.
 */
package dev.cody.borders.client;

public enum DrawMode {
    OFF("off"),
    CHUNK("chunk"),
    BRUSH("brush"),
    LASSO("lasso");

    private final String key;

    DrawMode(String key) {
        this.key = key;
    }

    public String translationKey() {
        return "mode.codys_borders." + key;
    }

    public DrawMode next() {
        DrawMode[] modes = values();
        return modes[(ordinal() + 1) % modes.length];
    }
}
