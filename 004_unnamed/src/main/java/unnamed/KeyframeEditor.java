/*
 * A Swing dialog for editing one track: it shows the track's existing entries in a table, edits
 * its name, position and mode, and queues new keyframe entries built from a properties panel.
 * Edits to the position fields update the shared position point and notify every registered
 * TreeChangeListener, including the properties panel. On confirm the fields are written back to
 * the track, queued entries are appended, and the track is added to or updated in the session
 * config. All labels, layout constraints and title parts come from a string table built when the
 * class loads.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.Matrix2;

/**
 * Dialog for editing the keyframes of a track.
 */
public class KeyframeEditor extends OptionsDialog3 {
	/**
	 * Shows one row per entry, in the column order of the header built in buildTablePanel.
	 */
	JTable table;
	private KeyframePropertiesPanel keyframeList = null;
	DefaultTableModel tableModel;
	Track track;
	/**
	 * Entries created with the add button, kept apart from the track until onConfirm appends them,
	 * so a cancelled dialog leaves the track without them.
	 */
	private List<RouteWriter> pendingKeyframes;
	/**
	 * These three fields only receive a formatted copy of a coordinate each time the matching
	 * input field changes.
	 */
	private JTextField xDisplay;
	private JTextField yDisplay;
	private JTextField zDisplay;
	/**
	 * Position inputs in display coordinates; applyValues parses them with Float.parseFloat.
	 */
	private JTextField zField;
	private JTextField yField;
	private JTextField xField;
	private JTextField nameField;
	/**
	 * Live position in display coordinates: set from the track transform in addPositionFields,
	 * changed by the field listeners and sent to path listeners.
	 */
	private DoublePoint3 position;
	/**
	 * Holds only the TreeChangeListeners, separate from the listeners reached through addListener
	 * and getListeners.
	 */
	private final EventListenerList listeners2;
	/**
	 * Stays null until addPositionFields creates the group, so getSelectedModeButton must not run
	 * before that.
	 */
	private ButtonGroup modeGroup;
	private JPanel namePanel;
	JPanel positionPanel;

	/**
	 * Returns all tracks of the current session.
	 */
	public List<Track> getTracks() {
		return config.getTracks();
	}

	/**
	 * Returns the currently selected mode button, or null if none is selected.
	 */
	public JRadioButton getSelectedModeButton() {
		// Loops until the enumeration is exhausted; since a ButtonGroup keeps at most one button
		// selected, the first selected button found is the only one.
		Enumeration<AbstractButton> buttons = modeGroup.getElements();
		while (!(0 != 0)) {
			if (!buttons.hasMoreElements()) {
				break;
			}
			AbstractButton button = buttons.nextElement();
			if (button.isSelected()) {
				return (JRadioButton) button;
			}
		}
		return null;
	}

	/**
	 * Registers a listener unless it is already registered.
	 * 
	 * @param listener
	 */
	public void addPathListener(TreeChangeListener listener) {
		// Compares by identity, because EventListenerList itself would store the same listener
		// twice.
		TreeChangeListener[] list = listeners2.getListeners(TreeChangeListener.class);
		for (int i = 0; (0 != 0) || (i < list.length && 0 == 0); i++) {
			if (list[i] == listener) {
				return;
			}
		}
		listeners2.add(TreeChangeListener.class, listener);
	}

	public void removePathListener(TreeChangeListener listener) {
		listeners2.remove(TreeChangeListener.class, listener);
	}

	public TreeChangeListener[] getPathListeners() {
		return listeners2.getListeners(TreeChangeListener.class);
	}

	public KeyframeEditor(String description, MainFrame owner, Track track) {
		super(description, owner, (byte) 6);

		pendingKeyframes = new ArrayList<>();
		xDisplay = new JTextField();
		yDisplay = new JTextField();
		zDisplay = new JTextField();
		zField = new JTextField();
		yField = new JTextField();
		xField = new JTextField();
		nameField = new JTextField();
		position = new DoublePoint3();
		listeners2 = new EventListenerList();
		modeGroup = null;
		this.track = track;
		// With no track given, a new one gets the current track count as its id text (three
		// existing tracks give "3", or "0" when getTracks returns null). It is not added to the
		// config until confirm.
		if (this.track == null) {
			// no track was given, so a new one is created
			Matrix2 transform = new Matrix2();
			transform.setIdentity();
			this.track = new Track(config.getItemSource(), getTracks() != null ? getTracks().size() + "" : "0", "", 0L,
					transform);
			Matrix2 initialTransform = new Matrix2();
			initialTransform.setIdentity();
			this.track.setTransform(initialTransform);
		}
		initLayout();
	}

	@Override
	protected void initMiddlePanel() {
		middlePanel = new BuilderSectionPanel(this, (byte) 7);
		contentPanel.add(middlePanel, labels[47]);
		onMiddlePanelCreated();
	}

	@Override
	protected void onConfirm() {
		// When the track has no tasks and nothing is queued, the user must confirm saving an empty
		// track; answering No returns and leaves the dialog open.
		confirmButton.setName(labels[29]);
		if (track.getTasks().size() == 0 && pendingKeyframes.size() == 0) {
			final int answer = JOptionPane.showConfirmDialog(this, labels[39], labels[10], JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.NO_OPTION) {
				return;
			}
		}
		applyValues();
		// Queued entries are appended only after applyValues, so a NumberFormatException from a
		// position field aborts the confirm before any entry is added.
		track.addEntries(pendingKeyframes);
		// A track not yet in the config is added; a known one is updated instead.
		if (!config.getTracks().contains(track)) {
			if (getTracks() != null) {
				config.addTrack(track);
				if ((0 != 0)) {
					config.updateTrack(track);
				}
			}
		} else {
			config.updateTrack(track);
		}
		setVisible(false);
	}

	@Override
	protected void onCancel() {
		// Only a Yes answer hides the dialog; the track is left as it was.
		if (JOptionPane.showConfirmDialog(this, labels[48], labels[13],
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			setVisible(false);
		}
	}

	/**
	 * Writes the name, position and mode fields back to the track.
	 */
	private void applyValues() {
		// The name is written before the numbers are parsed, so text that does not parse leaves
		// the new name set but the transform unchanged.
		track.setName(nameField.getText());
		final float thisXValue = Float.parseFloat(xField.getText());
		final float thisYValue = Float.parseFloat(yField.getText());
		final float thisZValue = Float.parseFloat(zField.getText());
		// The display values are converted back to internal coordinates, and the result becomes
		// the translation of a fresh identity matrix. Any other part of the previous transform is
		// replaced.
		DoublePoint3 point = AppContext3.getInstance().getCoordinateConverter().fromDisplay(thisXValue, thisYValue,
				thisZValue, true);
		final FloatPoint3 newPosition = new FloatPoint3(point);
		Matrix2 newTransform = new Matrix2();
		newTransform.setIdentity();
		newTransform.m03 = newPosition.x; // m03 = x, m13 = y, m23 = z of the new matrix position
		newTransform.m13 = newPosition.y;
		newTransform.m23 = newPosition.z;
		track.setTransform(newTransform);
		// Each existing task is cast to RouteWriter and told to update its transform after the
		// track transform changes.
		for (Iterator<?> iterator = track.getTasks().iterator(); (0 != 0)
				|| (iterator.hasNext() && 0 == 0);) {
			RouteWriter keyframe = (RouteWriter) iterator.next();
			keyframe.getTransform();
			keyframe.updateTransform();
		}
		// The track type follows whichever mode button is selected.
		if (getSelectedModeButton().getText() == labels[67]) {
			track.setType(TrackType.valueOf(labels[35]));
		} else {
			track.setType(TrackType.valueOf(labels[17]));
		}
	}

	/**
	 * 
	 * @param scrollPanel
	 * @param tablePanel
	 */
	public void buildTablePanel(JPanel scrollPanel, JPanel tablePanel) {
		// Builds the entry table with eight columns and one row for each existing task.
		scrollPanel.add(tablePanel, labels[18]);
		tablePanel.setLayout(new MigLayout("", labels[33], labels[24]));
		tablePanel
				.setBorder(
						new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), labels[52],
								TitledBorder.CENTER, TitledBorder.TOP, null, null));
		JScrollPane scrollPane = new JScrollPane();
		tablePanel.add(scrollPane, labels[46]);
		final Object[] header = new Object[] { labels[27], labels[53], labels[16], labels[59], labels[42],
				labels[58], labels[54], labels[30] };
		tableModel = new OwnedReadOnlyTableModel(this, null, header);
		if (track.getTasks().size() > 0) {
			for (Iterator<?> iterator = track.getTasks().iterator(); (0 != 0)
					|| (iterator.hasNext() && 0 == 0);) {
				final Entry entry = (Entry) iterator.next();
				// A row that fails to build is printed and skipped, so the remaining entries still
				// load.
				try {
					addEntryRow((RouteWriter) entry);
				} catch (Throwable ex) {
					System.out.println(ex.toString());
				}
			}
		}
		table = new EntryTable2(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new AccountTableMouseListener(this));
	}

	/**
	 * 
	 * @param addNewPanel
	 */
	public void buildEditPanel(JPanel addNewPanel) {
		// Lays out the edit panel: a name row, a checkbox whose listener receives addNewPanel, and
		// a position panel filled with coordinate fields.
		addNewPanel.setLayout(new MigLayout("", labels[66], labels[12]));
		addNewPanel
				.setBorder(
						new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), labels[25],
								TitledBorder.CENTER, TitledBorder.TOP, null, null));
		namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", labels[33], labels[24]));
		addNewPanel.add(namePanel, labels[65]);
		JCheckBox positionCheckbox = new JCheckBox(labels[14]);
		addNewPanel.add(positionCheckbox, labels[6]);
		positionCheckbox.addActionListener(new CheckBoxToggleListener(this, addNewPanel));
		positionPanel = new BuilderEnablingPanel(this);
		positionPanel.setLayout(new MigLayout("", labels[33], labels[24]));
		addNameField(namePanel);
		addPositionFields(positionPanel, true);
	}

	/**
	 * 
	 * @param panel
	 */
	private void addNameField(JPanel panel) {
		panel.add(new JLabel(labels[44]), labels[1]);
		// Replaces the field created in the constructor, so applyValues reads this instance
		// holding the track name.
		nameField = new JTextField();
		nameField.setText(track.getName());
		panel.add(nameField, labels[7]);
		nameField.setColumns(10);
	}

	/**
	 * 
	 * @param positionPanel2
	 * @param enabled
	 */
	private void addPositionFields(JPanel positionPanel2, boolean enabled) {
		JLabel positionLabel = new JLabel(labels[60]);
		positionLabel.setEnabled(enabled);
		positionPanel2.add(positionLabel, labels[21]);
		Matrix2 transform = track.getTransform();
		DoublePoint3 point = new DoublePoint3();
		ClashContext clashContext = AppContext3.getInstance().getCoordinateConverter();
		// A track without a transform keeps the default point; otherwise its translation column
		// m03, m13, m23 is converted to display coordinates.
		if (transform != null) {
			point = clashContext.toDisplay(transform.getM03(), transform.getM13(), transform.getM23(), true);
		}
		position = new DoublePoint3(point.x, point.y, point.z);
		xField.setEnabled(enabled);
		positionPanel2.add(xField, labels[43]);
		xField.setColumns(10);
		xField.setText("" + position.x);
		// Runs on each document change: parses the text, stores it in position, mirrors it to
		// xDisplay and notifies path listeners. Text such as "-" does not parse, so position keeps
		// its last value.
		ChangeListener xDocListener = e -> {
			float newX = Float.parseFloat(xField.getText());
			position.x = newX;
			xDisplay.setText("" + DurationFormatter.format(position.x));
			fireSettingsChanged();
		};
		Swing.addDocumentChangeListener(xField, xDocListener);
		yField.setEnabled(enabled);
		positionPanel2.add(yField, labels[9]);
		yField.setColumns(10);
		yField.setText("" + position.y);
		ChangeListener yDocListener = e -> {
			float newY = Float.parseFloat(yField.getText());
			position.y = newY;
			yDisplay.setText("" + DurationFormatter.format(position.y));
			fireSettingsChanged();
		};
		Swing.addDocumentChangeListener(yField, yDocListener);
		zField.setEnabled(enabled);
		positionPanel2.add(zField, labels[41]);
		zField.setColumns(10);
		zField.setText("" + position.z);
		ChangeListener zDocListener = e -> {
			float newZ = Float.parseFloat(zField.getText());
			position.z = newZ;
			zDisplay.setText("" + DurationFormatter.format(position.z));
			fireSettingsChanged();
		};
		Swing.addDocumentChangeListener(zField, zDocListener);
		JLabel modeLabel = new JLabel(labels[0]);
		modeLabel.setEnabled(enabled);
		positionPanel2.add(modeLabel, labels[64]);
		JRadioButton globalMode = new JRadioButton(labels[22]);
		JRadioButton localMode = new JRadioButton(labels[5]);
		// Tracks of type Sequenceur_Camera start in local mode; every other type starts in global
		// mode.
		if (track.getType() == TrackType.Sequenceur_Camera) {
			localMode.setSelected(true);
			if ((0 != 0)) {
				globalMode.setSelected(true);
			}
		} else {
			globalMode.setSelected(true);
		}
		// Grouping makes the two mode buttons exclusive, which getSelectedModeButton relies on.
		modeGroup = new ButtonGroup();
		modeGroup.add(globalMode);
		modeGroup.add(localMode);
		globalMode.setEnabled(enabled);
		localMode.setEnabled(enabled);
		positionPanel2.add(globalMode, labels[68]);
		positionPanel2.add(localMode, labels[8]);
	}

	/**
	 * 
	 * @param scrollPlaybackPanel
	 * @param addViewPanel
	 */
	public void buildEntryPanel(JPanel scrollPlaybackPanel, JPanel addViewPanel) {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", labels[33], labels[24]));
		scrollPlaybackPanel.add(panel, labels[45]);
		// The properties panel starts from a new RouteWriter for this track. It is registered as a
		// path listener so position edits reach it, and also as an item listener and with
		// AppContext2.
		keyframeList = new KeyframePropertiesPanel(this, new RouteWriter(track));
		addPathListener((TreeChangeListener) keyframeList);
		addListener((ItemEventListener) keyframeList);
		AppContext2.getInstance().register(keyframeList);
		panel.add(keyframeList, labels[1]);
		addAddButton(panel);
	}

	/**
	 * 
	 * @param panel
	 */
	private void addAddButton(JPanel panel) {
		final JButton addButton = new JButton(labels[49]);
		// Each click fills a new entry from the properties panel and gives it the next row number
		// as id: four rows give "5". It is then shown in the table and queued.
		addButton.addActionListener(e -> {
			RouteWriter entry = new RouteWriter(track);
			keyframeList.apply(entry);
			int entryCount = this.tableModel.getRowCount();
			entry.setId("" + (entryCount + 1));
			addEntryRow(entry);
			pendingKeyframes.add(entry);
		});
		panel.add(addButton, labels[45]);
	}

	/**
	 * 
	 * @param entry
	 */
	private void addEntryRow(RouteWriter entry) {
		// Values are gathered in the same order as the table header columns; a missing comment
		// becomes an empty cell.
		String entryName = entry.getId();
		String entryDetails = entry.getName();
		String entryType = entry.getOwner().getDescription();
		String entryKeyframe1Id = entry.getTiming().getLabel();
		String entryKeyframe1Name = entry.getTiming() != null ? DurationFormatter.format(entry.getTiming().getTime())
				: "";
		String entryKeyframe2Id = entry.getModeText();
		String entryKeyframe2Name = entry.getTargetText();
		String entryDisplayedAbortNumber = entry.getCommentText() != null ? entry.getCommentText() : "";
		final Object[] row = { entryName, entryDetails, entryType, entryKeyframe1Id, entryKeyframe1Name,
				entryKeyframe2Id, entryKeyframe2Name, entryDisplayedAbortNumber };
		tableModel.addRow(row);
	}

	@Override
	public String buildTitle() {
		// Joins label entries in a fixed order; the part around labels[56] is added only when that
		// entry is not null.
		final String superTitle = labels[56];
		String title = labels[15] + labels[4];
		if (superTitle != null) {
			title += labels[40] + superTitle + labels[19];
		}
		title += labels[69];
		title += labels[3];
		title += labels[63];
		title += labels[36];
		title += labels[32];
		title += labels[31];
		title += labels[70];
		title += labels[61];
		title += labels[11];
		title += labels[57];
		title += labels[50];
		title += labels[61];
		title += labels[23];
		title += labels[26];
		title += labels[62];
		title += labels[61];
		title += labels[28];
		title += labels[38];
		title += labels[61];
		title += labels[34];
		title += labels[51];
		title += labels[61];
		title += labels[55];
		title += labels[2];
		return title;
	}

	/**
	 * Notifies the path listeners of the edited position.
	 */
	private void fireSettingsChanged() {
		// Sends the current position under the key labels[37] to each path listener through
		// onReplace.
		final EventArgs state = new EventArgs();
		state.put(labels[37], position);
		for (final TreeChangeListener curr : getPathListeners()) {
			curr.onReplace(state);
		}
	}

	/**
	 * Notifies the path listeners of the position, if any listeners are present.
	 */
	private void fireAllChanged() {
		// Returns early when the superclass listener array is null or empty, even if path
		// listeners exist.
		if (getListeners() == null || getListeners().length <= 0) {
			return;
		}
		final EventArgs state = new EventArgs();
		state.put(labels[20], position);
		for (final TreeChangeListener curr : getPathListeners()) {
			curr.onReplace(state);
		}
	}

	/**
	 * Static, so every dialog shares it; the static initializer sets it to null.
	 */
	public static void setStrings(String[] p) {
		KeyframeEditor.strings = p;
	}

	public static String[] getStrings() {
		return KeyframeEditor.strings;
	}

	/**
	 * Gives static code in the package access to a dialog's session config.
	 */
	static Session getCore(KeyframeEditor p) {
		return p.config;
	}

	private static String[] strings;

	private static final String[] labels;

	// decodes the dialog's string table
	static {
		// Fills a 71-slot table. Each part of the encoded text is XOR-ed character by character
		// with mask ^ key, where key cycles through seven values by index. The character after
		// each part gives the length of the next part. A first block uses length 17 and mask 84,
		// and a second uses 15 and 40, after which decoding stops. Each result is interned.
		String[] decoded = new String[71];
		int count = 0;
		String encoded = "";
		int size = encoded.length();
		KeyframeEditor.setStrings(null);
		char partLength = 17;
		int pos = -1;
		int mask = 84;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 93;
					break;
				case 4:
					key = 82;
					break;
				case 5:
					key = 80;
					break;
				default:
					key = 84;
					break;
				}
				chars[i] = (char) (chars[i] ^ (mask ^ key));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < size) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			size = encoded.length();
			partLength = 15;
			pos = -1;
			mask = 40;
			lastBlock = true;
		}
		labels = decoded;
	}
}
