/*
 * A Swing window for creating or editing one route's stops. The constructor builds a name field, a
 * form for entering one stop, a table of stops and a row of buttons. Each click on the form's
 * button parses the inputs, adds a stop to the route object at once and shows it as a new table
 * row. The confirm button writes the name back and hands the route to the project, and it and the
 * second button only hide the window. All label and layout text comes from the strings array,
 * which the static initializer fills at class load, before any constructor runs.
 */
package unnamed;

import geom.Direction3f;
import geom.Point32;
import geometry.FloatVector3;
import geom.Vector3;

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

public class WaypointDialog extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	private JTextField nameTextField;
	JTable table;
	private Project project = null;
	DefaultTableModel tableModel;
	/**
	 * The route being edited; the constructor never leaves it null, because a null argument is
	 * replaced with a fresh route from the project.
	 */
	Attachment route = null;
	/**
	 * Maps each column header text to its column position, for example the first header to 0; it
	 * is filled before the table model is built.
	 */
	HashMap<String, Integer> columnIndexes = new HashMap<String,Integer>();
	
	public static void main(String[] args) {
		// Only queues a NoopRunnable on the event dispatch thread; no dialog is built here.
		EventQueue.invokeLater(new NoopRunnable());
	}

	
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}
	
	public List<Attachment> getRoutes() {
		// Throws a NullPointerException if project was set to null.
		return project.getGroups();
	}
	
	public WaypointDialog(Project project, Attachment route) {
		int[] flags = MainWindow.getFlags();
		this.project = project;
		this.route = route;
		setAlwaysOnTop(true);
		// Only the field is replaced here; the route parameter stays null, so later checks on the
		// parameter tell creating a route apart from editing one.
		if(this.route == null) {
			this.route = project.newRoute();
		}
		String title;
		if(route == null) {
			title = strings[49];
		} else {
			title = strings[14];
		}
		setTitle(title + strings[81]);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[21], strings[26]));
		addWindowFocusListener(new SettingsFocusListener(this,project));
		
		JPanel panel_1 = new JPanel();
		panel_1.setLayout(new MigLayout("", strings[72], strings[18]));
		panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[72], strings[69]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[44], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		contentPanel.add(panel_1, strings[64]);
		contentPanel.add(panel, strings[43]);
		JLabel lblName = new JLabel(strings[5]);
		panel_1.add(lblName, strings[1]);
		
		nameTextField = new JTextField();
		nameTextField.setText(this.route.getName());
		nameTextField.setColumns(10);
		panel_1.add(nameTextField, strings[60]);
		JLabel positionLabel = new JLabel(strings[82]);
		panel.add(positionLabel, strings[1]);
		final JTextField xPosTF = new JTextField();
		xPosTF.setText("");
		xPosTF.setColumns(10);
		panel.add(xPosTF, strings[30]);
		final JTextField yPostTF = new JTextField();
		yPostTF.setText("");
		yPostTF.setColumns(10);
		panel.add(yPostTF, strings[94]);
		final JTextField zPostTF = new JTextField();
		zPostTF.setText("");
		zPostTF.setColumns(10);
		panel.add(zPostTF, strings[74]);
		JLabel lblAngle = new JLabel(strings[22]);
		panel.add(lblAngle, strings[50]);
		final JTextField angleTF = new JTextField();
		angleTF.setText("");
		angleTF.setColumns(10);
		panel.add(angleTF, strings[52]);
		final JComboBox axisCB = new JComboBox<String>(new String[] { "", "", "" });
		panel.add(axisCB, strings[85]);
		JLabel lblCopyTo = new JLabel(strings[13]);
		panel.add(lblCopyTo, strings[86]);
		final JTextField pxTF = new JTextField();
		pxTF.setText("");
		pxTF.setColumns(10);
		panel.add(pxTF, strings[24]);
		final JTextField pyTF = new JTextField();
		pyTF.setText("");
		pyTF.setColumns(10);
		panel.add(pyTF, strings[75]);
		final JTextField pzTF = new JTextField();
		pzTF.setText("");
		pzTF.setColumns(10);
		panel.add(pzTF, strings[25]);
		JLabel lblStayAt = new JLabel(strings[68]);
		panel.add(lblStayAt, strings[87]);
		final JTextField stayAtTF = new JTextField();
		stayAtTF.setText("");
		stayAtTF.setColumns(10);
		panel.add(stayAtTF, strings[91]);
		final JComboBox<DurationUnit> stayAtUnitCB = new JComboBox<DurationUnit>(DurationUnit.values());
		stayAtUnitCB.setSelectedItem(DurationUnit.SECONDS);
		panel.add(stayAtUnitCB, strings[16]);
		JLabel noteLabel = new JLabel(strings[7]);
		panel.add(noteLabel, strings[65]);
		final JTextField noteTextField = new JTextField();
		noteTextField.setText("");
		noteTextField.setColumns(10);
		panel.add(noteTextField, strings[45]);
		JButton btnNewButton_1 = new JButton(strings[27]);
		btnNewButton_1.addActionListener(event -> {
			{
				// Stop numbers start at 1 and follow the row count, so with 3 rows the new stop
				// gets index 4.
				final int index = tableModel.getRowCount() + 1;
				// Double.parseDouble throws NumberFormatException on an empty or non-numeric
				// field; the exception leaves the listener before addStop, so no stop is added and
				// the form keeps its text.
				final double xPos = Double.parseDouble(xPosTF.getText());
				final double yPos = Double.parseDouble(yPostTF.getText());
				final double zPos = Double.parseDouble(zPostTF.getText());
				// Typed coordinates are stored inverse-transformed, while the table row keeps the
				// typed values, which matches how loaded waypoints are transformed back for
				// display.
				final Vector3 pos = GeometryUtils.createInverseTransformedVector3d(xPos, yPos, zPos);
				final Point32 center = GeometryUtils.createPoint32(Double.parseDouble(pxTF.getText()),
						Double.parseDouble(pyTF.getText()),
						Double.parseDouble(pzTF.getText()));
				final double angleAsDouble = Double.parseDouble(angleTF.getText());
				// Degrees become radians for the stored stop: 90 gives about 1.5708, while the
				// table shows the 90 as typed.
				final float angle = (float) ((angleAsDouble * Math.PI) / 180.);
				final String label = (String) axisCB.getSelectedItem();
				final double duration = Double.parseDouble(stayAtTF.getText());
				final DurationUnit unit = (DurationUnit) stayAtUnitCB.getSelectedItem();
				// The duration is converted in the chosen unit and then cast to long, which drops
				// any fractional part of the result.
				final long ms = (long) (DurationUnit.convert(duration, unit));
				final String note = noteTextField.getText();
				final FloatVector3 dir = Measurement.forType(label);
				// The stop goes onto the route object right away, so it stays there even if the
				// window is later hidden with the second button.
				this.route.addStop(index, pos, angle, dir, center, ms, note);
				final Object[] row = { index, xPos, yPos, zPos, angleAsDouble, label,
						FormUtil.formatDuration(ms), note };
				tableModel.addRow(row);
				// Clear all values
				xPosTF.setText("");
				yPostTF.setText("");
				zPostTF.setText("");
				angleTF.setText("");
				axisCB.setSelectedItem("");
				stayAtTF.setText("");
				stayAtUnitCB.setSelectedItem(DurationUnit.SECONDS);
				noteTextField.setText("");
			}

		});
		panel.add(btnNewButton_1, strings[12]);
		panel.add(new JSeparator(), strings[66]);
		panel.add(new JSeparator(), strings[9]);
		JScrollPane scrollPane = new JScrollPane();
		JPanel panel_2 = new JPanel();
		panel_2.setLayout(new MigLayout("", strings[72], strings[69]));
		panel_2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[54], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel_2.add(scrollPane, strings[37]);
		contentPanel.add(panel_2, strings[31]);
		Object[] columnNames = new Object[] { strings[88],
				strings[41],
				strings[61],
				strings[28],
				strings[51],
				strings[63],
				strings[19],
				strings[2] };
		if(flags != null) {
			StateToggle.setEnabled(!StateToggle.isEnabled());
		}
		for(int i = 0; i < columnNames.length; i++) {
			columnIndexes.put(columnNames[i].toString(),i);
		}
		// Built after columnIndexes is filled, because the table model is given this dialog.
		tableModel = new PropertyTableModel(this, null, columnNames);
		if (this.route.getWaypoints().size() > 0) {
			// Every stored waypoint is cast to Measurement, so another type in the list throws
			// ClassCastException; loaded rows show the waypoint's name in the first column, where
			// new rows show their index.
			for (Iterator it = this.route.getWaypoints().iterator(); it.hasNext();) {
				final 
				Measurement p = (Measurement) it.next();
				Vector3 pos = GeometryUtils.createTransformedVector3d(p.getPosition().x, p.getPosition().y, p.getPosition().z);
				String dir = p.getLabel();
				double rad = p.getAngle();
				// The stored angle is in radians, so 1.5708 shows as about 90.
				final Object[] data = { p.getName(), pos.x, pos.y, pos.z,
						rad * 180. / Math.PI, dir, FormUtil.formatDuration(p.getDuration()),
						p.getNote() };
				tableModel.addRow(data);
			}
		}
		table = new RouteTable(this,tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new OmMouseListener(this));
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[35]);
		JButton btnNewButton = new JButton((route == null) ? strings[34] : strings[78]);
		btnNewButton.addActionListener((event) -> {
				final int mode = MainWindow.getState();
				// An empty route needs a confirmation; only an explicit No returns and leaves the
				// window open, so closing the prompt proceeds with the save.
				if(this.route.getWaypoints().size() == 0) {
					String action;
					if(route == null) {
						action = strings[58];
					} else {
						action = strings[11];
					}
					int status = JOptionPane.showConfirmDialog(this, 
							strings[83] + action + strings[77],
							((route == null )?strings[48]:strings[92]) + strings[32],
							JOptionPane.YES_NO_OPTION);
					if(status == JOptionPane.NO_OPTION) {
						return;
					}
				}
				this.route.setName(nameTextField.getText());
				// The name is written before refresh, so refresh sees the edited name.
				this.route.refresh();
				// A new route is added to the project only when getRoutes returns a list, and it
				// is saved only when MainWindow.getState() is 0, while an edited route is always
				// saved.
				if(route == null) {
					if(getRoutes() != null) {
						project.addRoute(this.route);
						if(mode == 0) {
							this.project.saveRoute(this.route);
						}
					}
				} else {
					this.project.saveRoute(this.route);
				}
				setVisible(false);

			});
		buttonPane.setLayout(new MigLayout("", strings[59], strings[42]));
		buttonPane.add(btnNewButton, strings[89]);
		JButton btnNewButton_3 = new JButton(strings[20]);
		btnNewButton_3.addActionListener((event) ->	{	{
				// Hides the window without writing the name field back to the route.
				setVisible(false);
			}

		});
		buttonPane.add(btnNewButton_3, strings[55]);
		final String name = new String();
		final String ipAddr = new String();
		final Messages messages = new Messages(null,describe());
		final JButton btnFollow = ButtonFactory.createButton(null, strings[3], strings[3],strings[3], strings[3],strings[53],
				null, new NoOpFiveAction(this,""),messages,32);
		btnFollow.setSelected(false);
		buttonPane.add(btnFollow, strings[70]);

		
	}
	
	
	/**
	 * Joins a fixed run of entries from strings in order, wrapping the segment entry between two
	 * others when it is not null; the result is passed to Messages for the button made by
	 * ButtonFactory.
	 */
	public String describe() {
		String segment = strings[71];
		StringBuilder builder = new StringBuilder();
		builder.append(strings[36] + strings[67]);
		if(segment != null) {
			builder.append(strings[15] + segment + strings[40]);
		}
		builder.append(strings[47]);
		builder.append(strings[76]);
		builder.append(strings[29]);
		builder.append(strings[10]);
		builder.append(strings[73]);
		builder.append(strings[90]);
		builder.append(strings[84]);
		builder.append(strings[62]);
		builder.append(strings[80]);
		builder.append(strings[0]);
		builder.append(strings[33]);
		builder.append(strings[57]);
		builder.append(strings[62]);
		builder.append(strings[79]);
		builder.append(strings[38]);
		builder.append(strings[17]);
		builder.append(strings[93]);
		builder.append(strings[6]);
		builder.append(strings[23]);
		builder.append(strings[46]);
		builder.append(strings[39]);
		builder.append(strings[62]);
		builder.append(strings[56]);
		builder.append(strings[4]);
		return builder.toString();
	}

	@Override
	public boolean handleKey(final KeyEvent e) {
		int keyCode = e.getKeyCode();
		switch(keyCode) {
		case KeyEvent.VK_CONTROL:
		return true;
		}
		return true;
	}
	@Override
	public void mouseClicked(MouseEvent arg0) {
		
	}
	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}
	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}
	@Override
	public void mousePressed(MouseEvent arg0) {
		
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}
	private static final String[] strings;
	// Decodes the string table from two length-prefixed blobs.
	static {
		String[] decoded = new String[95];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk length is the char code of '5', which is 53; every later length is read
		// from the character that follows a chunk.
		int chunkLength = '5';
		int position = -1;
		int key = 91;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with the character's position in the chunk, so positions 1 and 8
				// both use 17 because 8 % 7 is 1.
				switch (index % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 119;
					break;
				}
				// Each character is XORed with the blob key XORed with the mask, so one key and
				// seven masks cover all the text.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Entries are numbered in the order they are decoded, and the array has room for 95 of
			// them.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// While characters remain, the one after the chunk gives the next length; once the
			// first blob runs out, the loop switches to the second blob with key 12 and a first
			// length of 27, and it ends when the second blob runs out.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (secondPart) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				chunkLength = '\u001b';
				position = -1;
				key = 12;
				secondPart = true;
			}
		}
		strings = decoded;
	};

}
