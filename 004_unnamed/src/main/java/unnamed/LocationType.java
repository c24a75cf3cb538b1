package unnamed;

/**
 * ordinal() follows this declaration order, so inserting a constant shifts the constants after it.
 */
public enum LocationType {
	APPLICATION, CUSTOM, E57RGBBW, PANO, POI, PROJECT, UHD, VIRTUAL;
}
