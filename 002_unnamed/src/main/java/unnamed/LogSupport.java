package unnamed;

/**
 * The application log, under the name the importers use for it.
 */
public class LogSupport extends Log {

	/**
	 * The private constructor means nothing outside can create or subclass this class.
	 */
	private LogSupport() {
	}
}
