// Plain stand-in for the shared-entry validation service (a sign-in service): nobody is signed in, so nothing is allowed or owned and every request is refused.
package unnamed;

import java.nio.file.Path;

/**
 * Every check answers false and every request only logs through refuse. Nothing is changed on disk
 * or in the entry.
 */
public class ShareItemHandler implements ShareItemCallback {
	private final FileChangeProcessor owner;
	private final AppPaths paths;
	private final ConfigEntry entry;
	private final AppContext3 appContext;

	public ShareItemHandler(FileChangeProcessor owner, AppPaths paths, ConfigEntry entry, AppContext3 appContext) {
		this.owner = owner;
		this.paths = paths;
		this.entry = entry;
		this.appContext = appContext;
	}

	// the folder the shared entries are kept in (guess: the application's data folder)
	public Path getPath() {
		return paths.getHome();
	}

	/**
	 * This depends on the owner's validator, not on being signed in.
	 */
	public boolean isValidationMode() {
		return owner.hasValidator();
	}

	public boolean isAllowed(DownloadEntry item) {
		return false;
	}

	public boolean isOwnItem(DownloadEntry item) {
		return false;
	}

	@Override
	public PendingState getPendingState(DownloadEntry item) {
		return PendingState.NONE;
	}

	public void requestValidation(DownloadEntry item) {
		refuse(item);
	}

	public void requestRefusal(DownloadEntry item) {
		refuse(item);
	}

	public void validate(DownloadEntry item) {
		refuse(item);
	}

	public void copyToTarget(DownloadEntry item) {
		refuse(item);
	}

	public void refuse(DownloadEntry item) {
		// Refuse can run before logging is set up; then it is silent.
		if (Log.logger != null)
			Log.logger.error("Not signed in to the sharing service: " + item);
	}
}
