package unnamed;

/**
 * Requests the licence for the key the user entered while a progress dialog is shown.
 */
public class KeyLicenseWorker extends LicenseRequestWorker {

	public KeyLicenseWorker(LicenseChecker3 checker, WaitDialog dialog, String key) {
		super(dialog);
		// Only the checker keeps the key; this worker stores neither the key nor the checker.
		checker.setKey(key);
	}
}
