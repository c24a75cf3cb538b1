package unnamed;

// the editing session of a bundle: whether its nodes were changed since it was last saved (AbstractPathNode marks it
// when a node moves to another parent)
public class BundleSession {
	private boolean dirty;

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * This is the same flag as setDirty; there is no separate modified state.
	 */
	public void setModified(boolean modified) {
		setDirty(modified);
	}

	// the project the session edits: that of the content the application has open (GUESS), none while none is
	public ContentProject getCurrentProject() {
		AudioContent current = AppContext5.getCurrent();
		return current != null ? current.getProject() : null;
	}
}
