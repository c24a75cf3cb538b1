package unnamed;

import java.util.Map;

// MainFrame7's player of the shown sets: the role 002 MainWindow2 gives to Timeline (same constructor; SetEditorDialog is EntryEditorDialog's twin)
public class StatusModel extends Timeline {

	public StatusModel(long period, Map<String, String> labels, Map<String, String> classes) {
		super(period, labels, classes);
	}

	// the views and dialogs that follow the playhead (MainWindow2 adds them with addPageList/addDialog)
	public void register(TimelineListener listener) {
		addListener(listener);
	}
}
