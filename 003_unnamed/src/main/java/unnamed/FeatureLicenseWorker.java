package unnamed;

public class FeatureLicenseWorker {
}
