package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import modifier.KeyChord;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Settings panel with a preset selector, the keyboard shortcut sections and the
 * mouse navigation controls for the panel view and the 3D view.
 */
public class MouseSettingsPanel extends JPanel {


	private static final long serialVersionUID = 4624285160587398383L;

	private static final int MAX_SPEED = 40;
	private static final int MIN_SPEED = 1;

	/** Run whenever a control changes its value */
	@Nullable
	protected Runnable onChange;

	/** The shortcut sections shown in this panel */
	private @NonNull List<GroupsPanel> sections = new ArrayList<>();

	/** The owning context; provides the document and the parent frame */
	private @NonNull Context2 host;

	/** Bindings that load and apply the values of the custom controls */
	@NonNull List<ControlBinding> bindings = new ArrayList<>();

	private int errorCount;

	JComboBox<MousePreset> presetBox;
	private EnumMap<Category, JComponent> controls =
			new EnumMap<>(Category.class);

	private static final String[] strings;

	static {
		String[] decoded = new String[58];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '1';
		int index = -1;
		int key = 3;
		boolean secondBlock = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int position = 0;
			// each character is XORed with the block key and a seven-entry rotating mask
			do {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 107;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 123;
						break;
					case 3:
						mask = 88;
						break;
					case 4:
						mask = 48;
						break;
					case 5:
						mask = 53;
						break;
					default:
						mask = 71;
						break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += segmentLength) < packedLength) {
				segmentLength = packed.charAt(index);
				continue;
			}
			if (secondBlock)
				break;
			packed = "";
			packedLength = packed.length();
			segmentLength = '7';
			index = -1;
			key = 52;
			secondBlock = true;
		}
		strings = decoded;
	}

	@NonNull Context2 getHost() {
		return host;
	}

	@NonNull
	AppContext4 getHostDocument() {
		return host.getDocument();
	}

	MouseSettingsPanel(Context2 host, @Nullable Runnable onChange) {
		this.host = Objects.requireNonNull(host);
		this.onChange = onChange;

		setLayout(new MigLayout("", strings[21], strings[34]));
		JScrollPane scrollPane = new JScrollPane();
		this.add(scrollPane, strings[2]);

		JPanel contents = new JPanel();
		scrollPane.setViewportView(contents);
		contents.setLayout(new MigLayout(strings[1],
				strings[34], strings[18]));

		bindings.clear();

		contents.add(createPresetRow());

		addSectionRows(contents);

		contents.add(createMousePanel());

		contents.add(createThreeDPanel());

		refreshAll();
	}

	/**
	 * Adds one shortcut section per settings group.
	 */
	private void addSectionRows(JPanel contents) {
		sections.clear();

		contents.add(addSection(Config3d.getKeyChords(), Config3d.getCategory().toString()));
		contents.add(addSection(MouseConfig.getKeyChords(), MouseConfig.getCategory().toString()));
		contents.add(addSection(ViewConfig.getKeyChords(), ViewConfig.getCategory().toString()));

	}

	private void notifyChanged() {
		if (this.onChange != null)
			this.onChange.run();
		countErrors();
	}

	/**
	 * Called every time a control changes to recount the errors.
	 * Note: the errors need not be shown to the user to be counted.
	 * @return the number of errors found. This is also bound to {@link #errorCount}
	 */
	protected int countErrors() {
		errorCount = 0;
		for (GroupsPanel panel : sections) {
			int errors = panel.matchPairs();
			errorCount += errors;
		}
		return errorCount;
	}

	/**
	 * Returns true if there are some errors in the panel.
	 * @return true or false
	 */
	private boolean hasErrors() {
		return countErrors() > 0;
	}

	private JPanel createPresetRow() {
		JPanel preset = new JPanel();
		preset.setLayout(new MigLayout(strings[3], strings[41], strings[16]));

		JLabel hint = new JLabel(Messages.get(strings[6]));
		preset.add(hint, strings[10]);
		preset.setToolTipText(Messages.get(strings[56]));

		// Gather the exportable items offered as presets
		List<MousePreset> export = new ArrayList<>();
		export.addAll(AppContext2.getInstance().getExportables());
		MousePreset[] exportables = export.toArray(new MousePreset[export.size()]);
		SelectionComboModel model = new SelectionComboModel(this, exportables);
		presetBox = new JComboBox<>(model);

		preset.add(presetBox);
		return preset;
	}

	/**
	 * Apply/restore a setting from a {@link Category} enum to its respective control.
	 * The value is sent in as a string and is parsed according to the value type of the category.
	 * @param category a category enum
	 * @param value the value of the category that will be applied to the enum type
	 */
	public void applySetting(Category category, String value) {
		JComponent component = null;
		if (category.getValueType() != ValueType.MOUSE_BUTTON) {
			component = controls.get(category);
			if (component == null) {
				Log.warn(strings[31], category);
				return;
			}
		}
		// Attempt to update the gui to reflect the setting value
		switch (category.getValueType()) {
			// Find the value type to parse to, then update the Gui's value
			case BOOLEAN: // parse as boolean
				Boolean b = NumberParser.toBoolean((Object) value);
				if (b == null) {
					Log.error(strings[22], value);
					return;
				}
				((JCheckBox) component).setSelected(b);
				break;
			case INTEGER: { // parse as integer
				JSpinner spinner = (JSpinner) component;
				if (!NumberParser.isNumber(value))
					return;
				spinner.setValue(NumberParser.toInteger(value));
				break;
			}
			case SCALE: { // parse as decimal
				JSpinner spinner = (JSpinner) component;
				if (!NumberParser.isNumber(value))
					return;
				spinner.setValue(NumberParser.toDecimal(value));
				break;
			}
			case ENUMERATION: {
				applyRotationMode(category, value);
				break;
			}
			case MOUSE_BUTTON: {
				applyMouseSetting(category, value);
				break;
			}
			default:{
				Log.error(strings[37], category.getValueType());
				break;
			}

		} //end switch

	}

	// fills one field from a preset; the preset's settings have the names of the categories
	public void applyValue(MouseSetting setting, String value) {
		applySetting(Category.valueOf(setting.name()), value);
	}

	// shows the panel's own values again, as the custom preset does
	public boolean reload() {
		return refreshFromModel();
	}

	private void applyRotationMode(Category category, String value) {
		if (category != Category.MOUSE_ROTATION_IN_PANEL_MODE)
			return;
		JCheckBox check = (JCheckBox) this.controls.get(category);
		check.setSelected(RotationMode.valueOf(value) == RotationMode.SMOOTH);
	}

	private void applyMouseSetting(Category category, String value) {
		if (category == null)
			return;
		if (category.getValueType() != ValueType.MOUSE_BUTTON)
			return;
		for (GroupsPanel panel : this.sections) {
			if (panel.applyValue(FieldKey.valueOf(category.name()), value)) return;
		}
	}

	/**
	 * Creates a row panel containing a set of key bindings according to the namespaces in the list.
	 */
	private GroupsPanel addSection(@NonNull List<KeyChord> namespaces, @NonNull String sectionName) {

		GroupsPanel aPanel = new GroupsPanel(namespaces, sectionName, onChange);
		sections.add(aPanel);
		return aPanel;
	}

	public boolean refreshFromModel() {

		for (GroupsPanel panel : this.sections) {
			if (!panel.allValid())
				return false;
		}

		// Load the current values into the custom controls
		for (ControlBinding binding : this.bindings) {
			binding.refresh();
		}
		return true;
	}

	/** Validates all sections, then applies all bindings to the model.
	 * Returns true if all sections were valid and the values were applied.
	 */
	public boolean applyToModel() {
		for (GroupsPanel panel : this.sections) {
			if (!panel.allComplete())
				return false;
		}

		for (ControlBinding binding : this.bindings) {
			binding.apply();
		}

		return true;
	}

	/**
	 * Shows a warning and applies nothing while the panel has errors; otherwise applies
	 * the values of the panel to the model.
	 * @return true if all values were valid and applied to the model
	 */
	public final boolean validateAndApply() {
		if (this.hasErrors()) {
			JOptionPane.showMessageDialog(this.getHost().getFrame(),
					Messages.get(strings[8]),
					Messages.get(strings[51]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return this.applyToModel();
	}

	public final boolean refreshAll() {
		this.refreshFromModel();
		return true;
	}

	public final JPanel createMousePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(strings[53]),
				Messages.get(strings[14]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", strings[23],
				strings[19]));

		final JCheckBox check = new JCheckBox(Messages.get(strings[45]));
		check.addActionListener(e -> notifyChanged());
		panel.add(check, strings[27]);
		controls.put(Category.MOUSE_ROTATION_IN_PANEL_MODE, check);

		panel.add(new JLabel(Messages.get(strings[24])),
				strings[36]);
		final JSpinner spMouseVSpeed = new JSpinner();
		spMouseVSpeed.setToolTipText(
				Messages.get(strings[0]
						, MIN_SPEED, MAX_SPEED));
		spMouseVSpeed.addChangeListener(e -> notifyChanged());
		spMouseVSpeed.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		panel.add(spMouseVSpeed, strings[20]);
		controls.put(Category.MOUSE_ROTATION_DIRECTION_SPEED, spMouseVSpeed);

		final JCheckBox revRot = new JCheckBox(Messages.get(strings[11]));
		revRot.addActionListener(e -> notifyChanged());
		panel.add(revRot, strings[29]);

		final JCheckBox revZoomInPer = new JCheckBox(Messages.get(strings[28]));
		revZoomInPer.setEnabled(true);
		revZoomInPer.addActionListener(e -> notifyChanged());
		controls.put(Category.MOUSE_ZOOM_CONTROL_INVERT, revZoomInPer);
		panel.add(revZoomInPer, strings[46]);

		panel.add(new JLabel(Messages.get(strings[33])),
				strings[48]);
		final JSpinner spMouseZSpeed = new JSpinner();
		spMouseZSpeed.setEnabled(true);
		spMouseZSpeed.setToolTipText(
				Messages.get(strings[5]
						, MIN_SPEED, MAX_SPEED));
		spMouseZSpeed.addChangeListener(e -> notifyChanged());
		spMouseZSpeed.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		controls.put(Category.MOUSE_ZOOM_SPEED, spMouseZSpeed);

		ControlBinding chinput = new ControlBinding(
				() -> {
					check.setSelected(MouseConfig.getRotationMode() == RotationMode.SMOOTH);
					int manualSpeed = (int) MouseConfig.getRotationSpeed();
					revRot.setSelected(manualSpeed < 0);
					spMouseVSpeed.setValue(Math.abs(manualSpeed)); //Integer only
					spMouseZSpeed.setValue(Math.abs(MouseConfig.getZoomSpeed()));

					revZoomInPer.setSelected(MouseConfig.isZoomInverted());
				},
				() -> {
					RotationMode mode = check.isSelected() ? RotationMode.SMOOTH : RotationMode.MANUAL;
					MouseConfig.setRotationMode(mode);

					int speedVal = (int) spMouseVSpeed.getValue();
					speedVal = revRot.isSelected() ? -speedVal : speedVal;
					MouseConfig.setRotationSpeed(speedVal);

					int zoomInPercent = (int) spMouseZSpeed.getValue();
					MouseConfig.setZoomSpeed(zoomInPercent);
					getHostDocument().setZoomSpeed(zoomInPercent);

					MouseConfig.setZoomInverted(revZoomInPer.isSelected());
					getHostDocument().setZoomInverted(revZoomInPer.isSelected());
				});
		bindings.add(chinput);

		panel.add(spMouseZSpeed, strings[50]);

		return panel;
	}

	public final JPanel createThreeDPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(
				UIManager.getBorder(strings[32]),
				Messages.get(strings[35]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", strings[42],
				strings[9]));

		final JCheckBox revRot3d = new JCheckBox(
				Messages.get(strings[39]));
		revRot3d.addActionListener(e -> notifyChanged());
		panel.add(revRot3d, strings[4]);
		controls.put(Category.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, revRot3d);

		panel.add(new JLabel(Messages.get(strings[7])),
				strings[47]);
		final JSpinner spMouseRotSpeed = new JSpinner();
		spMouseRotSpeed.setToolTipText(
				Messages.get(strings[54]
						, MIN_SPEED, MAX_SPEED));
		spMouseRotSpeed.addChangeListener(e -> notifyChanged());
		spMouseRotSpeed.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		panel.add(spMouseRotSpeed, strings[43]);
		controls.put(Category.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, spMouseRotSpeed);

		final JCheckBox revZoom = new JCheckBox(
				Messages.get(strings[49]));
		revZoom.setEnabled(true);
		revZoom.addActionListener(e -> notifyChanged());
		panel.add(revZoom, strings[44]);
		controls.put(Category.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, revZoom);

		panel.add(new JLabel(Messages.get(strings[38])),
				strings[26]);
		final JSpinner spMouseManSpeed = new JSpinner();
		spMouseManSpeed.setToolTipText(
				Messages.get(strings[52]
						, MIN_SPEED, MAX_SPEED));
		spMouseManSpeed.setEnabled(true);
		spMouseManSpeed.addChangeListener(e -> notifyChanged());
		spMouseManSpeed.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		panel.add(spMouseManSpeed, strings[30]);
		controls.put(Category.MOUSE_ZOOM_SPEED_IN_3D, spMouseManSpeed);

		panel.add(new JLabel(Messages.get(strings[55])),
				strings[40]);
		final JSpinner spMoveLinearSpeed = new JSpinner();
		spMoveLinearSpeed.setToolTipText(
				Messages.get(strings[25]
						, MIN_SPEED, MAX_SPEED));
		spMoveLinearSpeed.setEnabled(true);
		spMoveLinearSpeed.addChangeListener(e -> notifyChanged());
		spMoveLinearSpeed.setModel(new SpinnerNumberModel(
				Config3d.getLinearSpeed(),
				0.001,
				MAX_SPEED,
				1));
		panel.add(spMoveLinearSpeed, strings[57]);
		controls.put(Category.LINEAR_SPEED_3D, spMoveLinearSpeed);

		final JSpinner spStandHeight = new JSpinner();
		spStandHeight.setModel(new SpinnerNumberModel(
				Config3d.getHumanHeight(),
				0.1,
				10,
				0.2));
		panel.add(new JLabel(Messages.get(strings[17])),
				strings[12]);
		panel.add(spStandHeight, strings[15]);
		spStandHeight.setToolTipText(Messages.get(strings[13]));
		spStandHeight.addChangeListener(e -> notifyChanged());
		controls.put(Category.HEIGHT_HUMAN_METERS, spStandHeight);

		ControlBinding chinput = new ControlBinding(
				() -> {
					int manualVal = Config3d.getRotationSpeed();
					spMouseRotSpeed.setValue(Math.abs(manualVal)); //Integer only
					revRot3d.setSelected(manualVal > 0);
					spMouseManSpeed.setValue(Math.abs(Config3d.getZoomSpeed()));
					revZoom.setSelected(Config3d.isZoomInverted());
				},
				() -> {
					int controlVal = (int) spMouseRotSpeed.getValue();
					// the checkbox carries the direction, the spinner only the magnitude
					if (revRot3d.isSelected())
						Config3d.setRotationSpeed(controlVal);
					else
						Config3d.setRotationSpeed(-controlVal);

					int zoomSpeed = (int) spMouseManSpeed.getValue();
					Config3d.setZoomSpeed(zoomSpeed);
					getHostDocument().setZoomSpeed3d(zoomSpeed);
					Config3d.setZoomInverted(revZoom.isSelected());
					getHostDocument().setZoomInverted3d(revZoom.isSelected());


					double eyespeedval = (double) spMoveLinearSpeed.getValue();
					Config3d.setLinearSpeed(eyespeedval);
					double value = (double) spStandHeight.getValue();

					Config3d.setHumanHeight((float) value);
				}
		);
		bindings.add(chinput);

		return panel;
	}

}
