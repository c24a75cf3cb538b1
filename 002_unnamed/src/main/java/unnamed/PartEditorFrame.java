/*
 * An editor window for one part: it shows the part's element name, start and end positions, six
 * option rows and an optional route, and on save writes those values back into the part. The
 * constructor sets panel borders and calls build(), which must create startRow, endRow, the six
 * option rows and selector, because the constructor fills them straight after. Positions come from
 * the project transform multiplied by the part's matrix, and the end position adds the part's
 * offset. The save handler rebuilds the matrix from the start fields and stores end minus start as
 * the new offset.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;
import net.miginfocom.swing.MigLayout;

public class PartEditorFrame extends RecordEditorFrame
{
	/**
	 * Element being edited; taken from the part in the constructor and read by the build methods,
	 * so it must be set before build() runs.
	 */
	Element3 scene = null;
	/**
	 * Property map of the scene, passed to applyTransform when the reset button restores the
	 * identity transform.
	 */
	PropertyMap viewport = null;
	private ChildItem part = null;
	/**
	 * Maps each route name shown in the combo box to its Route; with duplicate names the later
	 * route replaces the earlier one.
	 */
	private HashMap<String, Route> entryMap = new HashMap<>();
	/**
	 * Project transform multiplied by the element's matrix; the m03, m13 and m23 cells hold the
	 * translation shown in the rows, and it stays null while no matrix is set.
	 */
	private Matrix4 transform = null;

	/**
	 * Option rows, numbered 1 to 6, paired in order with the first to sixth CheckSettings of the
	 * part on load and on save.
	 */
	private CheckRow paramRowA = null;
	private CheckRow paramRowB = null;
	private CheckRow paramRowC = null;
	private CheckRow paramRowD = null;
	private CheckRow paramRowE = null;
	private CheckRow paramRowF = null;

	/**
	 * Route selector widgets plus the route currently picked, read by the save handler.
	 */
	private SelectorGroup selector;

	/**
	 * Start shows the translation, end shows translation plus offset; startRow is linked to endRow
	 * as its parent.
	 */
	private MeasureRow startRow, endRow;
	private List<ChildItem> partList;
	/**
	 * Text table for every label, title, layout constraint and message in this class, indexed by
	 * position.
	 */
	private static final String[] strings;
	
	/**
	 * Returns the live name-to-route map itself, so changes by the caller are seen here.
	 */
	public HashMap<String, Route> getEntries2() { return entryMap; }

	private JPanel extraPanel;
	/**
	 * Fills strings by XOR-ing fixed-length segments of two data blocks, each with its own base
	 * key, storing each result interned.
	 */
	static
	{
		int b;
		String[] mString = new String[47];
		int mStringCount = 0;
		String mEncodedData = "";
		int mEncodedLen = mEncodedData.length();
		char mSegmentLen = 13;
		int mCryptInt = 89;
		boolean mSecondPart = false;
		int x = -1;
		while (true)
		{
			// Each segment starts one past the length character; x is advanced first, so the
			// segment runs from x to x plus the length.
			String mEncoded = mEncodedData.substring(++x, x + mSegmentLen);
			char[] mChars = mEncoded.toCharArray();
			// the first character is decoded even for the shortest segments
			b = 0;
			do
			{
				// The XOR mask depends on the character's position modulo 7, mixed with the
				// current block's base key.
				switch (b % 7)
				{
				case 0:
					mChars[b] = (char) (mChars[b] ^ (mCryptInt ^ 0x60));
					break;
				case 1:
					mChars[b] = (char) (mChars[b] ^ (mCryptInt ^ 0x38));
					break;
				case 2:
					mChars[b] = (char) (mChars[b] ^ (mCryptInt ^ 0x65));
					break;
				case 3:
					mChars[b] = (char) (mChars[b] ^ (mCryptInt ^ 0x15));
					break;
				case 4:
					mChars[b] = (char) (mChars[b] ^ (mCryptInt ^ 0x70));
					break;
				case 5:
					mChars[b] = (char) (mChars[b] ^ (mCryptInt ^ 0x3d));
					break;
				default:
					mChars[b] = (char) (mChars[b] ^ (mCryptInt ^ 0x79));
				}
				b++;
			}
			while (b < mChars.length);
			mString[mStringCount++] = new String(mChars).intern();
			x += mSegmentLen;
			if (x < mEncodedLen)
			{
				// The character after a segment gives the length of the next one.
				mSegmentLen = mEncodedData.charAt(x);
				continue;
			}
			if (mSecondPart)
				break;
			// second block of encoded data, decoded with its own key
			mEncodedData = "";
			mEncodedLen = mEncodedData.length();
			mSegmentLen = ((char) (19 + 6));
			mCryptInt = 73;
			mSecondPart = true;
			x = -1;
		}
		strings = mString;
	}

	/**
	 * Builds the window for cfg; with a null cfg or a part without an element it returns early and
	 * leaves the panels empty.
	 */
	public PartEditorFrame(MainWindow2 controller, ChildItem cfg)
	{
		super(strings[10], controller, null);
		part = cfg;
		if (part == null)
			return;

		detailsPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[9], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		optionsPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[30], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		tablePanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		scene = part.getElement();
		if (scene == null)
			return;

		// The part list is kept so the save handler can append a part that the store does not hold
		// yet.
		partList = store.getParts();
		
		viewport = scene.getProperties();

		// builds the panel contents, including the rows filled in below
		build();

		// Initialize the panel with the data from the part
		Matrix4 tc = part.getTransform();
		Bounds2 project = AppContext4.getInstance().getProject();
		// This overwrites the transform built in buildDetailsFields with one based on the part's
		// own matrix instead of the element's.
		if (tc != null)
		{
			Log.logger.error(strings[2]);
			Transform translationMatrix = Bounds2.toTransform(project, true);
			transform = new Matrix4(translationMatrix);
			transform.mul(tc);
		}
		// Start fields show the translation cells; for example m03 of 2.5 puts truncate3(2.5) in
		// the X field.
		startRow.fieldX.setText(tc != null? "" + DurationFormatter.truncate3(transform.m03) : "");
		startRow.fieldY.setText(tc != null? "" + DurationFormatter.truncate3(transform.m13) : "");
		startRow.fieldZ.setText(tc != null? "" + DurationFormatter.truncate3(transform.m23) : "");
		Point32 bounds = project.convertOffset(part.getOffset(), true);
		// End fields add the converted offset, so m03 2.5 and bounds.x 1.25 give truncate3(3.75).
		endRow.fieldX.setText("" + DurationFormatter.truncate3(transform.m03+bounds.x));
		endRow.fieldY.setText("" + DurationFormatter.truncate3(transform.m13+bounds.y));
		endRow.fieldZ.setText("" + DurationFormatter.truncate3(transform.m23+bounds.z));
		// Delta labels show the offset; a non-negative value also gets the extra string before the
		// number, negatives rely on their own minus sign.
		endRow.deltaLabelX.setText(strings[40]+(bounds.x >= 0 ? strings[12] : "")+DurationFormatter.truncate3(bounds.x)+"");
		endRow.deltaLabelY.setText(strings[37]+(bounds.y >= 0 ? strings[20] : "")+DurationFormatter.truncate3(bounds.y)+"");
		endRow.deltaLabelZ.setText(strings[6]+(bounds.z >= 0 ? strings[20] : "")+DurationFormatter.truncate3(bounds.z)+"");

		// the part's settings, shown in the option rows
		CheckSettings p1 = part.getSettings().first;
		CheckSettings p2 = part.getSettings().second;
		CheckSettings p3 = part.getSettings().third;
		CheckSettings p4 = part.getSettings().fourth;
		CheckSettings p5 = part.getSettings().fifth;
		CheckSettings p6 = part.getSettings().sixth;

		DurationFormatter.fillCheckRow(p1, paramRowA);
		DurationFormatter.fillCheckRow(p2, paramRowB);
		DurationFormatter.fillCheckRow(p3, paramRowC);
		DurationFormatter.fillCheckRow(p4, paramRowD);
		DurationFormatter.fillCheckRow(p5, paramRowE);
		DurationFormatter.fillCheckRow(p6, paramRowF);

		// With a stored route, the selector is checked, set to that route's name and enabled;
		// otherwise it keeps the disabled state from buildSelector.
		if (part.getRoute() != null)
		{
			selector.enableBox.setSelected(true);
			selector.selectedEntry = part.getRoute();
			selector.entryBox.setSelectedItem(part.getRoute().getName());
			selector.enableBox.setEnabled(true);
			selector.entryBox.setEnabled(true);
			selector.editButton.setEnabled(true);
		}
	}

	/**
	 * Construct the GUI contents of the details panel related to the Part.
	 */
	@Override
	protected void buildDetailsFields()
	{
		JLabel label = new JLabel(strings[31]);
		detailsPanel.add(label, strings[18]);
		label = new JLabel(String.valueOf(scene.getDisplayName()));
		detailsPanel.add(label, strings[28]);

		JButton resetButton = new JButton(strings[14]);
		// Resets the element to the identity transform and then dispatches the scene so other
		// views update.
		resetButton.addActionListener((ActionEvent event) ->
		{
			Transform translationMatrix = new Transform();
			translationMatrix.setIdentity();
			scene.applyTransform(translationMatrix, viewport, true, true, true);
			MainWindow2.dispatchEvent(scene);
		});
		detailsPanel.add(resetButton, strings[33]);

		Matrix4 tc = scene.getTransform();
		Project2 project = AppContext4.getInstance().getProject();
		// One counter shared by both measure rows.
		AtomicInteger toggleButtonFlag = new AtomicInteger(1);

		// transform is computed here so addMeasureRow receives the current translation; without a
		// matrix it stays null.
		if (tc != null)
		{
			Log.logger.error(strings[42]);
			Transform translationMatrix = Bounds2.toTransform(project, true);
			transform = new Matrix4(translationMatrix);
			transform.mul(tc);
		}

		startRow = DurationFormatter.addMeasureRow(detailsPanel, strings[21], "", 
				transform, toggleButtonFlag, false);
		startRow.bindListeners();
		startRow.setControlsVisible(true);
		startRow.setControlsEnabled(true);
		
		resetButton = new JButton(strings[29]);
		// Reads the three start fields, so text that is not a number throws NumberFormatException
		// here.
		resetButton.addActionListener((ActionEvent event) ->
		{
			Point32 translation = project.convertPosition(
					  Float.parseFloat(startRow.fieldX.getText())
					, Float.parseFloat(startRow.fieldY.getText())
					, Float.parseFloat(startRow.fieldZ.getText()), true);
			Matrix4 translationMatrix = new Matrix4();
			translationMatrix.setIdentity();
			translationMatrix.m03 = (float)translation.x;
			translationMatrix.m13 = (float)translation.y;
			translationMatrix.m23 = (float)translation.z;
			MainWindow2.dispatchEvent(scene);
		});				
		detailsPanel.add(resetButton, strings[34]);

		// The same transform is rebuilt so the end row gets a fresh matrix rather than the one
		// handed to the start row.
		if (tc != null)
		{
			Log.logger.error(strings[2]);
			Transform translationMatrix = Bounds2.toTransform(project, true);
			transform = new Matrix4(translationMatrix);
			transform.mul(tc);
		}
		// second measurement row, the one with the delta labels
		endRow = DurationFormatter.addMeasureRow(detailsPanel, strings[23], strings[24], transform, toggleButtonFlag, true);
		endRow.bindListeners();
		endRow.setControlsVisible(true);
		endRow.setControlsEnabled(true);

		// Links the two rows after both exist; endRow must be built first.
		startRow.setParent(endRow);
	}

	@Override
	protected void buildOptionFields()
	{
		JLabel label = new JLabel(strings[46]);
		optionsPanel.add(label, strings[44]);

		label = new JLabel(strings[27]);
		optionsPanel.add(label, strings[4]);

		label = new JLabel(strings[39]);
		optionsPanel.add(label, strings[22]);
		
		// Rows are added after the three header labels and are numbered 1 to 6 in the same order
		// as the settings they show.
		paramRowA = DurationFormatter.addCheckRow(optionsPanel, strings[0], 1, "", "", "", false, true);
		paramRowB = DurationFormatter.addCheckRow(optionsPanel, strings[5], 2, "", "", "", false, true);
		paramRowC = DurationFormatter.addCheckRow(optionsPanel, strings[25], 3, "", "", "", false, true);
		paramRowD = DurationFormatter.addCheckRow(optionsPanel, strings[3], 4, "", "", "", false, true);
		paramRowE = DurationFormatter.addCheckRow(optionsPanel, strings[43], 5, "", "", "", false, true);
		paramRowF = DurationFormatter.addCheckRow(optionsPanel, strings[36], 6, "", "", "", false, true);
	}

	@Override
	protected void buildTable()
	{
		selector = buildSelector();		
	}

	/**
	 * Builds the button panel; the save button writes the panel values back into the part.
	 */
	@Override
	protected void buildButtons()
	{
		JButton saveButton = new JButton(strings[7]);
		// Saves the name, element, matrix, offset, route and options, then adds the part if it is
		// new and hides the window.
		saveButton.addActionListener((ActionEvent event) ->
		{
			part.setDisplayName(scene.getDisplayName());
			part.setElement(scene);
			// read the start and end value fields
			float startX = Float.parseFloat(startRow.fieldX.getText());
			float startY = Float.parseFloat(startRow.fieldY.getText());
			float startZ = Float.parseFloat(startRow.fieldZ.getText());
			
			float endX = Float.parseFloat(endRow.fieldX.getText());
			float endY = Float.parseFloat(endRow.fieldY.getText());
			float endZ = Float.parseFloat(endRow.fieldZ.getText());
			
			Log.logger.error(strings[19]);
			// Only translation is stored: an identity matrix with the start values in the last
			// column.
			Matrix4 tc = new Matrix4();
			tc.setIdentity();
			tc.m03 = startX;
			tc.m13 = startY;
			tc.m23 = startZ;
			
			part.setTransform(tc);
			
			// the offset is the difference between end and start values
			Point32 source = new Point32(endX-startX, endY-startY, endZ-startZ);
	
			// For example start (1, 2, 3) and end (4, 2, 0) give an offset of (3, 0, -3).
			ParamValue offset = new ParamValue(FeatureType.STRUCTURE, "",
				  0L
				, source.x
				, source.y
				, source.z
				, false, "", true);
			part.setOffset(offset);
			
			// An unchecked box leaves whatever route the part already had.
			if (selector.enableBox.isSelected())
				part.setRoute(selector.selectedEntry);
			
			CheckSettings p1 = part.getSettings().first;
			CheckSettings p2 = part.getSettings().second;
			CheckSettings p3 = part.getSettings().third;
			CheckSettings p4 = part.getSettings().fourth;
			CheckSettings p5 = part.getSettings().fifth;
			CheckSettings p6 = part.getSettings().sixth;	
			
			// Embed the panel values into the part
			DurationFormatter.applyCheckRow(paramRowA, p1);
			DurationFormatter.applyCheckRow(paramRowB, p2);
			DurationFormatter.applyCheckRow(paramRowC, p3);
			DurationFormatter.applyCheckRow(paramRowD, p4);
			DurationFormatter.applyCheckRow(paramRowE, p5);
			DurationFormatter.applyCheckRow(paramRowF, p6);
			
			// The part is appended only when the store finds none for this scene, so saving twice
			// does not add it twice.
			ChildItem partCheck = store.findPart(scene);
			if (partCheck == null)
				partList.add(part);
	
			setVisible(false);
		});

		buttonPanel.setLayout(new MigLayout("",strings[41],strings[11]));
		buttonPanel.add(saveButton, strings[13]);

		JButton cancelButton = new JButton(strings[38]);
		// Asks for confirmation and hides the window only on yes; nothing is written back.
		cancelButton.addActionListener((ActionEvent event) ->
		{
			// confirm before closing
			int result = JOptionPane.showConfirmDialog(
				  PartEditorFrame.this
				, strings[17]
				, strings[45]
				, JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION)
				setVisible(false);

		});
		buttonPanel.add(cancelButton, strings[35]);
	}

	/**
	 * Builds the entry selector controls of the table panel.
	 */
	private SelectorGroup buildSelector()
	{
		// Builds the check box, the route combo box and the edit button, filling entryMap from the
		// store's routes.
		List<Route > entryList = null;
		String[] entryArray = null;
		String key;
		Logger2[] colorDefault = RecordEditorFrame.getKeys();
		SelectorGroup comps = new SelectorGroup();
		
		if (store != null)
			entryList = store.getRoutes();
		if (entryList != null)
		{
			// Names are stored at the same index as their routes, so the combo box keeps the
			// store's order.
			entryArray = new String[entryList.size()];
			// without keys the first entry is read before the size check
			for (int j = 0; ; j++)
			{
				if (j >= entryList.size() && (colorDefault != null || j > 0))
					break;
				Route go = (Route) entryList.get(j);
				key = go.getName();
				entryArray[j] = key;
				entryMap.put(key, go);
			}
		}
		if (entryArray != null && entryArray.length > 0)
			comps.entryBox = new JComboBox<>(entryArray);
		// When getKeys returns null, the filled combo box is replaced by an empty one even though
		// entryMap stays filled.
		if (entryArray == null || entryArray.length == 0 || colorDefault == null)
			comps.entryBox = new JComboBox<>();
		comps.entryBox.setEnabled(false);
		// Keeps selectedEntry in step with the combo box, giving null for a name not in entryMap.
		comps.entryBox.addActionListener((ActionEvent e) ->
		{
			String name = (String)comps.entryBox.getSelectedItem();
			comps.selectedEntry = entryMap.get(name);
		});

		comps.editButton = new JButton(strings[26]);
		comps.editButton.setEnabled(false);

		comps.enableBox = new JCheckBox(strings[32], false);
		// Enables the combo box and edit button together with the check box and picks up the
		// current route.
		comps.enableBox.addActionListener((ActionEvent e) ->
		{
			JCheckBox c = (JCheckBox)e.getSource();
			comps.entryBox.setEnabled(c.isSelected());
			comps.editButton.setEnabled(c.isSelected());
			String entry = (String)comps.entryBox.getSelectedItem();
			comps.selectedEntry = entryMap.get(entry);
		});
		tablePanel.add(comps.enableBox, strings[1]);

		tablePanel.add(comps.entryBox, strings[15]);

		comps.editButton.addActionListener((ActionEvent e) ->
		{
			String entry = (String)comps.entryBox.getSelectedItem();
			Route go = entryMap.get(entry);
			// An empty combo box gives a null name, which has no route, so no window opens.
			if (go == null)
				return;
			EntryListFrame sDlg = new EntryListFrame(store, go);
			sDlg.setVisible(true);
		});
		tablePanel.add(comps.editButton, strings[8]);

		return comps;
	}
}
