/*
 * Shows one route's steps as rows of a Swing table, beneath a label with the route's name, inside
 * an always-on-top window. The constructor fills the table model once from route.entries, so later
 * changes to the route are not reflected. Both buttons only hide the window. Layout constraints,
 * the window title and the column headers come from STRINGS, which the static initializer fills
 * before any frame is built.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class EntryListFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField searchField;
	private JTable table;
	private Project project = null;
	private Route route = null;
	private DefaultTableModel tableModel;
	private HashMap<String, Entry> itemsByName = new HashMap<String, Entry>();
	private HashMap<String, Route> routesByName = new HashMap<String, Route>();
	/**
	 * Static, so it is shared by every frame; the static initializer resets it to null through the
	 * setter.
	 */
	private static int[] cachedIndices;
	private static final String[] STRINGS;

	// Decodes the packed string table used by the frame.
	static {
		// Holds indices 0 to 22, all of which the constructor reads; the second call appends its
		// strings at the count returned by the first.
		String[] decoded = new String[23];
		setCachedIndices(null);
		int count = decodeChunks("", 6, 22, decoded, 0);
		decodeChunks("", 31, 110, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * Splits the packed text into length-prefixed chunks and XOR-decodes each one.
	 * The first chunk's length is given; each later chunk is preceded by a length character.
	 */
	private static int decodeChunks(String packed, int firstLength, int key, String[] out, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int index = -1;
		while (true) {
			index++;
			// After the first chunk, index has been moved past the length character that was just
			// read, so it is not included in the chunk text.
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				// The mask mixes the caller's key with a value that repeats every seven positions;
				// for example, with key 22 at position 8, keyAt gives 53, and 22 ^ 53 = 35.
				chars[position] = (char) (chars[position] ^ (key ^ keyAt(position)));
				position++;
			} while (position < chars.length);
			// Interning makes equal decoded strings share one instance.
			out[count++] = new String(chars).intern();
			// Decoding ends once the index reaches the end of the packed text; otherwise the
			// character at that index is the next chunk's length.
			if ((index += chunkLength) >= length) {
				return count;
			}
			chunkLength = packed.charAt(index);
		}
	}

	private static int keyAt(int position) {
		switch (position % 7) {
		case 0:
			return 82;
		case 1:
			return 53;
		case 2:
			return 113;
		case 3:
			return 101;
		case 4:
			return 105;
		case 5:
			return 24;
		default:
			return 117;
		}
	}

	/**
	 * Create the frame.
	 */
	public EntryListFrame(Project project, Route route){

		setTitle(STRINGS[17]);
		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);
		this.contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		// The layout-wide constraints are empty; the column and row constraints come from the
		// table.
		contentPanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[7]));

		addWindowFocusListener(new SettingsFocusListener(this,project));

		JPanel searchPanel = new JPanel();
		contentPanel.add(searchPanel, STRINGS[5]);
		searchPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[13]));
		// The route must be non-null, because its name and entries are read right away.
		this.project = project;
		this.route = route;
		searchPanel.add(new JLabel(route.getName()), STRINGS[18]);
		JScrollPane scrollPane = new JScrollPane();

		contentPanel.add(scrollPane, STRINGS[6]);
		contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
		Object[] columnNames = {STRINGS[10], STRINGS[4], STRINGS[14], STRINGS[1], STRINGS[19], STRINGS[2], STRINGS[12], STRINGS[15]};
		// The model starts with no data and eight columns; the loop below adds one row per step.
		tableModel = new EntryRowModel(this, null, columnNames);
		table = new JTable(tableModel);
		for (RouteStep s : route.entries) {
			int stopNumber = s.getIndex();
			double x1 = s.getPosition().x;
			double y = s.getPosition().y;
			double z = s.getPosition().z;
			// The direction is converted from radians to degrees, so π/2 becomes 90.0.
			double facing = s.getDirection() * 180 / Math.PI;
			String notes = s.getComment();
			long duration = s.getDuration();
			String command = s.getAction();
			// The values follow the order of columnNames, and the duration is stored as formatted
			// text.
			Object[] row = {stopNumber, x1, y, z, facing, notes, DurationFormatter.formatDuration(duration), command};
			tableModel.addRow(row);
		}

			scrollPane.setViewportView(table);
			// Clicks on the table go to this listener, not to the frame's own MouseListener
			// methods, which do nothing.
			table.addMouseListener(new FrameTableMouseListener(this));

			JPanel navigationPanel = new JPanel();
			contentPanel.add(navigationPanel, STRINGS[20]);

			JButton proceedButton = new JButton(STRINGS[8]);

			proceedButton.addActionListener(e -> {
				setVisible(false);
			});

			navigationPanel.setLayout(new MigLayout("", STRINGS[16], STRINGS[9]));
			navigationPanel.add(proceedButton, STRINGS[22]);
			JButton editButton = new JButton(STRINGS[11]);
			editButton.addActionListener(e -> {
				this.setVisible(false);

			});
			navigationPanel.add(editButton, STRINGS[21]);
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		}

		return true;
    }

@Override
public void mouseClicked(MouseEvent e) {
}

@Override
public void mousePressed(MouseEvent e) {
}

@Override
public void mouseReleased(MouseEvent e) {
}

@Override
public void mouseEntered(MouseEvent e) {
}

@Override
public void mouseExited(MouseEvent e) {
}

public Project getProject(){
	return this.project;
}

public void setProject(Project project){
	this.project = project;
}

/**
 * Returns the live map, so changes made by callers are shared with this frame.
 */
public HashMap<String,Entry> getItemsByName(){
	return this.itemsByName;
}

public HashMap<String,Route> getRoutesByName(){
	return this.routesByName;
}

/**
 * Calls into the current project, so it throws if setProject(null) was called earlier.
 */
public List<Folder> getSegments(){
	return project.getSequences();
}

public static void setCachedIndices(int[] indices) {
	cachedIndices = indices;
}
public static int[] getCachedIndices() {
	return cachedIndices;
}

/**
 * Launch the application.
 */
public static void main(String[] args) {
	// The frame is built later on the event dispatch thread by EntryListFrameStarter.
	EventQueue.invokeLater(new EntryListFrameStarter());
}

}
