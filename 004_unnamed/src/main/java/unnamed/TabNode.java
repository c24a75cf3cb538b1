package unnamed;

import javax.swing.Icon;

// one tab of a settings page: its title, icon and tooltip (TabHolder.buildTab shows it)
public class TabNode {
    private final String title;
    private final Icon icon;
    private final String description;

    public TabNode(String title, Icon icon, String description) {
        this.title = title;
        this.icon = icon;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
