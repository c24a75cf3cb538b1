package unnamed;

import java.text.DateFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TableContext extends JPanel {

	private static final long serialVersionUID = 1L;

	public static String copyLabel = "Copy of";
	/**
	 * Static, so every TableContext shares one field; adding it to a panel takes it out of any
	 * panel that held it before.
	 */
	public static JTextField searchField = new JTextField();

	final JList<Playlist> playlistList = new JList<>(new DefaultListModel<>());
	final JList<Object> itemList = new JList<>(new DefaultListModel<>());
	final DefaultListModel<String> allKeys = new DefaultListModel<>();
	final DefaultListModel<String> allNames = new DefaultListModel<>();
	final JButton applyButton = new JButton();
	final DateFormat dateFormat = DateFormat.getDateTimeInstance();
	final JTable table;
	private final JPopupMenu playlistMenu = new JPopupMenu();
	private Object active;

	public TableContext(JTable table) {
		this.table = table;
	}

	public JPopupMenu getPlaylistMenu() {
		return playlistMenu;
	}

	public Object getActive() {
		return active;
	}

	// makes the item the active one and tells the listeners of the "active" property
	public void activate(Object item) {
		Object old = active;
		active = item;
		// firePropertyChange sends nothing when old and new are non-null and equal, so activating
		// the current item again notifies no one.
		firePropertyChange("active", old, item);
	}
}
