package unnamed;

// the data attached to an element: its kind, name and id, its offset from the element's origin and its flags
public record ElementData(ElementType2 type, String name, long id, double offsetX, double offsetY, double offsetZ,
		boolean relative, String comment, boolean visible) {

	public String getName() {
		return name;
	}

	// the offset is given in the data system rather than relative to the element
	public boolean getInDataSys() {
		// The two flags are opposites, so the column shows true for a non-relative offset.
		return !relative;
	}
}
