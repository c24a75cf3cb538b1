package unnamed;

public enum StoreKeys {
	CHANGED
}
