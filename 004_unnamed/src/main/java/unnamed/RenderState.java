package unnamed;

// the transform tools' shared state: the current edit mode and whether the view is locked
public class RenderState {
	/**
	 * The one shared instance. mode and locked are plain fields with no synchronisation.
	 */
	private static final RenderState INSTANCE = new RenderState();

	public EditMode mode = EditMode.DEFAULT;
	private boolean locked;

	public static RenderState getInstance() {
		return INSTANCE;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
