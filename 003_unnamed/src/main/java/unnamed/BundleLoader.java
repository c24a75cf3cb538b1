package unnamed;

public class BundleLoader {
}
