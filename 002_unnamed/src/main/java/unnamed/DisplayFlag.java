package unnamed;

/**
 * Where an item is drawn: in the 3D view or on the map.
 */
public enum DisplayFlag {
	DRAWN_IN_3D,
	DRAWN_IN_MAP
}
