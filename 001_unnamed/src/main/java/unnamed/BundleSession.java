package unnamed;

// the editing session of a bundle: whether its nodes were changed since it was last saved (AbstractPathNode marks it
// when a node moves to another parent)
public class BundleSession {
	private boolean dirty;

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setModified(boolean modified) {
		setDirty(modified);
	}
}
