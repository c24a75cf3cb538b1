package unnamed;

public class DialogLicenseWorker extends LicenseRequestWorker {

    public DialogLicenseWorker(LicenseChecker checker, WaitDialog dialog) {
        super(dialog);
    }

    public DialogLicenseWorker(LicenseChecker3 checker, WaitDialog dialog) {
        super(dialog);
    }
}
