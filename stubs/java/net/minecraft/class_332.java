package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Stand-in for Minecraft's DrawContext: it records fills and text draws, after the matrix stack,
 * for the host to print and to paint into a PNG. A texture missing from the resources is recorded.
 * As in the game from 1.21.6, text colours are 0xAARRGGBB and a text whose alpha is 0 is not drawn.
 */
public class class_332 {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public record Text(String kind, String text, int x, int y, int color, float scale) {}

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<String> missingTextures = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        fills.add(new Fill(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color));
    }

    /**
     * The shadow flag is ignored here; Minecraft draws a drop shadow when it is true.
     */
    public void method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        addText("text", text.text(), x, y, color);
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        addText("text", text, x, y, color);
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        addText("text", text.getString(), x, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        addText("text", string, centerX - textRenderer.method_1727(string) / 2, y, color);
    }

    /**
     * Draws nothing, unlike Minecraft, which draws the texture region; it only records a texture
     * missing from the resources.
     */
    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.namespace() + "/" + texture.path();
        if (class_332.class.getClassLoader().getResource(path) == null) {
            missingTextures.add(texture.toString());
        }
    }

    public void tooltip(class_2561 text, int mouseX, int mouseY) {
        addText("tooltip", text.getString(), mouseX, mouseY, 0xFFFFFFFF);
    }

    /**
     * Formatting codes are dropped rather than applied as in Minecraft.
     */
    private void addText(String kind, String text, int x, int y, int color) {
        if ((color >>> 24) == 0) return;
        Vector2f at = matrices.transformPosition(x, y, new Vector2f());
        texts.add(new Text(kind, text.replaceAll("§.", ""), Math.round(at.x), Math.round(at.y), color, matrices.m00()));
    }
}
