package unnamed;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class Editor2 extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Read when an editor is built, so changing it later does not rename existing menu items.
	 */
	static String prefix = "Copy";

	final JList<Feed> list;
	final JList<FeedItem> mainList;
	final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	private final JPopupMenu mainMenu = new JPopupMenu();
	private final JLabel status = new JLabel();

	public Editor2(List<Feed> feeds) {
		super(new BorderLayout());
		DefaultListModel<Feed> feedModel = new DefaultListModel<>();
		feeds.forEach(feedModel::addElement);
		list = new JList<>(feedModel);
		// Single selection, so the item list shows the items of one feed at a time.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new ConsumePressListener(this));
		mainList = new JList<>(new DefaultListModel<>());

		list.addListSelectionListener(e -> {
			// Waits until a selection gesture settles, so the item list is rebuilt once per
			// gesture.
			if (e.getValueIsAdjusting()) return;
			DefaultListModel<FeedItem> items = (DefaultListModel<FeedItem>) mainList.getModel();
			// Cleared first, so no selection leaves the item list empty.
			items.clear();
			Feed feed = list.getSelectedValue();
			if (feed != null) feed.getItems().forEach(items::addElement);
		});
		ListSelectionListener showLabel = e -> {
			FeedItem item = mainList.getSelectedValue();
			// With nothing selected the status line is cleared.
			status.setText(item == null ? "" : item.getLabel());
		};
		mainList.addListSelectionListener(showLabel);
		mainList.addMouseListener(new ListPopupListener(this, showLabel));

		JMenuItem copyItem = new JMenuItem(prefix);
		copyItem.addMouseListener(new HistoryEntryAdder(this));
		mainMenu.add(copyItem);

		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(mainList)), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
	}

	public JPopupMenu getMainMenu() {
		return mainMenu;
	}
}
