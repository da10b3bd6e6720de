/*
 * Gathers the border chunks around the player for each minimap pass and hands them out one by one.
 * begin resets the shared context and fills it, then hasNext and getNext walk the list by index.
 */
package dev.cody.borders.client.minimap;

import dev.cody.borders.CodysBordersMod;
import dev.cody.borders.client.XaeroMapReflection;
import dev.cody.borders.zone.Border;
import dev.cody.borders.zone.BorderRepository;

import net.minecraft.class_310;

import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.element.render.MinimapElementRenderProvider;

final class BorderMinimapProvider extends MinimapElementRenderProvider<BorderMinimapElement, BorderMinimapContext> {
    /**
     * Chunks scanned on each side of the player's chunk, giving an 81 by 81 square of 6561 lookups
     * per pass.
     */
    private static final int RADIUS = 40;

    @Override
    public void begin(MinimapElementRenderLocation location, BorderMinimapContext context) {
        // Everything is reset first, so a pass that returns early leaves no stale elements, labels
        // or dimension behind.
        context.elements.clear();
        context.labeledBorders.clear();
        context.index = 0;
        context.dimension = null;

        class_310 client = class_310.method_1551();
        BorderRepository repo = CodysBordersMod.getRepository();
        if (client.field_1724 == null || client.field_1687 == null || repo == null) return;

        context.dimension = repo.getDimension(XaeroMapReflection.currentWorldId(), XaeroMapReflection.currentDimensionId());
        // With a null dimension the list stays empty and the renderer draws nothing.
        if (context.dimension == null) return;

        int cx = client.field_1724.method_31476().field_9181;
        int cz = client.field_1724.method_31476().field_9180;
        for (int z = cz - RADIUS; z <= cz + RADIUS; z++) {
            for (int x = cx - RADIUS; x <= cx + RADIUS; x++) {
                Border border = context.dimension.getBorderAtChunk(x, z);
                if (border != null) {
                    context.elements.add(new BorderMinimapElement(x, z, border));
                }
            }
        }
    }

    @Override
    public boolean hasNext(MinimapElementRenderLocation location, BorderMinimapContext context) {
        return context.index < context.elements.size();
    }

    @Override
    public BorderMinimapElement getNext(MinimapElementRenderLocation location, BorderMinimapContext context) {
        // Advances the index after reading; callers must check hasNext first.
        return context.elements.get(context.index++);
    }

    @Override
    public void end(MinimapElementRenderLocation location, BorderMinimapContext context) {}
}
