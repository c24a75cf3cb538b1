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

    public int getPackedNormal() {
        return packedNormal;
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
}
