package unnamed;

// the schedule frame a settings panel opens over itself to edit its schedule; the flags say which inputs it shows:
// the name (and type), the date section (status and value) and the reminder table (options)
public class EditorDialog extends ScheduleFrame {
	private final boolean showName;
	private final boolean showDates;
	private final boolean showTable;

	public EditorDialog(ScheduleFrame owner, String title, MainWindow4 context, Item5 schedule, boolean showName,
			boolean showType, boolean showStatus, boolean showValue, boolean showOptions, boolean showSubOptions) {
		super(title, context, schedule);
		setLocationRelativeTo(owner);
		// Each section is shown when either of its two flags is set: name or type, status or
		// value, options or sub-options.
		this.showName = showName || showType;
		this.showDates = showStatus || showValue;
		this.showTable = showOptions || showSubOptions;
	}

	/**
	 * With its flag off a section is skipped entirely, and nothing is built in its place.
	 */
	@Override
	protected void buildDetailsPanel() {
		if (showName) {
			super.buildDetailsPanel();
		}
	}

	@Override
	protected void buildDatePanel() {
		if (showDates) {
			super.buildDatePanel();
		}
	}

	@Override
	protected void buildTable() {
		if (showTable) {
			super.buildTable();
		}
	}
}
