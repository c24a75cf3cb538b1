package unnamed;

/**
 * DEFAULT is declared first, so it has ordinal 0.
 */
public enum ScanMode {
	DEFAULT, SCAN, UHD, BOTH, SCANUHD, SCAN_ONLY, UHD_ONLY
}
