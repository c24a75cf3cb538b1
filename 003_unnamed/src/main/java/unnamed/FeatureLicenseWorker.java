package unnamed;

public class FeatureLicenseWorker extends LicenseRequestWorker {

    public FeatureLicenseWorker(LicenseChecker checker, WaitDialog dialog, String key) {
        super(dialog);
        // The key is set on the checker while the worker is being built, before it can run.
        checker.setLicenseKey(key);
    }
}
