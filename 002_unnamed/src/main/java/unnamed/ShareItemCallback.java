package unnamed;

// what the shared-entry service says about an entry's pending share state
public interface ShareItemCallback {
	/**
	 * ShareItemHandler always answers PendingState.NONE.
	 */
	PendingState getPendingState(DownloadEntry entry);
}
