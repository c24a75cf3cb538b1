package unnamed;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;

// shows a JavaFX folder chooser from Swing: on the JavaFX thread (started when needed), waiting for the choice
class FxDialogRunner {

	private final DirectoryChooser chooser;

	FxDialogRunner(DirectoryChooser chooser) {
		this.chooser = chooser;
	}

	// the folder picked, or null when the dialog was cancelled
	File show() {
		FutureTask<File> task = new FutureTask<>(() -> chooser.showDialog(null));
		if (Platform.isFxApplicationThread()) {
			// On the JavaFX thread the task runs in place; queueing it and waiting here would
			// block that thread forever.
			task.run();
		} else {
			try {
				// startup throws IllegalStateException once the toolkit runs, which the catch
				// below ignores.
				Platform.startup(() -> {
				});
			} catch (IllegalStateException alreadyStarted) {
				// the toolkit runs already
			}
			// Keeps the toolkit running after the dialog closes, so later dialogs can still be
			// shown.
			Platform.setImplicitExit(false);
			Platform.runLater(task);
		}
		try {
			// Blocks the calling thread until the user picks or cancels.
			return task.get();
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the wait counts as a cancel.
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			// A failure inside the dialog is rethrown unchecked with its own cause.
			throw new IllegalStateException(e.getCause());
		}
	}
}
