/*
 * Builds a Swing form panel out of nested MigLayout panels: a row of toggle buttons and a check
 * box, an etched block of labelled text fields and icon toggles, a coordinate tool, a five-column
 * table and a column of labels. Every layout constraint and label text comes from the static
 * strings array. A static initializer fills that array by XOR-decoding two source strings before
 * any constructor can run. main builds the panel through a launcher queued on the AWT event
 * thread.
 */
package unnamed;

import geometry2.Coordinate;
import geometry2.DoublePoint3;

import java.awt.Color;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class FormPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Only the text fields and the table are kept as fields; all other components live in
	 * constructor locals and are reachable only through the component tree.
	 */
	private JTextField nameField;
	private JTextField codeField;
	private JTextField titleField;
	FormPanel self;
	/**
	 * Static, so one value is shared by all instances; the static initializer sets it.
	 */
	private static int delay;
	private JTextField valueField;
	private JTable table;

	/**
	 * Create the panel.
	 */
	public FormPanel() {
		self = this;

		// MigLayout takes its layout, column and row constraints in that order, all three taken
		// from the decoded table here.
		setLayout(new MigLayout(strings[55], strings[32], strings[38]));

		JPanel checkBoxPanel = new JPanel();
		// The flag is read before the components are built but acted on only after the whole
		// layout is finished.
		boolean isOn = Flags.isOn();
		this.add(checkBoxPanel, strings[20]);
		checkBoxPanel
				.setLayout(new MigLayout(strings[41], strings[75], strings[36]));

		JPanel panel_2 = new JPanel();
		checkBoxPanel.add(panel_2, strings[1]);

		// These toggle buttons and the plain button are created with empty text and get no icon
		// here.
		JToggleButton toggleButton = new JToggleButton(""); //$NON-NLS-1$
		panel_2.add(toggleButton);

		JPanel panel_3 = new JPanel();
		checkBoxPanel.add(panel_3, strings[63]);
		panel_3.setLayout(new MigLayout("", strings[16], strings[0])); //$NON-NLS-1$

		JToggleButton toggleButton_1 = new JToggleButton(""); //$NON-NLS-1$
		panel_3.add(toggleButton_1, strings[17]);

		JToggleButton toggleButton_2 = new JToggleButton(""); //$NON-NLS-1$
		panel_3.add(toggleButton_2, strings[52]);

		JToggleButton toggleButton_3 = new JToggleButton(""); //$NON-NLS-1$
		panel_3.add(toggleButton_3, strings[79]);

		JButton button = new JButton(""); //$NON-NLS-1$
		panel_3.add(button, strings[59]);

		JCheckBox checkBox = new JCheckBox(strings[64]);
		checkBoxPanel.add(checkBox, strings[48]);

		JPanel attributesPanel = new JPanel();
		attributesPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.add(attributesPanel, strings[70]);
		attributesPanel
				.setLayout(new MigLayout("", strings[21], strings[74])); //$NON-NLS-1$

		JPanel codePanel = new JPanel();
		attributesPanel.add(codePanel, strings[28]);
		codePanel
				.setLayout(new MigLayout(strings[41], strings[9], strings[58]));

		JLabel codeLabel = new JLabel(strings[65]);
		codePanel.add(codeLabel, strings[37]);

		codeField = new JTextField();
		codeField.setColumns(10);
		codePanel.add(codeField, strings[19]);

		JPanel attributeValuePanel = new JPanel();
		attributesPanel.add(attributeValuePanel, strings[2]);
		attributeValuePanel.setLayout(new MigLayout(strings[41], strings[42], strings[66]));

		JLabel lblNewLabel_1 = new JLabel(strings[54]);
		attributeValuePanel.add(lblNewLabel_1, strings[15]);

		valueField = new JTextField();
		valueField.setColumns(10);
		attributeValuePanel.add(valueField, strings[53]);

		JPanel namePanel = new JPanel();
		attributesPanel.add(namePanel, strings[22]);
		namePanel.setLayout(new MigLayout(strings[41], strings[42], strings[76]));

		JPanel panel_9 = new JPanel();
		namePanel.add(panel_9, strings[51]);
		panel_9.setLayout(new MigLayout(strings[41], strings[24], strings[78]));

		JLabel label_9 = new JLabel(strings[49]);
		panel_9.add(label_9, strings[43]);

		JToggleButton locked_btn = new JToggleButton(""); //$NON-NLS-1$
		panel_9.add(locked_btn, strings[40]);
		locked_btn.setHorizontalTextPosition(SwingConstants.LEFT);
		locked_btn.setHorizontalAlignment(SwingConstants.RIGHT);
		// Zero margin, an empty border and no painted border, focus or content area leave only the
		// icon visible, so the button looks like a clickable icon.
		locked_btn.setMargin(new Insets(0, 0, 0, 0));
		locked_btn.setBorderPainted(false);
		locked_btn.setFocusPainted(false);
		locked_btn.setContentAreaFilled(false);
		locked_btn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// The normal and selected icons are both loaded at 16 pixels, so toggling swaps the
		// picture without changing the button's size.
		locked_btn.setIcon(IconLoader.loadIcon(strings[7], strings[47], 16));
		locked_btn.setSelectedIcon(IconLoader.loadIcon(strings[3], strings[50], 16));

		nameField = new JTextField();
		namePanel.add(nameField, strings[10]);
		nameField.setColumns(10);

		JPanel panel_8 = new JPanel();
		attributesPanel.add(panel_8, strings[80]);
		panel_8.setLayout(new MigLayout(strings[41], strings[42], strings[29]));

		JPanel panel_10 = new JPanel();
		panel_8.add(panel_10, strings[51]);
		panel_10.setLayout(new MigLayout(strings[41], strings[18], strings[44]));

		JLabel label_11 = new JLabel(strings[8]);
		label_11.setHorizontalAlignment(SwingConstants.LEFT);
		panel_10.add(label_11, strings[68]);

		// Styled like locked_btn, so it also shows only its icon and swaps to the selected icon
		// when toggled.
		JToggleButton private_btn = new JToggleButton(""); //$NON-NLS-1$
		panel_10.add(private_btn, strings[71]);
		private_btn.setMargin(new Insets(0, 0, 0, 0));
		private_btn.setHorizontalTextPosition(SwingConstants.LEFT);
		private_btn.setHorizontalAlignment(SwingConstants.RIGHT);
		private_btn.setFocusPainted(false);
		private_btn.setContentAreaFilled(false);
		private_btn.setBorderPainted(false);
		private_btn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		private_btn.setIcon(IconLoader.loadIcon(strings[3], strings[46], 16));
		private_btn.setSelectedIcon(IconLoader.loadIcon(strings[3], strings[34], 16));

		// The text area is given a plain grey line border, since it has none of its own to set it
		// apart from the panel.
		JTextArea privateMessage_txt = new JTextArea();
		privateMessage_txt.setText(strings[72]);
		privateMessage_txt.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_8.add(privateMessage_txt, strings[10]);

		JPanel panel_12 = new JPanel();
		attributesPanel.add(panel_12, strings[77]);
		panel_12.setLayout(new MigLayout(strings[41], strings[42], strings[60]));

		JLabel csvLabel = new JLabel(strings[62]);
		panel_12.add(csvLabel, strings[26]);

		titleField = new JTextField();
		titleField.setColumns(10);
		panel_12.add(titleField, strings[30]);

		JButton button_1 = new JButton(strings[35]);
		panel_12.add(button_1, strings[12]);

		JPanel panel = new JPanel();
		this.add(panel, strings[73]);
		panel.setLayout(new MigLayout("", strings[42], strings[66])); //$NON-NLS-1$

		JLabel toolLabel = new JLabel(strings[69]);
		panel.add(toolLabel, strings[56]);
		// The tool is added like any other component and then given a three-dimensional point; the
		// cast passes that DoublePoint3 to setCoordinate as a Coordinate.
		BaseTool tool = new BaseTool(Messages.instance, false, ItemKind2.POSITION3, EditMode.ENABLED, null);
		panel.add(tool, strings[10]);
		tool.setCoordinate((Coordinate) new DoublePoint3(500480.123, 600879.345, 7000.678));

		JPanel tablePanel = new JPanel();
		this.add(tablePanel, strings[11]);
		tablePanel.setLayout(new MigLayout("", strings[21], strings[21])); //$NON-NLS-1$

		JScrollPane tableScrollPane = new JScrollPane();
		tablePanel.add(tableScrollPane, strings[51]);

		table = new JTable();
		// Single selection together with cell selection lets the user select one cell at a time
		// rather than whole rows.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// The model starts with four rows of five cells; only the last cell of the first row is an
		// empty string, the rest are null. The model also receives this panel.
		table.setModel(new ColumnTypeTableModel(this, new Object[][] { { null, null, null, null, "" }, //$NON-NLS-1$
				{ null, null, null, null, null }, { null, null, null, null, null }, { null, null, null, null, null }, }, new String[] {
						strings[81], strings[13], strings[27], strings[39], strings[14] }));
		// Equal minimum, preferred and maximum widths pin column 0 at exactly 25 pixels.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		// Column 4 cannot be resized by the user, and its width stays between 25 and 40 pixels.
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);

		// Placing the table in the viewport is what lets the scroll pane show the table's header
		// and scroll its rows.
		tableScrollPane.setViewportView(table);

		JPanel panel_1 = new JPanel();
		add(panel_1, strings[5]);
		panel_1.setLayout(new MigLayout("", strings[23], strings[33])); //$NON-NLS-1$

		JLabel ptEnterLabel = new JLabel(strings[61]);
		panel_1.add(ptEnterLabel, strings[56]);

		JLabel ptReleaseLabel = new JLabel(strings[31]);
		panel_1.add(ptReleaseLabel, strings[6]);

		JLabel ptDoubleClickLabel = new JLabel(strings[82]);
		panel_1.add(ptDoubleClickLabel, strings[25]);

		JLabel ptPressDragLabel = new JLabel(strings[4]);
		panel_1.add(ptPressDragLabel, strings[57]);

		JLabel poiIconPathLabel = new JLabel(strings[45]);
		panel_1.add(poiIconPathLabel, strings[67]);
		// A single empty log entry is written when the flag read at the start was on.
		if (isOn) {
			Tools.log(""); //$NON-NLS-1$
		}

	}

	public static void main(String[] args) {

		// invokeLater runs the launcher on the event dispatch thread, where Swing components are
		// meant to be created.
		java.awt.EventQueue.invokeLater(new FormPanelLauncher());
	}

	/**
	 * Holds 83 interned strings, filled once by the static block below; the constructor indexes
	 * entries 0 to 82.
	 */
	private static final String[] strings;
	// Decodes the string table used by the constructor.
	static {
		final String FIRST_SOURCE = "";
		final String SECOND_SOURCE = "";
		final int FIRST_KEY = 0x46;
		final int SECOND_KEY = 0x56;
		{
			// 0x53 gives 83 slots; count advances by one for each decoded chunk across both
			// sources.
			final String[] ret = new String[0x53];
			int count = 0;
			String source = FIRST_SOURCE;
			int sourceLength = FIRST_SOURCE.length();
			// idx holds the length of the next chunk, 2 for the first. off starts at -1 because
			// the loop increments it before each read, stepping over the length character that
			// precedes every later chunk.
			int idx = 2;
			int off = -1;
			int key = FIRST_KEY;
			boolean lastSource = false;
			while (true) {
				off++;
				final String str = source.substring(off, off + idx);
				final char[] arr = str.toCharArray();
				int i = 0;
				do {
					// Each character is XORed with the current key combined with one of seven
					// constants picked by its position mod 7, so characters 0 and 7 share a
					// constant, as do 1 and 8.
					arr[i] = (char) (arr[i] ^ (key ^ switch (i % 7) {
					case 0:
						yield 0x7A;
					case 1:
						yield 0x7D;
					case 2:
						yield 0x6D;
					case 3:
						yield 0x44;
					case 4:
						yield 0x2B;
					case 5:
						yield 0x4C;
					default:
						yield 0x67;
					}));
					i++;
				} while (i < arr.length);
				// Interning makes each decoded string share the canonical instance with any equal
				// string in the program.
				ret[count++] = (new String(arr)).intern();
				// Example: the first chunk covers offsets 0 and 1, off becomes 2, the character at
				// 2 gives the next length n, and the next pass reads offsets 3 to 3+n.
				if ((off += idx) < sourceLength) {
					idx = source.charAt(off);
					continue;
				}
				// After the first source runs out the loop restarts on the second source with its
				// own key; the end of the second source stops decoding.
				if (lastSource) {
					break;
				}
				source = SECOND_SOURCE;
				sourceLength = SECOND_SOURCE.length();
				idx = 2;
				off = -1;
				key = SECOND_KEY;
				lastSource = true;
			}
			strings = ret;
			// delay is set inside the same static block, once, when the class is initialized.
			delay = 400;
		}

	}
}
