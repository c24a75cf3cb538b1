package unnamed;

// the progress of one import item, in percent; each change is passed on to the item's listener
public class ProgressInfo {
	private final ProgressListener2 listener;
	private int progress;

	public ProgressInfo(ProgressListener2 listener) {
		this.listener = listener;
	}

	public void setProgress(int percent) {
		this.progress = percent;
		if (listener != null) {
			// Percent goes out as a float with no status text; a null listener is allowed.
			listener.accept((float) percent, null);
		}
	}
}
