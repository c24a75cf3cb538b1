package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingWorker;

// imports its sources one after the other in the background, reports the progress
// (in percent, with the file being read) and calls back once all are done
public class SourceImportWorker extends SwingWorker<Void, Object[]> {
    private final BiConsumer<Float, String> progressUpdater;
    private final Runnable onDone;
    private final List<ProgressSource> sources = new ArrayList<>();
    private ProgressListener2 progressListener;

    /**
     * owner and dialog are not kept; only the two callbacks are.
     */
    public SourceImportWorker(Object owner, Environment dialog, BiConsumer<Float, String> progressUpdater, Runnable onDone) {
        this.progressUpdater = progressUpdater;
        this.onDone = onDone;
    }

    /**
     * The live list: fill it before the worker runs, since the loop reads its size once.
     */
    public List<ProgressSource> getSources() {
        return sources;
    }

    public ProgressListener2 getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener2 progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected Void doInBackground() {
        int count = sources.size();
        // Cancelling stops before the next source; the one being imported runs to its end.
        for (int i = 0; i < count && !isCancelled(); i++) {
            ProgressSource source = sources.get(i);
            String name = source.getFile() == null ? "" : source.getFile().getName();
            // Published before each import, so it shows the share already done: four sources give
            // 0, 25, 50, 75, then 100.
            publish(new Object[]{100f * i / count, name});
            try {
                ProjectMerger.runImport(source);
            } catch (Exception e) {
                Log.LOGGER.error(name + ": " + e.getMessage());
            }
        }
        publish(new Object[]{100f, ""});
        return null;
    }

    @Override
    protected void process(List<Object[]> chunks) {
        // Swing may merge several published values into one call; only the latest is shown.
        Object[] last = chunks.get(chunks.size() - 1);
        Float value = (Float) last[0];
        String message = (String) last[1];
        if (progressUpdater != null) {
            progressUpdater.accept(value, message);
        }
        if (progressListener != null) {
            progressListener.accept(value, message);
        }
    }

    @Override
    protected void done() {
        // Called on the event thread after a normal end and after cancelling alike.
        if (onDone != null) {
            onDone.run();
        }
    }
}
