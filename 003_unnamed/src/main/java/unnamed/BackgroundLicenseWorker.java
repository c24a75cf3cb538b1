package unnamed;

/**
 * A LicenseRequestWorker built with null that adds nothing of its own.
 */
public class BackgroundLicenseWorker extends LicenseRequestWorker {

    public BackgroundLicenseWorker(LicenseChecker checker, boolean forceRefresh) {
        super(null);
    }
}
