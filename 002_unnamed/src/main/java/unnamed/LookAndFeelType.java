package unnamed;

public enum LookAndFeelType {
	/**
	 * Declaration order is the index that index() and fromIndex use, so reordering or inserting
	 * changes what a stored index selects.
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

	private final String displayName;
	private final String className;

	LookAndFeelType(String displayName, String className) {
		this.displayName = displayName;
		this.className = className;
	}

	public String getName() {
		return displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String displayName() {
		return displayName;
	}

	public String getClassName() {
		return className;
	}

	public String className() {
		return className;
	}

	public int index() {
		return ordinal();
	}

	public int getIndex() {
		return ordinal();
	}

	public static LookAndFeelType fromIndex(int index) {
		LookAndFeelType[] all = values();
		// Any index outside 0 to 8, e.g. -1 or 9, falls back to ALUMINIUM.
		return index >= 0 && index < all.length ? all[index] : ALUMINIUM;
	}

	public static LookAndFeelType of(int index) {
		return fromIndex(index);
	}
}
