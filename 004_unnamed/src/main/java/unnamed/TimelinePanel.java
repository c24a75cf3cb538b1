package unnamed;

import java.util.Calendar;

// The 004 timeline: 002's CalendarPane under the names MainFrame, EventTreeTable and ContextMenuActions use.
public class TimelinePanel extends CalendarPane {

	/**
	 * Copied once when the class loads; later changes to the inherited values don't reach these
	 * fields.
	 */
	public static int titleBarHeight = firstRowTop;
	public static int contentTopY = secondRowTop;
	public static int gridStartX = headerWidth;
	public static int itemHeaderHeight = itemBaseHeight;
	public static int itemRowHeight = itemHeight;

	// the 004 selection (a ScheduledTask) that EventTreeTable sets and reads; CalendarPane's own clicks fill its HoverState
	private final PlanState mouseState = new PlanState();
	private final PaymentPlan model = new PaymentPlan();

	// CalendarPane draws from a MainWindow2's controller and MainFrame is not one: the panel takes the running
	// MainWindow2, else one built over the frame (AppContext3(JFrame)) and the frame's settings
	public TimelinePanel(MainFrame frame) {
		// A new MainWindow2 is built only when getInstance gives null.
		super(MainWindow2.getInstance() != null ? MainWindow2.getInstance()
				: new MainWindow2(new AppContext3(frame), frame.getSettings()));
	}

	public PlanState getMouseState() {
		return mouseState;
	}

	// the view's unit and column count under the 004 names
	public PaymentPlan getModel() {
		// Units are matched by constant name. A name without a counterpart throws
		// IllegalArgumentException.
		model.period = DateFormat2.valueOf(viewModel.timeUnit.name());
		// The same model object is refilled and returned on each call.
		model.months = viewModel.columnCount;
		return model;
	}

	// the caller's unit becomes the view's unit (as 002 TimeTreePanel.scrollToItem sets options.timeUnit before ceilToUnit)
	public Calendar ceilTime(Calendar time, DateFormat2 period, int units) {
		viewModel.timeUnit = TimeUnit2.valueOf(period.name());
		return ceilToUnit(time, viewModel.timeUnit, units);
	}

	public int getContentHeight() {
		return computeContentHeight();
	}

	// one unit finer, as a wheel turn towards the user does in CalendarPane
	public void zoomIn() {
		viewModel.timeUnit = finerUnit(viewModel.timeUnit);
		// Layout is recomputed before the repaint so the grid matches the new unit.
		computeLayout();
		repaint();
	}

	// back to the unit the view starts with (MONTHLY, CalendarPane's viewModel)
	public void resetZoom() {
		viewModel.timeUnit = TimeUnit2.MONTHLY;
		computeLayout();
		repaint();
	}

	// GUESS: a locked view takes no mouse or key input (the panel is disabled)
	public void toggleLock() {
		setEnabled(!isEnabled());
	}
}
