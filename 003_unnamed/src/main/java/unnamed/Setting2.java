package unnamed;

// an entry of a settings menu or panel: its label and the state in which it shows
public abstract class Setting2 {
    protected final Messages label;
    protected ItemState visibleWhen = ItemState.ENABLED;

    protected Setting2(Messages label) {
        this.label = label;
    }

    /**
     * Returns this, so a new entry can be configured in one chained expression.
     */
    public Setting2 setVisibleWhen(ItemState state) {
        this.visibleWhen = state;
        return this;
    }
}
