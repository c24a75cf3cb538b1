package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;

// watches the folders of an application context; subclasses say which files they take and what a change does
public abstract class FileWatcherBase {
	protected final AppContext3 appContext;

	protected FileWatcherBase(@NonNull AppContext3 appContext) throws IOException {
		this.appContext = appContext;
	}

	protected abstract String getDescription();

	/**
	 * Called with the changed file and the event's kind, such as a create, modify or delete.
	 */
	protected abstract VisitResult handleFile(@NonNull File f, WatchEvent.Kind<Path> kind);

	// the events of a signalled key; with a modified file given, only that file's events
	protected abstract void processWatchKey(WatchKey key, @Nullable Path modifiedFile);

	/**
	 * Turns the event's resolved path into a File and passes on the event kind, so subclasses only
	 * implement handleFile.
	 */
	protected VisitResult handleEvent(WatchEvent<Path> event, Path fullPath) {
		return handleFile(fullPath.toFile(), event.kind());
	}
}
