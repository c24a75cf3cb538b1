package unnamed;

public enum DrawFlag {
	COLOR,
	DRAWN,
	DRAWN_IN_3D,
	DRAWN_IN_MAP,
	TRANSPARENCY
}
