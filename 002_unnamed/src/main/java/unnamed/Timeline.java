package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Timeline implements Runnable {

	private double lastRunTime = System.currentTimeMillis();
	private double elapsed = 0;
	private long period = 0; // set by constructor
	private List<TimelineListener> listeners = new ArrayList<>();
	private static final String[] labels;

	// copy of listeners
	private List<TimelineListener> copyListeners() {
		return new ArrayList<>(listeners);
	}

	// current project item selected in timer
	private Folder currentItem;

	// current project item
	public Folder getCurrentItem() {
		return currentItem;
	}

	// project calendar
	private Calendar calendar = Calendar.getInstance();

	// project calendar
	public Calendar getCalendar() {
		return calendar;
	}

	// inform listeners of new time
	private void fireTimeChanged(Date date) {
		// setup dates
		startCalendar.setTime(date);
		// notify listeners
		for (TimelineListener listener : copyListeners()) {
			try {
				listener.timeChanged(startCalendar.getTimeInMillis(), playhead.getTimeInMillis());
			} catch (Exception e) {
				Log.logger.error(e.getMessage());
			}
		}
		transition(PlayState.STOP);
	}

	// create calendar instance
	private Calendar startCalendar = Calendar.getInstance(); // project start
	private Calendar playhead = Calendar.getInstance(); // active playhead

	// setup calendars
	private void setPlayhead(Date date) {
		// record date
		playhead.setTime(date);
	}

	private Calendar minCalendar = Calendar.getInstance();

	// set project start
	private void setMinTime(Calendar minTime) {
		minCalendar.setTimeInMillis(minTime.getTimeInMillis());
	}

	private Calendar maxCalendar = Calendar.getInstance();

	// set project end
	private void setMaxTime(Calendar maxTime) {
		maxCalendar.setTimeInMillis(maxTime.getTimeInMillis());
	}

	// end of the playable range
	public Calendar getMaxTime() {
		return maxCalendar;
	}

	// play state direction
	private PlayState direction = PlayState.FORWARD;

	// playback rate
	private int rate = 1;

	public void setRate(int rate) {
		this.rate = rate;
	}

	// increment of tick
	private Currency timeUnit = Currency.MILLISECONDS;

	public void setTimeUnit(Currency timeUnit) {
		this.timeUnit = timeUnit;
	}

	// current state of playback
	private PlayState state = PlayState.STOP;

	// setup state with no event changes
	private void setState(PlayState newState) {
		state = newState;
	}

	// inform listeners of new state
	private void fireStateChanged(PlayState oldState, StateEvent newState) {
		for (TimelineListener listener : copyListeners()) {
			try {
				listener.stateChanged(oldState, newState);
			} catch (Exception e) {
				Log.logger.error(e.getMessage());
			}
		}
	}

	// inform listeners of project item changed
	public void fireItemChanged() {
		for (TimelineListener listener : copyListeners()) {
			listener.itemChanged(currentItem);
		}
	}

	// window for displaying timer
	private final TimerSettingsFrame window;

	// gets window for displaying timer
	public TimerSettingsFrame getWindow() {
		return window;
	}

	// determines whether window is visible
	public boolean isWindowVisible() {
		return window.isVisible();
	}

	// shows the window
	public void showWindow() {
		window.setVisible(true);
	}

	// change state to play
	public void play() {
		transition(PlayState.PLAY);
	}

	// transition state if state changes
	private void transition(PlayState newState) {
		if (state != newState) {
			PlayState oldState = state;
			setState(newState);
			fireStateChanged(oldState, state);
		}
	}

	// change state to pause
	public void pause() {
		transition(PlayState.PAUSE);
	}

	// change state to stop
	public void stop() {
		transition(PlayState.STOP);
		playhead.setTime(startCalendar.getTime());
	}

	// sets the backwards state direction
	public void setBackward() {
		direction = PlayState.BACKWARD;
	}

	// sets the forward state direction
	public void setForward() {
		direction = PlayState.FORWARD;
	}

	// seeks to the specified date in time
	public void seek(@NonNull Date d) {
		// position playhead
		setPlayhead(d);
		// inform listeners about time change
		fireTimeChanged(d);
	}

	// adds listener to listeners list
	public void addListener(@NonNull TimelineListener listener) {
		List<TimelineListener> l = new ArrayList<>();
		l.add(listener);
		addListeners(l);
	}

	// add listeners if not already added
	public void addListeners(@NonNull List<TimelineListener> l) {
		for (TimelineListener listener : l) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	// the session's clock sources follow the playhead
	public void addClockSources(TimelineListener clock, TimelineListener timeline, TimelineListener schedule) {
		List<TimelineListener> l = new ArrayList<>();
		for (TimelineListener source : new TimelineListener[] { clock, timeline, schedule })
			if (source != null)
				l.add(source);
		addListeners(l);
	}

	// the page list and the entry dialog show the playhead
	public void addPageList(CalendarPane pageList) {
		addListener(pageList);
	}

	public void addDialog(EntryEditorDialog dialog) {
		addListener(dialog);
	}

	public void addOutline(DocumentPanel outline) {
		addListener(outline);
	}

	// the registry drops its disabled handles each time the playhead moves (GUESS: what a time change does to it is not shown)
	public void addRegistry(ServiceRegistry registry) {
		addListener(new TimelineListener() {
			@Override
			public void timeChanged(long start, long playhead) {
				registry.update();
			}
		});
	}

	// Removes listener from listener collection
	public void removeListener(@NonNull TimelineListener listener) {
		List<TimelineListener> l = new ArrayList<>();
		l.add(listener);
		removeListeners(l);
	}

	// Removes listeners from listeners collection
	public void removeListeners(@NonNull List<TimelineListener> l) {
		for (TimelineListener listener : l) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	// thread function
	@Override
	public void run() {
		// get current time
		double now = System.currentTimeMillis();

		// get rate
		Number currentRate = new Measure<>(timeUnit, rate).valueIn(Currency.SECONDS);

		// calculate delta
		double delta = (now - lastRunTime) * currentRate.doubleValue();

		// period has not elapsed
		if (!(delta >= 1)) {
			return;
		}

		// capture time
		lastRunTime = now;

		// add to elapsed
		elapsed += delta;

		// update playhead
		if (state == PlayState.PLAY) {
			// calculate offset
			double offset = direction == PlayState.FORWARD ? delta : -delta;

			// update playhead by the delta
			playhead.setTimeInMillis((long) (playhead.getTimeInMillis() + offset));
		} else {
			return;
		}

		// read as long
		long l = playhead.getTimeInMillis();

		// check for max time
		if (l > maxCalendar.getTimeInMillis() || l < minCalendar.getTimeInMillis()) {
			transition(PlayState.PAUSE);
		}

		// update listeners
		for (TimelineListener listener : listeners) {
			try {
				listener.timeChanged(startCalendar.getTimeInMillis(), l);
			} catch (Exception e) {
				Log.logger.error(e.getMessage());
			}
		}
	}

	// constructor
	public Timeline(long period, Map<String, String> iconPaths, Map<String, String> typeFormats) {
		// set period value
		this.period = period;
		// create scheduler
		Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread t = new Thread(runnable);
			t.setName(labels[6]);
			return t;
		}).scheduleAtFixedRate(this, 0, period, TimeUnit.MILLISECONDS);

		// create timer window
		window = new TimerSettingsFrame(this, labels[5], iconPaths, typeFormats);
	}

	// set project item
	public void setCurrentItem(Folder item) {
		Log.logger.debug(labels[4]);
		// select item
		item.setTimerActive(true);

		// remove timer listener from this item
		removeListener((TimelineListener) item);

		// select bars
		for (Object element : item.getNodes()) {
			((ChildNode) element).select();
		}

		// add timer listener to this item
		addListener((TimelineListener) item);

		// set item
		currentItem = item;
		// select item
		item.activate();
	}

	// clear current project
	public void clearCurrentItem(@NonNull Folder item) {
		// de-select item
		item.setTimerActive(false);
		// remove timer listener from this item
		removeListener((TimelineListener) item);

		// clear item
		currentItem = null;
		// de-select item
		item.deactivate();
	}

	// validates the tree as active timer
	public String validateItem(@NonNull Folder currentItem, boolean isActive, List<Folder> projects,
			Calendar minCalendar, Calendar maxCalendar) {
		// verify state
		if (state != PlayState.STOP) {
			return (isActive ? labels[1] : labels[0]) + labels[7];
		}

		// validate as selected item
		if (!isActive) {
			clearCurrentItem(currentItem);
			setRange(projects, minCalendar, maxCalendar);
			return null;
		}

		// verify project count
		if (!CollectionUtils.isNotEmpty((Collection) currentItem.collectItems(projects))) {
			return labels[2];
		}

		// every node needs both a start and an end
		for (Object element : currentItem.getNodes()) {
			ChildNode node = (ChildNode) element;
			if (node.getStart() == null || node.getEnd() == null) {
				return labels[3];
			}
		}
		setCurrentItem(currentItem);

		// validate valid
		setRange(projects, minCalendar, maxCalendar);
		return null;
	}

	public void setRange(List<Folder> projects, Calendar minCalendar, Calendar maxCalendar) {
		// set times
		setMinTime(projects.size() == 0 ? startCalendar : minCalendar);
		setMaxTime(projects.size() == 0 ? startCalendar : maxCalendar);

		// set cursor to start time
		setPlayhead(this.minCalendar.getTime());

		// update listeners
		fireTimeChanged(this.minCalendar.getTime());
	}

	// decode the label strings
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\r';
		int offset = -1;
		decode:
		while (true) {
			int key = 88;
			String part = data.substring(++offset, offset + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 37;
							break;
						case 1:
							mask = 74;
							break;
						case 2:
							mask = 23;
							break;
						case 3:
							mask = 50;
							break;
						case 4:
							mask = 37;
							break;
						case 5:
							mask = 2;
							break;
						default:
							mask = 118;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);

				// add chunk
				String value = new String(chars).intern();
				if (stage == 0) {
					decoded[count++] = value;
					if ((offset += partLength) < dataLength) {
						partLength = data.charAt(offset);
					} else {
						labels = decoded;
						break decode;
					}
				} else {
					decoded[count++] = value;
					if ((offset += partLength) < dataLength) {
						partLength = data.charAt(offset);
						continue decode;
					}
					data = "";
					dataLength = data.length();
					partLength = '\u001d';
					offset = -1;
				}
				key = 123;
				part = data.substring(++offset, offset + partLength);
				stage = 0;
			}
		}
	}

}
