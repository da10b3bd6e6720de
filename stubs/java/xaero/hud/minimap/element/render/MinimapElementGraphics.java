package xaero.hud.minimap.element.render;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Stand-in for Xaero's Minimap element graphics: draws relative to the element's place. */
public class MinimapElementGraphics {
    private final class_332 context;
    private int originX;
    private int originY;

    public MinimapElementGraphics(class_332 context) {
        this.context = context;
    }

    void moveTo(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        context.method_25294(originX + x1, originY + y1, originX + x2, originY + y2, color);
    }

    public void drawCenteredString(class_327 textRenderer, String text, int x, int y, int color) {
        context.method_27534(textRenderer, class_2561.method_43470(text), originX + x, originY + y, color);
    }
}
