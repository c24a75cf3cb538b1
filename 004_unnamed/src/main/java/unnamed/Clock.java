package unnamed;

public class Clock {
	/**
	 * It does nothing, and the flag is ignored.
	 */
	public static void checkpoint(boolean flag) {
	}

	/**
	 * It passes the text and number on to the log's elapsed-time record.
	 */
	public static void record(String text, long l) {
		Log.logElapsed(text, l);
	}
}
