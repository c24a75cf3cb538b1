package unnamed;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// the items of the scene dialog's loaded scene in three lists (items, groups: items with children, grouped items), all
// chosen at first (003 SelectionPanel is the twin); a change of choice refreshes the dialog's selection. Each getter
// maps every item of its list to whether it is chosen, which the loaded scene accepts. (Which list is "visible" and
// which "hidden" follows the twin's order: GUESS.)
public class ScenePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JList<Change> items = new JList<>(new DefaultListModel<>());
	private final JList<Change> groups = new JList<>(new DefaultListModel<>());
	private final JList<Change> grouped = new JList<>(new DefaultListModel<>());
	/**
	 * Set while setScene refills the lists, so the selections made while filling do not each
	 * refresh the owner.
	 */
	private boolean filling;

	public ScenePanel(SceneViewDialog owner) {
		super(new GridLayout(1, 3));
		for (JList<Change> list : List.of(items, groups, grouped)) {
			list.addListSelectionListener(e -> {
				// Skips refills and the interim events of a drag, so only a settled choice
				// refreshes the dialog.
				if (!filling && !e.getValueIsAdjusting())
					owner.refreshSelection();
			});
			add(new JScrollPane(list));
		}
	}

	public void setScene(ItemAcceptor scene) {
		filling = true;
		List<Change> itemList = new ArrayList<>();
		List<Change> groupList = new ArrayList<>();
		List<Change> groupedList = new ArrayList<>();
		// With no scene or no audio content, all three lists end up empty.
		AudioContent content = scene != null ? scene.getAudio() : null;
		if (content != null) {
			content.forEachItem(item -> {
				// An item with children goes to groups even when it is also grouped; the tests run
				// in this order.
				if (item.getChildCount() > 0)
					groupList.add(item);
				else if (item.isGrouped())
					groupedList.add(item);
				else
					itemList.add(item);
			});
		}
		fill(items, itemList);
		fill(groups, groupList);
		fill(grouped, groupedList);
		filling = false;
	}

	private static void fill(JList<Change> list, List<Change> values) {
		DefaultListModel<Change> model = (DefaultListModel<Change>) list.getModel();
		model.clear();
		model.addAll(values);
		// Every entry starts chosen; an empty list is left without a selection.
		if (!values.isEmpty())
			list.setSelectionInterval(0, values.size() - 1);
	}

	public Map<Change, Boolean> getSelectedItems() {
		return choices(items);
	}

	public Map<Change, Boolean> getVisibleItems() {
		return choices(groups);
	}

	public Map<Change, Boolean> getHiddenItems() {
		return choices(grouped);
	}

	/**
	 * Keys keep the list's display order; an item listed twice keeps the choice of its last row.
	 */
	private static Map<Change, Boolean> choices(JList<Change> list) {
		Map<Change, Boolean> chosen = new LinkedHashMap<>();
		for (int i = 0; i < list.getModel().getSize(); i++)
			chosen.put(list.getModel().getElementAt(i), list.isSelectedIndex(i));
		return chosen;
	}
}
