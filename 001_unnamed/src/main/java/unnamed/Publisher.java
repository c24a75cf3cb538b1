package unnamed;

// the pipeline that publishes an unconverted scan (ScanItem, 003 FlaggedLocator): it converts the scan's image and answers
// whether that worked
public interface Publisher {
	/**
	 * Takes Object, so both ScanItem and FlaggedLocator scans can be passed.
	 */
	boolean publish(Object scan);
}
