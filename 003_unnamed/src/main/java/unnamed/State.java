package unnamed;

// the mouse state of a detail pane: what is selected and hovered, and the last press
public class State extends ViewState2 {
    public ItemBase selected;
    public ItemBase primary;
    public ItemBase secondary;
    public int button;
    public int clickCount;
    public long holdTime;

    public void reset() {
        // The inherited state is cleared first, then the press and hover fields, so a reused state
        // starts empty.
        clear();
        selected = null;
        primary = null;
        secondary = null;
        button = 0;
        clickCount = 0;
        holdTime = 0;
    }
}
