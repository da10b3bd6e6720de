package xaero.hud.minimap.element.render;

/** Stand-in for Xaero's Minimap render locations. */
public enum MinimapElementRenderLocation {
    IN_MINIMAP,
    OVER_MINIMAP,
    IN_WORLD,
    WORLD_MAP
}
