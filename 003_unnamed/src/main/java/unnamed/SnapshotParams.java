package unnamed;

public class SnapshotParams
{
    public SnapshotParams(ViewPair snapshot, double right, double opacity, double strength, int height, boolean flag, int majorVersion, boolean patchFlag)
    {
        settings = new ViewPair(snapshot.firstView, snapshot.secondView);

        if (snapshot.firstShape != null)
         settings.firstShape = snapshot.firstShape.copy();
        if (snapshot.secondShape != null)
         settings.secondShape = snapshot.secondShape.duplicate();
        this.minDistance = right;
        this.maxDistance = opacity;
        this.rotation = strength;
        this.level = height;
        this.visible = flag;
        this.samples = majorVersion;
        this.enabled = patchFlag;
    }

    public ViewPair settings;
    public double minDistance, maxDistance, rotation;
    public int level, samples;
    public boolean visible;
    public boolean enabled;
}
