package unnamed;

import geometry.DoubleMatrix4;
import geometry.Matrix2;

// an item read from a merged scene file, kept under its tree node: its name and the settings the node hands down to it
public class ImportedItem {
    public final PropertyBag settings = new PropertyBag();
    public KeyedTextStore progress;
    private String name;
    private DoubleMatrix4 transform;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // the key the item is known by in the scene: its name
    public String getKey() {
        return name;
    }

    public void setTransform(DoubleMatrix4 transform) {
        this.transform = transform;
    }

    // the project entry of the item: named after it and placed by its transform
    public CacheEntry build(boolean select, AppContext4 context, Project2 project, boolean flag, boolean flag2) {
        CacheEntry entry = new CacheEntry(context, project);
        entry.setName(name, false);
        // With no transform set, the entry keeps the placement a new CacheEntry starts with.
        // Otherwise it gets a Matrix2 made from the transform rather than the DoubleMatrix4
        // itself.
        if (transform != null) {
            entry.setTransform(new Matrix2(transform));
        }
        return entry;
    }
}
