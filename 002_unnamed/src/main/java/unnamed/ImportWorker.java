package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

// runs the import dialog's loaders one after the other off the event thread, telling the progress (percent, the
// loader's file) and calling back when all are done; the status log is the job's report
public class ImportWorker extends SwingWorker<Integer, Void> {
    private final Object context;
    private final ProgressDialog dialog;
    private final BiConsumer<Float, String> progress;
    private final Runnable onDone;
    /**
     * Add loaders before the worker starts, because this list is then read from the background
     * thread.
     */
    private final List<DocumentLoader> tasks = new ArrayList<>();
    private Log2 status;

    // context: what the loaders load into (GUESS; the one caller passes none)
    public ImportWorker(Object context, ProgressDialog dialog, BiConsumer<Float, String> progress, Runnable onDone) {
        this.context = context;
        this.dialog = dialog;
        this.progress = progress;
        this.onDone = onDone;
    }

    public List<DocumentLoader> getTasks() {
        return tasks;
    }

    public Log2 getStatus() {
        return status;
    }

    public void setStatus(Log2 status) {
        this.status = status;
    }

    @Override
    protected Integer doInBackground() {
        int loaded = 0;
        // Cancellation is checked only between loaders, not during one. A cancelled run still
        // sends the final 100.
        for (int i = 0; i < tasks.size() && !isCancelled(); i++) {
            DocumentLoader task = tasks.get(i);
            // This is the share of loaders started before this one. With 4 loaders, the third
            // reports 50. The value 100 is sent only after the loop.
            float percent = 100f * i / tasks.size();
            String name = task.getFile() != null ? task.getFile().getName() : task.getTitle();
            // percent and name are new locals on each pass, so the queued callback sees this
            // loader's values when it runs on the event thread.
            SwingUtilities.invokeLater(() -> progress.accept(percent, name));
            try {
                // A loader counts only if load returns a value that is not null. If it throws, the
                // error is logged and the next loader still runs.
                if (task.load() != null)
                    loaded++;
            } catch (Exception e) {
                Log.LOGGER.error(name + ": " + Log.stackTrace(e));
            }
        }
        SwingUtilities.invokeLater(() -> progress.accept(100f, ""));
        return loaded;
    }

    @Override
    protected void done() {
        // This also runs after cancellation. A null onDone is skipped.
        if (onDone != null)
            onDone.run();
    }
}
