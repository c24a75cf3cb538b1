/*
 * Runs a batch of Context4 jobs and waits for them to finish. The constructor marks each context
 * ONGOING and submits it to TaskDispatcher, and the task registers itself as a dispatcher event
 * handler. On the worker thread, doInBackground polls once a second until no context is ONGOING or
 * PENDING, then hides the progress panel and unregisters. Meanwhile handleEvent records
 * DONE_SUCCESS or DONE_FAIL, opens the output of contexts that were not cancelled, updates the
 * progress percentage and forwards each check to the optional listener. cancel aborts the contexts
 * still running, and polling continues until they report done.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geom.Point32;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class BatchOperationTask extends BackgroundTask implements EventHandler2
{
    /**
     * Current state of every tracked context. It is filled in the constructor and updated by
     * handleEvent. Its size is the denominator of the progress percentage.
     */
    private Map<Context4, CheckState> statuses;
    /**
     * Contexts aborted by cancel. When one of them later reports done, it is cleaned up instead of
     * having its output opened.
     */
    private Set<Context4> cancelled;
    private String title;
    private Consumer<BatchCheck> listener;
    private static final String[] strings;
    
    public BatchOperationTask(@NotNull final List<Context4> list, final String title, @Nullable final ProgressPanel progressPanel, final Consumer<BatchCheck> listener) {
        super(progressPanel);
        this.statuses = new HashMap<Context4, CheckState>();
        this.cancelled = new HashSet<Context4>();
        // Registration comes before any submission, so events from a context that finishes quickly
        // still reach handleEvent.
        this.register();
        // A null title falls back to the first entry of the decoded string table.
        this.title = ((title != null) ? title : BatchOperationTask.strings[1]);
        final Iterator<Context4> iterator = list.iterator();
        while (iterator.hasNext()) {
            final Context4 context4 = iterator.next();
            this.statuses.put(context4, CheckState.ONGOING);
            TaskDispatcher.submit(context4);
        }
        this.listener = listener;
    }
    
    @Override
	public Integer doInBackground() {
        super.doInBackground();
        final ProgressPanel progressPanel = this.getProgressPanel();
        if (progressPanel != null) {
            progressPanel.setCancelAction(new ForwardingAction(this, ""));
        }
        ProgressPanel.start(progressPanel, this.title, 0.0);
        if (progressPanel != null) {
            // Progress is the share of finished contexts, so a single context can only jump from 0
            // to 100. That is why the bar is indeterminate in that case.
            progressPanel.setIndeterminate(this.statuses.size() == 1);
        }
        // Polling ends only when countActive reaches zero. An interrupt is logged and does not
        // stop the loop.
        while (true) {
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
            if (this.countActive() != 0) {
                continue;
            }
            ProgressPanel.hide(this.getProgressPanel());
            this.finish();
            return null;
        }
    }
    
    /**
     * Counts contexts whose state is ONGOING or PENDING. Every other state counts as finished.
     */
    private int countActive() {
        int n = 0;
        for (final Map.Entry<Context4, CheckState> entry : this.statuses.entrySet()) {
            if (entry.getValue() != CheckState.ONGOING) {
                if (entry.getValue() != CheckState.PENDING) {
                    continue;
                }
            }
            ++n;
        }
        return n;
    }
    
    private void register() {
        TaskDispatcher.addHandler((EventHandler2)this);
    }
    
    private void unregister() {
        TaskDispatcher.removeHandler(this);
    }
    
    @Override
	public void cancel() {
        // Sets the inherited cancelled flag only. The polling loop keeps running until the aborted
        // contexts report done.
        super.cancelled = true;
        for (final Map.Entry<Context4, CheckState> entry : this.statuses.entrySet()) {
            final Context4 context4 = entry.getKey();
            final CheckState checkState = entry.getValue();
            // Only contexts that are still active are aborted. Contexts that have already finished
            // are left alone.
            if (checkState != CheckState.ONGOING) {
                if (checkState != CheckState.PENDING) {
                    continue;
                }
            }
            context4.abort();
            this.cancelled.add(context4);
        }
        if (this.getProgressPanel() != null) {
            this.getProgressPanel().setIndeterminate(true);
            this.getProgressPanel().setMessage(Messages.format(BatchOperationTask.strings[0], new Object[0]));
            // Puts the panel into indeterminate mode with the cancelling message from the string
            // table.
            this.getProgressPanel().setVisibleParts(true, false, true);
        }
    }
    
    /**
     * Runs on the worker thread once no context is active. It unregisters before calling the
     * inherited cancel.
     */
    private void finish() {
        if (this.getProgressPanel() != null) {
            this.getProgressPanel().setIndeterminate(false);
        }
        this.unregister();
        super.cancel();
    }
    
    @Override
	public void done() {
        super.done();
        // finish may already have unregistered this handler, so this is a second removal on the
        // normal path.
        this.unregister();
    }
    
    @Override
	public void handleEvent(final Message message) {
        // Messages without a BatchCheck payload are ignored completely: no progress update and no
        // listener call.
        final BatchCheck check = (message != null) ? message.getPayload() : null;
        if (check == null) {
            return;
        }
        final Context4 context = check.getContext();
        if (context != null) {
            final boolean wasCancelled = this.cancelled.contains(context);
            final CheckState state = check.getState();
            switch (state) {
                case DONE_SUCCESS:
                case DONE_FAIL: {
                    // A cancelled context's output is discarded. An uncancelled one with an output
                    // directory has a fixed file under that directory opened in the session
                    // viewer.
                    if (wasCancelled) {
                        context.cleanup();
                    }
                    else if (context.outputDir != null) {
                        final Path resolve = context.outputDir.resolve(BatchOperationTask.strings[2]);
                        context.session.viewer.open(resolve.toString());
                    }
                    // Only terminal states are stored. Other states leave the entry unchanged,
                    // although progress is still recomputed and the listener is still told.
                    this.statuses.put(context, state);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // Example: 4 tracked contexts with 1 still active gives 100 * 3 / 4 = 75. The min caps the
        // value at 100.
        this.setProgress((int)Math.min((double)(100 * (this.statuses.size() - this.countActive())) / this.statuses.size(), 100.0));
        if (this.listener != null) {
            this.listener.accept(check);
        }
    }
    
    /**
     * Builds one context from the arguments and runs it as a one-item batch. The returned task is
     * already executing.
     */
    public static BackgroundTask create(final int kind, final String name, final AppearanceProvider actionOptions, final Point32 position, final AppContext4 appContext4, final List<Catalog> catalogs, final Object payload, final Point point, final Locator locator, final DocumentBinding binding, final Path path, final ProgressPanel progressPanel, final String title, final double firstValue, final double secondValue, final Consumer<BatchCheck> consumer) {
        final ArrayList<Context4> contexts = new ArrayList<Context4>();
        final Context4 context = TaskDispatcher.createTask(kind, name, actionOptions, position, appContext4, payload, point, locator, binding, path, progressPanel, title, firstValue, secondValue);
        // If creation yields null, the batch is empty, and polling finishes after its first
        // one-second sleep.
        if (context != null) {
            contexts.add(context);
        }
        final BatchOperationTask batchOperationTask = new BatchOperationTask(contexts, title, progressPanel, consumer);
        batchOperationTask.execute();
        return batchOperationTask;
    }
    
    // decodes the string table: a run of length-prefixed chunks
    static {
        // The table has three entries, indexed 0 to 2 in the code above.
        final String[] decoded = new String[3];
        int n = 0;
        final String s = "";
        final int length = s.length();
        // This is the length of the first chunk. The length of each later chunk is stored in the
        // character just before it.
        int chunk = 27;
        int index = -1;
        while (true) {
            // Steps past the length character to the first character of the chunk.
            ++index;
            final char[] chars = s.substring(index, index + chunk).toCharArray();
            int i = 0;
            do {
                final int key;
                switch (i % 7) {
                    case 0: {
                        key = 27;
                        break;
                    }
                    case 1: {
                        key = 93;
                        break;
                    }
                    case 2: {
                        key = 27;
                        break;
                    }
                    case 3: {
                        key = 20;
                        break;
                    }
                    case 4: {
                        key = 95;
                        break;
                    }
                    case 5: {
                        key = 66;
                        break;
                    }
                    default: {
                        key = 4;
                        break;
                    }
                }
                // Each character is XORed with 93 ^ key, where key is chosen by the character's
                // position in the chunk modulo 7.
                chars[i] ^= (char)(93 ^ key);
            } while (++i < chars.length);
            decoded[n++] = new String(chars).intern();
            index += chunk;
            if (index < length) {
                // Reads the next chunk's length from the character at the current index. The loop
                // stops once the index passes the end.
                chunk = s.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
