/*
 * Builds a Swing settings form out of nested MigLayout panels: a toolbar of toggles and a check
 * box, a bordered group with name, code, value, text-area and unit inputs plus two icon toggles, a
 * position row, a five-column table and a row of footer labels. Every label text and layout
 * constraint is read from the static strings array, which the static initializer fills before any
 * constructor can run. Only nameField, codeField, valueField, unitField and table are kept as
 * fields. main shows the panel in a frame on the event dispatch thread. Building a panel can also
 * flip the shared Checks flag.
 */
package unnamed;

import geom.ModelPoint;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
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

public class MapSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField valueField;
	private JTextField unitField;
	private JTextField nameField;
	MapSettingsPanel self;
	
	public MapSettingsPanel() {
		self = this;
		// Constraint and text indices used in the constructor run from 0 to 82, so they must stay
		// below the 83 slots the static initializer fills.
		setLayout(new MigLayout(strings[37], strings[33], strings[7]));
		
		JPanel panel = new JPanel();
		add(panel, strings[35]);
		panel.setLayout(new MigLayout(strings[60], strings[57], strings[32]));
		
		JPanel panel_1 = new JPanel();
		
		panel.add(panel_1, strings[72]);
		
		// Toggle buttons created with empty text and no icon render as blank buttons until
		// something else sets their content.
		JToggleButton tglbtnNewToggleButton_1 = new JToggleButton("");
		panel_1.add(tglbtnNewToggleButton_1);
		
		JPanel panel_2 = new JPanel();
		panel.add(panel_2, strings[73]);
		panel_2.setLayout(new MigLayout("", strings[46], strings[82]));
		
		JToggleButton tglbtnNewToggleButton = new JToggleButton("");
		panel_2.add(tglbtnNewToggleButton, strings[63]);
		
		JToggleButton toggleButton = new JToggleButton("");
		panel_2.add(toggleButton, strings[44]);
		
		JToggleButton toggleButton_1 = new JToggleButton("");
		panel_2.add(toggleButton_1, strings[58]);
		
		JButton btnNewButton = new JButton("");
		panel_2.add(btnNewButton, strings[34]);
		
		JCheckBox checkBox = new JCheckBox(strings[45]);
		panel.add(checkBox, strings[23]);
		
		JPanel panel_5 = new JPanel();
		panel_5.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(panel_5, strings[70]);
		panel_5.setLayout(new MigLayout("", strings[39], strings[29]));
		
		JPanel panel_9 = new JPanel();
		panel_5.add(panel_9, strings[75]);
		panel_9.setLayout(new MigLayout(strings[60], strings[1], strings[42]));
		
		JLabel label_3 = new JLabel(strings[36]);
		panel_9.add(label_3, strings[8]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		panel_9.add(nameField, strings[68]);
		
		JPanel panel_8 = new JPanel();
		panel_5.add(panel_8, strings[22]);
		panel_8.setLayout(new MigLayout(strings[60], strings[40], strings[74]));
		
		JLabel label_2 = new JLabel(strings[18]);
		panel_8.add(label_2, strings[48]);
		
		codeField = new JTextField();
		codeField.setColumns(10);
		panel_8.add(codeField, strings[16]);
		
		JPanel panel_6 = new JPanel();
		panel_5.add(panel_6, strings[30]);
		panel_6.setLayout(new MigLayout(strings[60], strings[40], strings[54]));
		
		JPanel panel_10 = new JPanel();
		panel_6.add(panel_10, strings[49]);
		panel_10.setLayout(new MigLayout(strings[60], strings[17], strings[81]));
		
		JLabel label_1 = new JLabel(strings[47]);
		panel_10.add(label_1, strings[4]);
		
		JToggleButton tglbtnNewToggleButton_5 = new JToggleButton("");
		panel_10.add(tglbtnNewToggleButton_5, strings[76]);
		// The next lines strip margin, border, focus ring and fill so that only the 16-pixel icon
		// shows, and the selected icon replaces it while the toggle is on.
		tglbtnNewToggleButton_5.setHorizontalTextPosition(SwingConstants.LEFT);
		tglbtnNewToggleButton_5.setHorizontalAlignment(SwingConstants.RIGHT);
		tglbtnNewToggleButton_5.setMargin(new Insets(0, 0, 0, 0));
		tglbtnNewToggleButton_5.setBorderPainted(false);
		tglbtnNewToggleButton_5.setFocusPainted(false);
		tglbtnNewToggleButton_5.setContentAreaFilled(false);
		tglbtnNewToggleButton_5.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		tglbtnNewToggleButton_5.setIcon(IconLoader.loadIcon(strings[15], strings[24], 16));
		tglbtnNewToggleButton_5.setSelectedIcon(IconLoader.loadIcon(strings[51], strings[65], 16));
		
		valueField = new JTextField();
		panel_6.add(valueField, strings[80]);
		valueField.setColumns(10);
		
		JPanel panel_11 = new JPanel();
		panel_5.add(panel_11, strings[9]);
		panel_11.setLayout(new MigLayout(strings[60], strings[40], strings[53]));
		
		JPanel panel_7 = new JPanel();
		panel_11.add(panel_7, strings[49]);
		panel_7.setLayout(new MigLayout(strings[60], strings[2], strings[43]));
		
		JLabel label = new JLabel(strings[0]);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		panel_7.add(label, strings[62]);
		
		JToggleButton tglbtnNewToggleButton_6 = new JToggleButton("");
		panel_7.add(tglbtnNewToggleButton_6, strings[5]);
		tglbtnNewToggleButton_6.setMargin(new Insets(0, 0, 0, 0));
		tglbtnNewToggleButton_6.setHorizontalTextPosition(SwingConstants.LEFT);
		tglbtnNewToggleButton_6.setHorizontalAlignment(SwingConstants.RIGHT);
		tglbtnNewToggleButton_6.setFocusPainted(false);
		tglbtnNewToggleButton_6.setContentAreaFilled(false);
		tglbtnNewToggleButton_6.setBorderPainted(false);
		tglbtnNewToggleButton_6.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		// The entries are read here but only checked at the end of the constructor, where they
		// decide whether the Checks flag is flipped.
		Checks[] entries = Catalog2.getEntries();
		tglbtnNewToggleButton_6.setIcon(IconLoader.loadIcon(strings[51], strings[66], 16));
		tglbtnNewToggleButton_6.setSelectedIcon(IconLoader.loadIcon(strings[51], strings[3], 16));
		
		JTextArea textArea = new JTextArea();
		textArea.setText(strings[19]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_11.add(textArea, strings[80]);
		
		JPanel panel_12 = new JPanel();
		panel_5.add(panel_12, strings[25]);
		panel_12.setLayout(new MigLayout(strings[60], strings[40], strings[20]));
		
		JLabel label_4 = new JLabel(strings[12]);
		panel_12.add(label_4, strings[77]);
		
		unitField = new JTextField();
		unitField.setColumns(10);
		panel_12.add(unitField, strings[41]);
		
		JButton btnNewButton_4 = new JButton(strings[61]);
		panel_12.add(btnNewButton_4, strings[55]);
		
		JPanel panel_3 = new JPanel();
		add(panel_3, strings[67]);
		panel_3.setLayout(new MigLayout("", strings[40], strings[74]));
		PositionControl positionControl;
		{
			JLabel positionLabel = new JLabel(strings[50]);
			panel_3.add(positionLabel, strings[31]);
			// The control is built with the message bundle, false, POSITION3, ENABLED and a null
			// final argument.
			positionControl = new PositionControl(Messages.bundle, false, Position2.POSITION3, ItemState.ENABLED, null);
			panel_3.add(positionControl, strings[80]);
			// Presets three coordinates (500480.123, 600879.345, 7000.678), so the control opens
			// showing a value rather than empty.
			positionControl.setPoint(new ModelPoint(500480.123, 600879.345, 7000.678));
		}
		
		JPanel panel_4 = new JPanel();
		add(panel_4, strings[11]);
		panel_4.setLayout(new MigLayout("", strings[39], strings[39]));
		
		JScrollPane scrollPane = new JScrollPane();
		panel_4.add(scrollPane, strings[49]);
		
		table = new JTable();
		// Single selection together with cell selection means the user can pick one cell at a time
		// rather than a whole row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// The model starts with four placeholder rows of five cells, and the five column headers
		// come from the string table.
		table.setModel(new ColumnClassTableModel(null,
			new Object[][] {
				{null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
				strings[52], strings[59], strings[56], strings[64], strings[26]
			}
		));
		// Equal preferred, min and max widths pin column 0 at 25 pixels. Column 4 is held between
		// 25 and 40 pixels and cannot be resized. Column 3 keeps the default sizing.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPane.setViewportView(table);
		
		JPanel panel_13 = new JPanel();
		add(panel_13, strings[27]);
		panel_13.setLayout(new MigLayout("", strings[78], strings[69]));
		
		JLabel label_5 = new JLabel(strings[21]);
		panel_13.add(label_5, strings[31]);
		
		JLabel label_7 = new JLabel(strings[79]);
		panel_13.add(label_7, strings[13]);
		
		JLabel label_6 = new JLabel(strings[6]);
		panel_13.add(label_6, strings[28]);
		
		JLabel label_9 = new JLabel(strings[14]);
		panel_13.add(label_9, strings[71]);
		
		JLabel label_8 = new JLabel(strings[10]);
		panel_13.add(label_8, strings[38]);
		
		// Each panel built while entries is non-null inverts the shared flag, so building two such
		// panels returns it to its starting value.
		if (entries != null) {
			Checks.setFlag(!Checks.isFlag());
		}
	}
	
	/**
	 * Assigned 400 as the last step of the static initializer.
	 */
	private static int initMarker;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread, as Swing requires for creating
		// components.
		EventQueue.invokeLater(new MapSettingsLauncher());
	}

	static class MapSettingsLauncher implements Runnable {
		@Override
		public void run() {
			try {
				JFrame frame = new JFrame();
				// Closing the window disposes the frame rather than calling System.exit.
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().add(new MapSettingsPanel());
				frame.pack();
				frame.setVisible(true);
			} catch (Exception e) {
				// Any exception while building or showing the frame is logged at debug level with
				// its formatted trace, and the frame may then stay hidden.
				Log.logger.debug(Log.formatTrace(e));
			}
		}
	}

	private JTextField codeField;
	private JTable table;
	private static final String[] strings;
	static {
		// Decodes the string table: length-prefixed chunks, each XORed with a key and a 7-entry mask
		String[] decoded = new String[83];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 5;
		int key = 106;
		boolean secondPart = false;
		// Starting at -1 with a pre-increment puts the first chunk at index 0. After each chunk
		// the character at pos gives the next chunk's length, and the next pre-increment steps
		// past that length character.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				// The mask cycles every seven characters. For example, k = 8 gives k % 7 = 1, mask
				// 4, and in the first part each such char is XORed with 106 ^ 4 = 110.
				switch (k % 7) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 51;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 25;
					break;
				}
				chars[k] ^= key ^ mask;
			}
			// Interning makes equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			// When the first source is exhausted, decoding switches to a second source with key 47
			// and an initial chunk length of 11. Exhausting that second source ends the loop.
			if (secondPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = 11;
			pos = -1;
			key = 47;
			secondPart = true;
		}
		// The array is assigned to the final field only once it is fully filled, so the
		// constructor always sees the complete table.
		strings = decoded;
		initMarker = 400;
	}
}
