package unnamed;

// what a calendar pane shows: the time unit of its columns, how many there are and how wide, and the titles at its two ends
public class CalendarOptions {
	private final CalendarPane pane;
	public TimeUnit2 timeUnit;
	public int columnCount;
	public int columnWidth;
	public double unitWidth;
	public int firstLabelValue;
	public int anchorColumn;
	public String startTitle;
	public String endTitle;

	/**
	 * Only the pane and the unit are set. The counts, widths and titles keep their defaults (0,
	 * 0.0, null) until assigned.
	 */
	public CalendarOptions(CalendarPane pane, TimeUnit2 timeUnit) {
		this.pane = pane;
		this.timeUnit = timeUnit;
	}
}
