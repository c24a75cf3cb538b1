package unnamed;

public class RowData {
    private String caseName;
    private boolean selected;

    public RowData(String caseName, boolean selected) {
        this.caseName = caseName;
        this.selected = selected;
    }

    public String getName() {
        return caseName;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
