package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * Binds one Header to its scene pieces: an appearance provider, an interaction handler, a point
 * cloud source and node, a BranchGroup, an inclusion state and short flags. link is taken from the
 * header's bundle, or is null when there is no header. attach and detach pass the target node, the
 * branch and the pick event to the handler, and do nothing when the handler is null.
 */
public class SceneBinding {
    public final InteractionHandler handler;
    public final PointCloudNode target;
    // PointCloudSource
    PointCloudSource state;
    public final BranchGroup branch;
    public final Header node;
    public final AppearanceProvider context;
    public final BundleBase link;
    private InclusionState status;
    /**
     * Set only by the constructor and read back through getFlags and differsFrom.
     */
    short flags;

    public InclusionState getStatus() {
		return status;
	}

	public void setStatus(InclusionState status) {
		this.status = status;
	}

	public short getFlags() {
		return flags;
	}

	public SceneBinding(Header Header, AppearanceProvider appearanceProvider, InteractionHandler InteractionHandler, PointCloudSource state, PointCloudNode point, BranchGroup branchGroup, InclusionState InclusionState, short s) {
        super();
        this.node = Header;
        this.context = appearanceProvider;
        this.handler = InteractionHandler;
        this.branch = branchGroup;
        this.target = point;
        this.link = Header != null ? Header.getBundle() : null;
        this.state = state;
        this.status = InclusionState;
        this.flags = s;
    }

	// Convenience methods for handler lifecycle
	public void attach(PickEvent event) {
		if (this.handler != null)
			this.handler.attach(target, branch, event);
	}

	public void detach(PickEvent event) {
		if (this.handler != null)
			this.handler.detach(target, branch, event);
	}

	// True when the flags differ and the inclusion state differs from the given one
	public boolean differsFrom(InclusionState next, short nextFlags) {
		// Equal flags return false at once, without calling Header.differs.
		return flags != nextFlags
			&& Header.differs(getStatus(), next);
	}
}
