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

public class ScheduleFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel mainPanel;
	private JTextField textField;
	protected JTable table;
	protected Project store = null;
	protected EventBus settings = null;
	protected DefaultTableModel tableModel;
	protected MainWindow4 context;
	protected Event5 entry;
	protected Item5 schedule;
	protected HashMap<String, Item5> schedulesByName = new HashMap<>();
	protected JComboBox combo;
	protected JTextField titleField;
	protected DateTimeDialog startPicker;
	protected DateTimeDialog endPicker;
	protected JTextField noteField;
	protected JPanel buttonPanel = new JPanel();
	protected JPanel detailsPanel;
	protected JPanel dateSection;
	protected JPanel tablePanel;
	protected JScrollPane tableScrollPane;
	protected JPanel sectionsPanel;
	private JScrollPane scroller;
	protected JCheckBox selectedCheck;

	public static void main(String[] args) {
			EventQueue.invokeLater(new ScheduleFrameLauncher());
	}

	public Project getStore() {
		return store;
	}

	public void setStore(Project store) {
		this.store = store;
	}

	public HashMap<String, Item5> getSchedulesByName() {
		return schedulesByName;
	}

	public List<CalendarItem> getEntries() {
		return store.getEntries();
	}

	public ScheduleFrame(String title, final MainWindow4 context, final Item5 schedule) {
		this.context = context;
		store = this.context.getSession();
		settings = store.getSettings();
		this.schedule = schedule;
		if (this.schedule != null) {
			entry = this.schedule.getEvent();
		}
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		mainPanel = new JPanel();
		scroller = new JScrollPane(mainPanel);
		setContentPane(scroller);
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new MigLayout("", strings[6], strings[55]));

		if (entry != null) {
			startPicker = new DateTimeDialog(2, entry.getDate().getTime(), false);
			endPicker = new DateTimeDialog(2, entry.getDate().getTime(), false);
		} else {
			startPicker = new DateTimeDialog(2, false);
			endPicker = new DateTimeDialog(2, false);
		}

		sectionsPanel = new JPanel();
		mainPanel.add(sectionsPanel, strings[4]);
		sectionsPanel.setLayout(new MigLayout("", strings[48], strings[32]));
		detailsPanel = new JPanel();
		detailsPanel.setLayout(new MigLayout("", strings[48], strings[41]));
		detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[7], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		sectionsPanel.add(detailsPanel, strings[64]);
		// date panel -------------------
		dateSection = new JPanel();
		dateSection.setLayout(new MigLayout("", strings[48], strings[41]));
		dateSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[50], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		sectionsPanel.add(dateSection, strings[67]);

		tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout("", strings[48], strings[41]));
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[49], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));
		tableScrollPane = new JScrollPane();

		tablePanel.add(tableScrollPane, strings[64]);
		sectionsPanel.add(tablePanel, strings[61]);
		buttonPanel.setLayout(new MigLayout("", strings[70], strings[3]));
		mainPanel.add(buttonPanel, strings[13]);
		addWindowFocusListener(new FocusRefresher(this));
		this.validate();
		this.repaint(50);
	}

	// fills the frame built by the constructor with its inputs and buttons
	public void init() {
		refresh();
	}

	public void refresh() {
		buildInputs();
		buildFooter();
	}

	protected void buildInputs() {
		buildDetailsPanel();
		buildDatePanel();
		buildTable();
	}

	protected void buildDetailsPanel() {
		JLabel label = new JLabel(strings[62]);
		detailsPanel.add(label, strings[60]);
		titleField = new JTextField();
		titleField.setText(schedule != null ? schedule.getName() : "");
		detailsPanel.add(titleField, strings[18]);
		titleField.setColumns(10);
	}

	protected void buildDatePanel() {
		JLabel label = new JLabel(strings[10]);
		dateSection.add(label, strings[25]);
		noteField = new JTextField();
		noteField.setText("");
		dateSection.add(noteField, strings[31]);
		noteField.setColumns(10);
		final JPanel targetDatesPanel = new JPanel();

		targetDatesPanel.setLayout(new MigLayout("", strings[48], strings[41]));
		JLabel label1 = new JLabel(strings[37]);
		dateSection.add(label1, strings[38]);
		selectedCheck = new JCheckBox(strings[14], true);
		dateSection.add(selectedCheck, strings[47]);
		selectedCheck.addActionListener(new RepeatToggleListener(this,targetDatesPanel));
		JButton button = new JButton(strings[44]);
		button.addActionListener(e -> startPicker.setVisible(true));
		targetDatesPanel.add(button, strings[54]);
		JButton button1 = new JButton(strings[51]);
		button1.addActionListener(e -> endPicker.setVisible(true));
		targetDatesPanel.add(button1, strings[30]);
		JButton button2 = new JButton(strings[23]);
		button2.addActionListener(e -> {
            String message = noteField.getText();
            boolean selected = selectedCheck.isSelected();
            Date startCal = startPicker.getDate();
            Date endCal = endPicker.getDate();
            long diff = endCal.getTime() - startCal.getTime();
            Reminder tempReminder = new Reminder("" + (schedule.getReminders().size() + 1), message, schedule.getCalendar().getTimeInMillis(), selected, startCal.getTime(), endCal.getTime());
            schedule.getReminders().add(tempReminder);
            tableModel.addRow(new Object[]{
			tempReminder.getId(), tempReminder.getText(),
                    FormUtil.formatFlag(tempReminder.isSelected()),
                    DateTimeUtils.formatWithPattern(new Date(tempReminder.getStart()), strings[52]),
                    DateTimeUtils.formatWithPattern(new Date(tempReminder.getEnd()), strings[19])});
        });

		dateSection.add(button2, strings[45]);
		JSeparator separator = new JSeparator();
		dateSection.add(separator, strings[33]);
		JSeparator separator1 = new JSeparator();
		dateSection.add(separator1, strings[17]);
	}

	protected void buildTable() {
		Object[] columnNames = getColumnNames();
		tableModel = new ReadOnlyGridModel(this, null, columnNames);
		loadRows();
		table = new ScheduleTable(this, tableModel);
		tableScrollPane.setViewportView(table);
		addTableListener();
	}

	protected void addTableListener() {
		TableMouseListener2 listener= new TableMouseListener2(this);
		table.addMouseListener(listener);
	}

	protected void loadRows() {
		if (schedule != null && schedule.getReminders().size() > 0) {
			for (Reminder reminder : schedule.getReminders()) {

				tableModel.addRow(
						new Object[] { reminder.getId(), reminder.getText(), FormUtil.formatFlag(reminder.isSelected()),
								DateTimeUtils.formatWithPattern(new Date(reminder.getStart()), strings[19]),
								DateTimeUtils.formatWithPattern(new Date(reminder.getEnd()), strings[19]) });
			}
		}
	}

	protected Object[] getColumnNames() {
		return new Object[] { strings[15], strings[0],
				strings[12], strings[5], strings[2] };
	}

	protected void buildFooter() {
		mainPanel.add(buttonPanel, strings[35]);
		buildButtons();
		buildActionButton();
	}

	protected void buildButtons() {
		JButton button = new JButton(strings[40]);
		final ScheduleFrame frame = this;
		button.addActionListener(e -> setVisible(false));
		buttonPanel.add(button, strings[43]);
		JButton button1 = new JButton(strings[28]);
		button1.addActionListener(e -> frame.setVisible(false));
		buttonPanel.add(button1, strings[65]);
	}

	private void buildActionButton() {

		String icon=null;
		String s = strings[29];
		String r = strings[27];
		int buttonSize = 32;
		String img = "";
		String name = s;
		String command = s;
		String tooltip = s;
		String label = s;

		Messages messages = new Messages(null,buildMessage());
		NoOpTwoAction action = new NoOpTwoAction(this, img);

		JButton button = ButtonFactory.createButton(null, name, command, tooltip, label,
				 r, icon, action, messages, buttonSize);
		button.setSelected(false);

		buttonPanel.add(button, strings[11]);
	}
	
	public String buildMessage() {
		String output = strings[56];
		if (output != null) {
			output = strings[21] + strings[63]
					+ strings[39] + output
					+ strings[72];
		}
		else {
			output= strings[21] + strings[63]
					;
		}
		output += strings[1];
		output += strings[68];
		output += strings[66];
		output += strings[46];
		output += strings[22];
		output += strings[69];
		output += strings[42];
		output += strings[20];
		output += strings[59];
		output += strings[26];
		output += strings[58];
		output += strings[20];
		output += strings[24];
		output += strings[57];
		output += strings[34];
		output += strings[20];
		output += strings[9];
		output += strings[16];
		output += strings[20];
		output += strings[53];
		output += strings[71];
		output += strings[20];
		output += strings[36];
		return output + strings[8];
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		switch (e.getKeyCode()) {

		case KeyEvent.VK_CONTROL:
			break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	private static int[] keyBits;
	private static final String[] strings;

	public static void setKeyBits(int[] keyBits) {
		ScheduleFrame.keyBits = keyBits;
	}

	public static int[] getKeyBits() {
		return keyBits;
	}

	public static int[] getFlags() {
		return keyBits;
	}

	// Decodes the string table: the packed text holds length-prefixed parts in two segments,
	// each part XOR-ed with the segment key and a 7-entry mask
	static {
		String[] decoded = new String[73];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		setKeyBits(null);
		char partLength = '\u0003';
		int pos = -1;
		nextPart: while (true) {
			int key = 51;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int segment = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 117;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 122;
						break;
					case 5:
						mask = 98;
						break;
					default:
						mask = 10;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < length);
				String value = new String(chars).intern();
				switch (segment) {
				case 0:
					decoded[count++] = value;
					if ((pos += partLength) < packedLength) {
						partLength = packed.charAt(pos);
						break;
					}
					strings = decoded;
					break nextPart;
				default:
					decoded[count++] = value;
					if ((pos += partLength) < packedLength) {
						partLength = packed.charAt(pos);
						continue nextPart;
					}
					packed = "";
					packedLength = ""
							.length();
					partLength = '*';
					pos = -1;
					break;
				}
				key = 83;
				pos++;
				part = packed.substring(pos, pos + partLength);
				segment = 0;
			}
		}
	}
}
