package unnamed;

import java.util.Calendar;

// The timeline of one route (MainFrame's tree panel, ContextMenuActions' route frame): the same calendar pane as
// TimelinePanel; the route is the one loaded into the session before the panel is made (Session.loadRoute).
public class RouteTimelinePanel extends TimelinePanel {

	// the row grouping and filters the panel's callers set (ContextMenuActions.scrollToItem)
	private final FilterState viewState = new FilterState();

	public RouteTimelinePanel(MainFrame frame, Route route) {
		super(frame);
	}

	// the first time shown; callers move it in place and then call showRange
	public Calendar getStartDate() {
		return getCurrentTime();
	}

	public PaymentPlan getSpan() {
		return getModel();
	}

	/**
	 * This is the panel's own filter state, created with the panel and never replaced.
	 */
	public Object getViewState() {
		return viewState;
	}

	// shows the view in the given unit, starting the given number of units from the date
	public void showRange(Calendar start, DateFormat2 period, int offset) {
		Calendar from = ceilTime(start, period, offset);
		// The shown time is changed in place, so computeLayout must run after it and before
		// repaint, or the old range is painted.
		getCurrentTime().setTime(from.getTime());
		computeLayout();
		repaint();
	}

	public void refreshView() {
		// Recomputes the layout for changes made elsewhere, such as to the shown time, before
		// painting.
		computeLayout();
		repaint();
	}
}
