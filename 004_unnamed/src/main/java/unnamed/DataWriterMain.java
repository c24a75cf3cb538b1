package unnamed;

public class DataWriterMain {
	/**
	 * Does nothing for any array, null or empty included.
	 */
	public static void process(DataWriterMain[] dataWriterMains) {
	}
}
