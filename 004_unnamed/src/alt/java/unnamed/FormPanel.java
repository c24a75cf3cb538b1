/*
 * Builds a Swing form panel from nested MigLayout panels stacked top to bottom: a toolbar of
 * toggle buttons and a checkbox, a bordered form area of labeled text fields, icon toggles, a text
 * area and a field with a button, a coordinate row, a five-column table and a footer of labels.
 * Every layout constraint and visible text is looked up in a static string table that the static
 * initializer fills once, before any constructor can run. The constructor reads the fields into
 * the layout in that fixed order, and `main` only queues an `AppLauncher` on the Swing event
 * thread.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.ModelNode;

import java.awt.Color;
import java.awt.EventQueue;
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
	private JTextField firstField;
	private JTextField secondField;
	private JTextField keyField;
	/**
	 * Set to this panel as the first step of the constructor.
	 */
	FormPanel self;
	/**
	 * Set to 400 at the end of the static initializer, after the string table is built.
	 */
	private static int counter;
	private JTextField valueField;
	private JTable table;
	/**
	 * Holds the 83 words decoded by the static initializer; the constructor reads every constraint
	 * and label from it, using indices up to 82, so any new lookup must stay below the array size.
	 */
	private static final String[] strings; 
	
	static {
		/* Decodes the string table: two encoded blocks, each split into chunks whose
		   length is stored in the char before the chunk; every char is XORed with the
		   block key and a position mask. */ 
		String[] decoded = new String[83];
		// Counts stored words; each decoded chunk adds exactly one.
		int decodedCount = 0;
		
		String encoded = "";
		int encodedLength = encoded.length();
		// Starts at -1 because the loop increments before reading, so the first chunk begins at
		// index 0 with length `k` = 6.
		int encodedIndex = -1, k = 6;
		// Block key mixed into every char mask: 11 for the first block, 4 for the second.
		int t = 11;
		boolean secondBlock = false;
		for (;;) { 
			encodedIndex++;
			// Example: the first chunk spans indices 0 to 5, index 6 holds the next length, and
			// the next pass steps to 7 and reads that many chars.
			String cipher = encoded.substring(encodedIndex, encodedIndex + k);
			char[] tempChars = cipher.toCharArray();
			int n = 0;
			do {
				tempChars[n] = (char) (tempChars[n] ^ (t ^ 
					((n % 7 == 0) ? 42 : (n % 7 == 1) ? 60 : (n % 7 == 2) ? 47 : (n % 7 == 3) ? 44 : (n % 7 == 4) ? 81 :
					(n % 7 == 5) ? 125 : 112)));
				n++; 
			} while (n < tempChars.length);
			// Interning makes equal decoded words share one `String` instance.
			String decodedWord = new String(tempChars).intern();
			decoded[decodedCount++] = decodedWord;
			// Moves past the chunk onto the char that holds the next chunk's length.
			encodedIndex += k;
			if (encodedIndex < encodedLength) {
				// The char's numeric value is used directly as the next chunk length.
				k = encoded.charAt(encodedIndex);
				continue;
			}
			// Only the end of the second block leaves the loop; the end of the first switches
			// blocks instead.
			if (secondBlock) 
				break;
			// The second block restarts with a fixed first chunk length of 19 and key 4.
			encoded = ""; encodedLength = encoded.length(); k = 19; 
			encodedIndex = -1; 
			t = 4;
			secondBlock = true;
		}
		strings = decoded;
		counter = 400;
	}

    public FormPanel() {
		self = this;
		// MigLayout takes layout, column and row constraints in that order; children are added
		// later with their own cell constraint strings.
		setLayout(new MigLayout(strings[15], strings[13], strings[55]));
		JPanel topBar = new JPanel();
		add(topBar, strings[63]); 
		topBar.setLayout(new MigLayout(strings[32], strings[12], strings[70]));
		JPanel topBarLeft = new JPanel();
		topBar.add(topBarLeft, strings[41]);
		topBarLeft.add(new JToggleButton(""));
		JPanel topBarRight = new JPanel();
		topBar.add(topBarRight, strings[67]);
		// The empty layout constraint keeps MigLayout's defaults for this panel.
		topBarRight.setLayout(new MigLayout("", strings[62], strings[5]));
		topBarRight.add(new JToggleButton(""), strings[46]);
		topBarRight.add(new JToggleButton(""), strings[71]);
		topBarRight.add(new JToggleButton(""), strings[39]);
		topBarRight.add(new JButton(""), strings[78]);
		topBar.add(new JCheckBox(strings[50]), strings[40]);
		JPanel formArea = new JPanel();
		formArea.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(formArea, strings[7]);
		formArea.setLayout(new MigLayout("", strings[0], strings[24]));
		JPanel nameRow = new JPanel();
		formArea.add(nameRow, strings[45]);
		nameRow.setLayout(new MigLayout(strings[32], strings[49], strings[43]));
		nameRow.add(new JLabel(strings[60]), strings[77]);
		keyField = new JTextField();
		keyField.setColumns(10);
		nameRow.add(keyField, strings[44]);
		JPanel keyRow = new JPanel();
		formArea.add(keyRow, strings[8]);
		keyRow.setLayout(new MigLayout(strings[32], strings[51], strings[35]));
		keyRow.add(new JLabel(strings[54]), strings[16]);
		valueField = new JTextField();
		valueField.setColumns(10);
		keyRow.add(valueField, strings[68]);
		JPanel valueRow = new JPanel();
		formArea.add(valueRow, strings[28]);
		valueRow.setLayout(new MigLayout(strings[32], strings[51], strings[26]));
		JPanel valueLabelRow = new JPanel();
		valueRow.add(valueLabelRow, strings[1]);
		valueLabelRow.setLayout(new MigLayout(strings[32], strings[19], strings[21]));
		valueLabelRow.add(new JLabel(strings[76]), strings[29]);
		// Border, focus ring and content fill are all turned off, so only the icon shows;
		// `IconLoader` supplies one icon for the unselected state and another for the selected
		// state.
		JToggleButton valueToggle = new JToggleButton("");
		valueLabelRow.add(valueToggle, strings[17]);
		valueToggle.setHorizontalTextPosition(SwingConstants.LEFT);
		valueToggle.setHorizontalAlignment(SwingConstants.RIGHT);
		valueToggle.setMargin(new Insets(0, 0, 0, 0));
		valueToggle.setBorderPainted(false);
		valueToggle.setFocusPainted(false);
		valueToggle.setContentAreaFilled(false);
		valueToggle.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		valueToggle.setIcon(IconLoader.load
				(strings[30], strings[42], 16));
		valueToggle.setSelectedIcon(IconLoader.load
				(strings[65], strings[14], 16));
		firstField = new JTextField();
		valueRow.add(firstField, strings[64]);
		firstField.setColumns(10);
		JPanel noteRow = new JPanel();
		formArea.add(noteRow, strings[23]);
		noteRow.setLayout(new MigLayout(strings[32], strings[51], strings[2]));
		JPanel noteLabelRow = new JPanel();
		noteRow.add(noteLabelRow, strings[1]);
		// The flags are fetched here but only tested at the end of the constructor, after the
		// whole form is built.
		int[] intsCopy = EditorFactory.flags();
		noteLabelRow.setLayout(new MigLayout(strings[32], strings[31], strings[57]));
		JLabel label = new JLabel(strings[36]);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		noteLabelRow.add(label, strings[56]);
		JToggleButton noteToggle = new JToggleButton("");
		noteLabelRow.add(noteToggle, strings[33]);
		noteToggle.setMargin(new Insets(0, 0, 0, 0));
		noteToggle.setHorizontalTextPosition(SwingConstants.LEFT);
		noteToggle.setHorizontalAlignment(SwingConstants.RIGHT);
		noteToggle.setFocusPainted(false);
		noteToggle.setContentAreaFilled(false);
		noteToggle.setBorderPainted(false);
		noteToggle.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		noteToggle.setIcon(IconLoader.load(
				strings[65], strings[52], 16));
		noteToggle.setSelectedIcon(IconLoader.load(
				strings[65], strings[53], 16));
		JTextArea noteArea = new JTextArea();
		noteArea.setText(strings[11]);
		noteArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		noteRow.add(noteArea, strings[64]);
		JPanel urlRow = new JPanel();
		formArea.add(urlRow, strings[10]);
		urlRow.setLayout(new MigLayout(strings[32], strings[51], strings[58]));
		urlRow.add(new JLabel(strings[34]), strings[48]);
		secondField = new JTextField();
		secondField.setColumns(10);
		urlRow.add(secondField, strings[69]);
		urlRow.add(new JButton(strings[37]), strings[27]);
		JPanel coordRow = new JPanel();
		add(coordRow, strings[72]);
		coordRow.setLayout(new MigLayout("", strings[51], strings[35]));
		coordRow.add(new JLabel(strings[79]), strings[22]);
		// The selector is created as an enabled `POSITION3` control with a null last argument. It
		// is then seeded with a fixed three-value point, which is cast to `ModelNode` before being
		// passed.
		BaseToolPanel coordinateSelector = new BaseToolPanel
				(Messages.DEFAULT, false, ControlType.POSITION3, 
						Access.ENABLED, null);
		coordRow.add(coordinateSelector, strings[64]);
		coordinateSelector.setValue
		((ModelNode) new DoublePoint3(500480.123, 600879.345, 7000.678));
		JPanel tableRow = new JPanel();
		add(tableRow, strings[20]);
		tableRow.setLayout(new MigLayout("", strings[0], 
				strings[0]));
		JScrollPane tableScroll = new JScrollPane();
		tableRow.add(tableScroll, strings[1]);
		table = new JTable();
		// With single selection and cell selection both on, the user picks one cell at a time
		// rather than whole rows.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		final JTable tableRef = table;
		// Four empty rows of five cells, one per column name below; only the first row's last cell
		// holds an empty string rather than null.
		Object[][] temp = {
			{null, null, null, null, ""},
			{null, null, null, null, null},
			{null, null, null, null, null},
			{null, null, null, null, null},
		};
		String[] columnNames = new String[] {strings[18], strings[9], 
				strings[38], strings[25], strings[47]};
		// The model receives this panel, the row data and the column names.
		tableRef.setModel(new ColumnTypedTableModel(this, temp, columnNames));
		// Column 0 is pinned to 25 pixels because its minimum, maximum and preferred widths are
		// equal. Column 4 may range from 25 to 40 but cannot be resized by the user, and column 3
		// keeps the default sizing.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4)
				.setMinWidth(25);
		table.getColumnModel().getColumn(4)
				.setMaxWidth(40);
		// The table goes into the scroll pane's viewport so its header and rows scroll together.
		tableScroll.setViewportView(table);
		JPanel footer = new JPanel();
		add(footer, strings[6]);
		footer.setLayout(new MigLayout("", strings[61], strings[73]));
		footer.add(new JLabel(strings[75]), strings[22]);
		footer.add(new JLabel(strings[3]), strings[80]);
		footer.add(new JLabel(strings[4]), strings[74]);
		footer.add(new JLabel(strings[82]), strings[66]);
		footer.add(new JLabel(strings[81]), strings[59]);
		// A null result from `EditorFactory.flags()` leads to `Guard2.report` being called with a
		// new four-element array.
		if (intsCopy == null) {
			Guard2.report(new Guard2[4]);
		}
     }

  public static void main(String[] args) {
        // `invokeLater` queues the launcher on the event dispatch thread, and `main` returns
        // immediately without waiting for it.
        EventQueue.invokeLater(new AppLauncher());
	}
}
