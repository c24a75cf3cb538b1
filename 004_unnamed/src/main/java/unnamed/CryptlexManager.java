package unnamed;

public enum CryptlexManager {
	HOSTED, ON_PREMISE
}
