package unnamed;

public class BundleResolver {
}
