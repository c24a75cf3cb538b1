package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Scratch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

public class WaypointEditor extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField textField;
	JTable table;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new WaypointEditorLauncher());
	}
	
	
	private Session project = null;
	public Session getProject() {
		return project;
	}
	public void setProject(Session project) {
		this.project = project;
	}

	DefaultTableModel tableModel;
	Route route = null;
	HashMap<String, Integer> columnIndexes = new HashMap<>();
	public List<Route> getRoutes() {
		return project.getRoutes();
	}

	/**
	 * Create the frame.
	 */
	public WaypointEditor(Session project, Route route) {
		String[] stringTable = ResultsFrame2.getStringTable();
		this.project = project;
		this.route = route;
		
		setAlwaysOnTop(true);		

		if (route == null) {
			this.route = project.getCurrentRoute();
		}
		
	
		setTitle((route == null ? strings[45] : strings[17]) + strings[66]);		
			
		
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[12], strings[11]));

		addWindowFocusListener(new ProjectWindowFocusListener(this, project));

		
		JPanel rp = new JPanel();
		rp.setLayout(new MigLayout("", strings[83], strings[78]));
		rp.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JPanel tp1 = new JPanel();
		tp1.setLayout(new MigLayout("", strings[83], strings[79]));
		tp1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[92], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		
		contentPanel.add(rp, strings[21]);
		contentPanel.add(tp1, strings[6]);		

		JLabel nameLabel = new JLabel(strings[91]);
		rp.add(nameLabel, strings[18]);

		JTextField routeNameInputField = new JTextField();
		routeNameInputField.setText(this.route.getName());
		routeNameInputField.setColumns(10);
		rp.add(routeNameInputField, strings[76]);
		
		{
			JLabel label = new JLabel(strings[33]);
			tp1.add(label, strings[18]);
		}
		
		JTextField TextX = new JTextField();
		TextX.setText("");
		TextX.setColumns(10);
		tp1.add(TextX, strings[71]);

		JTextField TextY = new JTextField();
		TextY.setText("");
		TextY.setColumns(10);
		tp1.add(TextY, strings[63]);

		JTextField TextZ = new JTextField();
		TextZ.setText("");
		TextZ.setColumns(10);
		tp1.add(TextZ, strings[35]);

		{
			JLabel label = new JLabel(strings[16]);
			tp1.add(label, strings[86]);
		}

		JTextField TextHeading = new JTextField();
		TextHeading.setText("");
		TextHeading.setColumns(10);
		tp1.add(TextHeading, strings[34]);
		
		String[] items = {
			"",
			"",
			""
			}
		;
		
		JComboBox combo_units = new JComboBox(items);
		tp1.add(combo_units, strings[56]);

		{
			JLabel label = new JLabel(strings[70]);
			tp1.add(label, strings[85]);
		}

		JTextField TextXScale = new JTextField();
		TextXScale.setText("");
		TextXScale.setColumns(10);
		tp1.add(TextXScale, strings[43]);

		JTextField TextYScale = new JTextField();
		TextYScale.setText("");
		TextYScale.setColumns(10);
		tp1.add(TextYScale, strings[57]);

		JTextField TextZScale = new JTextField();
		TextZScale.setText("");
		TextZScale.setColumns(10);
		tp1.add(TextZScale, strings[47]);

		{
			JLabel label = new JLabel(strings[27]);
			tp1.add(label, strings[90]);
		}

		JTextField TextDuration = new JTextField();
		TextDuration.setText("");
		TextDuration.setColumns(10);
		tp1.add(TextDuration, strings[26]);

		JComboBox combo = new JComboBox(Currency.values());
		combo.setSelectedItem(Currency.SECONDS);
		tp1.add(combo, strings[80]);

		{
			JLabel label = new JLabel(strings[24]);
			tp1.add(label, strings[64]);
		}

		JTextField TextNotes = new JTextField();
		TextNotes.setText("");
		TextNotes.setColumns(10);
		tp1.add(TextNotes, strings[48]);
			
		JButton btnNewButton = new JButton(strings[93]);
		btnNewButton.addActionListener(e -> {
				int index = tableModel.getRowCount() + 1;
				
				double x = Double.parseDouble(TextX.getText());
				double y = Double.parseDouble(TextY.getText());
				double z = Double.parseDouble(TextZ.getText());
				
				DoubleVector3 q = CoordinateFactory.positionOf(x, y, z);
				
				DoublePoint3 s = 
						CoordinateFactory.pointOf(
								Double.parseDouble(TextXScale.getText()), 
								Double.parseDouble(TextYScale.getText()), 
								Double.parseDouble(TextZScale.getText()));
				double d = Double.parseDouble(TextHeading.getText());
				// degrees to radians
				float h = (float) (d * Math.PI / 180);
				String ItemName = (String)combo_units.getSelectedItem();					
				double l = Double.parseDouble(TextDuration.getText());
				Currency currency = (Currency) combo.getSelectedItem();
				long duration = (long) Currency.convert(l, currency);
				String notes = TextNotes.getText();
				Scratch item = Measurement.fromName(ItemName);
				
				this.route.addWaypoint(index, q, h, item, s, duration, notes);
				
				Object[] rowData = new Object[] { 
						index, 
						x, 
						y, 
						z, 
						d,
						ItemName,
						DurationFormatter.format(duration), 
						notes 
						};
				
				tableModel.addRow(rowData);
				
				TextX.setText("");
				TextY.setText("");
				TextZ.setText("");
				TextHeading.setText("");
				combo_units.setSelectedItem("");				
				TextDuration.setText("");
				combo.setSelectedItem(Currency.SECONDS);
				TextNotes.setText("");
			}		
		)
		;		
		tp1.add(btnNewButton, strings[62]);		
		
		JSeparator separator = new JSeparator();
		tp1.add(separator, strings[68]);
		
		JSeparator separator_1 = new JSeparator();
		tp1.add(separator_1, strings[84]);
		
		JPanel listPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		listPanel.setLayout(new MigLayout("", strings[83], strings[79]));		
		listPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[29], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		listPanel.add(scrollPane, strings[60]);		
		contentPanel.add(listPanel, strings[13]);
		
		Object[] columnNames = {
				strings[38],
				strings[44],
				strings[10],
				strings[19],
				strings[73],
				strings[46],
				strings[50],
				strings[14]
				};
		
		if (stringTable != null) {
			ControlState.setStates(new ControlState[3]);
		}
			
		for (int i = 0; i < columnNames.length; i++) {
			columnIndexes.put(columnNames[i].toString(), i);
		}
		
		tableModel = new PropertyTableModel(this, null, columnNames);
		
		if (this.route.getWaypoints().size() > 0) {
			for (Measurement wp : this.route.getWaypoints()) {
				DoubleVector3 p = CoordinateFactory.toVector(
						                wp.getPosition().x, 
						                wp.getPosition().y, 
						                wp.getPosition().z);
				String itemName = wp.getName();
				double heading = wp.getHeading();
				
				Object[] rowData = new Object[] {
						wp.getIndex(), 
						p.x, 
						p.y, 
						p.z,						
						heading * 180 / Math.PI, 
						itemName,
						DurationFormatter.format(wp.getDuration()),
						wp.getNote()
						};

				tableModel.addRow(rowData);
			}
		}
		
		table = new PointTable(this, tableModel);
		
		scrollPane.setViewportView(table);
		table.addMouseListener(new ItemTableMouseListener(this));

		
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[58]);
		
		JButton okButton1 = new JButton(route == null ? strings[0] : strings[37]);
		okButton1.addActionListener(event -> {
            String[] flags = ResultsFrame2.getStringTable();
            if (this.route.getWaypoints().size() == 0) {
				String msg = route == null ? strings[5] : strings[81];

				if (JOptionPane.showConfirmDialog(
						WaypointEditor.this,
						strings[15] + msg + strings[22], 
						(route == null ? strings[52] : strings[39]) + strings[54],
						JOptionPane.YES_NO_OPTION
						) == JOptionPane.NO_OPTION) {
					return;
				}
			}
            this.route.setName(routeNameInputField.getText());
            this.route.persist();

            if (route == null) {
                if (getRoutes() != null) {
                    project.setRoute(this.route);
                    if (flags != null) {
                        this.project.addRoute(this.route);
                    }
                }
            } else {
                this.project.addRoute(this.route);
            }

            setVisible(false);
        });
		buttonPane.setLayout(new MigLayout("", strings[4], strings[7]));
		buttonPane.add(okButton1, strings[77]);
		
		JButton cancelButton = new JButton(strings[49]);
		cancelButton.addActionListener(event -> setVisible(false));
		buttonPane.add(cancelButton, strings[69]);
		
				
		String itemToolTip = strings[31];
		JButton button = ButtonFactory.createButton(
				null,  
				strings[25], 
				strings[25], 
				strings[25], 
				strings[25], 
				itemToolTip, 
				null, 
				new OptionAction(this, ""), 
				new Messages(null, buildSummary()), 
				32);
		button.setSelected(false);
		buttonPane.add(button, strings[61]);

	}

	public String buildSummary() {
		String var_name = strings[94];
	
		String description = strings[40] + strings[8];
		if (var_name != null) {
			description += strings[89] + var_name + strings[41];
		}
		description += strings[74];
		description += strings[9];
		description += strings[42];
		description += strings[75];				
		description += strings[65]; 
		description += strings[51];
		description += strings[1];		
		description += strings[36];
		description += strings[28];		
		description += strings[88]; 
		description += strings[2];
		description += strings[59];
		description += strings[36];
		description += strings[20];
		description += strings[67];
		description += strings[72];
		description += strings[30];
		description += strings[87];
		description += strings[53];
		description += strings[32];
		description += strings[82];
		description += strings[36];		
		description += strings[23];
		description += strings[55];
	
		return description;
	}


	@Override
	public boolean handleKey(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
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


	private static final String[] strings;

	static {
		String[] table = new String[95];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0014';
		int offset = -1;
		int key = 98;
		boolean secondPart = false;

		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			// the first character is always decoded before the length is checked
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 1;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// continue with the second packed string, using another key and chunk length
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0007';
			offset = -1;
			key = 104;
		}

		strings = table;
	}

}
