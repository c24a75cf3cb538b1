package unnamed;

// Plain stand-in for the panorama/UHD conversion engine: it converts nothing, so the scan stays unconverted.
public class ScanConverter {

	public static boolean convert(ScanDocument document, ConversionEngine engine, BackgroundTask2 task) {
		Log.logger.warn("no conversion engine for " + document);
		// Always false, so every document is reported as not converted.
		return false;
	}
}
