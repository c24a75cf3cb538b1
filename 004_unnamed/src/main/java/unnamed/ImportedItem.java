package unnamed;

// an item read from a merged scene file, kept under its tree node: its name and the settings the node hands down to it
public class ImportedItem {
    public final PropertyBag settings = new PropertyBag();
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
