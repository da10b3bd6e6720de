package xaero.hud.minimap.element.render;

/** Stand-in for Xaero's Minimap element provider: hands out one pass's elements. */
public abstract class MinimapElementRenderProvider<E, C> {
    public abstract void begin(MinimapElementRenderLocation location, C context);

    public abstract boolean hasNext(MinimapElementRenderLocation location, C context);

    public abstract E getNext(MinimapElementRenderLocation location, C context);

    public abstract void end(MinimapElementRenderLocation location, C context);
}
