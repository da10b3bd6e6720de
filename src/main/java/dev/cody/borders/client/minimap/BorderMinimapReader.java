/*
 * Tells the minimap where each border chunk sits and how big its boxes are. Every element is
 * placed at its chunk's centre at height zero, with fixed 16-unit render and interaction boxes.
 * Menu text uses the border's name and colour. Elements are never hidden and never interactable.
 */
package dev.cody.borders.client.minimap;

import net.minecraft.class_310;

import xaero.hud.minimap.element.render.MinimapElementReader;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderLocation;

final class BorderMinimapReader extends MinimapElementReader<BorderMinimapElement, BorderMinimapContext> {
    @Override
    public boolean isHidden(BorderMinimapElement element, BorderMinimapContext context) {
        return false;
    }

    @Override
    public double getRenderX(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        // Chunk centre on the X axis: chunk 3 gives 3 * 16 + 8 = 56, and chunk -2 gives -24.
        return element.chunkX() * 16D + 8D;
    }

    @Override
    public double getRenderY(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        return 0D;
    }

    @Override
    public double getRenderZ(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        // Same centre formula as getRenderX, applied to the chunk's Z coordinate.
        return element.chunkZ() * 16D + 8D;
    }

    @Override
    public int getInteractionBoxLeft(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        // Offsets from -8 to 8 span 16 units, the width of one chunk.
        return -8;
    }

    @Override
    public int getInteractionBoxRight(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getInteractionBoxTop(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        return -8;
    }

    @Override
    public int getInteractionBoxBottom(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getRenderBoxLeft(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        // The render box matches the interaction box; the renderer draws a square sized from zoom,
        // not from these values.
        return -8;
    }

    @Override
    public int getRenderBoxRight(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getRenderBoxTop(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        return -8;
    }

    @Override
    public int getRenderBoxBottom(BorderMinimapElement element, BorderMinimapContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getLeftSideLength(BorderMinimapElement element, class_310 client) {
        return 0;
    }

    @Override
    public String getMenuName(BorderMinimapElement element) {
        // Menu and filter names are the border's name, so all chunks of one border share them.
        return element.border().getName();
    }

    @Override
    public String getFilterName(BorderMinimapElement element) {
        return element.border().getName();
    }

    @Override
    public int getMenuTextFillLeftPadding(BorderMinimapElement element) {
        return 0;
    }

    @Override
    public int getRightClickTitleBackgroundColor(BorderMinimapElement element) {
        // The border outline colour is reused as the title background.
        return element.border().getBorderColor();
    }

    public boolean shouldScaleBoxWithOptionalScale() {
        return false;
    }

    @Override
    public boolean isInteractable(MinimapElementRenderLocation location, BorderMinimapElement element) {
        return false;
    }

    @Override
    public double getCoordinateScale(BorderMinimapElement element, BorderMinimapContext context, MinimapElementRenderInfo renderInfo) {
        return 1.0D;
    }
}
