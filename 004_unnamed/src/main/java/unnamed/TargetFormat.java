package unnamed;

public enum TargetFormat {
	/**
	 * The only constant, so values() always has exactly one entry.
	 */
	UHD
}
