package app.restore;

public class FeatureFactory {
}
