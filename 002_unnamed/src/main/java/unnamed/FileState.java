package unnamed;

/**
 * The declaration order fixes each constant's ordinal.
 */
public enum FileState {
	E57,
	PANO,
	POI,
	UHD,
	VIRTUAL
}
