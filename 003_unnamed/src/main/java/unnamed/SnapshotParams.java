/*
 * Holds a copy of a view pair together with a distance range, a rotation, a level, a sample count
 * and two flags.
 */
package unnamed;

public class SnapshotParams
{
    public SnapshotParams(ViewPair snapshot, double minDistance, double maxDistance, double rotation, int level, boolean visible, int samples, boolean enabled)
    {
        // The new pair shares the two views but gets its own shapes, made with copy for the first
        // and duplicate for the second. Null shapes skip the copy.
        settings = new ViewPair(snapshot.firstView, snapshot.secondView);

        if (snapshot.firstShape != null)
         settings.firstShape = snapshot.firstShape.copy();
        if (snapshot.secondShape != null)
         settings.secondShape = snapshot.secondShape.duplicate();
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.rotation = rotation;
        this.level = level;
        this.visible = visible;
        this.samples = samples;
        this.enabled = enabled;
    }

    public ViewPair settings;
    public double minDistance, maxDistance, rotation;
    public int level, samples;
    public boolean visible;
    public boolean enabled;
}
