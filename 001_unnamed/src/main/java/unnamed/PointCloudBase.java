package unnamed;

// the point-cloud import's base: the scene-object base of its twin ImportedPointCloud
public abstract class PointCloudBase extends ObjectBase {

    protected PointCloudBase(AppContext3 appContext, AppContext6 context) {
        // Only passes both contexts on to ObjectBase.
        super(appContext, context);
    }
}
