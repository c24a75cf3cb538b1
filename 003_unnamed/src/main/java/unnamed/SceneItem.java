/*
 * Base for an item cut from a Shape, the kernel, with an optional Config2. The scene it belongs to
 * is fixed at construction. It keeps a local matrix with its inverse, and a saved copy of the
 * scene's matrix that applyMatrix and resetMatrix push back to the scene. Hit tests go to the
 * kernel, using the transform between this item's config and the caller's. Subclasses supply
 * readiness, copying, lookup, and the key and text that save writes as a scene attribute.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Predicate;

public abstract class SceneItem {
    @NotNull
    protected final Shape kernel;
    /**
     * Set once in the constructor to the parent of findScene(); null when findScene() gives
     * nothing.
     */
    protected final Item3 scene;
    private Item2 handle;
    @Nullable
    protected final Config2 node;
    @Nullable
    protected geom.DataBundle localMatrix;
    /**
     * Rebuilt together with localMatrix in setMatrix, as the inverse of the same bundle.
     */
    @Nullable
    protected geom.Transform inverseMatrix;
    /**
     * Snapshot of the scene's matrix taken by saveMatrix and cleared by resetMatrix.
     */
    @Nullable
    protected geom.DataBundle savedMatrix;
    protected boolean enabled;
    private boolean suspended;
    private static final String nullMessage;

    public Item3 getScene() {
        return this.scene;
    }

    /**
     * A null bundle clears both matrices. A non-null bundle builds a new DataBundle and a new
     * Transform from it, then inverts the Transform.
     */
    public void setMatrix(geom.DataBundle dataBundle) {
        String marker = Environment.getMarker();
        if (dataBundle == null) {
            this.localMatrix = null;
            this.inverseMatrix = null;
            if (marker != null) return;
        }
        this.localMatrix = new geom.DataBundle(dataBundle);
        this.inverseMatrix = new geom.Transform(dataBundle);
        this.inverseMatrix.invert();
    }

    /**
     * After storing the matrix, when the scene differs from findScene(), the saved matrix is
     * written back to the scene, but only if both the saved and the local matrix are non-null.
     */
    public void applyMatrix(geom.DataBundle dataBundle) {
        this.setMatrix(dataBundle);
        if (this.scene != null && this.scene != this.findScene()) {
            if (this.savedMatrix == null) return;
            if (this.localMatrix == null) return;
            this.scene.setMatrix(this.savedMatrix);
            return;
        }
    }

    public geom.DataBundle getLocalMatrix() {
        return this.localMatrix;
    }

    public geom.Transform getInverseMatrix() {
        return this.inverseMatrix;
    }

    public void saveMatrix() {
        if (this.scene != null) {
            this.savedMatrix = this.scene.getMatrix();
        }
    }

    public void clearSavedMatrix() {
        this.savedMatrix = null;
    }

    public geom.DataBundle getSavedMatrix() {
        return this.savedMatrix;
    }

    /**
     * Clears both the saved and the local matrix. When the scene differs from findScene(), the
     * scene then takes findScene()'s matrix and is refreshed.
     */
    public void resetMatrix() {
        this.clearSavedMatrix();
        this.setMatrix(null);
        if (this.scene != null && this.scene != this.findScene()) {
            this.scene.setMatrix(this.findScene().getMatrix());
            this.scene.refresh();
            return;
        }
    }

    // the shape the subset was cut by
    public Shape getOwner() {
        return this.kernel;
    }

    // the center of the shape the subset was cut by
    public geom.Point33 getCenter() {
        return this.kernel.getCenter();
    }

    public Shape getKernel() {
        return this.kernel;
    }

    public void setEnabled(boolean bl) {
        this.enabled = bl;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public abstract boolean isReady();

    public abstract SceneItem copyFor(Shape shape);

    @Nullable
    public Config2 getNode() {
        return this.node;
    }

    /**
     * The kernel must be non-null. The scene is derived from it before the node is assigned, and
     * new items start enabled and not suspended.
     */
    protected SceneItem(@NotNull Shape shape, @Nullable Config2 config2) {
        this.kernel = Objects.requireNonNull(shape, nullMessage);
        Item3 item32 = this.findScene();
        this.scene = item32 != null ? item32.getParentNode() : null;
        this.node = config2;
        this.enabled = true;
        this.suspended = false;
    }

    protected abstract String describe(boolean full);

    protected abstract String getKey();

    /**
     * Does nothing when findScene() gives no scene. With bl true it writes describe(true) under
     * getKey(), and with bl false it removes that key; bl2 is passed through to the scene call.
     */
    public void save(boolean bl, boolean bl2) {
        String marker = Environment.getMarker();
        Item3 item32 = this.findScene();
        if (item32 == null) return;
        if (bl) {
            item32.putAttribute(this.getKey(), (Object)this.describe(bl), bl2);
            if (marker != null) return;
        }
        item32.removeAttribute(this.getKey(), bl2);
    }

    public int getLevel() {
        // Items without a scene report level 0.
        return this.scene != null ? this.scene.getDepth() : 0;
    }

    @Deprecated
    public Item3 findScene() {
        String marker = Environment.getMarker();
        if (this.kernel instanceof Item3) {
            Item3 item32 = (Item3)this.kernel;
            if (marker != null) return item32;
        }
        return null;
    }

    public boolean isHit(PickRegion pickRegion, Config2 config2) {
        if (this.kernel == null) {
            return false;
        }
        // The transform between this item's node and the given config lets the kernel be tested
        // against a region from another config.
        return this.kernel.intersects(pickRegion, Services.transformBetween(this.getNode(), config2));
    }

    public boolean isPointHit(double d, double d2, double d3, Config2 config2) {
        if (this.kernel == null) {
            return false;
        }
        return this.kernel.containsPoint(d, d2, d3, Services.transformBetween(this.getNode(), config2));
    }

    public Predicate<ScanPoint> asFilter() {
        // The kernel itself serves as the point filter.
        return this.kernel;
    }

    public abstract Object lookup(String name);

    public boolean isOverlay() {
        return false;
    }

    /**
     * Copies only the enabled flag, and only when both items share the same kernel and node by
     * identity. Otherwise it returns false and changes nothing; matrices, handle and the suspended
     * flag are never copied.
     */
    protected boolean copyStateFrom(SceneItem sceneItem) {
        if (this.kernel != sceneItem.kernel) return false;
        if (this.node != sceneItem.node) return false;
        this.enabled = sceneItem.enabled;
        return true;
    }

    public Item2 getHandle() {
        return this.handle;
    }

    public void setSuspended(boolean bl) {
        this.suspended = bl;
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    public void setHandle(Item2 item22) {
        this.handle = item22;
    }

    // Decodes the null-check message
    static {
        char[] cArray = "".toCharArray();
        int n = 0;
        do {
            int n4 = switch (n % 7) {
                case 0 -> 95;
                case 1 -> 27;
                case 2 -> 70;
                case 3 -> 16;
                case 4 -> 122;
                case 5 -> 29;
                default -> 101;
            };
            cArray[n] = (char)(cArray[n] ^ (104 ^ n4));
            ++n;
        } while (n < cArray.length);
        nullMessage = new String(cArray).intern();
    }
}
