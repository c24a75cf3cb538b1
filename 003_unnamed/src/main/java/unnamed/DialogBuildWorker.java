package unnamed;

public class DialogBuildWorker extends LicenseRequestWorker {

    public DialogBuildWorker(LicenseChecker checker, WaitDialog dialog) {
        super(dialog);
    }
}
