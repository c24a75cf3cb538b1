package unnamed;

/**
 * Requests the offline licence while a progress dialog is shown.
 */
public class OfflineLicenseWorker extends LicenseRequestWorker {

	public OfflineLicenseWorker(LicenseChecker3 checker, WaitDialog dialog) {
		// Only the dialog goes to the superclass.
		super(dialog);
	}
}
