package unnamed;

// the point of interest a scan is taken for (ScanDialog's POI mode): it names the dialog and is opened once the scan is saved
public interface ScanTarget {
	String getTitle();

	/**
	 * The two flags are passed through for the implementation to interpret.
	 */
	void open(boolean select, boolean refresh);
}
