package unnamed;

// shows how far a long start or job has got: a status line and a share done (0 to 1), until it is closed
public interface ProgressReporter {
	void setStatus(String status);

	/**
	 * Progress is a share, so half done is 0.5, not 50.
	 */
	void setProgress(double progress);

	void close();
}
