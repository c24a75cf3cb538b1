package unnamed;

public enum StorageKind {
	CLOUD
}
