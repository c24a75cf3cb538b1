package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import modifier.KeyChord;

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

public class MouseSettingsPanel3 extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;
	private static final int MAX_SPEED = 40;
	private static final int MIN_SPEED = 1;
	@ParamMemberTargetAlt
	protected Runnable onChange;
	@ParamMemberTarget
	private List<GroupsPanel> groups = new ArrayList<>();

	@ParamMemberTarget
	List<Binding3> bindings = new ArrayList<>();

	@ParamMemberTarget
	private FrameModel context;
	private int total;

	JComboBox<MousePreset> presetCombo;
	private EnumMap<MouseSetting, JComponent> components = new EnumMap<>(MouseSetting.class);

	private static final String[] STRINGS;

	// Decodes the table of layout constraints and message keys used by this panel.
	static {
		// Both sources decode into one table of 58 in order, so the STRINGS indices depend on the
		// order of the sources.
		String[] decoded = new String[58];
		int count = 0;
		String[] sources = { "", "" };
		int[] keys = { 66, 25 };
		int[] mask = { 31, 53, 75, 4, 63, 93, 3 };

		for (int pass = 0; pass < sources.length; pass++) {
			String source = sources[pass];
			// The first segment of each source is 8 characters; after that each length comes from
			// the character before its segment.
			int chunkLength = 8;
			int offset = 0;

			while (true) {
				char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
				int pos = 0;

				do {
					// XOR with the key of the pass combined with a mask that cycles over the
					// position, period 7.
					chars[pos] = (char) (chars[pos] ^ (keys[pass] ^ mask[pos % 7]));
					pos++;
				} while (pos < chars.length);

				decoded[count++] = new String(chars).intern();
				offset += chunkLength;

				if (offset >= source.length()) {
					break;
				}

				// The length character is skipped here, so the next substring starts at the
				// segment itself.
				chunkLength = source.charAt(offset);
				offset++;
			}
		}

		STRINGS = decoded;
	}

	@ParamMemberTarget
	FrameModel getContext() {
		return context;
	}

	@ParamMemberTarget
	AppContext4 getModel() {
		return context.getModel();
	}

	MouseSettingsPanel3(FrameModel context, @ParamMemberTargetAlt Runnable changeListener) {
		this.context = Objects.requireNonNull(context);
		this.onChange = changeListener;

		setLayout(new MigLayout("", STRINGS[35], STRINGS[33]));

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, STRINGS[18]);

		JPanel panel = new JPanel();
		scrollPane.setViewportView(panel);
		panel.setLayout(new MigLayout(STRINGS[19], STRINGS[33], STRINGS[45]));

		// Cleared before the sub-panels are built, because createRotationPanel and create3DPanel
		// add their bindings to this list.
		bindings.clear();

		panel.add(createPresetPanel());
		addSections(panel);
		panel.add(createRotationPanel());
		panel.add(create3DPanel());

		// Must run after all panels exist: it loads the current configuration into every widget
		// through the bindings.
		refresh();
	}

	private void addSections(JPanel panel) {
		groups.clear();

		panel.add(addGroup(Config3d.getKeyChords(), Config3d.getCategory().toString()));
		panel.add(addGroup(MouseConfig.getKeyChords(), MouseConfig.getCategory().toString()));
		panel.add(addGroup(ViewConfig.getKeyChords(), ViewConfig.getCategory().toString()));
	}

	private void notifyChanged() {
		// The listener runs first; the change total is recomputed after it.
		if (onChange != null) {
			onChange.run();
		}

		sumChanges();
	}

	/**
	 * Any positive total counts as an error in hasErrors, so apply refuses to save.
	 */
	protected int sumChanges() {
		total = 0;

		for (GroupsPanel candidate : groups) {
			total += candidate.matchPairs();
		}

		return total;
	}

	private JPanel createPresetPanel() {
		JPanel presetPanel = new JPanel();
		presetPanel.setLayout(new MigLayout(STRINGS[11], STRINGS[52], STRINGS[2]));

		presetPanel.add(new JLabel(Messages.get(STRINGS[34], new Object[0])), STRINGS[38]);
		presetPanel.setToolTipText(Messages.get(STRINGS[50], new Object[0]));

		List<MousePreset> presetList = new ArrayList<>();
		presetList.addAll(AppContext2.getInstance().getPresets());
		MousePreset[] presets = new MousePreset[presetList.size()];
		presets = presetList.toArray(presets);
		ItemComboModel presetModel = new ItemComboModel(this, presets);
		presetCombo = new JComboBox<>(presetModel);
		presetPanel.add(presetCombo);
		return presetPanel;
	}

	public void setValue(MouseSetting prefix, String value) {
		JComponent component = components.get(prefix);

		// Mouse button settings have no entry in components; they go to the groups, so only other
		// kinds need a component.
		if (FieldKey.valueOf(prefix.name()).getType() != ComponentType.MOUSE_BUTTON && component == null) {
			Log.warn(STRINGS[46], prefix);
			return;
		}

		switch (FieldKey.valueOf(prefix.name()).getType()) {
		case INTEGER:
			JSpinner spinner = (JSpinner) component;

			// A value that is not a number is ignored without a log entry, unlike an unparseable
			// boolean.
			if (!IntParser.isNumber(value)) {
				return;
			}

			spinner.setValue(IntParser.parseInteger(value));
			break;
		case SCALE:
			spinner = (JSpinner) component;

			if (!IntParser.isNumber(value)) {
				return;
			}

			spinner.setValue(IntParser.parseDecimal(value));
			break;
		case ENUMERATION:
			// Only MOUSE_ROTATION_IN_PANEL_MODE is handled; other enumeration settings are
			// ignored. An unknown mode name makes RotationMode.valueOf throw
			// IllegalArgumentException.
			applySmoothFlag(prefix, value);
			break;
		case BOOLEAN:
			Boolean enabled = IntParser.parseBoolean((Object) value);

			if (enabled == null) {
				Log.error(STRINGS[10], value);
				return;
			}

			JCheckBox checkBox = (JCheckBox) component;
			checkBox.setSelected(enabled);
			break;
		case MOUSE_BUTTON:
			dispatchToGroups(prefix, value);
			break;
		default:
			Log.error(STRINGS[39], FieldKey.valueOf(prefix.name()).getType());
		}
	}

	private void applySmoothFlag(MouseSetting prefix, String value) {
		if (prefix != MouseSetting.MOUSE_ROTATION_IN_PANEL_MODE) {
			return;
		}

		JCheckBox cb = (JCheckBox) components.get(prefix);
		cb.setSelected(RotationMode.valueOf(value) == RotationMode.SMOOTH);
	}

	private void dispatchToGroups(MouseSetting prefix, String addr) {
		if (prefix == null) {
			return;
		}

		if (FieldKey.valueOf(prefix.name()).getType() == ComponentType.MOUSE_BUTTON) {
			for (GroupsPanel group : groups) {
				// The first group that accepts the value stops the search, so later groups never
				// see it.
				if (group.applyValue(FieldKey.valueOf(prefix.name()), addr)) {
					break;
				}
			}
		}
	}

	private GroupsPanel addGroup(@ParamMemberTarget List<KeyChord> list,
			@ParamMemberTarget String title) {
		// Groups receive onChange directly, so their edits do not recompute the total; hasErrors
		// recomputes it before saving.
		GroupsPanel panel = new GroupsPanel(list, title, onChange);
		groups.add(panel);
		return panel;
	}

	/**
	 * Checks every group before loading anything, so an invalid group leaves all widgets as they
	 * were. load reads the configuration into the widgets.
	 */
	public boolean applyChanges() {
		for (GroupsPanel candidate : groups) {
			if (!candidate.allValid()) {
				return false;
			}
		}

		for (Binding3 b : bindings) {
			b.load();
		}

		return true;
	}

	/**
	 * store writes the widgets back to the configuration, and only after every group reports
	 * complete.
	 */
	public boolean confirmChanges() {
		for (GroupsPanel candidate : groups) {
			if (!candidate.allComplete()) {
				return false;
			}
		}

		for (Binding3 b : bindings) {
			b.store();
		}

		return true;
	}

	public final boolean apply() {
		if (hasErrors()) {
			JOptionPane.showMessageDialog(getContext().getFrame(),
					Messages.get(STRINGS[21], new Object[0]),
					Messages.get(STRINGS[22], new Object[0]), JOptionPane.WARNING_MESSAGE);
			return false;
		} else {
			return confirmChanges();
		}
	}

	private boolean hasErrors() {
		// Recomputed here so the check does not depend on the last notifyChanged.
		int errors = sumChanges();

		if (errors > 0) {
			return true;
		}

		return false;
	}

	/**
	 * The result of applyChanges is ignored; this always returns true.
	 */
	public final boolean refresh() {
		applyChanges();
		return true;
	}

	public final JPanel createRotationPanel() {
		JPanel rotationPanel = new JPanel();
		rotationPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[44]),
				Messages.get(STRINGS[8], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP,
				null));
		rotationPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[36]));

		JCheckBox saveState = new JCheckBox(Messages.get(STRINGS[28], new Object[0]));
		// live update
		saveState.addActionListener(e -> {
			notifyChanged();
		});
		rotationPanel.add(saveState, STRINGS[9]);
		components.put(MouseSetting.MOUSE_ROTATION_IN_PANEL_MODE, saveState);

		rotationPanel.add(new JLabel(Messages.get(STRINGS[31], new Object[0])), STRINGS[57]);

		JSpinner speedSpinner = new JSpinner();
		speedSpinner.setToolTipText(Messages.get(STRINGS[37], MIN_SPEED, MAX_SPEED));
		// live update
		speedSpinner.addChangeListener(e -> {
			notifyChanged();
		});
		speedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		rotationPanel.add(speedSpinner, STRINGS[4]);
		components.put(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED, speedSpinner);

		JCheckBox invertChange = new JCheckBox(Messages.get(STRINGS[3], new Object[0]));
		// live update
		invertChange.addActionListener(e -> {
			notifyChanged();
		});
		// This box has no entry in components, so setValue cannot reach it; only the binding sets
		// it.
		rotationPanel.add(invertChange, STRINGS[42]);

		JCheckBox invertZoom = new JCheckBox(Messages.get(STRINGS[13], new Object[0]));
		invertZoom.setEnabled(true);
		// live update
		invertZoom.addActionListener(e -> {
			notifyChanged();
		});
		components.put(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT, invertZoom);

		rotationPanel.add(invertZoom, STRINGS[32]);

		rotationPanel.add(new JLabel(Messages.get(STRINGS[14], new Object[0])), STRINGS[12]);

		JSpinner zoomSpinner = new JSpinner();
		zoomSpinner.setEnabled(true);
		zoomSpinner.setToolTipText(Messages.get(STRINGS[27], MIN_SPEED, MAX_SPEED));
		// live update
		zoomSpinner.addChangeListener(e -> {
			notifyChanged();
		});
		zoomSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		components.put(MouseSetting.MOUSE_ZOOM_SPEED, zoomSpinner);
		bindings.add(new Binding3(() -> {
			// read&init
			saveState.setSelected(MouseConfig.getRotationMode() == RotationMode.SMOOTH);
			int rotationSpeed = (int) MouseConfig.getRotationSpeed();
			// A negative stored speed means inverted. Example: -7 shows as 7 with the box checked,
			// and saving writes -7 back.
			invertChange.setSelected(rotationSpeed < 0);
			speedSpinner.setValue(Math.abs(rotationSpeed));
			zoomSpinner.setValue(Math.abs(MouseConfig.getZoomSpeed()));
			invertZoom.setSelected(MouseConfig.isZoomInverted());
		}, () -> {
			// write&apply
			RotationMode state = saveState.isSelected() ? RotationMode.SMOOTH : RotationMode.MANUAL;
			MouseConfig.setRotationMode(state);

			int direction = (Integer) speedSpinner.getValue();
			if (invertChange.isSelected()) {
				direction = -direction;
			}
			MouseConfig.setRotationSpeed(direction);

			int zoom = (Integer) zoomSpinner.getValue();
			MouseConfig.setZoomSpeed(zoom);
			// The zoom settings go both to the saved configuration and to the live model, so they
			// take effect without a restart.
			getModel().setZoomSpeed(zoom);

			MouseConfig.setZoomInverted(invertZoom.isSelected());
			getModel().setZoomInverted(invertZoom.isSelected());
		}));

		rotationPanel.add(zoomSpinner, STRINGS[7]);
		return rotationPanel;
	}

	public final JPanel create3DPanel() {
		JPanel modelPanel = new JPanel();
		modelPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[24]),
				Messages.get(STRINGS[43], new Object[0]), TitledBorder.LEADING,
				TitledBorder.TOP, null));
		modelPanel.setLayout(new MigLayout("", STRINGS[15], STRINGS[41]));

		JCheckBox saveState = new JCheckBox(Messages.get(STRINGS[48], new Object[0]));
		// live update
		saveState.addActionListener(e -> {
			notifyChanged();
		});
		modelPanel.add(saveState, STRINGS[51]);
		components.put(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, saveState);

		modelPanel.add(new JLabel(Messages.get(STRINGS[54], new Object[0])), STRINGS[20]);

		JSpinner speedSpinner = new JSpinner();
		speedSpinner.setToolTipText(Messages.get(STRINGS[25], MIN_SPEED, MAX_SPEED));
		// live update
		speedSpinner.addChangeListener(e -> {
			notifyChanged();
		});
		speedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		modelPanel.add(speedSpinner, STRINGS[26]);
		components.put(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, speedSpinner);

		JCheckBox invertZoom = new JCheckBox(Messages.get(STRINGS[49], new Object[0]));
		invertZoom.setEnabled(true);
		// live update
		invertZoom.addActionListener(e -> {
			notifyChanged();
		});
		modelPanel.add(invertZoom, STRINGS[55]);
		components.put(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, invertZoom);

		modelPanel.add(new JLabel(Messages.get(STRINGS[40], new Object[0])), STRINGS[0]);

		JSpinner zoomSpinner = new JSpinner();
		zoomSpinner.setToolTipText(Messages.get(STRINGS[30], MIN_SPEED, MAX_SPEED));
		zoomSpinner.setEnabled(true);
		// live update
		zoomSpinner.addChangeListener(e -> {
			notifyChanged();
		});
		zoomSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		modelPanel.add(zoomSpinner, STRINGS[16]);
		components.put(MouseSetting.MOUSE_ZOOM_SPEED_IN_3D, zoomSpinner);

		modelPanel.add(new JLabel(Messages.get(STRINGS[5], new Object[0])), STRINGS[56]);

		JSpinner walkSpeedSpin = new JSpinner();
		walkSpeedSpin.setToolTipText(Messages.get(STRINGS[23], MIN_SPEED, MAX_SPEED));
		walkSpeedSpin.setEnabled(true);
		// live update
		walkSpeedSpin.addChangeListener(e -> {
			notifyChanged();
		});
		// The spinner values are Doubles here, hence the cast when saving. A stored speed outside
		// 0.001 to 40 makes the SpinnerNumberModel constructor throw IllegalArgumentException.
		walkSpeedSpin.setModel(new SpinnerNumberModel(Config3d.getLinearSpeed(), 0.001, MAX_SPEED, 1));
		modelPanel.add(walkSpeedSpin, STRINGS[29]);
		components.put(MouseSetting.LINEAR_SPEED_3D, walkSpeedSpin);

		JSpinner heightSpin = new JSpinner();
		// A stored height outside 0.1 to 10 also makes the constructor throw. Walk speed and
		// height take the configuration only when built; the load binding below does not reset
		// them.
		heightSpin.setModel(new SpinnerNumberModel(Config3d.getHumanHeight(), .1, 10, 0.2));
		modelPanel.add(new JLabel(Messages.get(STRINGS[6], new Object[0])), STRINGS[17]);
		modelPanel.add(heightSpin, STRINGS[47]);
		heightSpin.setToolTipText(Messages.get(STRINGS[53], new Object[0]));
		// live update
		heightSpin.addChangeListener(e -> {
			notifyChanged();
		});
		components.put(MouseSetting.HEIGHT_HUMAN_METERS, heightSpin);
		bindings.add(new Binding3(() -> {
			int speed = Config3d.getRotationSpeed();
			speedSpinner.setValue(Math.abs(speed));
			// Here the box is checked for a positive speed, the reverse of the rotation panel's
			// invert box. A speed of 0 leaves it unchecked and saves back as 0.
			saveState.setSelected(speed > 0);
			zoomSpinner.setValue(Math.abs(Config3d.getZoomSpeed()));
			invertZoom.setSelected(Config3d.isZoomInverted());
		}, () -> {
			// The integer spinner models hold Integer values, so this cast holds.
			int value = (Integer) speedSpinner.getValue();

			if (saveState.isSelected()) {
				Config3d.setRotationSpeed(value);
			} else {
				Config3d.setRotationSpeed(-value);
			}

			Config3d.setZoomSpeed((Integer) zoomSpinner.getValue());
			getModel().setZoomSpeed3d((Integer) zoomSpinner.getValue());
			Config3d.setZoomInverted(invertZoom.isSelected());
			getModel().setZoomInverted3d(invertZoom.isSelected());
			Config3d.setLinearSpeed((double) walkSpeedSpin.getValue());
			Config3d.setHumanHeight(((Double) heightSpin.getValue()).floatValue());
		}));

		return modelPanel;
	}
}
