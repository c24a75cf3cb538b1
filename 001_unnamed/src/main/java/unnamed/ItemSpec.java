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

    @Override
    public String toString() {
        return label.isEmpty() ? id : label;
    }
}
