package unnamed;

/**
 * a string value with a flag saying whether it is chosen; both can change after construction
 */
public class SelectableEntry {

    private boolean selected;
    private String value;

    public SelectableEntry(String value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
