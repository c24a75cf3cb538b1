package unnamed;

// how a node lies seen from a point along the view: the distances to its near and far side (near below zero: the
// point is inside it; far below zero: it lies behind) and its size as seen (its radius over its distance)
public class LodSample {
    private final double near;
    private final double far;
    private final double size;

    /**
     * stored as given, without checks; LodBase.sample makes far exceed near by twice the radius,
     * and size infinite inside the node
     */
    public LodSample(double near, double far, double size) {
        this.near = near;
        this.far = far;
        this.size = size;
    }

    public double getNear() {
        return near;
    }

    public double getFar() {
        return far;
    }

    public double getSize() {
        return size;
    }
}
