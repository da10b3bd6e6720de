package xaero.map;

/** Stand-in for Xaero's World Map session: the one current session and its map processor. */
public class WorldMapSession {
    private static final WorldMapSession CURRENT = new WorldMapSession();
    private final MapProcessor mapProcessor = new MapProcessor();

    public static WorldMapSession getCurrentSession() {
        return CURRENT;
    }

    public MapProcessor getMapProcessor() {
        return mapProcessor;
    }
}
