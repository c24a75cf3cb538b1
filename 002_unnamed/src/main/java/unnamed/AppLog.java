package unnamed;

public class AppLog extends Log {
	/**
	 * no instances: it is used only through Log's static members
	 */
	private AppLog() {
	}
}
