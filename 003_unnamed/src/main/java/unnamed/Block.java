package unnamed;

import geom.Matrix2;

// a block of a scene file (box, cylinder, mesh, sphere): its id, placement, read properties and bone attributes
public abstract class Block {
    public final ConfigProperties properties = new ConfigProperties();
    public final Settings2 attributes = new Settings2();
    public MultiValueStore source;
    // the position of the block in its file; blocks are put in this order
    public int order;
    private String id;
    private Matrix2 transform = new Matrix2();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // a block is named by its id
    public String getName() {
        return id;
    }

    public void setTransform(Matrix2 transform) {
        this.transform = new Matrix2(transform);
    }
}
