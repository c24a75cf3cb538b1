/*
 * Runs a list of workers in ordered groups, where each group has a weight for how many of its
 * workers run at once, and reports each step to listeners. The constructors pass workers, group
 * keys and weights to setUp. setUp files each worker under the group whose key equals its title,
 * keeps a list of started flags per group, and registers the group as a listener on every worker.
 * run and runFrom start the first group that has workers. After that, worker callbacks call
 * executeStep, which starts more workers of the current group or moves on to the next group. Each
 * step fires an event built by fireEvent, and describeEvent turns such an event back into text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TaskGroup implements TaskListener {
    /**
     * Text table filled once by the static block; entries are read by index, both as keys into the
     * per-group stores and as parts of messages.
     */
    private static final String[] strings;
    private static final String text;
    /**
     * Status codes returned by runFrom and executeStep and sent as the state of fired events;
     * describeEvent also matches event states against these values.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;
    public static final int STATE_SEVEN = 7;
    public static final int STATE_EIGHT = 8;
    public static final int STATE_NINE = 9;
    /**
     * Event kinds: runFrom fires with kind 1 and executeStep with kind 2; describeEvent reuses
     * these values as state labels.
     */
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    /**
     * Weight given to the lone default group when no weights are supplied, and the fewest workers
     * runFrom will try to start.
     */
    private static final int DEFAULT_WEIGHT = 1;
    /**
     * Every worker in constructor order; onComplete divides progress by its size and checks
     * membership in it.
     */
    private List<ReportingWorker> tasks = new ArrayList<ReportingWorker>();
    /**
     * Group keys in run order; currentIndex indexes both this list and priorities, so the two must
     * stay the same length.
     */
    private List<String> keys = new ArrayList<String>();
    /**
     * One weight per key: the number of workers a group aims to have running, compared against
     * countDone before more are started.
     */
    private List<Integer> priorities = new ArrayList<Integer>();
    /**
     * Share of workers completed, raised by 1/tasks.size() in onComplete and copied into every
     * event.
     */
    private double progress = 0;
    private final EventListenerList listeners = new EventListenerList();
    /**
     * Index of the group now running, set by runFrom and read by executeStep and fireEvent.
     */
    private int currentIndex = 0;
    /**
     * Maps each group key to its own SettingsStore, which holds that group's worker list and its
     * started flags.
     */
    private SettingsStore attributesByKey = new SettingsStore();
    
    /**
     * Adds a progress listener unless it is already registered.
     * 
     * @param listener
     *            the listener to add
     */
    public void addListener(TaskGroupListener listener) {
        TaskGroupListener[] listenerArray = listeners.getListeners(TaskGroupListener.class);
        String[] table = getStringTable();
        
        boolean notPresent = true;
        // Compares by identity, so an equal but distinct listener object is still added.
        for (int i = 0; (table == null && i == 0) || i < listenerArray.length; i++) {
            if (listenerArray[i] == listener) {
                notPresent = false;
                break;
            }
        }
        
        if (notPresent) {
            listeners.add(TaskGroupListener.class, listener);
        }
    }

    public void removeListener(TaskGroupListener listener) {
        listeners.remove(TaskGroupListener.class, listener);
    }

    /**
     * Removes all the registered listeners.
     */
    public void clearListeners() {
        String[] table = getStringTable();
        if (listeners == null) {
            return;
        }

        // Takes a snapshot array before removing, so the removals do not disturb the loop.
        TaskGroupListener[] las = listeners.getListeners(TaskGroupListener.class);
        for (int i = 0; (table == null && i == 0) || i < las.length; i++) {
            listeners.remove(TaskGroupListener.class, las[i]);
        }
    }

    public TaskGroupListener[] getListeners() {
        return listeners.getListeners(TaskGroupListener.class);
    }

    public List<ReportingWorker> getTasks() {
        // Returns the live list, not a copy; after dispose this is null.
        return tasks;
    }

    /**
     * @param key
     *            the group key
     * @return the tasks of the group, or null if the key is unknown
     */
    public List<ReportingWorker> getTasksFor(String key) {
        // Two lookups: first the group's store by key, then the worker list inside it. The list
        // returned is the one setUp filled, so changing it changes what later runs start.
        SettingsStore map = (SettingsStore) attributesByKey.get((Object) key);
        if (map == null) {
            return null;
        }
        ArrayList<ReportingWorker> tasksForKey = (ArrayList) map.get((Object) strings[9]);
        return tasksForKey;
    }

    /**
     * @param tasks
     *            the tasks to run
     * @param titles
     *            group keys
     * @param weight
     *            shared weight of every group (amount of max allowed parallel execution)
     */
    public TaskGroup(List<ReportingWorker> tasks, List<String> titles, int weight) {
        String[] table = getStringTable();
        // Builds one weight per title, all equal. For example, titles [a, b, c] with weight 2 give
        // [2, 2, 2]; no titles give the single list [2].
        List<Integer> weights = new ArrayList<Integer>();

        if (titles == null || titles.size() == 0) {
            weights.add(weight);
            if (table != null) {
                setUp(tasks, titles, weights);
                return;
            }
            Logger2.log("");
        }

        for (int i = 0; (table == null && i == 0) || i < titles.size(); i++) {
            weights.add(weight);
        }
        setUp(tasks, titles, weights);
    }

    /**
     * @param taskList
     *            the tasks to run
     * @param keyList
     *            group keys
     * @param weights
     *            weight of each group
     */
    public TaskGroup(List<ReportingWorker> taskList, List<String> keyList, List<Integer> weights) {
        // Weights are used as given, one per key, in the same order as keyList.
        setUp(taskList, keyList, weights);
        if (Logger2.getLog() != null) {
            // A non-null log makes the shared string table non-null, so every loop in the class
            // checks its bound before the first pass.
            setStringTable(new String[2]);
        }
    }

    private void setUp(List<ReportingWorker> taskList, List<String> keyList, List<Integer> weights) {
        String[] table = getStringTable();
        // Copies the caller's lists, so later changes to them do not reach this group.
        tasks = new ArrayList<ReportingWorker>();
        tasks.addAll(taskList);
        keys = new ArrayList<String>();
        this.priorities = new ArrayList<Integer>();
        // Weights are copied only together with keys, which keeps priorities parallel to keys.
        if (keyList != null) {
            keys.addAll(keyList);
            this.priorities.addAll(weights);
        }

        // With no keys, all workers go into one default group. Its weight is DEFAULT_WEIGHT when
        // none was given, or else the first weight supplied.
        if (keys.size() == 0) {
            keys.add(strings[15]);
            if (weights == null || weights.size() == 0) {
                this.priorities.add(DEFAULT_WEIGHT);
                if (table == null) {
                    this.priorities.add(weights.get(0));
                }
            } else {
                this.priorities.add(weights.get(0));
            }
        }

        // Each key gets an empty store before any worker is filed, so the lookup below finds a
        // store for every known key.
        attributesByKey = new SettingsStore();
        Iterator<String> i = keys.iterator();
        for (boolean first = table == null; first || i.hasNext(); first = false) {
            String key = i.next();
            SettingsStore map = new SettingsStore();
            attributesByKey.put(key, map);
        }

        Iterator<ReportingWorker> tasksIter = tasks.iterator();
        for (boolean first = table == null; first || tasksIter.hasNext(); first = false) {
            ReportingWorker task = tasksIter.next();

            // A worker's title picks its group, and a null title falls back to the first key. A
            // non-null title must match a key, because the store found is used without a null
            // check.
            String key = task.getTitle();
            if (task.getTitle() == null) {
                key = keys.get(0);
            }

            SettingsStore store = (SettingsStore) attributesByKey.get((Object) key);

            String taskListKey = strings[9];
            ArrayList<ReportingWorker> tasksByGroup = (ArrayList) store.get((Object) taskListKey);
            if (tasksByGroup == null) {
                tasksByGroup = new ArrayList<ReportingWorker>();
                store.put(taskListKey, tasksByGroup);
            }
            tasksByGroup.add(task);
            // The group hears each worker's completion, cancellation, stop and error events, which
            // drive executeStep.
            task.addListener(this);
        }

        i = this.keys.iterator();
        for (boolean first = table == null; first || i.hasNext(); first = false) {
            String key = i.next();
            SettingsStore map = (SettingsStore) attributesByKey.get((Object) key);
            ArrayList<ReportingWorker> tasksByGroup = (ArrayList) map.get((Object) strings[9]);
            if (tasksByGroup == null) {
                continue;
            }

            // One false flag per worker, in the same order as the group's worker list; runFrom and
            // executeStep set them to true as they start workers.
            ArrayList tasksStartedByGroup = new ArrayList();
            Iterator<ReportingWorker> groupIter = tasksByGroup.iterator();
            for (boolean firstTask = table == null; firstTask || groupIter.hasNext(); firstTask = false) {
                groupIter.next();
                tasksStartedByGroup.add(false);
            }
            map.put(strings[28], tasksStartedByGroup);
        }
    }

    // asks every task of the group to stop; each reports its cancellation to the group
    public void cancel() {
        if (tasks == null) {
            return;
        }
        // Iterating a copy keeps this loop independent of any change to tasks made while
        // requestCancel runs.
        for (ReportingWorker task : new ArrayList<>(tasks)) {
            task.requestCancel();
        }
    }

    /**
     * Disposes associated resources
     */
    public void dispose() {
        // Empties and drops each collection, then the listeners. After this, most methods would
        // fail, because keys and attributesByKey are null.
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }
        if (keys != null) {
            keys.clear();
            keys = null;
        }
        if (priorities != null) {
            priorities.clear();
            priorities = null;
        }
        if (attributesByKey != null) {
            attributesByKey.clear();
            attributesByKey = null;
        }
        clearListeners();
    }

    /**
     * Returns the key value for the given index
     * 
     * @param index
     *            index of the key value
     * @return key value
     */
    public String getKeyAt(int index) {
        String key = null;
        // Returns null when there are no keys. Otherwise the index must be in range, or
        // ArrayList.get throws.
        if (!CollectionUtils.isEmpty((Collection) keys)) {
            key = keys.get(index);
        }
        return key;
    }

    public List<String> getKeys() {
        return keys;
    }

    /**
     * Runs the task group from the start
     * 
     * @return status
     */
    public int run() {
        // Starts with group 0; groups without workers are skipped by runFrom itself.
        return runFrom(0);
    }

    /**
     * Starts the group at the given index, skipping groups without tasks.
     * 
     * @param taskGroupIndex
     *            index of the group to start
     * @return status
     */
    public int runFrom(int taskGroupIndex) {
        String[] table = getStringTable();
        // An index past the last group means nothing is left to start, reported as STATE_TWO.
        if ((CollectionUtils.isEmpty((Collection) keys) && taskGroupIndex > 0) || taskGroupIndex >= keys.size()) {
            // all task groups are already finished or there are no task groups
            return STATE_TWO;
        }

        currentIndex = taskGroupIndex;
        String groupKey = getKeyAt(currentIndex);
        SettingsStore map = (SettingsStore) attributesByKey.get((Object) groupKey);

        // A group without a store or without workers still fires a kind 1 event, then the next
        // index is tried by recursion until a group starts or the keys run out.
        if (map == null) {
            fireEvent(1, 1);
            return runFrom(taskGroupIndex + 1);
        }

        ArrayList<ReportingWorker> taskList = (ArrayList) map.get((Object) strings[9]);

        int taskCount = 0;
        if (taskList != null) {
            taskCount = taskList.size();
        }

        if (taskCount == 0) {
            fireEvent(1, 1);
            return runFrom(taskGroupIndex + 1);
        }

        // Start budget is the weight minus countDone, but at least DEFAULT_WEIGHT. For example,
        // weight 3 with countDone 1 gives 2; weight 2 with countDone 4 gives 1.
        int doneCount = countDone();
        int startWeight = DEFAULT_WEIGHT;
        int taskGroupWeight = priorities.get(currentIndex);
        if (doneCount < taskGroupWeight) {
            startWeight = taskGroupWeight - doneCount;
        }

        List taskStartMap = (ArrayList) map.get((Object) strings[28]);
        int startCount = 0;

        Iterator<ReportingWorker> it = taskList.iterator();
        // Starts workers from the front of the list. It stops at the budget or at the first worker
        // already done, and the flag set is indexed by the number started so far.
        for (boolean first = table == null; first || it.hasNext(); first = false) {
            ReportingWorker task = it.next();
            if (startCount < startWeight && !task.isDone()) {
                taskStartMap.set(startCount, true);
                task.execute();
                startCount++;
            } else {
                break;
            }
        }

        // Returns STATE_ONE once any worker of the group has been started.
        fireEvent(1, 1);
        return STATE_ONE;
    }

    /**
     * Reacts to one worker callback. It either starts more workers of the current group, or moves
     * to the next group once this one has nothing left, and it fires a kind 2 event with the
     * outcome.
     */
    private int executeStep(ReportingWorker task) {
        String[] table = getStringTable();
        String currentKey = getKeyAt(currentIndex);
        // No key at currentIndex (no groups) gives STATE_FIVE, and a key without a store gives
        // STATE_SIX; both return before anything is started.
        if (currentKey == null) {
            fireEvent(2, 5);
            return STATE_FIVE;
        }

        SettingsStore map = (SettingsStore) attributesByKey.get((Object) currentKey);
        if (map == null) {
            fireEvent(2, 6);
            return STATE_SIX;
        }

        ArrayList<ReportingWorker> groupTasks = (ArrayList) map.get((Object) strings[9]);

        if (task != null) {

            int doneCount = 0;
            Iterator<ReportingWorker> tasksIter = groupTasks.iterator();
            for (boolean first = table == null; first || tasksIter.hasNext(); first = false) {
                ReportingWorker tsk = tasksIter.next();
                if (!tsk.isDone() && !tsk.isCancelled()) {
                    continue;
                }
                doneCount++;
            }

            // A completed worker is reported as a kind 2 event with state 4 and the worker
            // attached.
            fireEvent(2, 4, task);
        }

        boolean taskWasNull = false;

        // An empty last group ends the whole run with STATE_THREE; an empty earlier group is
        // marked so the code below hands on to the next group.
        if (groupTasks == null || groupTasks.size() == 0) {
            if (currentIndex == keys.size() - 1) {
                Log.logger.error(strings[32]);
                fireEvent(2, 3);
                return STATE_THREE;
            }

            taskWasNull = true;
        }

        // an empty group moves straight on to the next one
        if (!taskWasNull || table == null) {
            int doneCount = countDone();
            int weight = priorities.get(currentIndex);

            // More workers start only while countDone is under the group's weight.
            if (doneCount < weight) {
                ArrayList<Boolean> list = (ArrayList) map.get((Object) strings[12]);
                int startedCount = 0;

                // Counts flags still false, meaning workers not yet started, despite the variable
                // name.
                Iterator<Boolean> bl = list.iterator();
                for (boolean first = table == null; first || bl.hasNext(); first = false) {
                    boolean started = bl.next();
                    if (!started) {
                        startedCount++;
                    }
                }

                // When every worker has been started, the group counts as finished unless some
                // worker is neither done nor cancelled.
                if (startedCount == 0) {
                    taskWasNull = true;
                    Iterator<ReportingWorker> it = groupTasks.iterator();
                    for (boolean first = table == null; first || it.hasNext(); first = false) {
                        ReportingWorker worker = it.next();
                        if (!worker.isDone() && !worker.isCancelled()) {
                            taskWasNull = false;
                        }
                    }
                }

                if (startedCount != 0 || table == null) {
                    // At most weight minus countDone new workers start. For example, weight 2 with
                    // countDone 0 starts up to 2 unfinished workers. index advances for finished
                    // ones too, so each flag stays matched to its worker.
                    int sequence = weight - doneCount;

                    Iterator<ReportingWorker> r = groupTasks.iterator();
                    int state = 0;
                    int index = 0;
                    for (boolean first = table == null; first || r.hasNext(); first = false) {
                        ReportingWorker t = r.next();

                        if (!t.isFinished()) {
                            t.execute();
                            list.set(index, true);
                            state++;
                            if (state == sequence) {
                                break;
                            }
                        }
                        index++;
                    }
                }
            }
        }

        if (taskWasNull) {
            int size = keys.size();
            int result = STATE_TWO;

            // Hands on to the next group and maps its result: STATE_TWO becomes STATE_THREE,
            // STATE_THREE becomes STATE_EIGHT, STATE_FOUR becomes STATE_NINE, and any other result
            // gives STATE_TWO.
            switch (runFrom(currentIndex + 1)) {
            case STATE_TWO:
                result = STATE_THREE;
                if (table != null) {
                    break;
                }
            case STATE_THREE:
                result = STATE_EIGHT;
                if (table != null) {
                    break;
                }
            case STATE_FOUR:
                result = STATE_NINE;
            }
            fireEvent(2, result);
            return result;
        }

        fireEvent(2, STATE_ONE);
        return STATE_ONE;
    }

    /**
     * Walks every group's worker list, read from the entry under strings[26], and counts finished
     * workers that are neither done nor cancelled.
     */
    public int countDone() {
        String[] table = getStringTable();
        int states = 0;
        int failed = 0;
        int stopped = 0;

        Iterator<String> i = keys.iterator();
        for (boolean first = table == null; first || i.hasNext(); first = false) {
            String k = i.next();
            SettingsStore src = (SettingsStore) attributesByKey.get((Object) k);
            ArrayList<ReportingWorker> list = (ArrayList) src.get((Object) strings[26]);

            if (list == null) {
                continue;
            }

            Iterator<ReportingWorker> it = list.iterator();
            for (boolean firstTask = table == null; firstTask || it.hasNext(); firstTask = false) {
                ReportingWorker w = it.next();
                if (w.isFinished()) {
                    states++;
                    // With the table set, a done worker skips the cancelled check, so each worker
                    // is subtracted at most once.
                    if (w.isDone()) {
                        failed++;
                        if (table != null) {
                            continue;
                        }
                    }

                    if (w.isCancelled()) {
                        stopped++;
                    }
                }
            }
        }

        // Example: three finished workers, one done, one cancelled and one neither, give 3 - 1 - 1
        // = 1.
        return states - failed - stopped;
    }

    public void fireEvent(int kind, int state, ReportingWorker task, int taskGroupIndex, double taskPercentage) {
        GridPosition event = null;
        for (TaskGroupListener l : getListeners()) {
            // The event is built only when at least one listener exists, and all listeners share
            // the same event object.
            if (event == null) {
                SettingsStore store = new SettingsStore();
                store.put(strings[37], this);
                store.put(strings[16], kind);
                store.put(strings[21], state);
                // Index and progress are taken from the fields currentIndex and progress at the
                // time of firing.
                store.put(strings[24], currentIndex);
                store.put(strings[1], progress);

                if (task != null) {
                    store.put(strings[27], task);
                }
                event = new GridPosition(store);
            }
            l.onEvent(event);
        }
    }

    /**
     * Fires an event
     * 
     * @param kind
     *            the kind of the event
     * @param state
     *            the state of the event
     */
    public void fireEvent(int kind, int state) {
        fireEvent(kind, state, null, currentIndex, progress);
    }

    /**
     * Fires an event
     * 
     * @param kind
     *            the kind of the event
     * @param state
     *            the state of the event
     * @param task
     *            the task associated with the event
     */
    public void fireEvent(int kind, int state, ReportingWorker task) {
        fireEvent(kind, state, task, currentIndex, progress);
    }

    public void onTaskAdded(TaskEvent event) {
    }

    public void onTaskRemoved(TaskEvent event) {
    }

    @Override
    public void onStart(TaskEvent event) {
    }

    @Override
    public void onUpdate(TaskEvent arg0) {
    }

    @Override
    public void onComplete(TaskEvent event) {
        ReportingWorker task = null;
        if (!CollectionUtils.isEmpty((Collection) tasks)) {
            SettingsStore map = event.getAttributes();
            // Progress rises for every completion callback while tasks is non-empty. For example,
            // with 4 workers each completion adds 0.25.
            task = (ReportingWorker) map.get((Object) strings[35]);
            progress += (1.0 / tasks.size());

            if (task != null) {
                // Unregisters first, so a worker that finishes cannot call back into this group
                // again.
                task.removeListener(this);

                // A worker that is not in this group is logged, and no step is taken for it.
                if (tasks.indexOf(task) == -1) {
                    Log.logger.error(strings[25] + task.getName() + strings[0]);
                    return;
                }
            }
        }

        executeStep(task);
    }

    @Override
    public void onCancel(TaskEvent event) {
        ReportingWorker task = null;
        if (!CollectionUtils.isEmpty((Collection) tasks)) {
            // The cancelled worker is found under a different attribute key than in onComplete;
            // the step is then run with no worker attached, so no state 4 event is fired.
            task = (ReportingWorker) event.getAttributes().get((Object) strings[27]);
            if (task != null) {
                task.removeListener(this);
            }
        }

        executeStep(null);
    }

    @Override
    public void onStop(TaskEvent event) {
        // A stopped worker triggers a step with no worker attached; unlike onCancel, it is not
        // unregistered here.
        executeStep(null);
    }

    // a failed task ends the group's run, as a stopped one does
    @Override
    public void onError(TaskEvent event) {
        executeStep(null);
    }

    // the workers of a group send none of these
    @Override
    public void onPause(TaskEvent event) {
    }

    @Override
    public void onResume(TaskEvent event) {
    }

    @Override
    public void onSelect(TaskEvent event) {
    }

    @Override
    public void onDeselect(TaskEvent event) {
    }

    @Override
    public void onOpen(TaskEvent event) {
    }

    @Override
    public void onClose(TaskEvent event) {
    }

    @Override
    public void onSave(TaskEvent event) {
    }

    @Override
    public void onLoad(TaskEvent event) {
    }

    @Override
    public void onRename(TaskEvent event) {
    }

    @Override
    public void onDelete(TaskEvent event) {
    }

    @Override
    public void onMove(TaskEvent event) {
    }

    @Override
    public void onCopy(TaskEvent event) {
    }

    @Override
    public void onPaste(TaskEvent event) {
    }

    @Override
    public void onRefresh(TaskEvent event) {
    }

    /**
     * Returns a description of the event
     * 
     * @param event
     *            the event
     * @return description
     */
    public static String describeEvent(GridPosition event) {
        // Every branch below returns early while the table is set; with a null table, cases fall
        // through and append further parts.
        String[] table = getStringTable();
    	if(event == null) {
    		return "";
    	}
    	
    	SettingsStore store = event.getBoard();
    	if(store == null) {
    		return "";
    	}
        TaskGroup observer = (TaskGroup) store.get((Object) strings[36]);
        // The casts to int need all three entries present in the store; a missing entry throws on
        // unboxing.
        int kind = (Integer) store.get((Object) strings[3]);
        int state = (Integer) store.get((Object) strings[33]);
        int taskGroupIndex = (Integer) store.get((Object) strings[6]);

        String description = "";
        switch ((Integer) kind) {
        case KIND_ONE:
            try {
                // Kind 1 text names the group at the event's index; if that lookup throws, a fixed
                // fallback part is used instead.
                String key = observer.getKeyAt(taskGroupIndex);
                description = strings[31] + key + strings[7];
            } catch (Exception e) {
                description = strings[4];
            }

            switch ((Integer) state) {
            case KIND_ONE:
                description += strings[11];
                if (table != null) {
                    return description;
                }
            case KIND_TWO:
                description += strings[13];
                if (table != null) {
                    return description;
                }
            case KIND_THREE:
                description += strings[34];
                if (table != null) {
                    return description;
                }
            case KIND_FOUR:
                description += strings[2];
            }
            if (table != null) {
                return description;
            }
        // Kind 2 text starts from its own prefix and appends one part per state. An unknown kind
        // leaves the description empty.
        case KIND_TWO:
            description = strings[22];
            switch ((Integer) state) {
            case KIND_ONE:
                description += strings[19];
                if (table != null) {
                    return description;
                }
            case KIND_TWO:
                try {
                    // State 2 tries to append the group key; if the lookup throws, a fallback part
                    // is added instead.
                    String key = observer.getKeyAt(taskGroupIndex);
                    return description + strings[29] + key;
                } catch (Exception e) {
                    description += strings[14];
                    if (table != null) {
                        return description;
                    }
                }
            case KIND_THREE:
                description += strings[10];
                if (table != null) {
                    return description;
                }
            case KIND_FOUR:
                description += strings[18];
                if (table != null) {
                    return description;
                }
            case STATE_FIVE:
                description += strings[8];
                if (table != null) {
                    return description;
                }
            case STATE_SIX:
                description += strings[17];
                if (table != null) {
                    return description;
                }
            case STATE_SEVEN:
                description += strings[30];
                if (table != null) {
                    return description;
                }
            case STATE_EIGHT:
                description += strings[23];
                if (table != null) {
                    return description;
                }
            case STATE_NINE:
                description += strings[5];
            }
        }
        return description;
    }

	public static void setStringTable(String[] stringTable) {
		TaskGroup.stringTable = stringTable;
	}
	
	// while this is null, every loop runs its first pass without checking its bound
	private static String[] stringTable;

	public static String[] getStringTable() {
		return stringTable;
	}

	// decodes one entry of the string table
	private static String decode(String part, int key) {
		// XORs each character with the key combined with one of seven masks, chosen by position
		// modulo 7. The do-while touches position 0 before testing the length, so a part needs at
		// least one character.
		char[] buffer = part.toCharArray();
		int length = buffer.length;
		int position = 0;
		do {
			int mask;
			switch (position % 7) {
			case 0:
				mask = 124;
				break;
			case 1:
				mask = 55;
				break;
			case 2:
				mask = 14;
				break;
			case 3:
				mask = 109;
				break;
			case 4:
				mask = 33;
				break;
			case 5:
				mask = 1;
				break;
			default:
				mask = 67;
				break;
			}
			// For example, position 8 gives 8 % 7 = 1, so that character is XORed with key ^ 55.
			buffer[position] = (char) (buffer[position] ^ (key ^ mask));
			position++;
		} while (position < length);
		// Interning returns the canonical shared copy of each decoded entry.
		return new String(buffer).intern();
	}

	static {
		// Holds 38 entries filled from two runs of encoded data, each run decoded with its own
		// key.
		String[] table = new String[38];
		int index = 0;
		// Setting a non-null table here makes every loop check its bound, for both constructors.
		setStringTable(new String[2]);
		String stringData = "";
		int dataLength = "".length();
		char partLength = '%';
		int offset = -1;
		while (true) {
			// Each part is read at the current offset with the current length; the character just
			// after a part gives the next part's length, and the run ends when the offset reaches
			// the data length.
			String stringPart = stringData.substring(++offset, offset + partLength);
			table[index++] = decode(stringPart, 126);
			if ((offset += partLength) >= dataLength) {
				break;
			}
			partLength = stringData.charAt(offset);
		}

		stringData = "";
		dataLength = "".length();
		partLength = '\f';
		offset = -1;
		while (true) {
			String stringPart = stringData.substring(++offset, offset + partLength);
			table[index++] = decode(stringPart, 46);
			if ((offset += partLength) >= dataLength) {
				break;
			}
			partLength = stringData.charAt(offset);
		}

		strings = table;
		// Runs only after the table is complete, since it reads entry 20.
		text = strings[20];
	}
}
