package unnamed;

import geometry2.Matrix;

public class ItemSpec {
    public final PropertyMap config = new PropertyMap();
    public final PropertyMap properties = new PropertyMap();
    public Object info;
    public double value;
    private String id = "";
    private String label = "";
    private Matrix transform;

    public ItemSpec(String id, String label, double value) {
        this.id = id == null ? "" : id;
        this.label = label == null ? "" : label;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }

    // the item the spec describes: a page of its kind (GUESS: the spec's value is its PageFactory kind; the flags name it
    // after the spec and lock it), placed by the spec's transform, with its properties; none for an unknown kind
    public Change create(boolean named, AppContext3 context, BundleBase bundle, boolean locked, boolean notify) {
        Change item = PageFactory.create((int) value);
        if (item == null)
            return null;
        if (named)
            item.setName(toString(), notify);
        if (transform != null)
            item.setTransform(transform);
        for (java.util.Map.Entry<Object, Object> entry : properties.entrySet())
            item.setProperty(String.valueOf(entry.getKey()), entry.getValue());
        item.setLocked(locked);
        return item;
    }

    @Override
    public String toString() {
        return label.isEmpty() ? id : label;
    }
}
