package unnamed;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

// Plain stand-in for the download and sharing service of subscribed content: it runs no download and shares nothing,
// so no job is ever running, nothing is synced and every run answers "not submitted"
public final class DownloadActions {
	private DownloadActions() {
	}

	// the download running for the folder; none runs here
	public static CompletableFuture<Boolean> lookup(DirNode dir) {
		return null;
	}

	public static void sync(DownloadEntry entry, Path path, boolean notify) {
	}

	// the document the entry's content goes to: the document of its folder, when it has one
	public static Document3 prepare(DownloadEntry entry) {
		DirNode dir = entry.getDirNode(false);
		return dir != null ? dir.getDocument() : null;
	}

	public static CompletableFuture<Boolean> run(Document3 document, DownloadEntry entry, AppContext3 app) {
		return CompletableFuture.completedFuture(false);
	}

	// the share button of a notification: nothing is shared, the notification is dismissed
	public static ActionListener createListener(DownloadEntry entry, AppContext4 context, Runnable onDone) {
		return event -> onDone.run();
	}
}
