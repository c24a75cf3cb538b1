package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Propagates playhead time updates regularly to the registered {@link TimelineListener}s.
 */
public class TimelinePlayer implements Runnable {
    /**
     * Returns a copy of the registered listeners.
     *
     * @return Copy of the listener list.
     */
    private List<TimelineListener> copyListeners() {
        return new ArrayList<TimelineListener>(listeners);
    }

    /**
     * Current active {@link Event5}.
     */
    private Event5 current;

    /**
     * Getter for active {@link Event5}
     *
     * @return Current active {@link Event5}.
     */
    public Event5 getCurrent() {
        return current;
    }

    private Calendar calendar = Calendar.getInstance();

    /**
     * Current date.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Notify all {@link TimelineListener} registered to the {@link TimelinePlayer}
     * on playhead change, then stop the player.
     *
     * @param date Current date.
     */
    private void notifyTimeChanged(Date date) {
        now.setTime(date);
        for (TimelineListener listener : copyListeners()) {
            try {
                listener.onTick(now.getTimeInMillis(), playhead.getTimeInMillis());
            } catch (Exception exception) {
                Log.logger.error(exception.getMessage());
            }
        }
        changeState(PlaybackState.STOP);
    }

    /**
     * Reference time passed to the listeners together with the playhead.
     */
    private Calendar now = Calendar.getInstance();

    /**
     * Moving time.
     */
    private Calendar playhead = Calendar.getInstance();

    /**
     * Set the current time.
     *
     * @param date New playhead time.
     */
    private void setPlayhead(Date date) {
        playhead.setTime(date);
    }

    /**
     * Minimum time.
     */
    private Calendar lowerBound = Calendar.getInstance();

    /**
     * Set the lower time bound.
     *
     * @param value Timestamp.
     */
    private void setLowerBound(Calendar value) {
        lowerBound.setTimeInMillis(value.getTimeInMillis());
    }

    /**
     * Maximum time.
     */
    private Calendar upperBound = Calendar.getInstance();

    /**
     * Set the upper time bound.
     *
     * @param value Timestamp.
     */
    private void setUpperBound(Calendar value) {
        upperBound.setTimeInMillis(value.getTimeInMillis());
    }

    /**
     * Direction of the timeline playhead movement.
     */
    private PlaybackState direction = PlaybackState.FORWARD;

    /**
     * Playback speed, measured in {@link #timeUnit} units.
     */
    private int speed = 1;

    /**
     * Set speed timeline propagation.
     */
    public void setSpeed(int value) {
        speed = value;
    }

    /**
     * Units in which timestep is measured.
     */
    private DurationUnit timeUnit = DurationUnit.MILLISECONDS;

    /**
     * Set timeline playhead increase/decrease timestep unit.
     */
    public void setTimeUnit(DurationUnit value) {
        timeUnit = value;
    }

    /**
     * Current instance state.
     */
    private PlaybackState state = PlaybackState.STOP;

    /**
     * Set the instance state.
     */
    private void setState(PlaybackState state) {
        this.state = state;
    }

    /**
     * A widget that provides control over the animation timeline.
     */
    private final ModeSelector window;

    /**
     * Notifies all listeners that the state of the {@link TimelinePlayer}
     * has changed.
     */
    private void notifyStateChanged(PlaybackState state, StateChange changed) {
        for (TimelineListener listener : copyListeners()) {
            try {
                listener.onStateChanged(state, changed);
            } catch (Exception exception) {
                Log.logger.error(exception.getMessage());
            }
        }
    }

    /**
     * Notifies all listeners of the {@link #current} {@link Event5}.
     */
    public void notifyCurrentChanged() {
        for (TimelineListener listener : copyListeners()) {
            listener.onCurrentChanged(current);
        }
    }

    /**
     * Initializes a new player and starts its update thread.
     *
     * @param interval Update period of the player thread in milliseconds.
     */
    public TimelinePlayer(long interval, Map<String, String> tables, Map<String, String> modes) {
        // Set the update interval.
        periodMillis = interval;

        // Create and start the thread used to update the playhead timestamp.
        Executors.newSingleThreadScheduledExecutor((Runnable runnable) -> {
            final Thread result = new Thread(runnable);
            result.setName(messages[6]);
            return result;
        }).scheduleAtFixedRate(this, 0, interval, TimeUnit.MILLISECONDS);

        // Create the dialog window used by the user to control the timeline animation.
        window = new ModeSelector(this, messages[1], tables, modes);
    }

    /**
     * Getter for timeline player control panel.
     *
     * @return Widget that is used to control the animation timeline.
     */
    public ModeSelector getWindow() {
        return window;
    }

    /**
     * Check if timeline player control panel visible.
     *
     * @return True if timeline player control panel visible.
     */
    public boolean isWindowVisible() {
        return window.isVisible();
    }

    /**
     * Show the animation timeline player control panel.
     */
    public void showWindow() {
        window.setVisible(true);
    }

    /**
     * Starts the playback.
     */
    public void play() {
        changeState(PlaybackState.PLAY);
    }

    /**
     * Change player {@link PlaybackState} and process listeners.
     */
    private void changeState(PlaybackState newState) {
        // Do not update state if no change is required.
        if (state == newState)
            return;

        // Store the old playback state.
        PlaybackState oldState = state;

        // Update the instance state.
        setState(newState);

        // Notify the listeners only after updating
        // the instance state.
        notifyStateChanged(oldState, state);
    }

    /**
     * Pauses the playback.
     */
    public void pause() {
        changeState(PlaybackState.PAUSE);
    }

    /**
     * Stops the playback and resets the playhead.
     */
    public void stop() {
        changeState(PlaybackState.STOP);
        playhead.setTime(now.getTime());
    }

    /**
     * Stops the playback and moves the playhead back to the lower time bound.
     */
    public void reset() {
        changeState(PlaybackState.STOP);
        direction = PlaybackState.FORWARD;
        setPosition(lowerBound.getTime());
    }

    /**
     * Makes the {@link #playhead} move backward.
     */
    public void rewind() {
        direction = PlaybackState.BACKWARD;
    }

    /**
     * Makes the {@link #playhead} move forward.
     */
    public void playForward() {
        direction = PlaybackState.FORWARD;
    }

    /**
     * Configures the {@link #playhead} such that it points to the specified {@code date}.
     * <p>
     * Stops the player after making the change.
     */
    public void setPosition(@NotNull Date date) {
        setPlayhead(date);
        notifyTimeChanged(date);
    }

    /**
     * Adds the specified subscriber to the list of observers.
     */
    public void addListener(@NotNull TimelineListener listener) {
        List<TimelineListener> listeners = new ArrayList<>();
        listeners.add(listener);
        addListeners(listeners);
    }

    /**
     * Add the specified list of subscribers to the list of observers.
     */
    public void addListeners(@NotNull List<TimelineListener> tokens) {
        for (TimelineListener token : tokens) {
            if (!listeners.contains(token))
                listeners.add(token);
        }
    }

    // the application context the window plays its timeline in (kept; nothing in the player reads it yet)
    private AppContext3 appContext;

    public void setAppContext(AppContext3 appContext) {
        this.appContext = appContext;
    }

    // the window's views and the item dialog show the playhead
    public void setContentView(ContentView view) {
        addListener(view);
    }

    public void setDetailPane(DetailPane pane) {
        addListener(pane);
    }

    public void setMatrixDialog(ItemMatrixDialog dialog) {
        addListener(dialog);
    }

    /**
     * Removes the specified subscriber from the list of observers.
     *
     * @param listener subscriber to be removed.
     */
    public void removeListener(@NotNull TimelineListener listener) {
        List<TimelineListener> listeners = new ArrayList<>();
        listeners.add(listener);
        removeListeners(listeners);
    }

    /**
     * Removes the specified list of subscribers from the list of observers.
     *
     * @param tokens subscribers to be removed.
     */
    public void removeListeners(@NotNull List<TimelineListener> tokens) {
        for (TimelineListener token : tokens) {
            if (listeners.contains(token))
                listeners.remove(token);
        }
    }

    /**
     * Registered timeline listeners.
     */
    private List<TimelineListener> listeners = new ArrayList<>();

    /**
     * Scheduling period of the update thread in milliseconds.
     */
    private long periodMillis = 0;

    /**
     * Wall-clock timestamp in milliseconds of the last accepted update step.
     * Set to current UNIX time when the object is created.
     */
    private double lastRunMillis = System.currentTimeMillis();

    /**
     * Sum of all accepted time increments.
     */
    private double accumulatedMillis = 0;

    /**
     * Advances the {@link #playhead} while playing and notifies the listeners.
     */
    @Override
    public void run() {
        // Measure the wall-clock timestamp when the current
        // timeline change is requested.
        double currentRunMillis = System.currentTimeMillis();

        // Convert the playback speed into a factor for the elapsed wall-clock time.
        Number elapsedMillis = new Length<>(timeUnit, speed).asDouble(DurationUnit.SECONDS);
        double inc = (currentRunMillis - lastRunMillis) * elapsedMillis.doubleValue();

        // Skip the update while the increment is below one.
        if (!(inc >= 1)) return;
        // Save the propagation timestamp.
        lastRunMillis = currentRunMillis;

        // Increase the accumulated milliseconds by the specified amount.
        accumulatedMillis += inc;

        // Check if the player is in playing mode.
        if (state == PlaybackState.PLAY) {
            // Increment or decrement the timeline playhead based on the
            // value of the playback direction.
            playhead.setTimeInMillis((long) (playhead.getTimeInMillis() + (direction == PlaybackState.FORWARD ? inc : -inc)));
        } else {
            // Do not propagate if the player is paused or stopped.
            return;
        }

        // Create shortcut to record upper and lower bounds of the timeline.
        long upper = upperBound.getTimeInMillis(), lower = lowerBound.getTimeInMillis();

        // Read the new playhead timestamp.
        long newPlayhead = playhead.getTimeInMillis();

        // Pause the player when it leaves the bounds.
        if (newPlayhead > upper || newPlayhead < lower) {
            changeState(PlaybackState.PAUSE);
        }

        // Emit the timeline animation event.
        for (TimelineListener listener : listeners) {
            long nowLong = now.getTimeInMillis();
            try {
                listener.onTick(nowLong, newPlayhead);
            } catch (Exception exception) {
                Log.logger.error(exception.getMessage());
            }
        }
    }

    /**
     * Activate {@link Event5} and register all its {@link Item5}s.
     */
    public void activate(Event5 event) {
        Log.logger.debug(messages[4]);
        event.setActive(true);

        removeListener(event);
        for (ItemBase item : event.getItems()) {
            ((Item5) item).apply();
        }
        addListener(event);
        current = event;
        event.onActivate();
    }

    /**
     * Remove {@link Event5} and unregister all its {@link Item5}s.
     */
    public void deactivate(@NotNull Event5 event) {
        event.setActive(false);
        removeListener(event);
        current = null;
        event.onDeactivate();
    }

    /**
     * Activates or deactivates the given event after validating the change,
     * then updates the bounds.
     *
     * @return An error message if the selection must be blocked, and {@code null} otherwise.
     */
    public String validateSelection(@NotNull Event5 event, boolean selected, List<Event5> events, Calendar lowerBound, Calendar upperBound) {
        boolean active = Project.isActiveWindow();

        if (state != PlaybackState.STOP) {
            return (selected ? messages[2] : messages[3]) + messages[5];
        }

        // Deactivate the event when the cell checkbox is marked as not selected.
        if (!selected) {
            deactivate(event);

            if (active) {
                updateBounds(events, lowerBound, upperBound);
                return null;
            }
        }

        // Require at least one match among the given events.
        if (!CollectionUtil.hasItems((Collection) event.findMatches(events))) {
            return messages[7];
        }

        // Attempt to resolve the event.
        for (ItemBase item : event.getItems()) {
            // Unresolved entity
            if (((Item5) item).getSource() == null || ((Item5) item).getTarget() == null) {
                // Report the unresolved item.
                return messages[0];
            }
        }

        // Activate the event if it passes validation.
        activate(event);

        // Update the timeline player bounds.
        updateBounds(events, lowerBound, upperBound);

        // No issue found.
        return null;
    }

    /**
     * Update the timeline bounds and playhead position.
     */
    public void updateBounds(List<Event5> events, Calendar lowerBound, Calendar upperBound) {
        setLowerBound(events.size() == 0 ? now : lowerBound);
        setUpperBound(events.size() == 0 ? now : upperBound);
        setPlayhead(this.lowerBound.getTime());
        notifyTimeChanged(this.lowerBound.getTime());
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '|';
        int position = -1;
        outer:
        while (true) {
            int key = 93;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int index = 0;
                int currentKey = key;
                int checkPhase;
                if (limit <= 1) {
                    checkPhase = 0;
                } else {
                    checkPhase = 1;
                }
                while (true) {
                    if (checkPhase != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '\u001d';
                                    position = -1;
                                    break;
                            }
                            key = 12;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkPhase = 0;
                        continue;
                    }
                    int slot = index;
                    while (true) {
                        char original = buffer[slot];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 85;
                                break;
                            case 1:
                                mask = 78;
                                break;
                            case 2:
                                mask = 102;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            case 4:
                                mask = 1;
                                break;
                            case 5:
                                mask = 44;
                                break;
                            default:
                                mask = 28;
                                break;
                        }
                        buffer[slot] = (char) (original ^ (currentKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkPhase = 1;
                            break;
                        }
                        slot = currentKey;
                    }
                }
            }
        }
    }
}
