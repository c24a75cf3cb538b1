package unnamed;

import geom.Matrix2;

// a block of a scene file (box, cylinder, mesh, sphere): its id, placement, read properties and bone attributes
public abstract class Block {
    /**
     * Final, so each block keeps one properties map and one attribute set for its whole life.
     */
    public final ConfigProperties properties = new ConfigProperties();
    public final Settings2 attributes = new Settings2();
    public MultiValueStore source;
    // the position of the block in its file; blocks are put in this order
    public int order;
    /**
     * Null until setId runs, so getName is also null for a block with no id yet.
     */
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

    // the plane the block's placement puts it on: the transform's translation and its first and third axes
    protected Plane getPlane() {
        Plane plane = new Plane();
        plane.setOrigin(new org.jogamp.vecmath.Vector3d(transform.m03, transform.m13, transform.m23));
        // The first and third columns become the two in-plane directions; the second column is not
        // used.
        plane.setFrame(new org.jogamp.vecmath.Vector3d(transform.m00, transform.m10, transform.m20),
                new org.jogamp.vecmath.Vector3d(transform.m02, transform.m12, transform.m22), true, true);
        return plane;
    }

    // the scene item the block makes; none for a kind of block that makes no item (the loader skips it) — the kinds
    // that make one answer it (GUESS: the flags are not read)
    public Item3 createItem(boolean visible, EventBus owner, AppContext4 context, boolean locked, boolean notify) {
        return null;
    }
}
