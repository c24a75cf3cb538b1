package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;

public class Intersection {
    private DoublePoint3 hitPoint;
    private DoublePoint3 position;
    private FloatVector3 surfaceNormal;
    private int packedNormal;
    private int color;
    private Matrix transform;

    public Intersection() {
    }

    public Intersection(DoublePoint3 hitPoint, FloatVector3 surfaceNormal) {
        this.hitPoint = hitPoint;
        this.position = hitPoint;
        this.surfaceNormal = surfaceNormal;
    }

    public void set(float x, float y, float z, int rgb) {
        this.hitPoint = new DoublePoint3(x, y, z);
        this.position = hitPoint;
        this.color = rgb;
    }

    public DoublePoint3 getHitPoint() {
        return hitPoint;
    }

    public DoublePoint3 getPosition() {
        return position;
    }

    public void setPosition(DoublePoint3 position) {
        this.position = position;
    }

    public FloatVector3 getSurfaceNormal() {
        return surfaceNormal;
    }

    public void setPackedNormal(int packedNormal) {
        this.packedNormal = packedNormal;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }

    // the hit in the shape's own frame (its position), and in the world once applyTransform placed it there
    private DoublePoint3 worldPoint;

    public geometry.Point32 getLocalPoint() {
        return position == null ? null : new geometry.Point32(position);
    }

    public void setLocalPoint(geometry.Point32 point) {
        this.position = point == null ? null : new DoublePoint3(point);
    }

    public geometry.Point32 getWorldPoint() {
        DoublePoint3 point = worldPoint != null ? worldPoint : position;
        return point == null ? null : new geometry.Point32(point);
    }

    // places the hit in the world: the local point by the shape's local-to-world matrix
    public void applyTransform(geometry.Matrix4 localToWorld) {
        if (position == null || localToWorld == null)
            return;
        DoublePoint3 point = new DoublePoint3(position);
        localToWorld.transform(point);
        worldPoint = point;
    }

    public geometry.FloatVector3 getNormal() {
        return surfaceNormal == null ? null : new geometry.FloatVector3(surfaceNormal);
    }

    public void setRgb(int rgb) {
        setColor(rgb);
    }
}
