package unnamed;

public class FeatureSet {
}
