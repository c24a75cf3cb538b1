package unnamed;

// shows how far a running job has got, in percent
public interface ProgressView {

	/**
	 * A percent, so a finished job reports 100, not 1.
	 */
	void setProgress(float percent);
}
