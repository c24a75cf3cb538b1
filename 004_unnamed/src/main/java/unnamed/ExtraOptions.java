package unnamed;

public interface ExtraOptions {
	ExtraOptions DEFAULT = null;
	boolean available = false;

	default boolean isAvailable() {
		return available;
	}

	boolean isLocal();

	StorageKind getStorage();
}
