package unnamed;

import geometry.FloatVector3;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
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

@SuppressWarnings("serial")
public class RouteEditor extends JFrame implements KeyHandler, MouseListener {

	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher6());
	}

	public Project getSession() {
		return session;
	}

	public void setSession(Project session) {
		this.session = session;
	}
	
	public List<Attachment> getRoutes() {
		return session.getAttachments();
	}

	private JPanel contentPanel;

	private JTextField inputField;

	JTable table;

	private Project session = null;

	DefaultTableModel tableModel;

	Attachment route = null;

	HashMap<String, Integer> columnIndex = new HashMap<String, Integer>();
	
	private static final String[] strings;
	
	// Decodes the string table: two encoded sources, each split into length-prefixed chunks
	static {
		String[] ds = new String[95];
		int n = 0;
		String string = "";
		int n3 = "".length();
		char c = '\f';
		int n4 = -1;
		int key = 56;
		boolean secondSource = false;
		while (true) {
			n4++;
			char[] chars = string.substring(n4, n4 + c).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 112;
					break;
				default:
					mask = 69;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			ds[n++] = new String(chars).intern();
			if ((n4 += c) < n3) {
				c = string.charAt(n4);
				continue;
			}
			if (secondSource) {
				break;
			}
			string = "";
			n3 = "".length();
			c = '\u000e';
			n4 = -1;
			key = 91;
			secondSource = true;
		}
		strings = ds;
	}

	/**
	 * Create the frame.
	 */
	@SuppressWarnings("serial")
	public RouteEditor(Project session, Attachment route) {

		final int[] cachedIndices;

		cachedIndices = EntryListFrame.getCachedIndices();

		this.route = null;

		this.session = session;

		this.route = route;

		setAlwaysOnTop(true);

		if (this.route == null) this.route = session.newRoute();

		String routeValue;
		if(route == null)  routeValue = strings[61];
		else routeValue = strings[15];

		setTitle(routeValue + strings[3]);

		setBounds(100, 100, 450, 300);

		setPreferredSize(new Dimension(500, 700));

		contentPanel = new JPanel();

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		setContentPane(contentPanel);

		String layoutDirective = strings[24];

		String constraintsDirective = strings[84];
		contentPanel.setLayout(new MigLayout("", layoutDirective , constraintsDirective));
		
		final RouteEditor dialog = this;

		FocusRefresher3 listener = new FocusRefresher3(dialog , session);

		dialog.addWindowFocusListener(listener );

		JPanel nameSection;

		nameSection = new JPanel();

		String inputPanelLayout = strings[67];
		String marginDirective = strings[82];
		nameSection.setLayout(new MigLayout("", inputPanelLayout, marginDirective));

		Color borderColor = Color.DARK_GRAY;
		EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, borderColor, null);
		String inputPanelTitle = strings[68];
		TitledBorder titledBorder = new TitledBorder(
				etchedBorder, inputPanelTitle, TitledBorder.CENTER, TitledBorder.TOP, null, null);
		nameSection.setBorder(titledBorder );

		JPanel inputPanel;

		inputPanel = new JPanel();

		inputPanelLayout = strings[67];
		marginDirective = strings[19];

		inputPanel.setLayout(new MigLayout("", inputPanelLayout, marginDirective));

		borderColor = Color.DARK_GRAY;
		etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, borderColor, null);
		inputPanelTitle = strings[57];
		titledBorder = new TitledBorder(etchedBorder,
				inputPanelTitle, TitledBorder.CENTER, TitledBorder.TOP, null, null);

		inputPanel.setBorder(titledBorder);

		contentPanel.add(nameSection, strings[79]);

		contentPanel.add(inputPanel, strings[53]);

		nameSection.add(new JLabel(strings[89]), strings[50]);
		
		JTextField inputField;

		inputField = new JTextField();
		inputField.setText(this.route.getName());
		inputField.setColumns(10);
		nameSection.add(inputField, strings[33]);

		JTextField nameField = inputField;

		inputPanel.add(new JLabel(strings[37]) , strings[50]);
		
		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);
		inputPanel.add(inputField, strings[29]);

		JTextField xField = inputField;

		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);
		inputPanel.add(inputField, strings[59]);

		JTextField yField = inputField;

		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);
		inputPanel.add(inputField, strings[76]);

		JTextField zField = inputField;

		inputPanel.add(new JLabel(strings[74]), strings[93]);

		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);
		inputPanel.add(inputField, strings[35]);

		JTextField aField = inputField;

		String[] typeStrings = new String[] {"", "", ""};

		final JComboBox typeComboBox = new JComboBox(typeStrings);

		inputPanel.add(typeComboBox, strings[11]);

		inputPanel.add(new JLabel(strings[92]), strings[16]);

		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);
		inputPanel.add(inputField, strings[38]);

		JTextField lookX = inputField;

		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);
		inputPanel.add(inputField, strings[6]);

		JTextField lookY = inputField;

		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);
		inputPanel.add(inputField,strings[75]);

		JTextField lookZ = inputField;

		inputPanel.add(new JLabel(strings[58]), strings[80]);
		
		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);
		inputPanel.add(inputField, strings[2]);

		final JTextField stopTimeField = inputField;

		final JComboBox timeUnitComboBox = new JComboBox(Currency.values());

		timeUnitComboBox.setSelectedItem(Currency.SECONDS);

		inputPanel.add(timeUnitComboBox, strings[45]);

		inputPanel.add(new JLabel(strings[8]), strings[55]);

		inputField = new JTextField();
		inputField.setText("");
		inputField.setColumns(10);

		inputPanel.add(inputField , strings[12]);

		JTextField addressField = inputField;

		String addFieldLabel = strings[73];
		JButton addButton = new JButton(addFieldLabel);

		addButton.addActionListener(e -> {

				int n;
				n = tableModel.getRowCount() + 1;

				double x = Double.parseDouble(xField.getText());
				double y = Double.parseDouble(yField.getText());
				double z = Double.parseDouble(zField.getText());

				Vector3 location = CoordinateConverter.fromDisplay(x, y, z);

				Point32 orientation = CoordinateConverter.toOrientation(Double.parseDouble(lookX.getText()),
						Double.parseDouble(lookY.getText()), Double.parseDouble(lookZ.getText()));

				double angleDegrees = Double.parseDouble(aField.getText());

				float angleRadians = (float) (angleDegrees * Math.PI / 180);

				String locationType = (String) typeComboBox.getSelectedItem();

				double stopDuration = Double.parseDouble(stopTimeField.getText());

				Currency timeUnit = (Currency) timeUnitComboBox.getSelectedItem();

				long duration = (long) Currency.convert(Double.valueOf(stopDuration), timeUnit);

				String notes = addressField.getText();

				FloatVector3 vec = Measurement.forType(locationType);

				this.route.addStop(n, location, angleRadians, vec, orientation, duration, notes);

				Object[] rowData = new Object[] { n, x, y, z, angleDegrees,
						locationType, FormHelper.formatDuration(duration), notes };

				tableModel.addRow(rowData);

				xField.setText("");
				yField.setText("");
				zField.setText("");
				aField.setText("");
				typeComboBox.setSelectedItem("");
				stopTimeField.setText("");
				timeUnitComboBox.setSelectedItem(Currency.SECONDS);
				addressField.setText("");

			});

		inputPanel.add(addButton, strings[5]);

		inputPanel.add(new JSeparator(), strings[63]);

		inputPanel.add(new JSeparator(), strings[17]);

		JPanel tablePanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();

		String tablePanelTitle = strings[30];
		tablePanel.setLayout(new MigLayout("", inputPanelLayout, marginDirective));
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, borderColor, null), tablePanelTitle, TitledBorder.CENTER, TitledBorder.TOP, null, null));

		tablePanel.add(scrollPane, strings[83]);

		contentPanel.add(tablePanel, strings[72]);

		Object[] columnStrings = new Object[] {strings[94], strings[49], strings[77], strings[71], strings[21], strings[23], strings[7], strings[36]};

		if(cachedIndices != null) Settings4.log("");

		for(int i = 0; i < columnStrings.length ; i++) {

			columnIndex.put(columnStrings[i].toString(), i);

		}

		tableModel = new RouteTableModel(this , null , columnStrings);

		if(this.route.getStops().size() > 0) {

			Iterator<Measurement> stops = this.route.getStops().iterator();

			while(stops.hasNext()) {

				Measurement stop = stops.next();

				Vector3 location = CoordinateConverter.toDisplay(stop.getLocation().x, stop.getLocation().y,
						stop.getLocation().z);

				String orientation = stop.getType();

				double angleRadians = stop.getAngle();

				double angleDegrees = angleRadians * 180 / Math.PI;

				int n = stop.getNumber();

				long dwellFrames = stop.getDuration();

				String dwell = FormHelper.formatDuration(dwellFrames);

				String notes = stop.getNotes();

				Object[] rowData = {n, location.x, location.y, location.z, angleDegrees, orientation, dwell, notes};

				tableModel.addRow(rowData);

			}

		}

		table = new RouteTable(this, tableModel);

		scrollPane.setViewportView(table);

		table.addMouseListener(new CellActionListener(this));

		JPanel buttonPanel = new JPanel();

		contentPanel.add(buttonPanel, strings[26]);

		String buttonName;

		if(route == null) buttonName = strings[40];

		else buttonName = strings[81];

		JButton saveButton = new JButton(buttonName);

		saveButton.addActionListener(event -> {

				int[] integers = EntryListFrame.getCachedIndices();
				
				if(this.route.getStops().size() == 0) {
					
					String kind;
					
					if(route == null) kind = strings[13];
					
					else kind = strings[70];

					String[] messages = strings;

					int response = JOptionPane.showConfirmDialog(this , messages[86] + kind + messages[47], 
								(route == null ? messages[25] : strings[62]) + strings[64], JOptionPane.YES_NO_OPTION);
					
					if(response == JOptionPane.NO_OPTION) return;
					
				}
				
				this.route.setName(nameField.getText());

				this.route.refresh();
				
				if(route == null) {

					if(getRoutes() != null) {

						session.addAttachment(this.route);

						if(integers != null) this.session.updateAttachment(this.route);

					}

				}

				else this.session.updateAttachment(this.route);

				setVisible(false);

			});

		String[] labels;

		labels = strings;

		buttonPanel.setLayout(new MigLayout("", labels[28], labels[34]));

		buttonPanel.add(saveButton, labels[39]);

		JButton copyButton = new JButton(labels[20]);

		copyButton.addActionListener(event -> {
			setVisible(false);
			});
		
		buttonPanel.add(copyButton, labels[44]);

		Messages infoMessages = new Messages(null, buildInfoText());

	JButton editButton =  ButtonFactory.createButton(null, labels[46], labels[46], labels[46], labels[46], labels[18], null,
					new NoOpFiveAction( this, ""), infoMessages, 32);

		editButton.setSelected(false);

		buttonPanel.add(editButton , labels[31]);

	}
	
	public String buildInfoText() {
		
		String[] labels = strings;
		
		String returnValue = labels[41];
		
		String infoText = labels[78] + labels[69];
		
		if(returnValue != null) infoText += labels[60] + returnValue + labels[0];
		
		labels = strings;

		infoText += labels[10];
		
		infoText += (labels[54]);
		
		infoText += (labels[43]);
		
		infoText += (labels[56]);
		
		infoText += (labels[90]);
	
		infoText += (labels[32]);
		
		infoText += (labels[51]);
		
		infoText += (labels[22]);
		
		infoText += (labels[91]);
		
		infoText += (labels[42]);
			
		infoText += (labels[48]);
		
		infoText += (labels[85]);
		
		infoText += (labels[22]);
		
		infoText += (labels[66]);
		
		infoText += (labels[4]);
		
		infoText += (labels[88]);
		
		infoText += (labels[65]);
		
		infoText += (labels[1]);
		
		infoText += (labels[27]);
		
		infoText += (labels[9]);
		
		infoText += (labels[87]);
		
		infoText += (labels[22]);
		
		infoText += (labels[14]);

		infoText += (labels[52]);
		
		return infoText;
		
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		switch(e.getKeyCode()) {
		case KeyEvent.VK_CONTROL: break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}
	
	@Override
	public void mouseReleased(MouseEvent arg0) {}

}
