package unnamed;

public class LoadEvent {
	public double progress;
	public LoadState loadState;

	public LoadEvent(LoadState loadState) {
		this.loadState = loadState;
	}

	public LoadState getState() {
		return loadState;
	}

	/**
	 * Returns this, so the progress can be set in the same expression as construction.
	 */
	public LoadEvent setProgress(double d) {
		this.progress = d;
		return this;
	}
}
