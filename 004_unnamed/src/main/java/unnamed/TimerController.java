package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

// plays the schedule: a clock that steps the current time from the start to the end of the shown range, one step
// a frame, and shows that time on the timeline, the page view, the 3D view and its own window
public class TimerController {
    private final long frameMillis;
    private final Map<?, ?> lastTokens;
    private final Map<?, ?> settingValues;
    private final List<Track> items = new ArrayList<>();
    private Track item;
    private Calendar base;
    private Calendar start;
    private Calendar end;
    private Calendar current;
    private long step = 1000L;
    private Timer timer;
    private TimerWindow window;
    private Component timeline;
    private RouteTimelinePanel pageView;
    private AppContext context;
    private RowEditorDialog dialog;

    public TimerController(long frameMillis, Map<?, ?> lastTokens, Map<?, ?> settingValues) {
        // Clamped to at least 1 ms per frame.
        this.frameMillis = Math.max(1L, frameMillis);
        this.lastTokens = lastTokens;
        this.settingValues = settingValues;
    }

    public void configure(Calendar base, Calendar start, Calendar end) {
        // Clones, so later changes to the caller's Calendars don't move the range.
        this.base = copy(base);
        this.start = copy(start);
        this.end = copy(end);
        reset();
    }

    public void attachTimeline(Component timeline) {
        this.timeline = timeline;
    }

    public void attachPageView(RouteTimelinePanel pageView) {
        this.pageView = pageView;
    }

    public void attachContext(AppContext context) {
        this.context = context;
    }

    public void attachDialog(RowEditorDialog dialog) {
        this.dialog = dialog;
    }

    // back to the start of the range, stopped
    public void reset() {
        stop();
        // Falls back to base when there is no start. If both are null there is no current time,
        // and tick then stops.
        current = copy(start != null ? start : base);
        refresh();
    }

    public void update(Calendar start, Calendar end, long step) {
        this.start = copy(start);
        this.end = copy(end);
        // A step of 0 or less keeps the previous one, so the clock only moves forward.
        if (step > 0) {
            this.step = step;
        }
        // The current time is kept while it lies inside the new range; otherwise it jumps to the
        // start.
        if (current == null || (this.start != null && current.before(this.start))
                || (this.end != null && current.after(this.end))) {
            current = copy(this.start != null ? this.start : base);
        }
        refresh();
    }

    public void start() {
        if (timer == null) {
            // Created once, with the delay capped to the int range. Swing Timer ticks run on the
            // event thread.
            timer = new Timer((int) Math.min(Integer.MAX_VALUE, frameMillis), e -> tick());
        }
        if (current == null) {
            current = copy(start != null ? start : base);
        }
        // Starting always shows the clock window.
        getWindow().setVisible(true);
        timer.start();
    }

    public void stop() {
        // The dialog is enabled again only when a running timer is stopped. Stopping an idle clock
        // changes nothing.
        if (timer != null && timer.isRunning()) {
            timer.stop();
            if (dialog != null) {
                dialog.setEnabledRecursive(dialog, true);
            }
        }
    }

    public boolean isRunning() {
        return timer != null && timer.isRunning();
    }

    public boolean isStopped() {
        return !isRunning();
    }

    public TimerWindow getWindow() {
        if (window == null) {
            window = new TimerWindow(this);
        }
        return window;
    }

    // the item the editor plays; null when none
    public void setItem(Track item) {
        this.item = item;
    }

    public Track getItem() {
        return item;
    }

    // the route becomes the played item; the status names it when it starts outside the shown range, or always when
    // verbose (as 001 TimelineController.update; GUESS there too), empty otherwise
    public String describe(Route route, boolean verbose, Calendar start, Calendar end, Frequency scale) {
        setItem(route);
        Calendar time = route == null ? null : route.getStart();
        boolean outside = time != null && start != null && end != null && (time.before(start) || time.after(end));
        return route != null && (outside || verbose) ? route.toString() : "";
    }

    public void addItem(Track item) {
        // Null and duplicate items are ignored, but the views refresh anyway.
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
        refresh();
    }

    public void addItem(Track item, boolean select, Calendar start, Calendar end, long step) {
        if (select) {
            setItem(item);
        }
        // Selection comes first, then update clamps the current time to the new range.
        addItem(item);
        update(start, end, step);
    }

    public void removeItem(Track item) {
        // Removing the played item leaves nothing played.
        items.remove(item);
        if (this.item == item) {
            this.item = null;
        }
        refresh();
    }

    public List<Track> getItems() {
        // The live list, not a copy. Callers' changes skip the duplicate check and the refresh.
        return items;
    }

    public Calendar getCurrentTime() {
        return current;
    }

    // moves the clock to the given share (0 to 1) of the range, as the window's slider does
    void seek(double fraction) {
        if (start == null || end == null) {
            return;
        }
        long from = start.getTimeInMillis();
        long to = end.getTimeInMillis();
        Calendar time = copy(start);
        // The fraction is clamped to 0..1. For a range of 0 to 10000 ms, 0.25 gives 2500 ms past
        // start. Copying start keeps its time zone.
        time.setTimeInMillis(from + Math.round((to - from) * Math.max(0.0, Math.min(1.0, fraction))));
        current = time;
        refresh();
    }

    // the share of the range that has been played, for the window's slider
    double getFraction() {
        if (start == null || end == null || current == null) {
            return 0.0;
        }
        long from = start.getTimeInMillis();
        long to = end.getTimeInMillis();
        // Not clamped: a time outside the range gives a value below 0 or above 1. An empty or
        // reversed range gives 0.
        return to <= from ? 0.0 : (double) (current.getTimeInMillis() - from) / (to - from);
    }

    private void tick() {
        if (current == null) {
            stop();
            return;
        }
        // Changed in place, which only touches this controller's own copy.
        current.setTimeInMillis(current.getTimeInMillis() + step);
        if (end != null && current.after(end)) {
            // Overshooting stops exactly at the end: with end 10000 and step 3000 the clock shows
            // 9000, then 10000.
            current = copy(end);
            refresh();
            stop();
            return;
        }
        refresh();
    }

    private void refresh() {
        if (timeline != null) {
            timeline.repaint();
        }
        if (pageView != null) {
            pageView.refreshView();
        }
        if (context != null) {
            context.refreshView();
        }
        // Refresh only updates a window that exists; it never creates one.
        if (window != null) {
            window.showTime(current, getFraction());
        }
    }

    private static Calendar copy(Calendar time) {
        return time == null ? null : (Calendar) time.clone();
    }
}
