package unnamed;

public enum FsOption {
	/**
	 * Reordering these constants changes ordinal() and anything that relies on it.
	 */
	AUTO_MOUNT, CREATE;
}
