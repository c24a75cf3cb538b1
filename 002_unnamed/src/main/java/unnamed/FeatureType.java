package unnamed;

public enum FeatureType {
	SIFT,
	STRUCTURE,
	USER_DEFINED
}
