package xaero.minimap;

import xaero.hud.minimap.Minimap;

/** Stand-in for Xaero's Minimap mod instance, set once the mod has loaded. */
public class XaeroMinimap {
    public static XaeroMinimap instance;

    private final Minimap minimap = new Minimap();

    public Minimap getMinimap() {
        return minimap;
    }
}
