package unnamed;

public enum ShadingMode {
	FLAT
}
