package unnamed;

// the document an application works on; the application decides which it accepts (App.accepts)
public class ProjectDocument {
	// a document kept in a file (not only in memory), and how far its loading has come (0..1)
	private boolean persistent;
	private float loadedFraction = 1f;

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public boolean isLoading() {
		return loadedFraction < 1f;
	}

	// the part of the document loaded so far (ViewerPanel's title shows it in percent while loading)
	public float getScale() {
		return loadedFraction;
	}

	public void setLoadedFraction(float loadedFraction) {
		this.loadedFraction = Math.max(0f, Math.min(1f, loadedFraction));
	}
}
