package unnamed;

public class DialogLicenseWorker {
}
