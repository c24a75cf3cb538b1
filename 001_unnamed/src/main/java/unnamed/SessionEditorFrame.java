/*
 * Builds a Swing editor window for one Entry (a session) of a Document4 project. It lists the
 * project's Document2 objects in a combo box and records Measurements from the selected object's
 * position and angles, taken relative to a running origin and offsets, showing each one as a table
 * row. The constructor indexes documents by name into objectsByName and placementsByName. Commit
 * renames, updates and selects the session, while both commit and cancel call resetTransforms
 * before hiding the frame. All labels and layout constraints come from the strings table, which
 * the static initializer fills before any instance exists.
 */
package unnamed;

import geometry2.DoubleVector3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;

import java.awt.Color;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SessionEditorFrame extends JFrame implements KeyFilter2, MouseListener {

	private JPanel contentPane;
	private JTextField amountField;
	JTable table;
	Document4 project;
	private DefaultTableModel tableModel;
	EntryCallback workspace;

	private List<Document2> objects;

	/**
	 * Position the next measurement is taken relative to; set when a target is selected and moved
	 * to each recorded position after an add.
	 */
	private FloatVector3 origin;
	/**
	 * Three angles from Angles.fromMatrix, subtracted per axis from the current angles; they are
	 * radians, as the display code multiplies them by 180/PI.
	 */
	private double[] offsets;

	/**
	 * Name to document; with duplicate names the later document overwrites the earlier, so every
	 * lookup of that name resolves to the last one.
	 */
	HashMap<String, Document2> objectsByName;
	/**
	 * The PropertyMap each document returned from getProperties at construction, used by
	 * resetTransforms to re-apply placements.
	 */
	private HashMap<String, PropertyMap> placementsByName;
	HashMap<String, Entry> sessionsByName;
	private JTextField nameField;
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Queues a NoopTask on the Swing event thread instead of building this frame.
		EventQueue.invokeLater(new NoopTask());
	}

	public Document4 getProject() {
		return project;
	}


	public void setProject(Document4 project) {
		this.project = project;
	}

	public HashMap<String, Document2> getObjectsByName () {
		return objectsByName;
	}

	public HashMap <String, Entry> getSessionsByName () {
		return sessionsByName;
	}

	public List <Entry> getSessions () {
		return project.getEntries();
	}

	/**
	 * Returns the same list as getSessions; the commit action uses it to check that the project
	 * has an entry list.
	 */
	public List <Entry> getProjectSessions () {
		return project.getEntries();
	}

	/**
	 * Entry being edited; the constructor falls back to the project's current entry when none is
	 * passed.
	 */
	Entry session;

	/**
	 * Create the frame.
	 */
	public SessionEditorFrame(Document4 proj, Entry session) {
		// Read once here; a non-null value changes the name loop and the combo contents below.
		int[] cachedIndices = ResultsFrame.getCachedIndices();
		this.project = null;
		this.origin = new FloatVector3();
		this.offsets = new double[3];
		this.objectsByName = new HashMap<String, Document2>();
		this.placementsByName = new HashMap<String, PropertyMap>();
		this.sessionsByName = new HashMap<String, Entry>();
		this.session = null;
		setTitle(strings[21]);
		this.project = proj;
		this.session = session;
		// A null session argument means the current entry is edited, so proj must then be
		// non-null.
		if (this.session == null) this.session = this.project.getCurrentEntry();
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", strings[3], strings[36]));

		addWindowFocusListener(new WindowFocusForwarder3(this, proj));

		JPanel panel = new JPanel();
		contentPane.add(panel, strings[34]);
		panel.setLayout(new MigLayout("", strings[33], strings[0]));

		this.objects = null;
		if (this.project != null) {
			this.objects = project.getDocuments();
		}

		panel.add(new JLabel(strings[24]), strings[48]);

		JTextField txtOrbit = new JTextField();
		txtOrbit.setText(this.session.getName());
		txtOrbit.setColumns(10);
		panel.add(txtOrbit, strings[18]);

		String[] nameItems = null;
		if (this.objects != null) {
			// Sized to the list, so duplicate names appear twice in the combo box even though the
			// maps keep one.
			nameItems = new String[this.objects.size()];
			// with cached indices set, the first pass runs before the bound is checked
			boolean firstPass = cachedIndices != null;
			for (int i = 0; firstPass || i < objects.size(); i++) {
				firstPass = false;
				Document2 o = this.objects.get(i);
				nameItems[i] = o.getName();
				this.objectsByName.put(o.getName(), o);
				this.placementsByName.put(o.getName(), o.getProperties());
			}
		}

		JComboBox cmbTarget = null;
		// The combo box is filled only when names exist and no cached indices are set; otherwise
		// it starts empty and its selection is null.
		if (nameItems != null && nameItems.length > 0 && cachedIndices == null) {
			cmbTarget = new JComboBox<String>(nameItems);
		} else {
			cmbTarget = new JComboBox<String>();
		}
		final JComboBox comboBox = cmbTarget;
		// For an AudioContent target, computeAngles writes straight into origin and offsets, and
		// the handler returns unless cached indices are set; in every other case origin comes from
		// the translation column (m03, m13, m23) of the world transform.
		cmbTarget.addActionListener(e -> {
			String s = (String) comboBox.getSelectedItem();
			int[] array = ResultsFrame.getCachedIndices();
			Document2 doc = objectsByName.get(s);
			if (doc instanceof AudioContent) {
				offsets = computeAngles(doc, origin);
				if (array == null) return;
			}
			Matrix docTransform = doc.getWorldTransform();
			origin.set((float) docTransform.m03, (float) docTransform.m13, (float) docTransform.m23);
			offsets = Angles.fromMatrix( new Matrix4Buffer(docTransform));
		});
		panel.add(new JLabel(strings[29]), strings[26]);
		panel.add(cmbTarget, strings[19]);

		JButton btnSave = new JButton(strings[15]);
		final JComboBox comboBox2 = cmbTarget;
		// Saves the document found under the selected name through MainFrame7.saveItem.
		btnSave.addActionListener(e -> {
			String s = (String) comboBox2.getSelectedItem();
			Document2 doc = objectsByName.get(s);
			MainFrame7.saveItem(doc);
		});
		panel.add(btnSave, strings[20]);

		JButton btnCoords = new JButton(strings[39]);
		final JComboBox comboBox3 = cmbTarget;
		btnCoords.addActionListener(e -> showCoordinates(comboBox3));
		panel.add(btnCoords, strings[1]);

		JLabel lblOffsetUnit = new JLabel(strings[56]);
		panel.add(lblOffsetUnit, strings[4]);

		String[] units = new String[]  { "", "", "" };
		JComboBox cmbOffsetUnit = new JComboBox<String>(units);
		panel.add(cmbOffsetUnit, strings[47]);

		JLabel lblDurationamount = new JLabel(strings[6]);
		panel.add(lblDurationamount, strings[10]);

		amountField = new JTextField();
		panel.add(amountField, strings[7]);
		amountField.setColumns(10);
		amountField.setText("");

		LengthUnit2[] timeUnits = LengthUnit2.values();
		JComboBox cmbDurationUnit = new JComboBox<LengthUnit2>(timeUnits);
		panel.add(cmbDurationUnit, strings[30]);

		JLabel lblComments = new JLabel(strings[27]);
		panel.add(lblComments, strings[22]);

		nameField = new JTextField();
		panel.add(nameField, strings[35]);
		nameField.setColumns(10);

		JButton btnAddCurrent = new JButton(strings[11]);
		final JComboBox comboBox4 = cmbTarget;
		btnAddCurrent.addActionListener(e -> {
			int[] array = ResultsFrame.getCachedIndices();
			// The current row count becomes both the measurement's index and its first table
			// column.
			int index = tableModel.getRowCount();
			String s = (String) comboBox4.getSelectedItem();
			Document2 doc = objectsByName.get(s);
			int[] array2 = array;
			double[] angles = null;
			FloatVector3 position = new FloatVector3();
			// Same choice as the selection listener, but writing into a fresh local position so
			// origin stays untouched until the end of the handler.
			if (doc instanceof AudioContent) {
				angles = computeAngles(doc, position);
			}
			if (!(doc instanceof AudioContent) || array2 != null) {
				Matrix docTransform = doc.getWorldTransform();
				position.set((float) docTransform.m03, (float) docTransform.m13, (float) docTransform.m23);
				angles = Angles.fromMatrix(new Matrix4Buffer(docTransform));
			}
			String amount = amountField.getText();
			// Empty or non-numeric text makes parseDouble throw, ending the handler before any
			// measurement or row is added.
			double value = Double.parseDouble(amount);
			// The amount is converted through LengthUnit2.convert using the chosen unit, then
			// truncated to a long duration.
			long duration = (long) LengthUnit2.convert(value, (LengthUnit2) cmbDurationUnit.getSelectedItem());
			String comments = nameField.getText();
			String offsetUnit = (String) cmbOffsetUnit.getSelectedItem();
			float offset = 0;
			// without cached indices only the first matching axis is used
			boolean matched = false;
			if (offsetUnit.equalsIgnoreCase("")) {
				// Example: angles {0.5, 0.2, 0.1} and offsets {0.3, 0.2, 0.0} give 0.2 here; with
				// no cached indices matched becomes true and the next branches are skipped, while
				// with cached indices every matching branch runs and the last one (0.1) wins.
				offset = (float) ((float) angles[0] - offsets[0]);
				matched = array2 == null;
			}
			if (!matched && offsetUnit.equalsIgnoreCase("")) {
				offset = (float) ((float) angles[1] - offsets[1]);
				matched = array2 == null;
			}
			if (!matched && offsetUnit.equalsIgnoreCase(""))
				offset = (float) ((float) angles[2] - offsets[2]);
			FloatVector3 currentPos = new FloatVector3();
			// with offsets
			currentPos.set(position.x - origin.x, position.y - origin.y, position.z - origin.z);
			Measurement m = this.session.addMeasurement(index, currentPos, offset, offsetUnit, duration, comments);
			double x = m.getPosition().x;
			double y = m.getPosition().y;
			double z = m.getPosition().z;
			// Radians to degrees for display, e.g. 0.2 becomes about 11.46.
			double val = offset * 180.0F / Math.PI;
			Object[] row = new Object[] { index, x, y, z, val, offsetUnit, 
					FormUtils.formatDuration(duration), comments };
			tableModel.addRow(row);
			// Advancing origin and offsets to this pose makes each following measurement a delta
			// from the previous one rather than from the first target.
			origin.set(position);
			offsets = angles;
		});
		panel.add(btnAddCurrent, strings[14]);

		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, strings[54]);

		Object[] columns = new Object[] { strings[51], strings[16], strings[57], strings[28], strings[50], strings[40], 
				strings[12], strings[55] };
		// Rows are rebuilt from the session's stored measurements, using each one's label, value
		// and unit as stored.
		tableModel = new ResultTableModel(this, null, columns);
		if (this.session.getMeasurements().size() > 0) {
			Iterator<Measurement> it = this.session.getMeasurements().iterator();
			while (it.hasNext()) {
				Measurement m = it.next();
				double x = m.getPosition().x;
				double y = m.getPosition().y;
				double z = m.getPosition().z;
				double value = m.getValue();
				String unit = m.getUnit();
				long duration = m.getDuration();
				String comment = m.getComment();
				Object[] row = new Object[] { m.getLabel(), x, y, z, value, unit, 
						FormUtils.formatDuration(m.getDuration()), m.getComment() };
				tableModel.addRow(row);
			}
		}
		// Clicks on the table go to TableClickListener; this frame's own mouse methods do nothing.
		table = new PointTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableClickListener(this));

		JPanel panel_1 = new JPanel();
		contentPane.add(panel_1, strings[9]);

		JButton btnCommit = new JButton(strings[37]);
		btnCommit.addActionListener(e -> {
			int[] array = ResultsFrame.getCachedIndices();
			// The rename and update run before the branch below, so they apply to the session in
			// both cases.
			this.session.setName(txtOrbit.getText());
			this.session.update();

			// This session is the constructor parameter captured by the lambda, not the field, so
			// this branch runs when the frame was opened for the project's current entry; that
			// entry is then added to proj, and selected only if cached indices are set.
			if (session == null) {
				if (getProjectSessions() != null) {
					proj.addEntry(this.session);
					if (array != null)
						project.selectEntry(this.session);
				}
			} else {
				project.selectEntry(this.session);
			}
			// Placements are restored from placementsByName before the frame hides, on commit as
			// on cancel.
			resetTransforms();
			setVisible(false);
		});
		panel_1.setLayout(new MigLayout("", strings[41], strings[38]));
		panel_1.add(btnCommit, strings[49]);

		JButton btnCancel = new JButton(strings[5]);
		btnCancel.addActionListener(e -> {
			resetTransforms();
			setVisible(false);
		});
		panel_1.add(btnCancel, strings[42]);

		// Setting a five-element array makes later getCachedIndices calls return non-null,
		// switching the branches in the listeners and in showCoordinates.
		if (Settings3.getCurrent() != null) ResultsFrame.setCachedIndices(new int[5]);
	}

	/**
	 * Writes the translation column of doc.getTransform into the caller's pos, which may be the
	 * origin field, and returns angles taken from the AudioContent's own matrix data.
	 */
	private double[] computeAngles(Document2 doc, FloatVector3 pos) {
		double[] angles;
		AudioContent tone = (AudioContent) doc;
		Matrix docTransform = new Matrix(tone.getMatrixData());
		Matrix toneTransform = new Matrix(doc.getTransform());
		pos.set((float) toneTransform.m03, (float) toneTransform.m13, (float) toneTransform.m23);
		angles = Angles.fromMatrix(new Matrix4Buffer(docTransform));
		return angles;
	}

	/**
	 * Opens a separate dispose-on-close window with the target's position and angles in degrees
	 * (e.g. PI/2 shows as 90); unlike the add action it reads the local transform rather than the
	 * world transform.
	 */
	private void showCoordinates(JComboBox cmbTarget2) {
		String itemName = (String) cmbTarget2.getSelectedItem();
		Document2 doc = objectsByName.get(itemName);
		double[] angles = null;
		int[] array = ResultsFrame.getCachedIndices();
		FloatVector3 position = new FloatVector3();
		int[] array2 = array;
		if (doc instanceof AudioContent) {
			angles = computeAngles(doc, position);
		}
		if (!(doc instanceof AudioContent) || array2 != null) {
			Matrix docTransform = new Matrix(doc.getTransform());
			position.set((float) docTransform.m03, (float) docTransform.m13, (float) docTransform.m23);
			angles = Angles.fromMatrix(new Matrix4Buffer(docTransform));
		}
		DoubleVector3 pos = Coords.create(position.x, position.y, position.z);
		JFrame frame = new JFrame(strings[13]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", strings[53], strings[45]));

		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[53], strings[31]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[13], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		frame.getContentPane().add(panel, strings[52]);

		panel.add(new JLabel(strings[2]), strings[52]);

		JTextField textX = new JTextField();
		textX.setText("" + FormUtils.truncate(pos.x));
		textX.setColumns(10);
		panel.add(textX, strings[25]);

		JTextField textY = new JTextField();
		textY.setText("" + FormUtils.truncate(pos.y));
		textY.setColumns(10);
		panel.add(textY, strings[17]);

		JTextField textZ = new JTextField();
		textZ.setText("" + FormUtils.truncate(pos.z));
		textZ.setColumns(10);
		panel.add(textZ, strings[43]);

		JLabel lblAngles = new JLabel(strings[44]);
		panel.add(lblAngles, strings[46]);

		JTextField textRX = new JTextField();
		textRX.setText("" + FormUtils.truncate(angles[0] * 180 / Math.PI));
		textRX.setColumns(10);
		panel.add(textRX, strings[32]);

		JTextField textRY = new JTextField();
		textRY.setText("" + FormUtils.truncate(angles[1] * 180 / Math.PI));
		textRY.setColumns(10);
		panel.add(textRY, strings[8]);

		JTextField textRZ = new JTextField();
		textRZ.setText("" + FormUtils.truncate(angles[2] * 180 / Math.PI));
		textRZ.setColumns(10);
		panel.add(textRZ, strings[23]);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Calls trace on each document, starting from a fresh identity matrix, with its PropertyMap
	 * saved at construction and all three flags true.
	 */
	private void resetTransforms() {
		int[] array = ResultsFrame.getCachedIndices();
		// with cached indices set, the first pass runs before the bound is checked
		boolean firstPass = array != null;
		for (int i = 0; firstPass || i < objects.size(); i++) {
			firstPass = false;
			Document2 doc = objects.get(i);
			PropertyMap props = this.placementsByName.get(doc.getName());
			Matrix4Buffer mat = new Matrix4Buffer();
			mat.setIdentity();
			doc.trace(mat, props, true, true, true);
		}
	}

	@Override
	public boolean accepts(KeyEvent arg0) {
		// Every key is accepted, Control included.
		switch (arg0.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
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

	/**
	 * Table of 58 decoded strings, indexed directly by the constructor and by showCoordinates.
	 */
	private static final String[] strings;
	static {
		// decodes the string table from two encoded blocks of length-prefixed chunks
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = 2;
		int pos = -1;
		// The first block is decoded with this key; the second block switches to another.
		int key = 20;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the chunk, and each
				// character is XORed with key ^ mask, the position restarting at zero for every
				// chunk.
				switch (index % 7) {
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 115;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Strings are stored in decode order, so each index used elsewhere depends on chunk
			// order.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character right after a chunk holds the next chunk's length, so every later
			// chunk is length-prefixed.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the first block runs out, the state is reset for the second; running out of
			// the second ends the loop.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\b';
			pos = -1;
			key = 9;
			lastBlock = true;
		}

		strings = decoded;
	}
}
