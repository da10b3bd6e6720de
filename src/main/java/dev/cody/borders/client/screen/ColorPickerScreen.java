/*
 * Lets the user edit two ARGB colors, a border color and a fill color, using hue, saturation and
 * brightness sliders and two six-digit hex fields, then passes both to the onApply callback. One
 * shared set of slider values serves whichever color editingBorder selects, and the two tab
 * buttons switch that choice and reload the sliders from that color. A slider click writes the new
 * RGB into the selected color and into its hex field, and each color keeps its own alpha byte
 * throughout. The hex fields are parsed only when Done or Enter runs apply, which then calls
 * onApply and leaves through method_25419.
 */
package dev.cody.borders.client.screen;

import java.awt.Color;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Simple HSV color picker with hex input for border and fill colors.
 * Returns final (borderColor, fillColor) via callback.
 */
@Environment(EnvType.CLIENT)
public class ColorPickerScreen extends class_437 {

    /**
     * Drawing in method_25394 and hit-testing in method_25402 both use these sizes, so changing
     * one value moves the bars and their click areas together.
     */
    private static final int SLIDER_HEIGHT = 12;
    private static final int SLIDER_WIDTH  = 200;
    /**
     * Side length of the swatch at the top left, which sits inside a one-pixel black frame.
     */
    private static final int PREVIEW_SIZE  = 40;

    /**
     * Screen handed to method_1507 on every exit: Done, Cancel and Escape.
     */
    private final class_437 parent;
    /**
     * Called only from apply, once, as (border, fill); Cancel and Escape leave without calling it.
     */
    private final BiConsumer<Integer, Integer> onApply;

    // Current editing state (ARGB)
    private int currentBorderColor;
    /**
     * Both colors keep their incoming alpha byte while the screen is open; only the low 24 bits
     * are ever rewritten.
     */
    private int currentFillColor;

    // HSV working values
    private int hue;
    /**
     * Hue is held in whole degrees and saturation and brightness in whole percent, and they
     * describe only the color that editingBorder selects.
     */
    private int saturation;
    private int brightness;

    // true = editing border, false = editing fill
    private boolean editingBorder = true;

    // Hex input fields
    private class_342 borderHexField;
    /**
     * Created in method_25426, and updateFromHSV writes to them, so that method must have run
     * before any slider click.
     */
    private class_342 fillHexField;

    public ColorPickerScreen(class_437 parent, int borderColor, int fillColor,
                             BiConsumer<Integer, Integer> onApply) {
        super(class_2561.method_43471("screen.codys_borders.color_picker"));
        this.parent = parent;
        this.onApply = onApply;
        this.currentBorderColor = borderColor;
        this.currentFillColor   = fillColor;

        // Slider values start from the border color because editingBorder starts true; each tab
        // reloads them from its own color. The casts truncate: a hue fraction of 0.999 gives
        // 359, not 360.
        float[] hsb = Color.RGBtoHSB(
                (borderColor >> 16) & 0xFF, (borderColor >> 8) & 0xFF, borderColor & 0xFF, null);
        this.hue        = (int)(hsb[0] * 360);
        this.saturation = (int)(hsb[1] * 100);
        this.brightness = (int)(hsb[2] * 100);
    }

    /**
     * Lays out every widget relative to the center (cx, cy) and creates both hex fields again from
     * the stored colors, so any text typed but not yet applied is replaced.
     */
    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // Hex input for border
        borderHexField = new class_342(
                this.field_22793, cx + 110, cy - 50, 80, 20,
                class_2561.method_43471("text.codys_borders.border_color"));
        // The field shows only the RGB part as six upper-case hex digits, so a color of 0x80FF8800
        // gives "FF8800".
        borderHexField.method_1852(String.format("%06X", currentBorderColor & 0xFFFFFF));
        borderHexField.method_1880(6);
        this.method_37063(borderHexField);

        // Hex input for fill
        fillHexField = new class_342(
                this.field_22793, cx + 110, cy - 25, 80, 20,
                class_2561.method_43471("text.codys_borders.fill_color"));
        fillHexField.method_1852(String.format("%06X", currentFillColor & 0xFFFFFF));
        fillHexField.method_1880(6);
        this.method_37063(fillHexField);

        // Tab: border / fill
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("button.codys_borders.border_tab"),
                        b -> { editingBorder = true; loadHsv(currentBorderColor); })
                .method_46433(cx - 105, cy - 90).method_46437(100, 20).method_46431());
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("button.codys_borders.fill_tab"),
                        b -> { editingBorder = false; loadHsv(currentFillColor); })
                .method_46433(cx + 5, cy - 90).method_46437(100, 20).method_46431());

        // Done / Cancel
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> apply())
                .method_46433(cx - 105, cy + 80).method_46437(100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46433(cx + 5, cy + 80).method_46437(100, 20).method_46431());
    }

    /**
     * Passes parent to field_22787.method_1507 only when field_22787 is set; Cancel, Escape and
     * the end of apply all end up here.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);
        // This runs after the 0xAA000000 backdrop so that the widgets drawn by super land on top
        // of it.
        super.method_25394(context, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        class_310 client = class_310.method_1551();
        class_327 tr = client.field_1772;

        // Current color preview (left side)
        int currentColor = editingBorder ? currentBorderColor : currentFillColor;
        // The swatch is drawn in the stored color with its alpha, so a translucent color lets part
        // of the black frame behind it show through.
        int px = cx - 105, py = cy - 60;
        context.method_25294(px - 1, py - 1, px + PREVIEW_SIZE + 1, py + PREVIEW_SIZE + 1, 0xFF000000); // border
        context.method_25294(px, py, px + PREVIEW_SIZE, py + PREVIEW_SIZE, currentColor);

        // Hue slider
        int sy = cy - 30;
        // Each bar's gradient varies only its own component and holds the other two at their
        // current values, and a white marker shows the current position.
        drawSlider(context, cx - 100, sy, SLIDER_WIDTH, hue / 360f,
                hsvGradient(hue, saturation, brightness));
        context.method_51439(tr, class_2561.method_43471("text.codys_borders.hue"),
                cx - 100, sy - 10, 0xFFCCCCCC, false);

        // Saturation slider
        drawSlider(context, cx - 100, sy + 20, SLIDER_WIDTH, saturation / 100f,
                satGradient(hue, brightness));
        context.method_51439(tr, class_2561.method_43471("text.codys_borders.saturation"),
                cx - 100, sy + 10, 0xFFCCCCCC, false);

        // Brightness slider
        drawSlider(context, cx - 100, sy + 40, SLIDER_WIDTH, brightness / 100f,
                brightGradient(hue, saturation));
        context.method_51439(tr, class_2561.method_43471("text.codys_borders.brightness"),
                cx - 100, sy + 30, 0xFFCCCCCC, false);

        // Compute HSV-derived color
        int hsv = Color.HSBtoRGB(hue / 360f, saturation / 100f, brightness / 100f);

        // Apply the HSV color to the color being edited, combined with its alpha bits
        int borderPreview = editingBorder ? ((hsv & 0x00FFFFFF) | (currentBorderColor & 0xFF000000)) : currentBorderColor;
        // For the color being edited, the mini preview rebuilds the RGB from the slider values
        // instead of reading the stored color, keeping that color's alpha; the other color is
        // shown as stored.
        int fillPreview   = editingBorder ? currentFillColor : ((hsv & 0x00FFFFFF) | (currentFillColor & 0xFF000000));

        // Mini preview: border
        int ppx = cx - 105, ppy = cy + 50;
        context.method_25294(ppx, ppy, ppx + 60, ppy + 20, borderPreview);
        context.method_51439(tr, class_2561.method_43471("text.codys_borders.border_color"),
                ppx, ppy - 10, 0xFFCCCCCC, false);

        // Mini preview: fill
        context.method_25294(ppx + 70, ppy, ppx + 130, ppy + 20, fillPreview);
        context.method_51439(tr, class_2561.method_43471("text.codys_borders.fill_color"),
                ppx + 70, ppy - 10, 0xFFCCCCCC, false);
    }

    /**
     * Escape and Enter are handled before super, so Enter applies from anywhere on the screen, and
     * all other keys go on to super.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { apply(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 moves the sliders; other buttons go straight to super, and so do clicks
        // that miss all three bars.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        // The bars start at sy, sy + 20 and sy + 40 and are each 12 pixels tall, so their hit
        // areas cannot overlap and no more than one branch runs.
        int sy = cy - 30;

        if (trySlider(mouseX, mouseY, cx - 100, sy, SLIDER_WIDTH)) {
            // Maps the x offset across the 200-pixel bar to degrees: 50 pixels in gives 50 / 200 *
            // 360 = 90, and a click on the right edge gives 360, which the clamp turns into 359.
            hue = clamp((int)((mouseX - (cx - 100)) / SLIDER_WIDTH * 360.0), 0, 359);
            updateFromHSV();
            return true;
        }
        if (trySlider(mouseX, mouseY, cx - 100, sy + 20, SLIDER_WIDTH)) {
            // The same mapping scaled to 0..100: a click 100 pixels in gives 50, and the right
            // edge gives exactly 100.
            saturation = clamp((int)((mouseX - (cx - 100)) / SLIDER_WIDTH * 100.0), 0, 100);
            updateFromHSV();
            return true;
        }
        if (trySlider(mouseX, mouseY, cx - 100, sy + 40, SLIDER_WIDTH)) {
            brightness = clamp((int)((mouseX - (cx - 100)) / SLIDER_WIDTH * 100.0), 0, 100);
            updateFromHSV();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Both edges count as hits on each axis, so a bar accepts clicks over sw + 1 columns and
     * SLIDER_HEIGHT + 1 rows.
     */
    private boolean trySlider(double mx, double my, int sx, int sy, int sw) {
        return mx >= sx && mx <= sx + sw && my >= sy && my <= sy + SLIDER_HEIGHT;
    }

    /**
     * HSBtoRGB returns an opaque color, so its top byte is masked off and the stored alpha is
     * kept. Rewriting the hex field here means a slider click replaces any text typed into that
     * field.
     */
    private void updateFromHSV() {
        int rgb = Color.HSBtoRGB(hue / 360f, saturation / 100f, brightness / 100f);
        if (editingBorder) {
            currentBorderColor = (currentBorderColor & 0xFF000000) | (rgb & 0x00FFFFFF);
            borderHexField.method_1852(String.format("%06X", currentBorderColor & 0xFFFFFF));
        } else {
            currentFillColor = (currentFillColor & 0xFF000000) | (rgb & 0x00FFFFFF);
            fillHexField.method_1852(String.format("%06X", currentFillColor & 0xFFFFFF));
        }
    }

    /**
     * Sets the sliders from a color's RGB, as the constructor does for the border color.
     */
    private void loadHsv(int color) {
        // Only the three RGB bytes are read, so the alpha of color has no effect on the sliders.
        float[] hsb = Color.RGBtoHSB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, null);
        this.hue        = (int)(hsb[0] * 360);
        this.saturation = (int)(hsb[1] * 100);
        this.brightness = (int)(hsb[2] * 100);
    }

    /**
     * Each field is parsed separately: empty or non-hex text throws, the exception is ignored and
     * that color stays as it was, while the other field is still applied.
     */
    private void apply() {
        // Parse hex fields, keeping the existing alpha
        try {
            int bc = Integer.parseInt(borderHexField.method_1882().trim(), 16);
            // The parsed value replaces only the low 24 bits, so "00ff00" typed over a color of
            // 0x80123456 gives 0x8000FF00.
            currentBorderColor = (currentBorderColor & 0xFF000000) | (bc & 0x00FFFFFF);
        } catch (NumberFormatException ignored) {}
        try {
            int fc = Integer.parseInt(fillHexField.method_1882().trim(), 16);
            currentFillColor = (currentFillColor & 0xFF000000) | (fc & 0x00FFFFFF);
        } catch (NumberFormatException ignored) {}

        // Runs even when nothing has changed, and the screen is left only after the callback
        // returns.
        onApply.accept(currentBorderColor, currentFillColor);
        method_25419();
    }

    /**
     * Draws the bar one pixel column at a time and picks each column's color by scaling its index
     * onto the array: with w = 200 and 360 colors, column 100 takes index 100 / 200 * 359 = 179.
     */
    private static void drawSlider(class_332 ctx, int x, int y, int w, float progress, int[] colors) {
        for (int i = 0; i < w; i++) {
            int idx = (int)((float) i / w * (colors.length - 1));
            ctx.method_25294(x + i, y, x + i + 1, y + SLIDER_HEIGHT, colors[idx]);
        }
        // The four-pixel white marker is centered on progress * w, so at progress 1 it reaches two
        // pixels past the bar's right end.
        int markX = x + (int)(progress * w);
        ctx.method_25294(markX - 2, y, markX + 2, y + SLIDER_HEIGHT, 0xFFFFFFFF);
    }

    /**
     * Returns 360 opaque samples, one for each whole degree, at the given saturation and
     * brightness.
     */
    private static int[] hsvGradient(int h, int s, int b) {
        int[] c = new int[360];
        for (int i = 0; i < 360; i++) c[i] = Color.HSBtoRGB(i / 360f, s / 100f, b / 100f);
        return c;
    }
    /**
     * Returns 101 samples, one for each percent from 0 to 100 inclusive, with hue and brightness
     * held fixed.
     */
    private static int[] satGradient(int h, int b) {
        int[] c = new int[101];
        for (int i = 0; i <= 100; i++) c[i] = Color.HSBtoRGB(h / 360f, i / 100f, b / 100f);
        return c;
    }
    /**
     * Like satGradient, but brightness is the component that varies.
     */
    private static int[] brightGradient(int h, int s) {
        int[] c = new int[101];
        for (int i = 0; i <= 100; i++) c[i] = Color.HSBtoRGB(h / 360f, s / 100f, i / 100f);
        return c;
    }

    /**
     * Limits v to the range [min, max]; callers always pass min below max.
     */
    private static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
}
