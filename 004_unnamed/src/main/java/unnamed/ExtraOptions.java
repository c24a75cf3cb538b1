package unnamed;

public interface ExtraOptions {
	/**
	 * DEFAULT holds no instance, so callers must check it for null.
	 */
	ExtraOptions DEFAULT = null;

	default boolean isAvailable() {
		return false;
	}

	boolean isLocal();

	StorageKind getStorage();
}
