/*
 * Draws each border chunk on the minimap as a filled square, with one-pixel edge lines where the
 * border ends, plus one name label per border per pass. preRender copies the current zoom into the
 * shared context, and renderElement sizes each square from it.
 */
package dev.cody.borders.client.minimap;

import dev.cody.borders.client.BordersConfig;
import dev.cody.borders.zone.Border;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4597;

import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;
import xaero.hud.minimap.element.render.MinimapElementGraphics;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.element.render.MinimapElementRenderer;

final class BorderMinimapRenderer extends MinimapElementRenderer<BorderMinimapElement, BorderMinimapContext> {
    BorderMinimapRenderer(BorderMinimapContext context) {
        super(new BorderMinimapReader(), new BorderMinimapProvider(), context);
    }

    @Override
    public boolean renderElement(BorderMinimapElement element, boolean highlighted, boolean outOfBounds, double depth, float optionalScale, double partialX, double partialY, MinimapElementRenderInfo info, MinimapElementGraphics graphics, class_4597.class_4598 buffers) {
        if (outOfBounds || context.dimension == null) return false;

        // Half the square's side is 8 * zoom rounded, kept between 1 and 24: zoom 0.1 gives 1,
        // zoom 2 gives 16, and zoom 4 would give 32 but is capped at 24.
        int half = Math.max(1, Math.min(24, (int) Math.round(8.0D * context.zoom)));
        Border border = element.border();
        // Bitmask tested against the EDGE_ constants to choose which outline strips to draw.
        int sides = border.getEdgeSides(element.packedKey());

        // The fill is drawn first so the one-pixel outline strips drawn after it stay on top.
        graphics.fill(-half, -half, half, half, border.getFillColor());
        if ((sides & Border.EDGE_LEFT) != 0) graphics.fill(-half, -half, -half + 1, half, border.getBorderColor());
        if ((sides & Border.EDGE_RIGHT) != 0) graphics.fill(half - 1, -half, half, half, border.getBorderColor());
        if ((sides & Border.EDGE_TOP) != 0) graphics.fill(-half, -half, half, -half + 1, border.getBorderColor());
        if ((sides & Border.EDGE_BOTTOM) != 0) graphics.fill(-half, half - 1, half, half, border.getBorderColor());

        // Set.add returns true only for the first chunk of a border in this pass, so each name is
        // drawn once, two units above that chunk's square.
        if (BordersConfig.showBorderNames() && context.labeledBorders.add(border.getId())) {
            class_327 textRenderer = class_310.method_1551().field_1772;
            graphics.drawCenteredString(textRenderer, border.getName(), 0, -half - 2, 0xFFFFFFFF);
        }
        return true;
    }

    public void preRender(MinimapElementRenderInfo info, class_4597.class_4598 buffers, MultiTextureRenderTypeRendererProvider provider) {
        context.zoom = BorderMinimapIntegration.readZoom();
    }

    public void postRender(MinimapElementRenderInfo info, class_4597.class_4598 buffers, MultiTextureRenderTypeRendererProvider provider) {}

    public boolean shouldRender(MinimapElementRenderLocation location) {
        // Drawn only over the minimap, and only while the minimap toggle is on.
        return BordersConfig.showOnMinimap() && location == MinimapElementRenderLocation.OVER_MINIMAP;
    }

    public int getOrder() {
        return 10;
    }
}
