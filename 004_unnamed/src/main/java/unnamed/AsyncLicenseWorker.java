package unnamed;

/**
 * Requests the licence in the background, without a progress dialog.
 */
public class AsyncLicenseWorker extends LicenseRequestWorker {

	public AsyncLicenseWorker(LicenseChecker3 checker, boolean forceRefresh) {
		// The base gets null; the checker and the refresh flag are not kept.
		super(null);
	}
}
