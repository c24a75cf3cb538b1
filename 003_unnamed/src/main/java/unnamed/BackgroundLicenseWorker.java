package unnamed;

public class BackgroundLicenseWorker {
}
