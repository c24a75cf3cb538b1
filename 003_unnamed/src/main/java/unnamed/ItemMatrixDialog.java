/*
 * Implements a non-modal singleton Swing dialog for editing an ordered list of joint rows attached
 * to one selected item, and saves every joint set it knows to one XML file. show() closes any open
 * session and calls buildPanel, which finds or creates the JointSet for the item, fills a
 * three-column table from it and wires the buttons. Context-menu actions from getItems edit the
 * selected row. Apply snapshots the rows, and the action button passes the set's event to the
 * timeline player and disables the dialog. Item and change event handlers keep each set's
 * transform in step and drop sets whose items are removed. current, items, modified and backup are
 * shared by all of these, and buildPanel must run before any table-dependent method.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geom.DataBundle;
import geom.Point32;
import geom.Transform;
import geom.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ItemMatrixDialog extends JDialog
	implements KeyHandler, ItemProvider, MenuOverlayProvider, @NotNull TimelineListener, ItemChangeListener, Listener2
{
	/**
	 * Filled once by the static block below; every label, name, icon key and format string in the
	 * class is looked up by a fixed index into this table.
	 */
	private static final String[] strings;
	/**
	 * Mirrors the last value passed to setVisible through showWindow or hideWindow;
	 * toggleVisibility and isVisibleFor read this flag rather than querying the window.
	 */
	private boolean visible = false;
	private DefaultTableModel tableModel;
	private static final String[] columnNames;
	private JTable table;
	private JScrollPane scrollPane;
	private final Map<Item2, Event5> cellMap = new HashMap<>();
	private Item2 selectedItem;
	/**
	 * The joint set being edited; it is set by buildPanel and cleared by removeItem, and it is
	 * also an element of items when it was found or created there.
	 */
	JointSet current;
	/**
	 * Every joint set known to the dialog; saveFile writes this whole list, so a set stays
	 * persisted after its dialog session ends.
	 */
	private List<JointSet> items = new ArrayList<>();
	/**
	 * True while there are edits not yet applied; it drives the discard prompt in confirmClose and
	 * the enabled state of components named ownerEnabledName.
	 */
	private boolean modified = false;
	/**
	 * Switches overlay drawing on and off; the toggle button flips it.
	 */
	private boolean toggled = true;
	private JButton applyButton;
	private JButton actionButton;
	private Object[][] rows;
	private transient ActionListener escapeListener = event -> confirmClose();
	/**
	 * Snapshot taken by backupRows and put back by restoreRows when the user confirms closing.
	 */
	private List<Joint> backup;
	private JLabel statusLabel;
	private JPanel buttonPanel;
	/**
	 * Index of the Boolean column produced by buildRows; only edits in this column are written
	 * back to a joint.
	 */
	int checkColumn = 2;
	private static final String comboBoxName;
	private static final String enabledTrueName;
	private static final String ownerEnabledName;
	private static ItemMatrixDialog instance;
	private static final String fontFamily;
	private static final long serialVersionUID = 1L;

	/**
	 * Runs before any static field is read, so the derived name fields and columnNames can index
	 * the table safely.
	 */
	static
	{
		// decode the string table
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		int key = 87;
		boolean secondPart = false;
		while (true)
		{
			position++;
			// Each chunk's length is the character that follows the previous chunk, so position
			// advances by the chunk length and then reads the next length.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 120;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 70;
						break;
					case 3:
						mask = 4;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 18;
						break;
				}
				// Every character is XORed with the key combined with a mask that repeats every
				// seven positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			// continue with the second part of the table
			secondPart = true;
			// The second part restarts with its own data, first chunk length and key; when it runs
			// out, secondPart ends the loop.
			data = "";
			dataLength = "".length();
			chunkLength = '+';
			position = -1;
			key = 20;
		}
		// The cached names below are fixed indices into the finished table, and the column headers
		// pass through Messages.format.
		strings = decoded;
		enabledTrueName = strings[51];
		ownerEnabledName = strings[43];
		fontFamily = strings[11];
		comboBoxName = strings[3];
		columnNames = new String[]
			{
				Messages.format(strings[14]),
				Messages.format(strings[27]),
				Messages.format(strings[22])
			};
	}

	/**
	 * Builds the window and its listeners without content; buildPanel later supplies the panels.
	 */
	public ItemMatrixDialog(Window owner)
	{
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(owner);
		setModal(false);// false to prevent blocking interaction
		// The frame's close button does not dispose on its own, so closing goes through the window
		// listener added next, and Escape goes through confirmClose.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowHandler();
		registerEscapeKey();
		EventBus.getInstance().register((MenuOverlayProvider) this);
		registerListeners();
	}

	/**
	 * Creates the dialog lazily on the first call, owned by whatever main frame the event bus
	 * returns at that moment, and returns the same instance afterwards.
	 */
	public static ItemMatrixDialog getInstance()
	{
		if (instance == null)
		{
			instance = new ItemMatrixDialog(EventBus.getInstance().getMainFrame());
		}
		return instance;
	}

	/**
	 * Without a main window it only shows a warning; otherwise any open session is closed first,
	 * which can prompt about unapplied edits.
	 */
	public static void show(@Nullable Item2 item)
	{
		if (MainWindow4.getInstance() == null)
		{
			JOptionPane.showMessageDialog(EventBus.getInstance().getMainFrame(), Messages.format(strings[39]), Messages.format(strings[18]), JOptionPane.WARNING_MESSAGE);
			return;
		}
		ItemMatrixDialog dialog = ItemMatrixDialog.getInstance();
		if (dialog.isShowing())
		{
			TimelinePlayer tracker = MainWindow4.getInstance().getStatusTracker();
			if (tracker.getWindow().isShowing())
			{
				tracker.notifyCurrentChanged();
				tracker.getWindow().dispose();
			}
			// If the user cancels the prompt, visible stays true, and the toggleVisibility call in
			// buildPanel then hides the rebuilt dialog.
			dialog.confirmClose();
		}
		if (item != null)
		{
			dialog.buildPanel(item);
			return;
		}
		// A null item is only logged, so in that case a session that was open has already been
		// closed.
		Log.logger.error(strings[42]);
	}

	/**
	 * Deselects the previous item before selecting the new one, so at most one item is marked
	 * selected through this dialog.
	 */
	private void setSelectedItem(Item2 value)
	{
		if (selectedItem != null)
		{
			selectedItem.setSelected(false);
		}
		selectedItem = value;
		if (selectedItem != null)
		{
			selectedItem.setSelected(true);
		}
		// Item4 values also get an explicit selection state and a refresh.
		if (selectedItem instanceof Item4 axis)
		{
			axis.setSelectionState(true, true);
			axis.refresh();
		}
	}

	/**
	 * Rebuilds the whole content pane for the item; the call order matters because configureTable
	 * uses scrollPane, applyButton and saveFile, and createStatusLabel needs buttonPanel.
	 */
	private void buildPanel(@NotNull Item2 item)
	{
		setTitle(Messages.format(strings[45]));
		JPanel mainPanel = new JPanel(new BorderLayout());
		GroupInfo groupInfo = new GroupInfo(strings[19], strings[4], strings[7]);
		JPanel panel = new JPanel(groupInfo.getLayout());
		// panel to contain the buttons
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		// create table structure 
		setSelectedItem(item);
		current = null;
		for (JointSet set : items)
		{
			Item2 key = set.getItem();
			// Matches with equals, while findRowSet matches by identity.
			if (!selectedItem.equals(key))
			{
				continue;
			}
			current = set;
			break;
		}
		// if group not found
		if (current == null)
		{
			// group not found, create and add to list
			current = new JointSet();
			// A new set starts with one empty joint, so the table always has at least one row, and
			// it takes the item's current settings as its reference.
			current.addJoint(new Joint());
			current.setItem(selectedItem);
			current.setSettings(selectedItem.getSettings());
			// add group to list
			items.add(current);
		}
		rows = buildRows(current);
		tableModel = createTableModel(rows);
		table = new JTable(tableModel);
		tableModel.addTableModelListener(e ->
			{
				// setDataVector fires a structure event whose column is not checkColumn, so a full
				// refresh never reaches the joint update below.
				int row = e.getFirstRow();
				int column = e.getColumn();
				if (column == checkColumn)
				{
					Boolean value = (Boolean) tableModel.getValueAt(row, column);
					// update joint check state
					Joint joint = current.getJoint(row);
					if (joint == null)
					{
						return;
					}
					joint.setShortestPath(value);
					EventBus.getInstance().refreshViews();
				}
			});

		table.getSelectionModel().addListSelectionListener(e -> EventBus.getInstance().refreshViews());
		createApplyButton();
		addLabel(panel, strings[13]);

		List<Item2> combo = new ArrayList<>();
		combo.add(item);
		addComboBox(panel, strings[5], combo);
		addActionButton(panel, strings[54]);
		configureTable(table, panel, strings[28]);
		addAppendButton(panel, strings[0]);
		addToggleButton(panel, strings[34]);
		createStatusLabel();
		buttonPanel.add(applyButton);
		TitledBorder groupBorder = SwingStyles.createTitledBorder(strings[41],
			Color.GRAY, 2, new Font(strings[11], Font.BOLD, 14));
		Border outerBorder = BorderFactory.createEmptyBorder(10, 10, 0, 10);
		panel.setBorder(BorderFactory.createCompoundBorder(outerBorder, groupBorder));
		mainPanel.add(panel);
		mainPanel.add(buttonPanel, strings[38]);
		setContentPane(mainPanel);
		pack();
		// set minimum size to current size
		setMinimumSize(this.getSize());
		// Shows the dialog when visible is false and hides it when visible is true.
		toggleVisibility();
		EventBus.getInstance().refreshViews();
	}

	private void addToggleButton(JPanel panel, String constraint)
	{
		Messages messages = new Messages(strings[35]);
		// The option keys chosen depend on the toggled state at build time.
		String toggleOn = toggled ? strings[47] : strings[21];
		String toggleOff = !toggled ? strings[36] : strings[46];
		List items = ButtonFactory.buildOptions(toggleOn, toggleOff, toggleOff, toggleOn);
		JToggleButton push = ButtonFactory.createToggle(Messages.TOGGLE_GROUP, items, "", null, null, messages, 32);
		push.setName(strings[40]);
		push.addActionListener(e ->
			{
				// Flips the overlay flag and repaints the views so drawOverlay picks up the new
				// state.
				toggled ^= true;
				EventBus.getInstance().refreshViews();
			});
		panel.add(push, constraint);
	}

	private void createStatusLabel()
	{
		statusLabel = new JLabel();
		Font font = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12);
		statusLabel.setFont(font);
		// All rows valid selects the ready icon and text; an empty joint list also counts as
		// ready.
		updateStatus(allRowsValid());
		buttonPanel.add(statusLabel);
	}

	private DefaultTableModel createTableModel(Object[][] rowData)
	{
		return new OwnedTableModel(this, rowData, columnNames);
	}

	private void createApplyButton()
	{
		applyButton = new JButton(Messages.format(strings[56]));
		applyButton.setName(strings[17]);
		// Starts disabled; setApplyEnabled turns it on together with the modified flag.
		applyButton.setEnabled(false);
		applyButton.addActionListener(e -> applyChanges());
	}

	/**
	 * Rebuilds the rows from current, resizes the scroll pane to fit them, restores the column
	 * width and saves every set to disk, so each row edit is written to the file right away.
	 */
	private void refreshTable()
	{
		tableModel.setDataVector(buildRows(current), columnNames);
		resizeTable(table, scrollPane);
		setColumnWidths();
		saveFile();
	}

	private void setColumnWidths()
	{
		table.getColumnModel().getColumn(1).setPreferredWidth(100); // set the width to 100 pixels
	}

	/**
	 * Row labels are strings[1] followed by a one-based number, so the joint at index 0 is shown
	 * with 1 and index 2 with 3.
	 */
	private static Object[][] buildRows(@NotNull JointSet group)
	{
		int rowTotal = group.size();
		Object[][] data = new Object[rowTotal][3];
		for (int i = 0; i < rowTotal; i++)
		{
			Joint joint = group.getJoint(i);
			int colCount = 0;
			data[i][colCount++] = strings[1] + (i + 1);
			data[i][colCount++] = group.getValue(i);
			data[i][colCount++] = joint.isShortestPath();
		}
		return data;
	}

	/**
	 * Clears the constraint cache when a manager exists, resets angle measuring and releases the
	 * manipulator before snapshotting the rows as the new backup.
	 */
	private void applyChanges()
	{
		ConstraintManager instance = ConstraintManager.getInstance();
		KeyedStore cache = instance != null ? instance.getConstraintCache() : null;
		if (cache != null)
		{
			cache.clear();
		}
		AngleMeasure.getInstance().reset();
		EventBus.getInstance().post(ViewEvent.RELEASE_MANIPULATOR, null);
		backupRows();
		setApplyEnabled(false);
		// The action button becomes usable only when every joint is both enabled and finished.
		actionButton.setEnabled(allRowsValid());
	}

	/**
	 * Checks every joint even after the first failure; an empty list returns true.
	 */
	private boolean allRowsValid()
	{
		boolean ready = true;
		for (Joint joint : current.getJoints())
		{
			if (!joint.isEnabled() || !joint.isFinished())
			{
				ready = false;
			}
		}
		return ready;
	}

	private void updateStatus(boolean ready)
	{
		if (ready)
		{
			Icon icon = CollectionUtil.loadIcon(strings[29]);
			statusLabel.setIcon(icon);
			statusLabel.setText(Messages.format(strings[31]));
			statusLabel.setForeground(Color.GREEN);
		}
		else
		{
			Icon icon = CollectionUtil.loadIcon(strings[15]);
			statusLabel.setIcon(icon);
			statusLabel.setText(Messages.format(strings[23]));
			statusLabel.setForeground(Color.WHITE);
		}
		buttonPanel.revalidate();
		buttonPanel.repaint();
	}

	private void backupRows()
	{
		// The copy holds the same Joint references, so later changes made inside a Joint also
		// appear in the backup; only adds, inserts and removals can be undone by restoreRows.
		backup = new ArrayList<>(current.getJoints());
		saveFile();
	}

	private void restoreRows()
	{
		// Before any snapshot exists, nothing is restored.
		if (backup != null)
		{
			current.setJoints(backup);
		}
	}

	private void setApplyEnabled(boolean enable)
	{
		modified = enable;
		applyButton.setEnabled(enable);
	}

	/**
	 * Besides styling, it installs the row context-menu mouse handler, fills the rows and stores
	 * the first backup, which also writes the file.
	 */
	private void configureTable(JTable table, JPanel panel, String constraint)
	{
		table.setFillsViewportHeight(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowHeight(30);
		// Set the header style
		table.getTableHeader().setFont(new Font(strings[10], Font.BOLD, 12));
		table.getTableHeader().setBackground(Color.GRAY);
		table.getTableHeader().setForeground(Color.WHITE);
		// Set up a mouse listener to handle mouse events in the table
		table.addMouseListener(createMouseAdapter(table));
		// Center text horizontally
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
		{
			table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
		}
		scrollPane = new JScrollPane(table);
		refreshTable();
		backupRows();
		panel.add(scrollPane, constraint);
	}

	private MouseAdapter createMouseAdapter(JTable table)
	{
		return new ItemTableMouseAdapter(this, table);
	}

	private void resizeTable(JTable table, JScrollPane scrollPane)
	{
		int rowHeight = table.getRowHeight();
		int rowCount = table.getRowCount();
		// The height fits every row plus the header; for example, three rows at 30 pixels give 90
		// plus the header height.
		int totalHeight = rowCount * rowHeight + table.getTableHeader().getPreferredSize().height;
		scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), totalHeight));
		scrollPane.revalidate();
		scrollPane.repaint();
		pack();
	}

	private void addActionButton(JPanel panel, String constraint)
	{
		// Setup button options
		List items = ButtonFactory.buildOptions(strings[55]);
		actionButton = ButtonFactory.createButton(new Messages(strings[57]), items, "", null, null, null, 16);
		actionButton.setEnabled(allRowsValid());
		actionButton.addActionListener(e -> applyAndRelease());
		panel.add(actionButton, constraint);
	}

	/**
	 * Starts like applyChanges, then activates the set's selected event in the timeline player,
	 * validates it against the project's timelines and calendar range when there is one, and shows
	 * the player window.
	 */
	public void applyAndRelease()
	{
		ConstraintManager instance = ConstraintManager.getInstance();
		KeyedStore cache = instance != null ? instance.getConstraintCache() : null;
		if (cache != null)
		{
			cache.clear();
		}
		AngleMeasure.getInstance().reset();
		EventBus.getInstance().post(ViewEvent.RELEASE_MANIPULATOR, null);
		MainWindow4 session = MainWindow4.getInstance();
		Project project = session.getSession();
		TimelinePlayer timelinePanel = session.getStatusTracker();
		Event5 event = current.getSelectedEvent();
		timelinePanel.activate(event);
		if (event != null)
		{
			timelinePanel.validateSelection(
				event,
				true,
				project.getTimelineList(),
				project.getStartCalendar(),
				project.getEndCalendar());
		}
		timelinePanel.showWindow();
		timelinePanel.updateBounds(
			project.getTimelineList(),
			project.getStartCalendar(),
			project.getEndCalendar());
		// After the hand-off, the dialog's controls are disabled apart from the named exceptions
		// kept by setEnabledRecursive.
		setEnabledRecursive(this, false);
	}

	/**
	 * Recurses before examining each child, so a container's own children are set first and then
	 * the container itself.
	 */
	public void setEnabledRecursive(Container container, boolean enabled)
	{
		for (Component child : container.getComponents())
		{
			if (child instanceof Container sub)
			{
				setEnabledRecursive(sub, enabled);
			}
			// Components with these three names ignore the argument: one is always disabled, one
			// is always enabled and one follows the modified flag.
			if (strings[52].equals(child.getName()))
			{
				child.setEnabled(false);
				continue;
			}
			if (enabledTrueName.equals(child.getName()))
			{
				child.setEnabled(true);
				continue;
			}
			if (ownerEnabledName.equals(child.getName()))
			{
				child.setEnabled(modified);
				continue;
			}
			child.setEnabled(enabled);
		}
	}

	private void addAppendButton(JPanel panel, String constraint)
	{
		JButton button = new JButton(Messages.format(strings[33]));
		button.addActionListener(e ->
			{
				appendRow();
			});
		panel.add(button, constraint);
	}

	/**
	 * Inserts an empty row after the selected row.
	 */
	private void insertRow()
	{
		// With no selection the row index is -1, so the new joint goes in at index 0.
		Joint joint = new Joint();
		// get selected row from table
		int row = table.getSelectedRow();
		// insert the joint into the group after the selected row
		current.insertJoint(row + 1, joint);
		refreshTable();
		// A new joint is not finished yet, so the dialog is marked modified, the action button is
		// disabled and the status shows not ready.
		setApplyEnabled(true);
		actionButton.setEnabled(false);
		updateStatus(false);
		EventBus.getInstance().refreshViews();
	}

	/**
	 * Appends an empty row.
	 */
	private void appendRow()
	{
		Joint joint = new Joint();
		current.addJoint(joint);
		refreshTable();
		setApplyEnabled(true);
		actionButton.setEnabled(false);
		updateStatus(false);
		EventBus.getInstance().refreshViews();
	}

	/**
	 * Previews the selected row by applying its stored offset to the selected item with the set's
	 * settings; a row with no offset does nothing.
	 */
	private void editRow()
	{
		// get the selected row
		int row = table.getSelectedRow();
		Joint joint = current.getJoint(row);
		DataBundle value = joint.getOffset();
		if (value == null)
		{
			return;
		}
		Transform transform = new Transform(value);
		Item5.applyTransform(selectedItem, transform, current.getSettings());
	}

	/**
	 * Removing marks the dialog modified and recomputes the status, but leaves the action button
	 * as it was.
	 */
	private void removeRow()
	{
		// get the selected row
		int row = table.getSelectedRow();
		current.removeJoint(row);
		refreshTable();
		updateStatus(allRowsValid());
		setApplyEnabled(true);
		EventBus.getInstance().refreshViews();
	}

	public void addComboBox(JPanel panel, String constraint, List<Item2> axis)
	{
		// init component as a combo box
		JComboBox<Object> combo = new JComboBox<>();
		combo.setName(comboBoxName);
		// iterate for each <item> element
		axis.forEach(item -> combo.addItem(item.getLabel()));
		// set the preferred size of the ComboBox
		combo.setPreferredSize(new Dimension(150, 25)); // Custom size
		// disable the combo box if only one item exists
		combo.setEnabled(axis.size() != 1);
		panel.add(combo, constraint);
	}

	public void addLabel(JPanel panel, String constraint)
	{
		JLabel label = new JLabel(Messages.format(strings[2]));
		label.setFont(new Font(fontFamily, Font.BOLD, 14));
		panel.add(label, constraint);
	}

	private void toggleVisibility()
	{
		if (visible)
		{
			hideWindow();
			return;
		}
		showWindow();
	}

	private void showWindow()
	{
		visible = true;
		setVisible(visible);
	}

	private void hideWindow()
	{
		visible = false;
		setVisible(visible);
	}

	/**
	 * Hiding, clearing the preview transform with null and deselecting happen before the window
	 * resources are released.
	 */
	@Override
	public void dispose()
	{
		hideWindow();
		Item5.applyTransform(selectedItem, null, current.getSettings());
		if (selectedItem != null)
		{
			selectedItem.setSelected(false);
		}
		EventBus.getInstance().refreshViews();
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent e)
	{
		// Never consumes a key, so key handling continues elsewhere.
		return false;
	}

	protected void registerEscapeKey()
	{
		// handle ESC key via Swings key binding
		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, esc, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Builds the row context menu in order: edit only for an enabled joint, then set value, then
	 * insert or append, then remove when allowed.
	 */
	@Override
	public List<MenuItem> getItems(MouseContext ctx)
	{
		List<MenuItem> values = new ArrayList<>();
		addEditAction(values);
		addMainActions(values);
		addInsertAction(values);
		addRemoveAction(values);
		return values;
	}

	private void addMainActions(List<MenuItem> values)
	{
		addAction(values, strings[48], strings[44], this::applyRowValue);
	}

	private void updateSelectedRow(boolean refresh)
	{
		// Stores the item's computed transform as the row's offset and marks the joint finished;
		// refresh controls whether the table is rebuilt.
		int row = table.getSelectedRow();
		Joint joint = current.getJoint(row);
		if (joint == null)
		{
			return;
		}
		joint.setOffset(selectedItem.computeTransform(selectedItem.getSettings()));
		joint.finish();
		if (!refresh)
		{
			return;
		}
		refreshTable();
	}

	/**
	 * An Item4 contributes its own matrix; any other item contributes its stored value multiplied
	 * by the inverse of the set's reference value, and a null result falls back to the identity.
	 */
	private DataBundle computeSelectedValue()
	{
		Settings2 settings = selectedItem.getSettings();
		DataBundle value;
		if (selectedItem instanceof Item4 axis)
		{
			value = new DataBundle(axis.getMatrix());
		}
		else
		{
			DataBundle selectedValue = (DataBundle) settings.get(strings[53]);
			DataBundle jointValue = (DataBundle) current.getSettings().get(strings[8]);
			value = MatrixUtil.multiply(new DataBundle[] { selectedValue, MatrixUtil.invert(jointValue) });
		}
		return value != null ? value : MatrixUtil.identity();
	}

	/**
	 * The offset set from computeSelectedValue is replaced by updateSelectedRow, which also marks
	 * the joint finished before the single table refresh.
	 */
	private void applyRowValue()
	{
		// get the selected row
		int row = table.getSelectedRow();
		Joint joint = current.getJoint(row);
		joint.setOffset(computeSelectedValue());
		joint.enable();
		updateSelectedRow(false);
		refreshTable();
		setApplyEnabled(true);
		updateStatus(allRowsValid());
		EventBus.getInstance().refreshViews();
	}

	private void addInsertAction(List<MenuItem> values)
	{
		int row = table.getSelectedRow();
		// With the last row selected the action appends; otherwise it inserts after the selection,
		// and with no selection and an empty table -1 equals -1, so it appends.
		Runnable action = (row == table.getRowCount() - 1) ? this::appendRow : this::insertRow;
		addAction(values, strings[24], strings[49], action);
	}

	private void addRemoveAction(List<MenuItem> values)
	{
		// Returns early both with no selection (-1) and with the first row selected, so row 0 can
		// never be removed from the menu.
		if (table.getSelectedRow() <= 0)
		{
			return;
		}
		addAction(values, strings[25], strings[32], this::removeRow);
	}

	private void addEditAction(List<MenuItem> values)
	{
		int row = table.getSelectedRow();
		Joint joint = current.getJoint(row);
		// Edit is offered only for a joint that exists and has been enabled by a set-value action.
		if (joint == null || !joint.isEnabled())
		{
			return;
		}
		addAction(values, strings[20], strings[12], this::editRow);
	}

	public void addAction(List<MenuItem> values, String title, String icon, Runnable action)
	{
		Messages messages = new Messages(title);
		values.add(new MenuItemEntry(messages, icon, action));
	}

	@Override
	public boolean drawOverlay(Graphics2D graphics, ViewType view, ComponentHost source)
	{
		if (!this.isShowing())
		{
			return false;
		}

		if (source != null && source.getPicker() != null && toggled)
		{
			Vector3 origin = new Vector3();
			Point32 point = new Point32();
			Vector3 direction = new Vector3();
			source.getCanvas().computeRay(origin, point, direction, null);
			if (current != null)
			{
				// The selected row index lets the set highlight that joint; it is -1 with no
				// selection.
				current.draw(graphics, view, source, table.getSelectedRow());
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isVisibleFor(ComponentHost s)
	{
		// Ignores the host and reports the dialog's own visibility flag.
		return visible;
	}

	/**
	 * Prompts only when there are unapplied edits; OK returns 0, the same value as YES_OPTION,
	 * while cancel or closing the prompt returns something else and aborts.
	 */
	private void confirmClose()
	{
		int response = JOptionPane.YES_OPTION;
		if (modified)
		{
			String message = Messages.format(strings[50]);
			String title = Messages.format(strings[26]);
			response = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.OK_CANCEL_OPTION);
		}
		if (response != JOptionPane.YES_OPTION)
		{
			return;
		}
		dispose();
		// After disposal the modified flag is cleared, the last snapshot is put back and the file
		// is rewritten.
		setApplyEnabled(false);
		restoreRows();
		saveFile();
	}

	/**
	 * Deactivates the event, removes the exporter of each of its items from the project and then
	 * removes the event itself; each item is cast to Item5.
	 */
	public void saveToProject(MainWindow4 session, Event5 selectedEvent)
	{
		TimelinePlayer timelinePanel = session.getStatusTracker();
		Project project = session.getSession();
		timelinePanel.deactivate(selectedEvent);
		selectedEvent.getItems().forEach(item -> {
			Attachment exporter = ((Item5) item).getExporter();
			if (exporter == null)
			{
				return;
			}
			project.removeExporter(exporter);
		});
		project.removeEvent(selectedEvent);
		// remove the item of the current joint set
		project.removeItem(current.getItem());
	}

	protected void addWindowHandler()
	{
		addWindowListener(new CloseResultListener(this));
	}

	/**
	 * Does nothing without a current set or when the item does not equal the current set's item;
	 * otherwise it closes the timeline window and the dialog, and the dialog may prompt.
	 */
	public void closeIfShowing(@NotNull Object item)
	{
		if (current == null)
		{
			return;
		}
		TimelinePlayer playerPanel = MainWindow4.getInstance().getStatusTracker();
		ModeSelector window = playerPanel.getWindow();
		if (item.equals(current.getItem()))
		{
			if (window.isShowing())
			{
				playerPanel.notifyCurrentChanged();
				playerPanel.getWindow().dispose();
			}
			if (isShowing())
			{
				confirmClose();
			}
		}
	}

	@Override
	public boolean rangeChanged(long oldestIndex, long currentIndex)
	{
		return false;
	}

	@Override
	public boolean rangeCleared()
	{
		return false;
	}

	/**
	 * Has no effect; state transitions do not touch the dialog.
	 */
	@Override
	public void stateChanged(StateEvent oldValue, StateEvent newValue)
	{
	}

	@Override
	public void linkTimeline(TimelineListener notice)
	{
		// Only an Event5 equal to the current set's event is handled.
		if (notice instanceof Event5 selectedEvent)
		{
			MainWindow4 session = MainWindow4.getInstance();
			TimelinePlayer timelinePanel = session.getStatusTracker();
			// only react to the event of the current joint set
			if (selectedEvent.equals(current.getEvent()))
			{
				Item2 selectedItem = current.getItem();
				// The item is selected while it is saved to the project, then its selected state
				// is set to its locked flag rather than to its previous selection.
				boolean selected = selectedItem != null && selectedItem.isLocked();
				if (selectedItem != null)
				{
					selectedItem.setSelected(true);
				}
				saveToProject(MainWindow4.getInstance(), selectedEvent);
				if (selectedItem != null)
				{
					selectedItem.setSelected(selected);
				}
				// The dialog's controls follow the timeline window: enabled when it is visible and
				// disabled otherwise.
				this.setEnabledRecursive(this, timelinePanel.isWindowVisible());
			}
		}
	}

	public boolean saveFile()
	{
		// The path comes from the session's base directory and a fixed file name through a format
		// string from the table.
		String formatted = String.format(strings[37], Session2.getInstance().getPaths().getBaseDirectory(), strings[30]);
		File file = Paths.get(formatted).toFile();
		Map<String, Object> props = new HashMap<>(1);
		props.put(strings[9], true);
		// save changes
		try
		{
			int version = 1;
			// The document is written at version 1 and holds every joint set, not only the current
			// one.
			JointDocument document = new JointDocument(version, getItems());
			boolean saved = XmlWriter.write(file.toPath(), document);
			return saved;
		}
		catch (IOException e)
		{
			// Failures are logged and reported as false; callers continue either way.
			Log.logger.error(e.getMessage());
		}
		return false;
	}

	public List<JointSet> getItems()
	{
		return items;
	}

	public void setItems(List<JointSet> items)
	{
		this.items = items;
	}

	private void registerListeners()
	{
		EventBus.getInstance().register((ItemChangeListener) this);
		Services.getBus().register(this);
	}

	/**
	 * Matches by identity, then falls back to current when its item is the same object; a null
	 * item returns null.
	 */
	private JointSet findRowSet(Object item)
	{
		if (item == null)
		{
			return null;
		}
		JointSet group = null;
		if (!CollectionUtil.isNullOrEmpty(items))
		{
			for (JointSet current : items)
			{
				if (current.getItem() == item)
				{
					group = current;
					break;
				}
			}
		}
		if (group == null && current != null && current.getItem() == item)
		{
			group = current;
		}
		return group;
	}

	public boolean removeItem(@NotNull Object item)
	{
		JointSet rowSet = findRowSet(item);
		if (rowSet == null)
		{
			return false;
		}
		// The set is removed from the list when present; a set found only through current is not
		// in items.
		if (!CollectionUtil.isNullOrEmpty(items))
		{
			items.remove(rowSet);
		}
		// Every project event equal to the set's event goes through saveToProject.
		List<Event5> events = MainWindow4.getInstance().getSession().findAll(event -> event.equals(rowSet.getEvent()));
		for (Event5 event : events)
		{
			saveToProject(MainWindow4.getInstance(), event);
		}
		// The window is hidden and the editing state cleared only when the removed set is being
		// edited and shown.
		if (current == rowSet && visible)
		{
			hideWindow();
			current = null;
			selectedItem = null;
		}
		saveFile();
		return true;
	}

	@Override
	public void onItemChange(ItemEvent2 event)
	{
		switch (event.getKind())
		{
			case MATRIX_MODIFIED:
			{
				Item3 item = event.getItem();
				if (item == null || item.isLocked())
				{
					break;
				}
				JointSet rowSet = findRowSet(item);
				if (rowSet == null)
				{
					break;
				}
				// The change is the current matrix multiplied by the inverse of the matrix under
				// the set's stored settings; for two pure translations, +5 then +8, the change is
				// +3 and the stored transform is its inverse, -3.
				DataBundle priorMatrix = item.resolveTransform(rowSet.getSettings());
				DataBundle currentMatrix = item.resolveTransform(item.getViewSettings());
				DataBundle delta = MatrixUtil.multiply(new DataBundle[] { currentMatrix, MatrixUtil.invert(priorMatrix) });
				if (delta != null)
				{
					Log.logger.debug(strings[16] + item.getLabel() + strings[6] + delta);
					rowSet.setTransform(MatrixUtil.invert(delta));
					// Recording the new view settings makes the next change relative to this one.
					rowSet.setSettings(item.getViewSettings());
					saveFile();
				}
				break;
			}
			case ITEM_DELETED:
			{
				Item3 item = event.getItem();
				if (item == null)
				{
					break;
				}
				// Closing comes first because closeIfShowing needs current, which removeItem may
				// clear.
				closeIfShowing(item);
				removeItem(item);
				break;
			}
			default:
			{
				// no-op
			}
			break;
		}
	}

	@Override
	public void onChange(ChangeEvent2 event)
	{
		switch (event.getKind())
		{
			case MATRIX_MODIFIED:
			{
				DocumentBinding group = event.getGroup();
				// Only an Item2 held by the group is handled; anything else leaves item null and
				// the event is ignored.
				Item2 item = group != null && group.getItem() instanceof Item2 listed ? listed : null;
				if (item == null || item.isLocked())
				{
					break;
				}
				JointSet rowSet = findRowSet(item);
				if (rowSet == null || event.getKind() != ChangeType.MATRIX_MODIFIED)
				{
					break;
				}
				switch (event.getStatus())
				{
					case DONE_SUCCESS:
					{
						// Only a complete, successful change carries options; the inverted matrix
						// becomes the set's transform, and the item's settings become its
						// reference.
						Transform transform = event.isComplete() ? event.getOptions() : null;
						DataBundle rawMatrix = (transform != null) ? new DataBundle(transform) : null;
						if (rawMatrix == null)
						{
							return;
						}
						rowSet.setTransform(MatrixUtil.invert(rawMatrix));
						rowSet.setSettings(item.getSettings());
						saveFile();
						break;
					}
					default:
					{
						// no-op
					}
					break;
				}
				break;
			}
			case GROUP_REMOVED:
			{
				DocumentBinding group = event.getGroup();
				if (group == null)
				{
					break;
				}
				Item4 axis = group.getItem();
				if (axis == null)
				{
					break;
				}
				closeIfShowing(axis);
				removeItem(axis);
				break;
			}
			case GROUPS_REMOVED:
			{
				List<?> columns = event.getColumns();
				List<?> indices = event.getNodes();
				// Columns and nodes are merged into a set, so an object listed in both is handled
				// once.
				Set<Object> items = new HashSet<>();
				if (!CollectionUtil.isNullOrEmpty(columns))
				{
					items.addAll(columns);
				}
				if (!CollectionUtil.isNullOrEmpty(indices))
				{
					items.addAll(indices);
				}
				// The loop variable hides the current field, but closeIfShowing and removeItem
				// still read the field.
				for (Object current : items)
				{
					closeIfShowing(current);
					removeItem(current);
				}
				break;
			}
			default:
			{
				// no-op
			}
			break;
		}
	}
}
