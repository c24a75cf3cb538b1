package unnamed;

public class LoadEvent {
	public Object state;
	public double progress;
	public LoadState loadState;

	public LoadEvent(LoadState loadState) {
		this.loadState = loadState;
	}

	public Object getState() {
		return state;
	}

	public Object setProgress(double d) {
		this.progress = d; return null;
	}
}
