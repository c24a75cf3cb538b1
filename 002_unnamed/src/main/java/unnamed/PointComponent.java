package unnamed;

/**
 * Implements PropertyKey, so each component can key an attribute value.
 */
public enum PointComponent implements PropertyKey {
	X,
	Y,
	Z,
	THETA,
	PHI,
	PSI,
	PIXELX,
	PIXELY,
	POINT3,
	DIRX,
	DIRY,
	DIRZ,
	ANGLE3,
	DIR3
}
