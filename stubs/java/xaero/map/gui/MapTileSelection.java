package xaero.map.gui;

/** Stand-in for Xaero's World Map chunk selection, in chunks, corners as the player dragged them. */
public class MapTileSelection {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public MapTileSelection(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
