/*
 * Bundles the scene objects tied to one hit and passes listener registration on to the layer
 * model, using the sink and group stored here. The app context is read from the viewer once, at
 * construction. The state can be replaced through setState. The flags field is package-visible and
 * not final. isChanged compares a new flags value and state against the stored ones.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;

 //=== CLASS ============================================ HitResult ===
  //===================================================================

    /**
     * Holds the parts that belong to a hit in the scene.
     */

public class HitResult
{
    public HitResult(CachedSceneNode viewer, AppearanceProvider source, LayerModel kernel, GeometryData resolver,
                     ShapeNode sink, BranchGroup group, final Containment state, final short flags)
    {
        this.viewer = viewer;
        this.source = source;
        this.kernel = kernel;
        this.group = group;
        this.sink = sink;
        // hint is null when there is no viewer, so callers must check it before use.
        hint = (viewer != null) ? viewer.getAppContext() : null;
        this.resolver = resolver;
        this.state = state;
        this.flags = flags;
    }

    public void addListener(SceneListener sx)
    {
        // With no layer model, adding a listener does nothing. Registration always uses the sink
        // and group given at construction.
        if (kernel != null)
         kernel.attach(sink, group, sx);
    }

    public void removeListener(SceneListener sx)
    {
        // Detaching passes the same sink and group as attach, so it undoes an earlier addListener
        // for the same listener.
        if (kernel != null)
         kernel.detach(sink, group, sx);
    }

    /**
     * Check whether the flags differ while the states match.
    */

    public boolean isChanged(Containment state, short flags)
    {
        // True only when the flags differ and statesMatch accepts the two states. For example,
        // stored flags 3 and new flags 5 with matching states give true, while equal flags or a
        // state mismatch give false.
        return((this.flags != flags) && (CachedSceneNode.statesMatch(this.getState(), state)));
    }

    public final ShapeNode sink;

    public final CachedSceneNode viewer;

    public final AppContext4 hint;

    public final AppearanceProvider source;

    public Containment getState()
    {
        return state;
    }

    public void setState(Containment state)
    {
        this.state = state;
    }

    private Containment state;

    public short getFlags()
    {
        return flags;
    }

    short flags;

    GeometryData resolver;

    public final LayerModel kernel;

    public final BranchGroup group;

}
