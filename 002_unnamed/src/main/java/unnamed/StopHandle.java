package unnamed;

public interface StopHandle extends AutoCloseable {

	void stop();

	@Override
	default void close() {
		// Closing only stops, so try-with-resources stops the handle on exit.
		stop();
	}
}
