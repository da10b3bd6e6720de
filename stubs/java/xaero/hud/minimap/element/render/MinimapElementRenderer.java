package xaero.hud.minimap.element.render;

import net.minecraft.class_4597;

import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

/** Stand-in for Xaero's Minimap element renderer: reader, provider and context of one kind of element. */
public abstract class MinimapElementRenderer<E, C> {
    protected final MinimapElementReader<E, C> elementReader;
    protected final MinimapElementRenderProvider<E, C> provider;
    protected final C context;

    protected MinimapElementRenderer(MinimapElementReader<E, C> elementReader,
                                     MinimapElementRenderProvider<E, C> provider, C context) {
        this.elementReader = elementReader;
        this.provider = provider;
        this.context = context;
    }

    public abstract boolean renderElement(E element, boolean highlighted, boolean outOfBounds, double depth,
                                          float optionalScale, double partialX, double partialY,
                                          MinimapElementRenderInfo info, MinimapElementGraphics graphics,
                                          class_4597.class_4598 buffers);

    public abstract void preRender(MinimapElementRenderInfo info, class_4597.class_4598 buffers,
                                   MultiTextureRenderTypeRendererProvider provider);

    public abstract void postRender(MinimapElementRenderInfo info, class_4597.class_4598 buffers,
                                    MultiTextureRenderTypeRendererProvider provider);

    public abstract boolean shouldRender(MinimapElementRenderLocation location);
}
