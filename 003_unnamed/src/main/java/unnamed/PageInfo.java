package unnamed;

public class PageInfo {

    public final int total;
    public final String path;
    private boolean checked;

    public PageInfo(int total, String path) {
        this.total = total;
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
