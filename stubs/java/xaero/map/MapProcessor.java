package xaero.map;

/** Stand-in for Xaero's World Map processor: the world and dimension the map is on, null before a world. */
public class MapProcessor {
    private String currentWorldId;
    private String currentDimId;

    public String getCurrentWorldId() {
        return currentWorldId;
    }

    public String getCurrentDimId() {
        return currentDimId;
    }

    public void setCurrentWorldId(String currentWorldId) {
        this.currentWorldId = currentWorldId;
    }

    public void setCurrentDimId(String currentDimId) {
        this.currentDimId = currentDimId;
    }
}
