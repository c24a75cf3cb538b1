package unnamed;

public class ApplyFlags extends ApplyFlags2 {
    /**
     * Sets the three flags inherited from ApplyFlags2.
     */
    public ApplyFlags(boolean selected, boolean highlighted, boolean locked) {
        this.selected = selected;
        this.highlighted = highlighted;
        this.locked = locked;
    }
}
