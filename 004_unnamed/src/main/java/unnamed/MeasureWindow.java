/*
 * A Swing window for recording steps onto a route from a session. The user picks an item, and each
 * added step stores the item's movement and turn since the previous reference pose. The
 * constructor fills the name-keyed item maps before any listener can run. The listeners then share
 * the reference position and angles: selecting an item resets them, and adding a step advances
 * them. OK saves the route to the session; both OK and Cancel reapply the property bags captured
 * at open time and hide the window.
 */
package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import geometry.Matrix2;
import geometry.Scratch;

import java.awt.Color;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class MeasureWindow extends JFrame implements KeyHandler, MouseListener {

	public static void main(String[] args) {
		// Queues a NoOpRunnableOne instance on the Swing event dispatch thread and returns
		// straight away.
		EventQueue.invokeLater(new NoOpRunnableOne());
	}

	private JPanel contentPanel;
	private JTextField valueField;
	JTable table;
	Session project = null;

	private DefaultTableModel tableModel;
	Tracker tracker;
	private List<Document2> items;

	/**
	 * Position of the current reference pose. Each new step's direction is its position minus this
	 * one, and the value moves forward after every added step.
	 */
	private Scratch reference = new Scratch();
	/**
	 * Three angles in radians for the reference pose. A new step's angle is its own measure minus
	 * one of these.
	 */
	private double[] angles = new double[3];

	/**
	 * Built from the item list, so when two items share a name the later one replaces the earlier
	 * here, though both names still appear in the combo box.
	 */
	HashMap<String, Document2> itemsByName = new HashMap<String, Document2>();
	/**
	 * Property bags captured when the window opens; applyTransforms looks them up by item name and
	 * reapplies them.
	 */
	private HashMap<String, PropertyBag> transformsByName = new HashMap<String, PropertyBag>();
	HashMap<String, Route> locationsByName = new HashMap<String, Route>();

	private JTextField commentField;
	Route location = null;

	/**
	 * Filled once at class load; its indexes supply the titles, labels, column names and MigLayout
	 * constraints used below.
	 */
	private static final String[] strings;

	static {
		// The running count is passed from the first block to the second, so the second block
		// fills slots directly after the first.
		String[] decoded = new String[58];
		int count = 0;
		count = decodeBlock(decoded, count, "", 8, 67);
		decodeBlock(decoded, count, "", 14, 46);
		strings = decoded;
	}

	// Each block holds length-prefixed chunks; the first chunk's length is given.
	private static int decodeBlock(String[] target, int count, String block, int firstLength, int key) {
		// Position starts at -1 so the increment at the top of the loop puts the first chunk at
		// index 0. For later chunks the same increment steps past the length character. For
		// example, with a first length of 8 the chunk is read from 0 to 8, and the next length is
		// read at 8.
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[count++] = decode(block.substring(position, position + length), key);
			position += length;
			if (position >= block.length()) {
				return count;
			}
			// The next chunk's length is the numeric code of this single character; the method
			// returns the count once the block is used up.
			length = block.charAt(position);
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		// Every character is XORed with key ^ mask, and the mask cycles through seven values by
		// index mod 7; for example, index 8 uses the case-1 mask. The do-while handles the first
		// character before testing the length, so the chunk must be non-empty.
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 94;
				break;
			case 1:
				mask = 17;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 54;
				break;
			case 5:
				mask = 48;
				break;
			default:
				mask = 26;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		// Interning means equal results share one pooled String instance.
		return new String(chars).intern();
	}

	public Session getProject() {
		return this.project;
	}

	public void setProject(Session value) {
		this.project = value;
	}

	public HashMap<String, Document2> getItemsByName() {
		return this.itemsByName;
	}

	public HashMap<String, Route> getLocationsByName() {
		return this.locationsByName;
	}

	/**
	 * Both route getters read through project, so project must be set before they are called.
	 */
	public List<Route> getLocations() {
		return this.project.getRoutes();
	}

	public List<Route> getAllLocations() {
		return this.project.getRoutes();
	}

	public MeasureWindow(Session project, Route location) {
		setTitle(strings[34]);

		this.project = project;
		this.location = location;
		if (this.location == null) {
			// With no route passed in, a new one is made from the session, so project must then be
			// non-null.
			this.location = this.project.createRoute();
		}

		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[46], strings[25]));

		this.addWindowFocusListener(new ProjectWindowFocusListener(this, project));

		JPanel trackerPanel = new JPanel();
		contentPanel.add(trackerPanel, strings[22]);
		trackerPanel.setLayout(new MigLayout("", strings[14], strings[21]));

		// Stays null when there is no session, which leaves the combo box empty.
		this.items = null;

		if (this.project != null) {
			this.items = this.project.getItems();
		}

		JLabel lblName = new JLabel(strings[35]);
		trackerPanel.add(lblName, strings[53]);

		final JTextField textFieldName = new JTextField();
		textFieldName.setText(this.location.getName());
		textFieldName.setColumns(10);
		trackerPanel.add(textFieldName, strings[27]);

		String[] itemNames = null;

		// Fills the name list for the combo box and both name-keyed maps in one pass over the
		// items.
		if (this.items != null) {

			itemNames = new String[items.size()];

			for (int i = 0; i < this.items.size(); i++) {
				Document2 cb = this.items.get(i);

				itemNames[i] = cb.getName();

				this.itemsByName.put(cb.getName(), cb);

				this.transformsByName.put(cb.getName(), cb.getProperties());
			}

		}

		JComboBox b = null;
		if (itemNames != null && itemNames.length > 0) {
			b = new JComboBox(itemNames);
		} else {
			b = new JComboBox();
		}
		// A final alias lets the lambdas below capture the combo box.
		final JComboBox box = b;
		// Selecting an item makes its pose the new reference. AnchorLink items go through
		// computeAngles; any other item uses the translation column (m03, m13, m23) and angles of
		// its local transform.
		box.addActionListener(e -> {

			String selected = (String) box.getSelectedItem();
			Document2 cb = this.itemsByName.get(selected);
			if (cb instanceof AnchorLink) {
				this.angles = computeAngles(cb, this.reference);
			} else {
				Matrix2 m = cb.getTransform();
				this.reference.set((float) m.m03, (float) m.m13, (float) m.m23);
				this.angles = Matrices.toAngles(new DoubleMatrix4(m));
			}

		});

		JLabel lblNewLabel = new JLabel(strings[19]);
		trackerPanel.add(lblNewLabel, strings[54]);
		trackerPanel.add(b, strings[6]);

		JButton btnOpen = new JButton(strings[28]);
		btnOpen.addActionListener(e -> {

			String selected = (String) box.getSelectedItem();
			Document2 cb = this.itemsByName.get(selected);

			// Passes the selected item to MainFrame.dispatchEntry.
			MainFrame.dispatchEntry(cb);
		});
		trackerPanel.add(btnOpen, strings[18]);

		JButton btnDetails = new JButton(strings[42]);
		btnDetails.addActionListener(e -> showDetails(box));
		trackerPanel.add(btnDetails, strings[13]);

		JLabel lblValue = new JLabel(strings[50]);
		trackerPanel.add(lblValue, strings[56]);

		String[] unitNames = new String[3];
		unitNames[0] = "";
		unitNames[1] = "";
		unitNames[2] = "";
		// The chosen entry is stored with each step as its unit and is compared in the add-step
		// listener.
		final JComboBox unitBox = new JComboBox(unitNames);
		trackerPanel.add(unitBox, strings[15]);

		JLabel lblNewLabel_1 = new JLabel(strings[3]);
		trackerPanel.add(lblNewLabel_1, strings[41]);

		valueField = new JTextField();
		trackerPanel.add(valueField, strings[30]);
		valueField.setColumns(10);
		valueField.setText("");

		// Lists every Currency constant; the chosen one is passed to Currency.convert along with
		// the typed value.
		JComboBox currencyCombo = new JComboBox(Currency.values());
		trackerPanel.add(currencyCombo, strings[32]);

		JLabel lblTrack = new JLabel(strings[26]);
		trackerPanel.add(lblTrack, strings[0]);

		this.commentField = new JTextField();
		trackerPanel.add(commentField, strings[7]);
		commentField.setColumns(10);

		JButton btnNewButton_1 = new JButton(strings[51]);
		// Adds one step. The new row's index is the current row count, so steps are numbered from
		// 0.
		btnNewButton_1.addActionListener(e -> {

			int size = this.tableModel.getRowCount();

			String selected = (String) box.getSelectedItem();
			Document2 cb = this.itemsByName.get(selected);

			double[] measures = null;
			Scratch q = new Scratch();

			if (cb instanceof AnchorLink) {
				measures = computeAngles(cb, q);
			} else {
				Matrix2 m = cb.getTransform();
				q.set((float) m.m03, (float) m.m13, (float) m.m23);
				measures = Matrices.toAngles(new DoubleMatrix4(m));
			}

			// Text that is not a number makes Double.parseDouble throw NumberFormatException, and
			// then no step is added.
			double value = Double.parseDouble(this.valueField.getText());
			Currency units = (Currency) currencyCombo.getSelectedItem();

			String stringUnits = (String) unitBox.getSelectedItem();
			// The cast to long truncates toward zero.
			long coins = (long) Currency.convert(value, units);

			String note = this.commentField.getText();

			// Only the first matching axis contributes to the angle.
			float angle = 0.0f;

			if (stringUnits.equalsIgnoreCase("")) {
				angle = (float) ((float) measures[0] - this.angles[0]);
			} else if (stringUnits.equalsIgnoreCase("")) {
				angle = (float) ((float) measures[1] - this.angles[1]);
			} else if (stringUnits.equalsIgnoreCase("")) {
				angle = (float) ((float) measures[2] - this.angles[2]);
			}

			Scratch direction = new Scratch();

			// The step's direction is the displacement from the reference position to the item's
			// current position.
			direction.set(q.x - this.reference.x, q.y - this.reference.y, q.z - this.reference.z);

			RouteStep tp = this.location.addStep(size, direction, angle, stringUnits, coins, note);

			double x = tp.getPosition().x;
			double y = tp.getPosition().y;
			double z = tp.getPosition().z;

			// The angle is converted from radians to degrees for display; for example, 0.5 rad
			// shows as about 28.65.
			Object[] r = new Object[] { size, x, y, z, angle * 180.0f / Math.PI, stringUnits, DurationFormatter.format(coins), note };
			this.tableModel.addRow(r);

			// The pose just measured becomes the reference, so the next step is measured relative
			// to this one.
			this.reference.set(q);
			this.angles = measures;

		});
		trackerPanel.add(btnNewButton_1, strings[47]);

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, strings[45]);

		Object[] columns = new Object[] { strings[31], strings[1], strings[39], strings[43], strings[57], strings[12], strings[36], strings[23] };

		// Starts with no row data and the eight column names listed above.
		this.tableModel = new ReadOnlyRowModel(this, null, columns);

		// Steps already on the route are shown as rows in the same column order.
		if (this.location.entries.size() > 0) {
			for (RouteStep tp : this.location.entries) {
				double x = tp.getPosition().x;
				double y = tp.getPosition().y;
				double z = tp.getPosition().z;
				double value = tp.getValue();
				String unit = tp.getUnit();
				tp.getTime();
				tp.getComment();

				Object[] rowData = new Object[] { tp.getIndex(), x, y, z, value, unit, DurationFormatter.format(tp.getTime()), tp.getComment() };

				this.tableModel.addRow(rowData);
			}
		}

		// The table and its mouse listener both receive this frame.
		table = new PointTable(this, tableModel);
		scrollPane.setViewportView(table);

		this.table.addMouseListener(new TableCellMouseListener(this));

		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[11]);

		JButton okButton = new JButton(strings[4]);
		okButton.addActionListener(e -> {

			// The name from the text field is saved to the route before the route is updated and
			// handed to the session.
			this.location.setName(textFieldName.getText());
			this.location.update();

			// A location not passed in is new and gets added to the project.
			if (location == null) {
				List<Route> allLocations = this.getAllLocations();

				if (allLocations != null) {

					project.addRoute(this.location);
				}
			} else {
				this.project.updateRoute(this.location);
			}

			applyTransforms();

			setVisible(false);
		});
		panel.setLayout(new MigLayout("", strings[9], strings[29]));

		panel.add(okButton, strings[52]);

		JButton cancelButton = new JButton(strings[20]);
		// Cancel leaves the route's name unchanged, but steps already added through addStep stay
		// on the route object.
		cancelButton.addActionListener(e -> {

			applyTransforms();

			setVisible(false);
		});
		panel.add(cancelButton, strings[17]);

		if (Guard2.getInstance() != null) {
			// When Guard2.getInstance() returns an instance, ResultsFrame2 is given a new
			// two-element string array.
			ResultsFrame2.setStringTable(new String[2]);
		}
	}

	/**
	 * Writes the item's global-transform position into q as an output, but returns the angles of
	 * the anchor's transform rather than the item's own.
	 */
	private double[] computeAngles(Document2 cb, Scratch q) {
		AnchorLink al = (AnchorLink) cb;

		Matrix2 alm = al.getAnchor().getTransform();

		Matrix2 m = cb.getGlobalTransform();
		q.set((float) m.m03, (float) m.m13, (float) m.m23);

		return Matrices.toAngles(new DoubleMatrix4(alm));
	}

	/**
	 * Opens a separate details frame for the selected item, using its global transform when it is
	 * not an AnchorLink (the combo listener uses the local transform). Angles are shown in
	 * degrees; for example, a measure of π/2 shows as 90. The frame is disposed when it is closed.
	 */
	private void showDetails(JComboBox box) {

		String selected = (String) box.getSelectedItem();
		Document2 cb = this.itemsByName.get(selected);

		double[] measures = null;
		Scratch q = new Scratch();
		if (cb instanceof AnchorLink) {
			measures = computeAngles(cb, q);
		} else {

			Matrix2 m = cb.getGlobalTransform();
			q.set((float) m.m03, (float) m.m13, (float) m.m23);
			measures = Matrices.toAngles(new DoubleMatrix4(m));
		}

		// The raw position is passed through CoordinateFactory.toVector before the X, Y and Z
		// fields are filled.
		DoubleVector3 v = CoordinateFactory.toVector(q.x, q.y, q.z);

		JFrame dialog = new JFrame(strings[10]);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.getContentPane().setLayout(new MigLayout("", strings[37], strings[5]));

		JPanel lengthPanel = new JPanel();
		lengthPanel.setLayout(new MigLayout("", strings[46], strings[44]));
		lengthPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[42], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		dialog.getContentPane().add(lengthPanel, strings[8]);

		JLabel lblX = new JLabel(strings[40]);
		lengthPanel.add(lblX, strings[53]);

		JTextField xField = new JTextField();
		xField.setText("" + DurationFormatter.format(v.x));
		xField.setColumns(10);
		lengthPanel.add(xField, strings[24]);

		JTextField yField = new JTextField();
		yField.setText("" + DurationFormatter.format(v.y));
		yField.setColumns(10);
		lengthPanel.add(yField, strings[16]);

		JTextField zField = new JTextField();
		zField.setText("" + DurationFormatter.format(v.z));
		zField.setColumns(10);
		lengthPanel.add(zField, strings[33]);

		JLabel lblAngles = new JLabel(strings[38]);
		lengthPanel.add(lblAngles, strings[2]);

		JTextField rollField = new JTextField();
		rollField.setText("" + DurationFormatter.format(measures[0] * 180.0 / Math.PI));
		rollField.setColumns(10);
		lengthPanel.add(rollField, strings[48]);

		JTextField pitchField = new JTextField();
		pitchField.setText("" + DurationFormatter.format(measures[1] * 180.0 / Math.PI));
		pitchField.setColumns(10);
		lengthPanel.add(pitchField, strings[49]);

		JTextField yawField = new JTextField();
		yawField.setText("" + DurationFormatter.format(measures[2] * 180.0 / Math.PI));

		yawField.setColumns(10);
		lengthPanel.add(yawField, strings[55]);
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * Applies each item's saved property bag with a fresh identity matrix and all three flags set
	 * to true. Items that share a name get the bag stored last under that name.
	 */
	private void applyTransforms() {
		for (int i = 0; i < this.items.size(); i++) {

			Document2 cb = this.items.get(i);

			PropertyBag t = this.transformsByName.get(cb.getName());

			DoubleMatrix4 dm = new DoubleMatrix4();
			dm.setIdentity();

			cb.applyTransform(dm, t, true, true, true);

		}
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL: {

		}
		}

		return true;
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
}
