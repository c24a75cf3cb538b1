package unnamed;

// the schedule frame that a click in the settings table opens: no single schedule, the entries of the given project
public class EntryScheduleFrame extends ScheduleFrame {

	final TableMouseListener3 owner;

	EntryScheduleFrame(TableMouseListener3 owner, String title, MainWindow4 context, Project store) {
		// No schedule is passed to the parent; the store set afterwards supplies the entries.
		super(title, context, null);
		this.owner = owner;
		setStore(store);
	}
}
