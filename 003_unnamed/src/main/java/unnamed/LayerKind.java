package unnamed;

// the kind of a page of a scan: the key plans are the ones whose heights make the profile
public enum LayerKind {
	/**
	 * The only kind. Code that looks for key plans compares against this constant.
	 */
	KEYPLAN
}
