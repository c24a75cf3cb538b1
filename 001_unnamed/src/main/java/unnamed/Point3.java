package unnamed;

// the octree an encoder fills: its root spans the encoder's volume, its records take the configured format
public class Point3 extends Filter2 {

    public Point3(BoundingBox volume, Config settings) {
        super(new Header(null), volume, settings.index);
    }

    public Header root() {
        return getRoot();
    }
}
