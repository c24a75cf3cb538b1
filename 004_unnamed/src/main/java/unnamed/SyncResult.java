package unnamed;

public enum SyncResult {
	SUCCESS
}
