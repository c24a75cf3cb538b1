/*
 * Builds a Swing window that lists the condition entries of a RouteWriter in a read-only table and
 * lets the user append new entries from a description field, an active checkbox and two date-time
 * pickers. The constructor creates only the empty panel skeleton and the pickers. build() must
 * then be called to fill the input, option and table sections and the footer, because those
 * methods write into panels the constructor made. The Add button and loadRows share tableModel and
 * the writer's conditions list, so each new entry goes into both. All labels and layout
 * constraints come from the static strings table, which is filled when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * A frame with a panel that lists the entries of a route writer and lets the user add new ones.
 */

public class BookingFrame extends JFrame implements KeyEventHandler, MouseListener
{
	//	properties
	private JPanel contentPanel;
	private JTextField searchField;
	protected JTable table;
	/**
	 * Session taken from the parent context in the constructor; getItems reads its routes, so it
	 * must be set before that call.
	 */
	protected Session store = null;

	protected Application session = null;

	protected DefaultTableModel tableModel;
	protected MainFrame context;
	/**
	 * The writer's content cast to Route; it stays null when no writer is given, and the pickers
	 * then start without a preset date.
	 */
	protected Route account;
	protected RouteWriter routeWriter;

	/**
	 * Map handed out by getRecords; nothing in this class puts entries into it.
	 */
	protected HashMap<String, RouteWriter> records = new HashMap<String, RouteWriter>();
	protected JComboBox comboBox;
	protected JTextField titleField;

	/**
	 * Read by the Add button through getDateTime, which gives the entry's start and end.
	 */
	protected DateTimePickerDialog startPicker;
	protected DateTimePickerDialog endPicker;

	protected JTextField descriptionField;
	protected JPanel buttonPanel = new JPanel();
	protected JPanel inputPanel;
	protected JPanel optionsPanel;
	protected JPanel tablePanel;
	protected JScrollPane tableScroll;
	protected JPanel sectionsPanel;
	private JScrollPane rootScroll;
	protected JCheckBox selectedBox;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		// Schedules the launcher on the event dispatch thread rather than building Swing
		// components on the main thread.
		EventQueue.invokeLater(new BookingFrameLauncher());
	}

	public Session getStore()
	{
		return this.store;
	}

	public void setStore(Session store)
	{
		this.store = store;
	}

	public HashMap<String, RouteWriter> getRecords()
	{
		return this.records;
	}

	/**
	 * Delegates to the session, so store must be non-null here.
	 */
	public List<Route> getItems()
	{
		return store.getRoutes();
	}

	/**
	 * parentContext and its session are dereferenced at once and must be non-null; record may be
	 * null for an empty table.
	 */
	public BookingFrame(String tabName, MainFrame parentContext, RouteWriter record)
	{
		super();

		this.context = parentContext;
		store = this.context.getSession();
		session = store.getApplication();
		this.routeWriter = record;
		if (this.routeWriter != null)
		{
			// The writer's content must be a Route, or this cast throws ClassCastException.
			this.account = (Route) this.routeWriter.getContent();
		}

		setTitle(tabName);
		setAlwaysOnTop(true);

		int minWidth = 450;

		int minHeight = 300;

		setBounds(100, 100, minWidth, minHeight);

		contentPanel = new JPanel();
		rootScroll = new JScrollPane(contentPanel);
		setContentPane(rootScroll);

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[64], strings[28]));

		// utilize existing record date to setup date pickers.
		if (this.account != null)
		{
			// Both pickers are seeded with the same instant, the route's date, so start and end
			// begin equal.
			this.startPicker = new DateTimePickerDialog(2, this.account.getDate().getTime(), false);
			this.endPicker = new DateTimePickerDialog(2, this.account.getDate().getTime(), false);
		}
		else
		{
			this.startPicker = new DateTimePickerDialog(2, false);
			this.endPicker = new DateTimePickerDialog(2, false);
		}

		sectionsPanel = new JPanel();
		contentPanel.add(sectionsPanel, strings[45]);
		sectionsPanel.setLayout(new MigLayout("", strings[64], strings[38]));
		inputPanel = new JPanel();
		inputPanel.setLayout(new MigLayout("", strings[64], strings[38]));
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[55], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		sectionsPanel.add(inputPanel, strings[49]);

		optionsPanel = new JPanel();
		optionsPanel.setLayout(new MigLayout("", strings[64], strings[38]));
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[56], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		sectionsPanel.add(optionsPanel, strings[33]);

		tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout("", strings[64], strings[38]));
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		tableScroll = new JScrollPane();
		tablePanel.add(tableScroll, strings[49]);
		sectionsPanel.add(tablePanel, strings[31]);

		buttonPanel.setLayout(new MigLayout("", strings[42], strings[14]));

		contentPanel.add(buttonPanel, strings[15]);

		addWindowFocusListener(new FocusRefresher(this));

		validate();
		this.repaint(50);
	}

	/**
	 * Fills the panels made by the constructor; it must run after construction, and fields come
	 * before the footer.
	 */
	public void build()
	{
		buildFields();
		layoutFooter();
	}

	protected void buildFields()
	{
		buildInputFields();
		buildOptionFields();
		buildTable();
	}

	protected void buildInputFields()
	{
		JLabel lblName = new JLabel(strings[35]);

		inputPanel.add(lblName, strings[9]);

		titleField = new JTextField();

		// An existing writer supplies the title; without one the field starts empty.
		if (this.routeWriter != null)
		{
			titleField.setText(this.routeWriter.getContentName());
		}
		else
		{
			titleField.setText("");
		}

		inputPanel.add(titleField, strings[61]);
		titleField.setColumns(10);
	}

	protected void buildOptionFields()
	{
		JLabel lblOptions = new JLabel(strings[68]);
		optionsPanel.add(lblOptions, strings[71]);

		descriptionField = new JTextField();
		descriptionField.setText("");

		optionsPanel.add(descriptionField, strings[53]);
		descriptionField.setColumns(10);

		JPanel pickerPanel = new JPanel();
		pickerPanel.setLayout(new MigLayout("", strings[39], strings[20]));

		JLabel lblActiveLabel = new JLabel(strings[60]);
		optionsPanel.add(lblActiveLabel, strings[44]);

		// Starts checked; the toggle receives the picker panel so checking or unchecking can act
		// on the start and end buttons.
		selectedBox = new JCheckBox(strings[2], true);
		optionsPanel.add(selectedBox, strings[52]);
		selectedBox.addActionListener(new CheckBoxToggle(this, pickerPanel));

		JButton btnStart = new JButton(strings[11]);
		btnStart.addActionListener(evt ->
		{
			this.startPicker.setVisible(true);
		});

		pickerPanel.add(btnStart, strings[17]);

		JButton btnEnd = new JButton(strings[25]);
		btnEnd.addActionListener(evt ->
		{
			this.endPicker.setVisible(true);
		});

		pickerPanel.add(btnEnd, strings[22]);

		//Add

		JButton btnAdd = new JButton(strings[36]);

		// Assumes routeWriter is non-null, since it is dereferenced without a check.
		btnAdd.addActionListener(evt ->
		{
			String rtnDescription = this.descriptionField.getText();
			boolean rtnSelected = this.selectedBox.isSelected();

			Date rtnDateTime1 = this.startPicker.getDateTime();
			Date rtnDateTime2 = this.endPicker.getDateTime();

			long rtnDuration = rtnDateTime2.getTime() - rtnDateTime1.getTime();

			// the new entry is numbered after the existing ones
			String nodeName = "" + (routeWriter.getConditions().size() + 1);

			// The entry is tagged with the writer's start calendar as epoch milliseconds.
			long rteContName = routeWriter.getStartCalendar().getTimeInMillis();

			RecordEntry timeEntry = new RecordEntry(nodeName, rtnDescription, rteContName, rtnSelected, rtnDateTime1.getTime(), rtnDateTime2.getTime());

			// The entry is added to the writer's list before the row, so the next Add sees the
			// larger size and numbers on from it.
			routeWriter.getConditions().add(timeEntry);

			// Column order matches getColumnNames: id, description, formatted duration, start,
			// end.
			Object timeRow[] = new Object[5];

			timeRow[0] = timeEntry.getId();
			timeRow[1] = timeEntry.getDescription();
			timeRow[2] = DurationFormatter.format(timeEntry.getDuration());

			Date dateNode = new Date(timeEntry.getStart());
			Date dateNode2 = new Date(timeEntry.getEnd());

			timeRow[3] = DateUtils.formatDateWith(dateNode, strings[18]);
			timeRow[4] = DateUtils.formatDateWith(dateNode2, strings[72]);

			this.tableModel.addRow(timeRow);

		}); // END ACTION LISTENER Add button

		optionsPanel.add(btnAdd, strings[34]);

		JSeparator separator = new JSeparator();
		optionsPanel.add(separator, strings[26]);

		JSeparator separator1 = new JSeparator();
		optionsPanel.add(separator1, strings[13]);
	}

	protected void buildTable()
	{
		Object[] columnNames = getColumnNames();
		// The model starts with no data; rows arrive only through loadRows and the Add button.
		tableModel = new ReadOnlyTableModel(this, null, columnNames);

		// Must follow the model assignment, because loadRows adds rows to tableModel.
		loadRows();

		table = new PointTable(this, tableModel);

		tableScroll.setViewportView(table);

		// The table must exist before its mouse listener can be attached.
		addTableListeners();
	}

	protected void addTableListeners()
	{
		table.addMouseListener(new FrameTableMouseListener(this));
	}

	protected void loadRows()
	{
		// With no writer or an empty list, the table is left with headers only.
		if (this.routeWriter != null && this.routeWriter.getConditions().size() > 0)
		{
			for (RecordEntry timeEntry : this.routeWriter.getConditions())
			{
				Object timeRow[] = new Object[5];

				timeRow[0] = timeEntry.getId();
				timeRow[1] = timeEntry.getDescription();
				timeRow[2] = DurationFormatter.format(timeEntry.getDuration());

				Date dateNode = new Date(timeEntry.getStart());
				Date dateNode2 = new Date(timeEntry.getEnd());

				timeRow[3] = DateUtils.formatDateWith(dateNode, strings[72]);
				timeRow[4] = DateUtils.formatDateWith(dateNode2, strings[72]);

				this.tableModel.addRow(timeRow);
			}
		}
	}

	protected Object[] getColumnNames()
	{
		// Five headers, in the same order as the row arrays built in loadRows and the Add button.
		Object[] columnNames = new Object[] {
				strings[4],
				strings[16],
				strings[32],
				strings[40],
				strings[48] };
		return columnNames;
	}

	protected void layoutFooter()
	{
		// re-adds the button panel with its footer constraints
		contentPanel.add(buttonPanel, strings[29]);

		addFooterButtons();
		addSelectorButton();
	}

	protected void addFooterButtons()
	{
		JButton okButton = new JButton(strings[66]);
		// OK and Cancel both only hide the frame; entries were already written to the writer by
		// Add, so neither button commits or undoes anything.
		okButton.addActionListener(evt ->
		{
			setVisible(false);
		});
		buttonPanel.add(okButton, strings[10]);

		JButton cancelButton = new JButton(strings[67]);
		cancelButton.addActionListener(evt ->
		{
			this.setVisible(false);
		});
		buttonPanel.add(cancelButton, strings[27]);
	}

	private void addSelectorButton()
	{
		// The selector button is created unselected, with a no-op action and a help popup built
		// from buildHelpText; 32 is passed as its size argument.
		boolean atomicState = false;
		Messages helpMessages = new Messages(null, buildHelpText());
		JButton selectOptionsButton = ButtonFactory.createButton(
				null,
				strings[41],
				strings[41],
				strings[41],
				strings[41],
				strings[6],
				null, new NoOpFrameAction(this, ""), helpMessages,
				32);
		selectOptionsButton.setSelected(atomicState);
		buttonPanel.add(selectOptionsButton, strings[30]);
	}

	public String buildHelpText()
	{
		// Joins fixed table entries in a set order; the tab-name segment goes in only when that
		// entry is non-null.
		String tabName = strings[54];
		String hlpLine1 = strings[21] + strings[19];
		if (tabName != null)
		{
			hlpLine1 += strings[57] + tabName + strings[5];
		}
		String hlpLine3 = hlpLine1 + strings[0] + strings[58];
		String hlpLine4 = hlpLine3 + strings[1];
		String hlpLine5 = hlpLine4 + strings[46];
		String hlpLine6 = hlpLine5 + strings[43];
		String hlpLine7 = hlpLine6 + strings[65];
		String hlpLine8 = hlpLine7 + strings[51];
		String hlpLine9 = hlpLine8 + strings[59];
		String hlpLine10 = hlpLine9 + strings[24];
		String hlpLine11 = hlpLine10 + strings[7];
		String hlpLine12 = hlpLine11 + strings[50];
		String hlpLine13 = hlpLine12 + strings[59];
		String hlpLine14 = hlpLine13 + strings[37];
		String hlpLine15 = hlpLine14 + strings[69];
		String hlpLine16 = hlpLine15 + strings[62];
		String hlpLine17 = hlpLine16 + strings[59];
		String hlpLine18 = hlpLine17 + strings[23];
		String hlpLine19 = hlpLine18 + strings[70];
		String hlpLine20 = hlpLine19 + strings[59];
		String hlpLine21 = hlpLine20 + strings[8];
		String hlpLine22 = hlpLine21 + strings[12];
		String hlpLine23 = hlpLine22 + strings[59];
		String hlpLine24 = hlpLine23 + strings[63];
		String hlpLine25 = hlpLine24 + strings[47];
		return hlpLine25;
	}

	@Override
	public boolean consumeKey(KeyEvent keyEvent)
	{
		// Returns true for every key code, Control included, so each key is reported as consumed.
		switch (keyEvent.getKeyCode())
		{
			// CTRL
			case KeyEvent.VK_CONTROL:
			{
				return true;
			}
			default:
			{
				return true;
			}
		}
	}

	/**
	 * The frame's own mouse callbacks do nothing; clicks on the table are handled by
	 * FrameTableMouseListener.
	 */
	@Override
	public void mouseClicked(MouseEvent event)
	{
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
	}

	@Override
	public void mouseExited(MouseEvent event)
	{
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
	}

	/**
	 * Static and shared by all frames; the static initializer resets it to null.
	 */
	private static String[] arguments = null;

	public static void setArguments(String[] arguments)
	{
		BookingFrame.arguments = arguments;
	}

	public static String[] getArguments()
	{
		return arguments;
	}

	/**
	 * Filled once at class load; every label, title and layout constraint above indexes into it.
	 */
	private static final String[] strings;
	static
	{
		// decodes the string table: two blocks of length-prefixed chunks, each xor-ed with its own key
		String[] decoded = new String[73];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first block starts with chunk length 15 and key 81; later lengths are read from the
		// data.
		int chunkLength = 15;
		int offset = -1;
		int key = 81;
		boolean lastBlock = false;
		setArguments(null);
		while (true)
		{
			offset++;
			// Takes chunkLength characters starting just after the current position, which was
			// advanced past the length prefix.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask repeats every 7 positions within a chunk, and each character is xored
				// with key ^ mask; position 8 gives 8 % 7 = 1, mask 97, and with key 81 the xor
				// value is 81 ^ 97 = 48.
				switch (index % 7)
				{
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 51;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 110;
					break;
				default:
					mask = 119;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// While data remains, the character at the new position gives the next chunk's length.
			if (offset < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}
			// The second block is the last; when it ends, the loop stops.
			if (lastBlock)
			{
				break;
			}
			data = "";
			dataLength = "".length();
			// The second block restarts at the beginning with chunk length 14 and key 6.
			chunkLength = 14;
			offset = -1;
			key = 6;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Public and static, but never assigned in this class; getFlags returns whatever it holds.
	 */
	public static String[] flags;
	public static String[] getFlags() { return flags; }
}
