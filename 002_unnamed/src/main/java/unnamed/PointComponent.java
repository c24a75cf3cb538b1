package unnamed;

public enum PointComponent {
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
	DIRZ
}
