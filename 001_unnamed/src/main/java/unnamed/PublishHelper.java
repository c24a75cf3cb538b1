package unnamed;

// converts an unconverted UHD/PANO scan through the publishing pipeline; once the pipeline has converted it, the scan
// counts as published (its caller then saves it)
final class PublishHelper {
	private PublishHelper() {
	}

	static boolean convert(ScanItem scan, Publisher pipeline, BackgroundTask task) {
		// A failed publish leaves the scan's state as it was.
		if (!pipeline.publish(scan))
			return false;
		scan.setState(ConversionState.PUBLISHED);
		return true;
	}

	public static boolean publishTo(FlaggedLocator scan, Publisher pipeline, BackgroundTask task) {
		if (!pipeline.publish(scan))
			return false;
		scan.setState(PageState.PUBLISHED);
		return true;
	}
}
