/*
 * Runs background tasks in ordered, named steps, starting up to a per-step limit of running tasks
 * and moving to the next step as tasks report back. The constructors pass tasks, step names and
 * limits to populate, which builds one property map per step holding its task list and a parallel
 * list of executed flags, and registers the sequence as control listener on every task. start runs
 * step 0 through executeStep; afterwards the onReset, onStart and onFinish callbacks call advance,
 * which starts more tasks of the current step within its limit or, once all of them are done or
 * cancelled, recurses into executeStep for the next step. Each stage fires progress events to
 * registered listeners, and describeEvent turns an event's properties back into text built from
 * the static string table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Listens to its own tasks so that their control events drive the sequence; executeStep, advance
 * and the callbacks share currentIndex, progress and the per-step state map.
 */
public class TaskSequence implements ControlListener {

    // result codes
    public static final int CODE_SUCCESS = 1;
    
    public static final int CODE_NO_TASKS = 2;
    
    public static final int CODE_NO_STEP = 3;
    
    public static final int CODE_SKIPPED = 4;
    
    public static final int CODE_MISSING_ENTRY = 5;
    
    public static final int CODE_MISSING_CONTEXT = 6;
    
    public static final int CODE_CANCELLED = 7;
    
    public static final int CODE_TIMEOUT = 8;
    
    public static final int CODE_FAILED = 9;
    
    // event kinds
    public static final int KIND_BEGIN = 1;
    
    public static final int KIND_PROGRESS = 2;
    
    public static final int KIND_COMPLETE = 3;
    
    public static final int KIND_ERROR = 4;
    
    public static final int STEP_FORWARD = 1;
    
    public static final int STEP_BACK = 2;
    
    /**
     * Assigned once in the static initializer, from the decoded table.
     */
    private static final String defaultName;
    
    /**
     * Limit used for the single default step when neither names nor limits are given.
     */
    private static final int DEFAULT_PRIORITY = 1;
    
    private List<BackgroundTask> tasks;
    
    private List<String> stepNames;

    /**
     * Parallel to stepNames: entry i is compared with countPending when step i starts tasks, so it
     * acts as the most tasks that should be running at once for that step.
     */
    private List<Integer> priorities;
    
    /**
     * Raised by 1 / tasks.size() on each onReset; with four tasks, each reset adds 0.25.
     */
    private double progress;
    
    private final EventListenerList listenerList;
    
    /**
     * Index into stepNames of the step being run; set by executeStep, read by advance and copied
     * into every event.
     */
    private int currentIndex;
    
    // step name -> per-step property map
    private PropertyMap state;
    
    /**
     * Compares by identity with the listeners already registered, so adding the same listener
     * twice still notifies it once per event.
     */
    public void addProgressListener(ProgressEventListener pl) {
        ProgressEventListener[] listeners 
            = listenerList.getListeners(ProgressEventListener.class);
        for (ProgressEventListener p : listeners) {
            if (p == pl) {
                return;
            }
        }
        listenerList.add(ProgressEventListener.class, pl);
    }
    
    public void removeProgressListener(ProgressEventListener pl) {
        listenerList.remove(ProgressEventListener.class, pl);
    }
    
    /**
     * Removes registered listeners one by one; dispose calls this last.
     */
    public void clearProgressListeners() {
        if (listenerList == null) {
            return;
        } 
        ProgressEventListener[] listeners 
            = listenerList.getListeners(ProgressEventListener.class);
        for (ProgressEventListener pl : listeners) {
            listenerList.remove(ProgressEventListener.class, pl);
        }
    }
    
    public ProgressEventListener[] getProgressListeners() {
        return listenerList.getListeners(ProgressEventListener.class);
    }
    
    public List<BackgroundTask> getTasks() {
        return tasks;
    }
    
    /**
     * Returns null for an unknown step name, and also for a step that no task mapped to, since
     * populate creates a step's list only when its first task arrives.
     */
    public List<BackgroundTask> getTasksForStep(String stepName) {
        PropertyMap state = (PropertyMap )this.state.get(stepName);
        if (state == null) {
            return null;
        }
        return (ArrayList )state.get(strings[37]);
    }
    
    /**
     * Gives every step the same limit: one copy of pri per name, or a single copy when names is
     * null or empty, which populate pairs with its default step; names [a, b, c] with pri 2 give
     * limits [2, 2, 2].
     */
    public TaskSequence(List<BackgroundTask> tasks, List<String> names, int pri) {
        this.tasks = new ArrayList<>();
        this.stepNames = new ArrayList<>();
        this.priorities = new ArrayList<>();
        this.progress = 0;
        this.listenerList = new EventListenerList();
        this.currentIndex = 0;
        this.state = new PropertyMap();
        List<Integer> p = new ArrayList<>();
        if (names == null || names.size() == 0) {
            p.add(pri);
            populate(tasks, names, p);
            return;
        }
        int c = 0;
        while (c < names.size()) {
            p.add(pri);
            c++;
        }
        populate(tasks, names, p);
    }
    
    /**
     * populate copies pri only when names is non-null, so pri must then be non-null and have an
     * entry for each name, because executeStep and advance index it by step.
     */
    public TaskSequence(List<BackgroundTask> tasks, List<String> names, 
        List<Integer> pri) {
        
        this.tasks = new ArrayList<>();
        this.stepNames = new ArrayList<>();
        this.priorities = new ArrayList<>();
        this.progress = 0;
        this.listenerList = new EventListenerList();
        this.currentIndex = 0;
        this.state = new PropertyMap();
        populate(tasks, names, pri);
    }
    
    /**
     * Replaces the lists and state map that the constructor has just created, so the sequence
     * holds only copies of the caller's lists.
     */
    private void populate(List<BackgroundTask> taskList, List<String> names, 
        List<Integer> pri) {
        
        tasks = new ArrayList<>();
        tasks.addAll(taskList);
        stepNames = new ArrayList<>();
        priorities = new ArrayList<>();
        if (names != null) {
            stepNames.addAll(names);
            priorities.addAll(pri);
        }
        // With no names, one step named by table entry 0 is created; its limit is the first of
        // pri, or DEFAULT_PRIORITY when pri is null or empty.
        if (stepNames.size() == 0) {
            stepNames.add(strings[0]);
            if (pri == null || pri.size() == 0) {
                priorities.add(DEFAULT_PRIORITY);
            } else {
                priorities.add(pri.get(0));
            }
        }
        this.state = new PropertyMap();
        // prepare the empty steps.
        for (String step : stepNames) {
            PropertyMap sm = new PropertyMap();
            state.put(step, sm);
        }
        
        // prepare the task entries.
        for (BackgroundTask t : tasks) {
            // A task with no step name joins the first step; any other step name must be one of
            // stepNames, because the lookup result is used without a check.
            String key = t.getStepName();
            if (t.getStepName() == null) {
            key = stepNames.get(0);
            }
            PropertyMap state = (PropertyMap )this.state.get(key);
            List<BackgroundTask> l = (ArrayList )state.get(strings[37]);
            if (l == null) {
                l = new ArrayList<>();
                state.put(strings[37], l);
            }
            l.add(t);
            // Registering here is what lets the task's later events reach onReset, onStart and
            // onFinish.
            t.addControlListener(this);
        }
        
        // one "executed" flag per task of each step.
        for (String step : stepNames) {
            PropertyMap state = (PropertyMap )this.state.get(step);
            List<BackgroundTask> tasks 
                = (ArrayList )state.get(strings[37]);
            if (tasks == null) {
                continue;
            }
            // Flags start false and sit at the same index as their task, so flag i always refers
            // to task i of the step's list.
            List<Boolean> domini = new ArrayList<>();
            for (BackgroundTask task : tasks) {
                domini.add(false);
            }
            state.put(strings[6], domini);
        }
    }
    
    /**
     * Clears the sequence's own data and listeners, but tasks stay registered with this sequence
     * as control listener.
     */
    public void dispose() {
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }
        
        if (stepNames != null) {
            stepNames.clear();
            stepNames = null;
        }
        
        if (priorities != null) {
            priorities.clear();
            priorities = null;
        }
        
        if (state != null) {
            state.clear();
            state = null;
        }
        
        clearProgressListeners();
    }
    
    /**
     * Returns null when there are no step names; otherwise index must be within stepNames.
     */
    public String getStepName(int index) {
        String name = null;
        if (!CollectionUtils.isEmpty((Collection) stepNames)) {
            name = stepNames.get(index);
        }
        return name;
    }
    
    public List<String> getStepNames() {
        return stepNames;
    }
    
    public int start() {
        return executeStep(0);
    }
    
    /**
     * Returns CODE_NO_TASKS once index passes the last step. A step with no map or no tasks fires
     * a begin event and is skipped by recursing with index + 1. Otherwise it starts limit minus
     * pending tasks, or one task when pending already meets the limit: limit 3 with 1 pending
     * starts 2, limit 2 with 2 pending still starts 1.
     */
    public int executeStep(int index) {
        if ((CollectionUtils.isEmpty((Collection) stepNames) && index > 0) 
            || index >= stepNames.size()) {
            
            return CODE_NO_TASKS;
        }
        currentIndex = index;
        String name = getStepName(currentIndex);
        PropertyMap state = (PropertyMap )this.state.get(name);
        if (state == null) {
            notifyStatus(KIND_BEGIN, CODE_SUCCESS);
            return executeStep(index + 1);
        }
        List<BackgroundTask> tasks = (ArrayList )state.get(strings[37]);
        int n = 0;
        if (tasks != null) {
            n = tasks.size();
        }
        if (n == 0) {
            notifyStatus(KIND_BEGIN, CODE_SUCCESS);
            return executeStep(index + 1);
        }
        // Counts running tasks across all steps, so tasks still running from earlier steps reduce
        // how many this step starts.
        int pending = countPending();
        n = 1;
        int maxNum = priorities.get(currentIndex);
        if (pending < maxNum) {
            n = maxNum - pending;
        }
        List<Boolean> domini = (ArrayList )state.get(strings[32]);
        int i = 0;
        for (BackgroundTask task : tasks) {
            if (i >= n) {
                break;
            }
            // Stops at the first task already done, so later tasks in the list wait for advance.
            if (task.isDone()) {
                break;
            }
            domini.set(i, true);
            task.execute();
            i++;
        }
        notifyStatus(KIND_BEGIN, CODE_SUCCESS);
        return CODE_SUCCESS;
    }
    
    // advance to the next grouping of tasks.
    private int advance(BackgroundTask task) {
        
        // Called after a task event; when a task is passed, a skipped event carrying it is fired
        // before the step is examined.
        String stepName = getStepName(currentIndex);
        if (stepName == null) {
            notifyStatus(KIND_PROGRESS, CODE_MISSING_ENTRY);
            return CODE_MISSING_ENTRY;
        }
        PropertyMap state 
            = (PropertyMap )this.state.get(stepName);
        if (state == null) {
            notifyStatus(KIND_PROGRESS, CODE_MISSING_CONTEXT);
            return CODE_MISSING_CONTEXT;
        }
        List<Boolean> done = null;
        List<BackgroundTask> tasks 
            = (ArrayList )state.get(strings[37]);
        int n = 0;
        if (task != null) {
            int m = 0;
            for (BackgroundTask t : tasks) {
                if (t.isDone() || t.isCancelled()) {
                    m++;
                }
            }
            notifyStatusWithTask(KIND_PROGRESS, CODE_SKIPPED, task);
        }
        // An empty last step ends the sequence with CODE_NO_STEP; an empty earlier step sets n to
        // 1 so the next step runs.
        if (tasks == null || tasks.size() == 0) {
            if (currentIndex == stepNames.size() - 1) {
                // nothing to execute and at the end of the sequence.
                Log.logger.error(strings[24]);
                notifyStatus(KIND_PROGRESS, CODE_NO_STEP);
                return CODE_NO_STEP;
            }
            // an empty step is skipped.
            n = 1;
        } else {
            // When pending already meets the limit, n stays 0 and nothing starts; a later callback
            // has to move things on.
            int pending = countPending();
            int maxNum = priorities.get(currentIndex);
            if (pending < maxNum) {
                String sub = strings[6];
                List<Boolean> d 
                    = (ArrayList )state.get(sub);
                // Counts tasks of this step whose executed flag is still false.
                int count = 0;
                for (boolean f : d) {
                    if (!f) {
                        count++;
                    }
                }
                if (count == 0) {
                    // every task was executed: move on once all are done
                    // or cancelled.
                    n = 0;
                    // Counts finished tasks, then collapses n to 1, meaning move on, only when
                    // every task of the step is done or cancelled.
                    for (BackgroundTask t : tasks) {
                        if (t.isDone() || t.isCancelled()) {
                            n++;
                        }
                    }
                    if (n == tasks.size()) {
                        n = 1;
                    } else {
                        n = 0;
                    }
                } else {
                    // run more tasks from the list.
                    int limit = maxNum - pending;
                    // Starts tasks not yet started, in list order, until limit of them have
                    // started; limit 3 with 1 pending starts at most 2. The flag index follows the
                    // task's position, skipped tasks included.
                    int ticker = 0;
                    int index = 0;
                    for (BackgroundTask t : tasks) {
                        if (t.isStarted()) {
                            index++;
                            continue;
                        }
                        t.execute();
                        // flag that the task has been executed.
                        d.set(index, true);
                        index++;
                        ticker++;
                        if (ticker == limit) {
                            // only execute a finite number of tasks.
                            break;
                        }
                    }
                }
            }
        }
        
        // Runs the next step and maps its result: CODE_NO_TASKS becomes CODE_NO_STEP, CODE_NO_STEP
        // becomes CODE_TIMEOUT, CODE_SKIPPED becomes CODE_FAILED, and any other result, success
        // included, becomes CODE_NO_TASKS; each is fired as a progress event before it is
        // returned.
        if (n == 1) {
            int end = stepNames.size();
            int rc = executeStep(currentIndex + 1);
            switch (rc) {
                case CODE_NO_TASKS:
                    notifyStatus(KIND_PROGRESS, CODE_NO_STEP);
                    return CODE_NO_STEP;

                case CODE_NO_STEP:
                    notifyStatus(KIND_PROGRESS, CODE_TIMEOUT);
                    return CODE_TIMEOUT;

                case CODE_SKIPPED:
                    notifyStatus(KIND_PROGRESS, CODE_FAILED);
                    return CODE_FAILED;

                default:
                    notifyStatus(KIND_PROGRESS, CODE_NO_TASKS);
                    return CODE_NO_TASKS;
            }
        }
        notifyStatus(KIND_PROGRESS, CODE_SUCCESS);
        
        return CODE_SUCCESS;
    }
    
    /**
     * Started tasks minus those done and those cancelled, with a task counted as cancelled only
     * when it is not done; 5 started, 2 done and 1 cancelled give 2. Steps whose map lacks the
     * list are skipped.
     */
    public int countPending() {
        int count = 0;
        int completed = 0;
        int cancelled = 0;
        for (String stepName : stepNames) {
            PropertyMap state = (PropertyMap )this.state.get(stepName);
            List<BackgroundTask> t 
                = (ArrayList )state.get(strings[8]);
            if (t == null) {
                continue;
            }
            for (BackgroundTask task : t) {
                if (task.isStarted()) {
                    count++;
                    if (task.isDone()) {
                        completed++;
                    } else if (task.isCancelled()) {
                        cancelled++;
                    }
                }
            }
        }
        return count - completed - cancelled;
    }
    
    /**
     * Builds the event only when a listener exists, then hands that one event to every listener.
     * Its properties hold this sequence, kind, code, currentIndex and the progress field; the
     * title is empty when there is no task, and the error flag is set only for KIND_ERROR.
     */
    public void fireEvent(int kind, int code, BackgroundTask task, int index, 
        double progress) {
        ProgressEvent e = null;
        for (ProgressEventListener listener : getProgressListeners()) {
            if (e == null) {
                PropertyMap state = new PropertyMap();
                state.put(strings[21], this);
                state.put(strings[28], kind);
                state.put(strings[34], code);
                state.put(strings[30], currentIndex);
                state.put(strings[36], this.progress);
                if (task != null) {
                    state.put(strings[18], task);
                }
                e = new ProgressEvent(state, task != null ? String.valueOf(task.getTitle()) : "",
                    kind == KIND_ERROR);
            }
            listener.onProgress(e);
        }
    }
    
    /**
     * Same as notifyStatusWithTask with no task attached.
     */
    public void notifyStatus(int kind, int code) {
        fireEvent(kind, code, null, currentIndex, progress);
    }
    
    public void notifyStatusWithTask(int kind, int code, 
        BackgroundTask task) {
        
        fireEvent(kind, code, task, currentIndex, progress);
    }
    
    /**
     * Close, save, open and stop events do not affect the sequence.
     */
    @Override
    public void onClose(ControlEvent e) {}
    
    @Override
    public void onSave(ControlEvent e) {}
    
    @Override
    public void onOpen(ControlEvent e) {}
    
    /**
     * Each reset adds one share of progress and unsubscribes the task so its later events are
     * ignored. A task not found in the sequence is logged and the call returns without advancing;
     * with no tasks at all, advance runs with a null task.
     */
    @Override
    public void onReset(ControlEvent e) {
        BackgroundTask t = null;
        if (!CollectionUtils.isEmpty((Collection) tasks)) {
            PropertyMap state = e.getGroup();
            t = (BackgroundTask )state.get(strings[18]);
            double d = tasks.size();
            progress += 1 / d;
            if (t != null) {
                t.removeControlListener(this);
                int i = tasks.indexOf(t);
                if (i == -1) {
                    Log.logger.error(strings[10] 
                        + t.getName() + strings[15]);
                    return;
                }
            }
        }
        advance(t);
    }
    
    @Override
    public void onStart(ControlEvent e) {
        BackgroundTask t = null;
        if (!CollectionUtils.isEmpty((Collection) tasks)) {
            PropertyMap state = e.getGroup();
            t = (BackgroundTask )state.get(strings[14]);
            if (t != null) {
                t.removeControlListener(this);
            }
        }
        advance(null);
    }
    
    @Override
    public void onStop(ControlEvent e) {}

    @Override
    public void onFinish(ControlEvent e) {
        advance(null);
    }
    
    /**
     * Reads the sequence, kind, code and index from the event's properties, then joins table
     * entries chosen by kind and code. KIND_COMPLETE and KIND_ERROR, or codes not listed under a
     * kind, add nothing, so the result can be empty.
     */
    public static String describeEvent(ProgressEvent event) {
        if (event == null) {
            return "";
        }
        PropertyMap state = event.getProperties();
        if (state == null) {
            return "";
        }
        TaskSequence sequence 
            = (TaskSequence )state.get(strings[33]);
        // Kind, code and index must be present as Integer values, since unboxing a missing one
        // throws.
        int kind = (Integer )state.get(strings[20]);
        int code = (Integer )state.get(strings[27]);
        int index = (Integer )state.get(strings[26]);
        String msg = "";
        
        switch (kind) {
            case KIND_BEGIN:
                // An out-of-range index or a missing sequence falls back to a fixed table entry
                // instead of the step name.
                try {
                String step = sequence.getStepName(index);
                msg = strings[16] + step + strings[2];
                } catch (Exception e) {
                    msg = strings[22];
                }
                switch (code) {
                    case CODE_SUCCESS:
                        msg += strings[31];
                        break;

                    case CODE_NO_TASKS:
                        msg += strings[13];
                        break;

                    case CODE_NO_STEP:
                        msg += strings[9];
                        break;

                    case CODE_SKIPPED:
                        msg += strings[12];
                        break;
                }

                break;
            case KIND_PROGRESS:
                msg = strings[11];
                switch (code) {
                    case CODE_SUCCESS:
                        msg += strings[1];
                        break;

                    case CODE_NO_TASKS:
                        try {
                            String step = sequence.getStepName(index);
                            msg += strings[35] + step;

                        } catch (Exception e) {
                            msg += strings[29];
                        }
                        break;

                    case CODE_NO_STEP:
                        msg += strings[23];
                        break;

                    case CODE_SKIPPED:
                        msg += strings[5];
                        break;

                    case CODE_MISSING_ENTRY:
                        msg += strings[4];
                        break;

                    case CODE_MISSING_CONTEXT:
                        msg += strings[3];
                        break;

                    case CODE_CANCELLED:
                        msg += strings[7];
                        break;

                    case CODE_TIMEOUT:
                        msg += strings[17];
                        break;

                    case CODE_FAILED:
                        msg += strings[25];
                        break;
                }
        }
        return msg;
    }
    
    private static String[] stringCache;
    
    private static final String[] strings;
    
    public static void setStringCache(String[] cache) { 
        stringCache = cache; 
    }
     
    public static String[] getStringCache() { 
        return stringCache; 
    }
     
    // decodes the string table from two length-prefixed encoded blocks.
    static { 
        // Fills a 38-entry table from two blocks read in turn. Each pass takes c characters,
        // changes each one by XOR with key ^ mask, interns the result, and then reads the next
        // chunk length from the character right after the chunk. At the end of the first block it
        // switches to the second, with its own key and first length, and it stops after the second
        // block ends.
        String[] decoded = new String[38];
        int count = 0;
        final String[] cache = new String[2]; 
        setStringCache(cache); 
        String s = ""; 
        int endIndex = s.length(); 
        int c = 5;
        int position = -1;
        int key = 15;
        boolean secondBlock = false;
        while (true) { 
            position++;
            // position starts at -1 and is incremented first, so each chunk begins just past the
            // length character that came before it.
            char[] chars = s.substring(position, position + c).toCharArray(); 
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask repeats every seven characters of a chunk and restarts at zero for each
                // new chunk.
                switch (i % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += c;
            if (position < endIndex) {
                c = s.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            s = ""; 
            endIndex = s.length(); 
            c = 15; 
            position = -1; 
            key = 108;
            secondBlock = true;
        }
        strings = decoded;
        // Must follow the table's assignment, since static initialization runs top to bottom and
        // strings is read here.
        defaultName = strings[19]; 
    } 
    
}
