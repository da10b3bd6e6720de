package xaero.hud.minimap.element.render;

/** Stand-in for Xaero's Minimap render info: where the pass draws. */
public class MinimapElementRenderInfo {
    public final MinimapElementRenderLocation location;

    public MinimapElementRenderInfo(MinimapElementRenderLocation location) {
        this.location = location;
    }
}
