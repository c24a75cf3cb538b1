package unnamed;

public enum Theme {
	/**
	 * Display name, then the look-and-feel class name. Each class must be on the classpath to be
	 * loaded.
	 */
	AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
	FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
	MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
	ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
	GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
	HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
	NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
	TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
	NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

	private final String name;
	private final String className;

	Theme(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	/** The theme's position, the one fromIndex takes. */
	public int getIndex() {
		// The index is the ordinal, so reordering or inserting constants changes what a stored
		// index means.
		return ordinal();
	}

	/** The theme at the given position, the default (ALUMINIUM) when out of range. */
	public static Theme fromIndex(int index) {
		Theme[] all = values();
		// Out-of-range indexes fall back to ALUMINIUM. With nine constants, both -1 and 9 give it.
		return index >= 0 && index < all.length ? all[index] : ALUMINIUM;
	}
}
