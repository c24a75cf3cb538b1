package unnamed;

/**
 * Two plain constants with no fields; any switch over them has to list both.
 */
public enum PatchSource {
	ORIG, Z
}
