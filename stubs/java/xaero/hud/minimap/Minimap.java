package xaero.hud.minimap;

import xaero.hud.minimap.element.render.MinimapElementOverMapRendererHandler;

/** Stand-in for Xaero's minimap: its handler of renderers drawn over the minimap. */
public class Minimap {
    private final MinimapElementOverMapRendererHandler overMapRendererHandler = new MinimapElementOverMapRendererHandler();

    public MinimapElementOverMapRendererHandler getOverMapRendererHandler() {
        return overMapRendererHandler;
    }
}
