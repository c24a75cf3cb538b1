package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Lists the dispatched events and shows the view of the selected one.
 */
class MainWindow9 {

	final JFrame mainFrame = new JFrame();
	final Dialogs dialogs = new Dialogs();

	/**
	 * Keys are event indices, and insertion order is kept, so the list, the menu and save() follow
	 * arrival order.
	 */
	final Map<Integer, DispatchEvent> events = new LinkedHashMap<>();
	private final DefaultListModel<DispatchEvent> shown = new DefaultListModel<>();
	private final JList<DispatchEvent> eventList = new JList<>(shown);
	final JButton anchor = new JButton("Filter");
	final Dimension screenSize = new Dimension();
	static Dimension popupSize;
	/**
	 * A null or empty filter shows every event.
	 */
	String selectedFilter = "";
	/**
	 * Set this to have the next updateFilter also refresh the open filter panel; it is cleared
	 * once used.
	 */
	boolean needsLayout;
	private FilterPanel3 filterPanel;
	private final JPanel detailPanel = new JPanel(new BorderLayout());
	private final JMenu eventMenu = new JMenu("Events");
	private final Preferences store = Preferences.userNodeForPackage(MainWindow9.class).node("events");
	private boolean dirty;

	/**
	 * Shows a message over the main frame and reports its closing to a listener.
	 */
	class Dialogs {
		void show(String message, ActionListener listener) {
			JOptionPane.showMessageDialog(mainFrame, message);
			// The modal dialog blocks, so the listener runs only after the dialog is closed; the
			// message is passed as the action command.
			listener.actionPerformed(new ActionEvent(mainFrame, ActionEvent.ACTION_PERFORMED, message));
		}
	}

	MainWindow9() {
		// Closing disposes only this frame and does not end the program.
		mainFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		eventList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		eventList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// List entries show the event title instead of toString().
				Object text = value instanceof DispatchEvent event ? event.getTitle() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		eventList.addListSelectionListener(e -> {
			// Intermediate selection changes and a cleared selection are ignored.
			if (!e.getValueIsAdjusting() && eventList.getSelectedValue() != null) {
				showDetail(eventList.getSelectedValue());
			}
		});

		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new RefreshListener(this));
		JButton helpButton = new JButton("?");
		helpButton.addActionListener(new DialogActionListener(this));
		anchor.addActionListener(e -> {
			// The first click creates the filter panel; later clicks only filter the list again.
			if (filterPanel == null) {
				filterPanel = new FilterPanel3(this);
			} else {
				updateFilter();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(anchor);
		buttons.add(refreshButton);
		buttons.add(helpButton);

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(eventMenu);
		mainFrame.setJMenuBar(menuBar);
		mainFrame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(eventList), detailPanel), BorderLayout.CENTER);
		mainFrame.getContentPane().add(buttons, BorderLayout.SOUTH);
		mainFrame.setSize(800, 500);
	}

	void showEvent(DispatchEvent item) {
		// Events are matched by containsValue, which scans every entry. A known event is only
		// selected again, with no new menu entry.
		if (!events.containsValue(item)) {
			// The index is the size before insertion, so indices run 0, 1, 2 in order of arrival
			// while no entry is removed.
			item.setIndex(events.size());
			events.put(item.getIndex(), item);
			JMenuItem menuItem = new JMenuItem(item.getTitle());
			menuItem.addActionListener(new ItemActionListener(this, item));
			eventMenu.add(menuItem);
			dirty = true;
			updateFilter();
		}
		eventList.setSelectedValue(item, true);
		// Called directly as well, because setSelectedValue does nothing when the event is
		// filtered out of the list.
		showDetail(item);
	}

	private void showDetail(DispatchEvent item) {
		detailPanel.removeAll();
		detailPanel.add(item.getViewFor(ItemStyle.DEFAULT), BorderLayout.CENTER);
		// Without revalidate and repaint, the swapped view would not be laid out or drawn.
		detailPanel.revalidate();
		detailPanel.repaint();
	}

	Dimension getPopupSize() {
		return popupSize;
	}

	/**
	 * Lists the events that carry the selected filter attribute (all when none is selected)
	 * and rebuilds the open filter panel.
	 */
	void updateFilter() {
		shown.clear();
		for (DispatchEvent event : events.values()) {
			if (selectedFilter == null || selectedFilter.isEmpty() || event.getAttributes().contains(selectedFilter)) {
				shown.addElement(event);
			}
		}
		if (filterPanel != null && needsLayout) {
			needsLayout = false;
			filterPanel.refresh(selectedFilter);
		}
	}

	private DispatchEvent selectedBeforeLayout;

	// keeps the selected event over a layout of the filter list
	void beforeLayout() {
		// Must be paired with afterLayout, which clears the saved event.
		selectedBeforeLayout = eventList.getSelectedValue();
	}

	void afterLayout() {
		// The event is selected again only if it still passes the filter.
		if (selectedBeforeLayout != null && shown.contains(selectedBeforeLayout)) {
			eventList.setSelectedValue(selectedBeforeLayout, true);
		}
		selectedBeforeLayout = null;
	}

	boolean isDirty() {
		return dirty;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Stores the title and the items of each event.
	 */
	void save() {
		try {
			// Clearing first drops entries left over from a longer earlier list. Keys are numbered
			// by position, e.g. "0.title" and "0.items".
			store.clear();
			int i = 0;
			for (DispatchEvent event : events.values()) {
				// String.valueOf stores a null title as the text "null".
				store.put(i + ".title", String.valueOf(event.getTitle()));
				store.put(i + ".items", String.join("\n", event.getItems()));
				i++;
			}
			// A store failure is only logged, and the dirty flag is left unchanged.
			store.flush();
		} catch (java.util.prefs.BackingStoreException e) {
			Log.logger.error(e.getLocalizedMessage());
		}
	}

	/**
	 * Refreshes every event and shows the selected one again.
	 */
	void reload() {
		for (DispatchEvent event : events.values()) {
			event.refresh();
		}
		// The list is repainted because titles may change after a refresh.
		eventList.repaint();
		DispatchEvent selected = eventList.getSelectedValue();
		if (selected != null) {
			showDetail(selected);
		}
	}
}
