/*
 * A SwingWorker base for tasks that report progress and status to TaskListeners, an optional
 * progress bar and status label, and a Log2 delegate. doInBackground runs beforeTask then runTask
 * and marks the task finished; done stamps endTime, sends onDone to every listener, removes them,
 * closes the context panel, runs the completion callback, then afterTask and onFinished. Progress
 * passes through updateProgress, which clamps it to 0..100, feeds the progress bar and listeners,
 * and calls setProgress so a registered context panel sees the change. Every Log2 method forwards
 * to the delegate, a LoggingView unless replaced.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.event.EventListenerList;

public class ReportingWorker extends SwingWorker<Integer, Integer> implements Log2 {
    /**
     * Uses the no-argument constructor, so the worker gets a new StatusProgressPanel as its
     * context.
     */
    public static ReportingWorker create() {
        return new ReportingWorker();
    }

    protected boolean enabled;
    protected boolean cancelled;
    /**
     * Volatile, so a change made by pause or resume on one thread is seen by a task reading
     * isPaused on the worker thread.
     */
    protected volatile boolean paused;
    protected boolean active;

    protected String statusText;


    protected @Nullable TileModel model;
    protected @Nullable StatusProgressPanel context;
    protected SettingsStore properties;
    protected String name;
    protected String title;

    protected String summary;
    protected Date startTime;
    protected Date endTime;

    /**
     * Set to a LoggingView by the constructor, and setDelegate refuses null, so the forwarding
     * Log2 methods always have a target.
     */
    protected @NonNull Log2 delegate;
    protected TaskTimer tracker;
    protected List<String> log;
    protected SettingsStore weights;
    protected String weightKey;
    /**
     * Accumulated by advance in the same 0..100 scale that updateProgress expects.
     */
    protected float progressValue;
    protected int weight;

    // Listener support
    private final @NonNull EventListenerList listeners = new EventListenerList();

    private Runnable completionCallback;
    protected ProgressListener progressBar;

    @Deprecated
    protected JLabel statusLabel;
    protected boolean finished;

    public @Nullable TileModel getProjectModel() {
        return model;
    }

    /**
     * Null when no model is set.
     */
    public @Nullable Progress getModelInfo() {
        return model == null ? null : model.getInfo();
    }

    public void setModel(TileModel pm) {
        this.model = pm;
    }

    @Override
    public @Nullable StatusProgressPanel getContext() {
        return context;
    }

    /**
     * The label text gets a trailing space; the progress bar is given a null fraction and only the
     * message.
     */
    protected void reportStatus(String msg) {
        if (statusLabel != null) {
            statusLabel.setText(msg + " ");
        }

        if (progressBar != null) {
            progressBar.accept(null, msg);
        }
    }

    public boolean validate(@Nullable Messages messages) {
        Progress model = getModelInfo();
        // Without a model the check fails; otherwise the result of the model's advance decides.
        if (model == null) return false;
        return model.advance(messages);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCancelled2() {
        return cancelled;
    }

    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public TaskTimer getTracker() {
        return tracker;
    }

    public void setTracker(TaskTimer tracker) {
        this.tracker = tracker;
    }
    
    public @NonNull Log2 getDelegate() {
        return delegate;
    }
    
    /**
     * Returns false for null and keeps the current delegate.
     */
    public boolean setDelegate(@NonNull Log2 delegate) {
        if (delegate == null) return false;
        this.delegate = delegate;
        return true;
    }
    
    public boolean createDelegate(String scope, String type) {
        // Only a created object that is a Log2 replaces the delegate; anything else leaves it
        // unchanged and returns false.
        if (ComponentFactory2.create(scope, type, Float.valueOf(0.0F)) instanceof Log2 created) {
            setDelegate(created);
            return true;
        }
        return false;
    }
    
    @Deprecated
    public void setLog(List<String> log) {
        this.log = log;
    }
    
    @Deprecated
    public void setWeights(SettingsStore weights) {
        // The normalized result, not the given store, is kept; advance reads its factors from
        // here.
        this.weights = normalizeWeights(weights);
    }
    
    //  Remap weight values in the range [0.0,1.0] whose sum
    //  is exactly 1.0
    private static SettingsStore normalizeWeights(SettingsStore weights) {
        // Normalize weight values so they add to unity
        final SettingsStore weightValues = new SettingsStore(weights);
        //  Compute sum of weight values
        float sum = 0.0f;
        for (int i = 0; i < weightValues.size(); i++) {
            sum += (Float) weightValues.get((String) weightValues.keyAt(i));
        }
        //  Remap all weights to unity sum
        if (sum != 0.0f) {
            float scale = 1.0f / sum;
            for (int i = 0; i < weightValues.size(); i++) {
                String key = (String) weightValues.keyAt(i);
                float weightValue = (Float) weightValues.get(key);
                weightValues.put(key, scale * weightValue);
            }
        }
        return weightValues;
    }
    
    public void setWeightKey(String weightKey) {
        this.weightKey = weightKey;
    }
    
    public void setWeight(int weight) {
        this.weight = weight;
    }


    public SettingsStore getProperties() {
        return properties;
    }


    public void setProperties(SettingsStore properties) {
        this.properties = properties;
    }


    // Event support

    public void addListener(TaskListener callback) {
        // The identity check keeps a listener from being added twice, so each listener hears each
        // event once.
        TaskListener[] array = listeners.getListeners(TaskListener.class);
        for (int i = 0; i < array.length; i++) {
            if (array[i] == callback) {
                return; // already registered so exit immediately
            }
        }

        listeners.add(TaskListener.class, callback);
    }

    public void removeAllListeners() {
        // Removes from a snapshot array, one listener at a time.
        TaskListener[] array = listeners.getListeners(TaskListener.class);
        for (int i = 0; i < array.length; i++) {
            listeners.remove(TaskListener.class, array[i]);
        }
    }

    public void removeListener(TaskListener callback) {
        listeners.remove(TaskListener.class, callback);
    }

    public TaskListener[] getListeners() {
        return listeners.getListeners(TaskListener.class);
    }
    
    public ReportingWorker() {
        this(new StatusProgressPanel());
    }

    /**
     * context may be null; when present it is registered as a property change listener, so
     * setProgress updates reach it.
     */
    public ReportingWorker(@Nullable StatusProgressPanel context) {
        this.name = "";
        this.title = "";
        this.summary = "";
        this.enabled = true;
        this.cancelled = false;
        this.finished = false;
        this.paused = false;
        this.active = false;
        this.statusText = "";
        this.properties = new SettingsStore();
        this.context = context;
        this.progressValue = 0.0f;
        this.weight = 0;
        this.startTime = new Date();
        // The initial status text comes from the string table, replacing the empty value set
        // above.
        this.statusText = stringTable[1];
        this.tracker = new TaskTimer();

        this.delegate = new LoggingView();
        if (this.context != null) {
            this.addPropertyChangeListener(this.context);
        }

    }

    public ReportingWorker(SettingsStore properties, StatusProgressPanel context) {
        this(context);
        // The given properties replace the empty store made by the chained constructor.
        this.setProperties(properties);
    }

    public void setCompletionCallback(Runnable completionCallback) {
        this.completionCallback = completionCallback;
    }


    public boolean isAborted() {
        // True if requestCancel set the flag or SwingWorker's own cancellation happened.
        return cancelled || isCancelled();
    }

    protected void reportProgress(int percent) {
        updateProgress((float) percent);
    }

    public int currentProgress() {
        return getProgress();
    }

    @Override
    public boolean updateProgress(@Nullable Float fraction) {
        if (fraction == null) return false;
        // The value is read as a percent despite the parameter name. Example: 150.5 clamps to 100
        // and the bar gets 1.0; -3 becomes 0. Clamping keeps setProgress within the 0..100 range
        // SwingWorker accepts.
        int progress = (int) RangeUtil.clamp(fraction, 0f, 100f);
        if (progressBar != null) {
            progressBar.accept(progress / 100F, statusText);
        }
        TaskEvent taskEvent = null;
        for (TaskListener lis: getListeners()) {
            // The event is built lazily, once, and only if there is at least one listener; the
            // same event goes to all of them.
            if (taskEvent == null) {
                SettingsStore entries = new SettingsStore();
                entries.put(stringTable[2], this);
                taskEvent = new TaskEvent(entries);
            }
            lis.onProgress(taskEvent);
        }
        setProgress(progress);
        return true;
    }


    /**
     * Comes from the delegate, not from this worker's own progress.
     */
    @Override
    public float getProgressFraction() {
        return getDelegate().getProgressFraction();
    }


    public void reportMessage(@Nullable String msg) {
        getDelegate().setText(msg);
        reportStatus(msg);
    }

    @Override
    public void accept(@Nullable Float progressFraction, @Nullable String statusLabel) {
        if (progressFraction != null) {
            updateProgress(progressFraction);
        }
        if (statusLabel != null) {
            reportMessage(statusLabel);
        }
    }
    
    @Override
    protected void process(List<Integer> chunks) {
        if (chunks.isEmpty()) {
            return;
        }
        // Only the last value of the batch matters, since each one would overwrite the previous
        // progress.
        int process = chunks.get(chunks.size() - 1);
        updateProgress((float)process);
    }

    @Override
    public Integer doInBackground() {
        beforeTask();
        runTask();
        // Set only if runTask returns normally.
        finished = true;
        return null;
    }
    
    @Override
    public void done() {
        endTime = new Date();
        TaskEvent taskEvent = null;
        for (TaskListener lis: getListeners()) {
            if (taskEvent == null) {
                SettingsStore entries = new SettingsStore();
                entries.put(stringTable[2], this);
                taskEvent = new TaskEvent(entries);
            }
            lis.onDone(taskEvent);
        }
        // Listeners are dropped after onDone, so events sent later reach nobody.
        removeAllListeners();
        if (context != null) {
            context.closeWindow();
        }
        if (completionCallback != null) {
            completionCallback.run();
        }
        // afterTask and onFinished run after the completion callback, so the callback still sees
        // the task as active.
        afterTask();
        onFinished();
    }
    
    /**
     * Empty hook called last in done.
     */
    public void onFinished() {};

    // the task starts: it is active from now, and its listeners hear of it
    protected void beforeTask() {
        // beforeTask sets active, which pause requires.
        active = true;
        startTime = new Date();
        notifyStarted();
    }

    // the work of the task; this worker has none of its own, the tasks built on it do theirs in doInBackground
    protected void runTask() {
    }

    protected void afterTask() {
        // Clears active after the completion callback has run.
        active = false;
    }

    // the log the task reports to: the worker itself, which passes each entry to its delegate
    public Log2 getReporter() {
        return this;
    }

    // the worker's log as a report: infos and errors go to the worker's log
    public Reporter getReport() {
        return new Reporter() {
            @Override
            public void report(String msg, Object... args) {
                // Arguments, when given, are applied with String.format before logging.
                logInfo(args.length == 0 ? msg : String.format(msg, args));
            }

            @Override
            public void report(Throwable throwable, String msg, Object... args) {
                // The throwable's toString is appended after a colon.
                logError((args.length == 0 ? msg : String.format(msg, args)) + ": " + throwable);
            }

            @Override
            public void error(String msg) {
                logError(msg);
            }

            @Override
            public void addError(String msg) {
                logError(msg);
            }

            @Override
            public void warning(String msg) {
                logWarn(msg);
            }
        };
    }

    public @Nullable StatusProgressPanel getStatusPanel() {
        return context;
    }

	public final void pause() {
        // Pause is only possible while active, not already paused and not done. It only sets the
        // flag and notifies; the task itself has to check isPaused.
        if (!active || isPaused() || isDone()) return;
        paused = true;
        TaskEvent taskEvent = null;
        for (TaskListener lis: getListeners()) {
            if (taskEvent == null) {
                SettingsStore entries = new SettingsStore();
                entries.put(stringTable[2], this);
                taskEvent = new TaskEvent(entries);
            }
            lis.onPaused(taskEvent);
        }
    }
    
    public void notifyStarted() {
        TaskEvent taskEvent = null;
        for (TaskListener lis: getListeners()) {
            if (taskEvent == null) {
                SettingsStore entries = new SettingsStore();
                // The started event uses a different table entry as its key than the other events.
                entries.put(stringTable[3], this);
                taskEvent = new TaskEvent(entries);
            }
            lis.onStarted(taskEvent);
        }
    }
    
    public final void setStatusText(String statusText) {
        // The listeners are told of the change but not given the text itself; they read it from
        // the worker held in the event.
        this.statusText = statusText;
        TaskEvent taskEvent = null;
        for (TaskListener lis: getListeners()) {
            if (taskEvent == null) {
                SettingsStore entries = new SettingsStore();
                entries.put(stringTable[2], this);
                taskEvent = new TaskEvent(entries);
            }
            lis.onStatusChanged(taskEvent);
        }
    }
 

    public final void resume() {
        // Ignored unless paused and not yet done.
        if (!isPaused() || isDone()) return;
        paused = false;
        TaskEvent taskEvent = null;
        for (TaskListener lis: getListeners()) {
            if (taskEvent == null) {
                SettingsStore entries = new SettingsStore();
                entries.put(stringTable[2], this);
                taskEvent = new TaskEvent(entries);
            }
            lis.onResumed(taskEvent);
        }
    }
    
    
	private static InterruptedException wrapInterrupt(InterruptedException e) {
		return e;
	}

	/**
	 * The unchecked cast to the inferred type T lets a checked throwable be thrown without
	 * declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

    public void requestCancel() {
        // Does nothing once the task is done. Otherwise marks it cancelled, then repeats every 10
        // ms until enabled lets a cancel go through.
        if (isDone()) return;
        cancelled = true;
        boolean cancelIssued = false;
        do {
            // if the task is cancellable, cancel it
            if (enabled) {
                cancelIssued = true;
                // cancel(true) allows the worker thread to be interrupted; listeners then get
                // onCancelled.
                cancel(true);
                TaskEvent taskEvent = null;
                for (TaskListener lis : getListeners()) {
                    if (taskEvent == null) {
                        SettingsStore entries = new SettingsStore();
                        entries.put(stringTable[2], this);
                        taskEvent = new TaskEvent(entries);
                    }
                    lis.onCancelled(taskEvent);
                }
            }
            try {
                // wait for the task to become cancellable
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep is logged at debug level and the loop goes on.
                Log.logger.debug(Log.stackTraceOf(e));
            }
        } while (!cancelIssued);
    }
    
    public final boolean isPaused() {
        return paused;
    }


    public final boolean isFinished() {
        return finished;
    }

    /**
     * Adds weight * factor * portion to progressValue, where factor is the normalized weight under
     * weightKey; weights must be set first. Example: weight 50, factor 0.25, portion 0.5 add 6.25;
     * going from 10.0 to 16.25 changes the whole part, so updateProgress is called. A missing key
     * logs an error and adds nothing.
     */
    public float advance(float portion) {
        int length = (int) progressValue;
        float factor = 0.0f;
        if (weights.containsKey(weightKey)) {
            factor = (Float) weights.get(weightKey);
        } else {
            Log.logger.error(stringTable[0] + weightKey + "");
        }
        progressValue += weight * factor * portion;
        int nlength = (int) progressValue;
        // Listeners and the bar are only updated when the whole percent changes, not on every
        // fractional step.
        if (length != nlength) {
            updateProgress(progressValue);
        }
        return progressValue;
    }


    @Override
    public void setText(String msg) {
        delegate.setText(msg);
    }

    @Override
    public void setCount(int i) {
        delegate.setCount(i);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public ItemFactory getStatus() {
        return delegate.getStatus();
    }

    @Override
    public String getLabelText() {
        return delegate.getLabelText();
    }

    @Override
    public void setTooltip(String tooltip) {
        delegate.setTooltip(tooltip);
    }

    @Override
    public List<String> getItems() {
        return delegate.getItems();
    }

    @Override
    public void addItem(String string) {
        delegate.addItem(string);
    }

    @Override
    public void setItems(String[] lines) {
        delegate.setItems(lines);
    }

    @Override
    public void removeItem(String string) {
        delegate.removeItem(string);
    }

    @Override
    public void addItems(String[] lines) {
        delegate.addItems(lines);
    }


    @Override
    public Component createComponent(ItemStyle item2) {
        return delegate.createComponent(item2);
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public AbstractButton getButton() {
        return delegate.getButton();
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public @Nullable StringMultimap getIcon() {
        return delegate.getIcon();
    }


    @Override
    public void setPair(String key, String value) {
        delegate.setPair(key, value);
    }

    @Override
    public void setHint(String hint) {
        delegate.setHint(hint);
    }

    @Override
    public void setDescription(String description) {
        delegate.setDescription(description);
    }

    @Override
    public void setFooter(String footer) {
        delegate.setFooter(footer);
    }

    @Override
    public void setHeader(String header) {
        delegate.setHeader(header);
    }

    @Override
    public void setItemText(Severity2 item, String text) {
        delegate.setItemText(item, text);
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public long getStartCount() {
        return delegate.getStartCount();
    }

    @Override
    public long getEndCount() {
        return delegate.getEndCount();
    }

    /**
     * Set to an empty three-slot array in the static block; nothing in this class fills it.
     */
    private static String[] decodedStrings;

    public static void setSharedStrings(String[] ss) {
        decodedStrings = ss;
    }

    public static String[] getSharedStrings() {
        return decodedStrings;
    }

    private static final String[] stringTable;

    static {
        // The first call fills slots from 0 and the second continues at the count it returns.
        final String[] strings = new String[4];
        setSharedStrings(new String[3]);
        int count = decodeStrings(strings, 0, "", 65, 98);
        decodeStrings(strings, count, "", 4, 59);
        stringTable = strings;
    }

    // Unpacks length-prefixed, XOR-masked strings into the table
    private static int decodeStrings(String[] table, int count, String packed, int firstLength, int key) {
        // Same scheme as in DataLoadWorker, but with a different mask.
        int[] mask = {111, 120, 61, 24, 92, 23, 31};
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}
