package unnamed;

/**
 * Three independent display flags, all false unless given.
 */
public class OptionSet {
    private boolean hidden;
    private boolean selected;
    private boolean expanded;

    public OptionSet() {
        this(false, false, false);
    }

    public OptionSet(boolean hidden, boolean selected, boolean expanded) {
        this.hidden = hidden;
        this.selected = selected;
        this.expanded = expanded;
    }

    /**
     * Copies the three flags, so later changes to either set leave the other alone.
     */
    public OptionSet(OptionSet other) {
        this(other.hidden, other.selected, other.expanded);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
