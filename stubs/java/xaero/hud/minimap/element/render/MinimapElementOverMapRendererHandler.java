package xaero.hud.minimap.element.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_4597;

import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

/**
 * Stand-in for Xaero's Minimap handler of the renderers drawn over the minimap. A pass draws each
 * element at its offset from the player times the zoom (minimap pixels per block), from the
 * centre of a 128 by 128 minimap; an element past its edge is drawn out of bounds.
 */
public class MinimapElementOverMapRendererHandler {
    private static final int RADIUS = 64;

    private final List<MinimapElementRenderer<?, ?>> renderers = new ArrayList<>();
    private double zoom = 1.0;

    public void add(MinimapElementRenderer<?, ?> renderer) {
        renderers.add(renderer);
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public void render(class_332 context, double playerX, double playerZ) {
        MinimapElementRenderInfo info = new MinimapElementRenderInfo(MinimapElementRenderLocation.OVER_MINIMAP);
        class_4597.class_4598 buffers = new class_4597.class_4598();
        MultiTextureRenderTypeRendererProvider textures = new MultiTextureRenderTypeRendererProvider();
        MinimapElementGraphics graphics = new MinimapElementGraphics(context);
        for (MinimapElementRenderer<?, ?> renderer : renderers) {
            if (renderer.shouldRender(MinimapElementRenderLocation.OVER_MINIMAP)) {
                renderer.preRender(info, buffers, textures);
                pass(renderer, info, graphics, buffers, playerX, playerZ);
                renderer.postRender(info, buffers, textures);
            }
        }
    }

    private <E, C> void pass(MinimapElementRenderer<E, C> renderer, MinimapElementRenderInfo info,
                             MinimapElementGraphics graphics, class_4597.class_4598 buffers,
                             double playerX, double playerZ) {
        MinimapElementRenderLocation location = info.location;
        MinimapElementReader<E, C> reader = renderer.elementReader;
        C context = renderer.context;
        renderer.provider.begin(location, context);
        while (renderer.provider.hasNext(location, context)) {
            E element = renderer.provider.getNext(location, context);
            if (reader.isHidden(element, context)) {
                continue;
            }
            double coordinateScale = reader.getCoordinateScale(element, context, info);
            double x = (reader.getRenderX(element, context, 1.0F) * coordinateScale - playerX) * zoom;
            double z = (reader.getRenderZ(element, context, 1.0F) * coordinateScale - playerZ) * zoom;
            boolean outOfBounds = Math.abs(x) > RADIUS || Math.abs(z) > RADIUS;
            graphics.moveTo(RADIUS + (int) Math.round(x), RADIUS + (int) Math.round(z));
            renderer.renderElement(element, false, outOfBounds, 0.0, 1.0F, 0.0, 0.0, info, graphics, buffers);
        }
        renderer.provider.end(location, context);
    }
}
