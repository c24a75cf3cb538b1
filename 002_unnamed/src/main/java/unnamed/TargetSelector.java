package unnamed;

import java.util.ArrayList;
import java.util.List;

// the batch rebuild of the main window's items: one task per item, run as one group; the attached view is repainted as each finishes
public final class TargetSelector {

	/**
	 * This is static, so one view is shared by every group made here, and it stays null until
	 * attach.
	 */
	private static Scene3DPanel view;

	private TargetSelector() {
	}

	public static void attach(Scene3DPanel mainView) {
		view = mainView;
	}

	// the group that rebuilds the items (their settings are applied before); none when there is nothing to rebuild.
	// The defaults are not read: the items' own settings stand (GUESS)
	public static TaskGroup createTask(List<TreeItem> items, List<SettingsStore> settings, String groupName, SettingsStore defaults,
			StringMultimap runLog) {
		// A null or empty list gives a null group, so callers must check for it.
		if (items == null || items.isEmpty()) {
			return null;
		}
		List<ReportingWorker> tasks = new ArrayList<>();
		for (TreeItem item : items) {
			ReportingWorker task = new ReportingWorker() {
				@Override
				protected void runTask() {
					// If rebuild throws, this item gets no log entry.
					item.rebuild();
					if (runLog != null) {
						// The log gets one entry per rebuilt item, under the group name.
						runLog.add(groupName, item.getLabel());
					}
				}

				@Override
				public void onFinished() {
					if (view != null) {
						view.repaint();
					}
				}
			};
			task.setTitle(groupName);
			tasks.add(task);
		}
		List<String> titles = new ArrayList<>();
		titles.add(groupName);
		// Every task carries the same title as the group's single title.
		return new TaskGroup(tasks, titles, 1);
	}
}
