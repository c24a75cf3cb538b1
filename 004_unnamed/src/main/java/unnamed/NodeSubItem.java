package unnamed;

// an item kept under a tree node: its name and the settings the node hands down to it
public class NodeSubItem {
    public final PropertyBag settings = new PropertyBag();
    private final String name;

    public NodeSubItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
