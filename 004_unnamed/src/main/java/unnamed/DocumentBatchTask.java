package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

// imports a batch of documents in the background (ImportDialog's file list): each loader's document is read in turn
// (RefactorTask.run), the progress and the current file's name go to the callback, and the finish hook runs when done
public class DocumentBatchTask extends BackgroundTask2 {
	private final List<DocumentLoader2> items = new ArrayList<>();
	private final BiConsumer<Float, String> progressCallback;

	public DocumentBatchTask(Object owner, ProgressDialog dialog, BiConsumer<Float, String> progressCallback, Runnable onFinished) {
		this.progressCallback = progressCallback;
		setCallback(onFinished);
	}

	// the loaders to run; the caller adds to this list before execute()
	public List<DocumentLoader2> getItems() {
		return items;
	}

	@Override
	public Integer doInBackground() {
		int count = items.size();
		// Cancelling is checked only between loaders, so the loader that is running always
		// completes.
		for (int i = 0; i < count && !cancelled; i++) {
			DocumentLoader2 item = items.get(i);
			if (progressCallback != null)
				progressCallback.accept(100f * i / count, item.getFile() != null ? item.getFile().getName() : "");
			RefactorTask.run(item);
		}
		// A final 100 with an empty name is sent even after a cancel or when there are no items.
		if (progressCallback != null)
			progressCallback.accept(100f, "");
		// Returns the number of queued loaders, not the number that ran.
		return count;
	}
}
