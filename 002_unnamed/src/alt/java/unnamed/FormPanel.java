package unnamed;

import geometry.Point32;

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
	private JTextField phoneField;
	private JTextField addressField;
	private JTextField nameField;
	FormPanel self;
	private static int maxRows;
	private JTextField codeField;
	private JTable table;
	private static final String[] labels;


	// Decodes the label table from two packed runs of length-prefixed segments
	static {
		String[] S = new String[ 83 ];
		int I = 0;
		String t = "";
		int length = t.length();
		char chunk = '\b';
		int pos = -1;
		boolean secondRun = false;
		while (true)
		{
			String part = t.substring(++pos, pos + chunk);
			char[] c = part.toCharArray();
			int i = 0;
			do
			{
				int tempX;
				switch ( i % 7)
				{
				case 0:
					tempX = 0x54;
					break;
				case 1:
					tempX = 4;
					break;
				case 2:
					tempX = 0xe;
					break;
				case 3:
					tempX = 0x60;
					break;
				case 4:
					tempX = 0xd;
					break;
				case 5:
					tempX = 0x66;
					break;
				default:
					tempX = 0x7b;
					break;
				}
				c[i] =  (char) (c[i] ^ (10 ^ tempX) );
				i++;
			}
			while (i < c.length);
			S[I++] = new String(c).intern();
			if ((pos += chunk) < length)
			{
				chunk = t.charAt(pos);
				continue;
			}
			if (secondRun)
			{
				break;
			}
			t = "";
			length = t.length();
			chunk = '\u000b';
			pos = -1;
			secondRun = true;
		}
		labels = S;

		maxRows = 400;
	}

	public FormPanel() {
		this.self = this;
		setLayout(new MigLayout(labels[10], labels[25], labels[6]));
		
		JPanel imagePanel = new JPanel();
		add(imagePanel, labels[60]);
		imagePanel.setLayout(new MigLayout(labels[12], labels[22], labels[36]));
		
		JPanel imageContainerPanel = new JPanel();
		imagePanel.add(imageContainerPanel, labels[53]);
		
		JToggleButton imageButton = new JToggleButton("");
		imageContainerPanel.add(imageButton);
		
		JPanel imageToggleButtons = new JPanel();
		imagePanel.add(imageToggleButtons, labels[44]);
		imageToggleButtons.setLayout(new MigLayout("", labels[65], labels[76]));
		
        JToggleButton uploadButton;
		imageToggleButtons.add(uploadButton = new JToggleButton(""), labels[38]);
		
        JToggleButton deleteButton;
		imageToggleButtons.add(deleteButton = new JToggleButton(""), labels[18]);
		
        JToggleButton editButton;
		imageToggleButtons.add(editButton = new JToggleButton(""), labels[62]);
		
        JButton refreshButton;
		imageToggleButtons.add(refreshButton = new JButton(""), labels[17]);
		
        JCheckBox aspectRatioCheckBox;
		imagePanel.add(aspectRatioCheckBox = new JCheckBox(labels[69]), labels[67]);
		
		JPanel userDetailsPanel = new JPanel();
		userDetailsPanel.setBorder(new EtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
		add(userDetailsPanel, labels[34]);
		userDetailsPanel.setLayout(new MigLayout("", labels[15], labels[79]));
		
		JPanel namePanel = new JPanel();
		userDetailsPanel.add(namePanel, labels[3]);
		namePanel.setLayout(new MigLayout(labels[12], labels[30], labels[58]));
		
		namePanel.add(new JLabel(labels[61]), labels[73]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		namePanel.add(nameField, labels[23]);
		
		JPanel codePanel = new JPanel();
		userDetailsPanel.add(codePanel, labels[52]);
		codePanel.setLayout(new MigLayout(labels[12], labels[42], labels[45]));
		
		codePanel.add(new JLabel(labels[59]), labels[47]);
		
		codeField = new JTextField();
		codeField.setColumns(10);
		codePanel.add(codeField, labels[13]);
		
		JPanel contactNumbersPanel = new JPanel();
		userDetailsPanel.add(contactNumbersPanel, labels[68]);
		contactNumbersPanel.setLayout(new MigLayout(labels[12], labels[42], labels[19]));

		
		JPanel cellPanel = new JPanel();
		contactNumbersPanel.add(cellPanel, labels[64]);
		cellPanel.setLayout(new MigLayout(labels[12], labels[26], labels[11]));
		
		cellPanel.add(new JLabel(labels[0]), labels[20]);

		final JToggleButton removeCellButton = new JToggleButton("");
		cellPanel.add(removeCellButton, labels[82]);
		removeCellButton.setHorizontalTextPosition(SwingConstants.LEFT);
		removeCellButton.setHorizontalAlignment(SwingConstants.RIGHT);
		
		removeCellButton.setMargin(new Insets(0, 0, 0, 0));
		removeCellButton.setBorderPainted(false);
		removeCellButton.setFocusPainted(false);
		removeCellButton.setContentAreaFilled(false);
		removeCellButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		removeCellButton.setIcon(IconLoader.load(labels[24], labels[56], 16));
		removeCellButton.setSelectedIcon(IconLoader.load(labels[46], labels[29], 16));
		
		phoneField = new JTextField();
		contactNumbersPanel.add(phoneField, labels[35]);
		phoneField.setColumns(10);
		
		JPanel emailPanel = new JPanel();
		userDetailsPanel.add(emailPanel, labels[40]);
		emailPanel.setLayout(new MigLayout(labels[12], labels[42], labels[16]));
		
		JPanel emPanel = new JPanel();
		emailPanel.add(emPanel, labels[64]);
		emPanel.setLayout(new MigLayout(labels[12], labels[5], labels[7]));
		
		JLabel emLabel = new JLabel(labels[2]);
		emLabel.setHorizontalAlignment(SwingConstants.LEFT);
		emPanel.add(emLabel, labels[1]);
		
		JToggleButton addButton;
		emPanel.add(addButton = new JToggleButton(""), labels[41]);
		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.setHorizontalTextPosition(SwingConstants.LEFT);
		addButton.setHorizontalAlignment(SwingConstants.RIGHT);
		addButton.setFocusPainted(false);
		addButton.setContentAreaFilled(false);
		addButton.setBorderPainted(false);
		addButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		addButton.setIcon(IconLoader.load(labels[46], labels[32], 16));
		addButton.setSelectedIcon(IconLoader.load(labels[46], labels[51], 16));
		
		JTextArea emailTextArea = new JTextArea();
		emailTextArea.setText(labels[66]);
		emailTextArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		emailPanel.add(emailTextArea, labels[35]);
		
		JPanel addressPanel = new JPanel();
		userDetailsPanel.add(addressPanel, labels[39]);
		addressPanel.setLayout(new MigLayout(labels[12], labels[42], labels[70]));
		
		addressPanel.add(new JLabel(labels[4]), labels[80]);
		
		addressField = new JTextField();
		addressField.setColumns(10);
		addressPanel.add(addressField, labels[71]);
		
		addressPanel.add(new JButton(labels[8]), labels[72]);
		
		JPanel coordinatePanel = new JPanel();
		add(coordinatePanel, labels[48]);
		coordinatePanel.setLayout(new MigLayout("", labels[42], labels[45]));
		
		coordinatePanel.add(new JLabel(labels[9]), labels[21]);
		
		PointEditorPanel pointEditorPanel = new PointEditorPanel(Messages.DEFAULT, false, ValueType.POSITION3, EnableState.ENABLED, null);
		coordinatePanel.add(pointEditorPanel, labels[35]);
		
		Point32 point = new Point32(500480.123, 600879.345, 7000.678);
		
		pointEditorPanel.setPointValue(point);
		JPanel tablePanel = new JPanel();
		add(tablePanel, labels[57]);
		tablePanel.setLayout(new MigLayout("", labels[15], labels[15]));
		
		JScrollPane tablescrollPane = new JScrollPane();
		tablePanel.add(tablescrollPane, labels[64]);
		
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		table.setModel(new EditableTableModel(this,
			new Object[][] {
                {null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
					labels[63], labels[54], labels[55], labels[81], labels[43]
			}
		));
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		boolean B = FeatureFlags.isEnabled();
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		boolean b = B;
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		tablescrollPane.setViewportView(table);
		
		JPanel legendPanel = new JPanel();
		add(legendPanel, labels[49]);
		legendPanel.setLayout(new MigLayout("", labels[37], labels[78]));
		
		legendPanel.add(new JLabel(labels[28]), labels[21]);
		
		legendPanel.add(new JLabel(labels[31]), labels[14]);
		
		legendPanel.add(new JLabel(labels[77]), labels[50]);
		
		legendPanel.add(new JLabel(labels[27]), labels[75]);
		
		legendPanel.add(new JLabel(labels[33]), labels[74]);
		if(!b) Settings4.warn("");
	}

	public static void main(String[]a) {
		EventQueue.invokeLater(new LauncherTask());
	}


}
