package unnamed;

import annotations.NonNull;
import annotations.NotNull;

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

public class MouseSettingsPanel2 extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;

	private static final int MIN_SPEED = 1;
	private static final int MAX_SPEED = 40;

	private static final int[] XOR_KEYS = {55, 114, 74, 10, 110, 55, 48};

	private static final String[] STRINGS;

	static {
		// Room for 58 entries, indices 0 to 57 as the panel uses them; the second block goes on
		// where the first stopped.
		String[] table = new String[58];
		int count = decodeBlock("", 14, 81, table, 0);
		decodeBlock("", 39, 99, table, count);
		STRINGS = table;
	}

	@NotNull
	private List<GroupsPanel> groups = new ArrayList<>();

	@NotNull
	List<RunnablePair> bindings = new ArrayList<>();

	@NotNull
	private Context2 model;
	@NonNull
	protected Runnable onChange;

	private int issueCount;

	JComboBox<MousePreset> presetBox;

	private EnumMap<Category, JComponent> controls = new EnumMap<>(
			Category.class);

	// Decodes the entries of one block; every entry after the first is preceded by its length.
	private static int decodeBlock(String block, int firstLength, int key, String[] table, int count) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			char[] chars = block.substring(pos, pos + length).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				// The mixing index restarts at zero for each entry and wraps every seven
				// characters.
				chars[n] = (char) (chars[n] ^ (key ^ XOR_KEYS[n % 7]));
			}
			// Interned, so equal entries share one String.
			table[count++] = new String(chars).intern();
			pos += length;
			// The block ends right after an entry; no length follows the last one.
			if (pos >= block.length()) {
				return count;
			}
			// A length is one char, so an entry holds at most 65535 characters.
			length = block.charAt(pos);
			pos++;
		}
	}
	
	@NotNull
	Context2 getModel() {
		return model;
	}

	@NotNull
	AppContext5 getSettings() {
		return AppContext5.getInstance();
	}
	
	MouseSettingsPanel2(Context2 settingsModel, @NonNull Runnable onChange) {
		// A null model fails here at once.
		this.model = Objects.requireNonNull(settingsModel);
		this.onChange=onChange;
		setLayout(new MigLayout("", STRINGS[49], STRINGS[54]));

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, STRINGS[1]);

		JPanel mainPanel = new JPanel();
		scrollPane.setViewportView(mainPanel);
		mainPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[54], STRINGS[3]));

		// Bindings run in list order, so the list must start empty before the panels add theirs.
		bindings.clear();

		mainPanel.add(createPresetPanel());


		// The groups must exist before reload, since applyAll checks them first.
		addDefaultGroups(mainPanel);
		mainPanel.add(create2DPanel());
		mainPanel.add(create3DPanel());
		// Last, so every panel's binding is in place before the controls are filled.
		reload();
	}


	private void addDefaultGroups(JPanel mainPanel) {
		groups.clear();
		mainPanel.add(addGroup(Config3d.getKeyChords(),Config3d.getCategory().toString()));
		mainPanel.add(addGroup(MouseConfig.getKeyChords(),MouseConfig.getCategory().toString()));
		mainPanel.add(addGroup(ViewConfig.getKeyChords(),ViewConfig.getCategory().toString()));
	}

	/**
	 * Spinner listeners also fire when reload sets a value; checkbox action listeners fire only on
	 * user clicks.
	 */
	private void notifyChanged() {
		if(onChange!=null)
			onChange.run();
		countIssues();
	}

	protected int countIssues(){
		// Reset first, so repeated counts do not add up.
		issueCount=0;
		for(GroupsPanel g:groups){
			issueCount+= g.matchPairs();
		}
		return issueCount;
	}

	private JPanel createPresetPanel(){
		JPanel panelPreset = new JPanel();
		panelPreset.setLayout(new MigLayout(STRINGS[35], STRINGS[42], STRINGS[14]));

		JLabel lblPreset = new JLabel(Messages.get(STRINGS[44]));
		panelPreset.add(lblPreset, STRINGS[16]);
		panelPreset.setToolTipText(Messages.get(STRINGS[19]));

		List<MousePreset> mousePresets = new ArrayList<>();
		// Presets are copied into the model's array now; presets added later do not appear.
		mousePresets.addAll(AppContext2.getInstance().getPresets());
		SelectionComboModel mouseProfilesModel = new SelectionComboModel(this, 
				mousePresets.toArray(new MousePreset[mousePresets.size()]));
		presetBox = new JComboBox<>(mouseProfilesModel);
		panelPreset.add(presetBox);

		return panelPreset;
	}	

	public void applyValue(Category s, String rawValue) {
		JComponent c = controls.get(s);
		// Mouse-button settings have no control of their own and go to the groups; any other
		// setting without a control is logged and skipped.
		if(s.getValueType()!=ValueType.MOUSE_BUTTON)
			if(c==null){
				Log.warn(STRINGS[45], s);
				return;
			}
		switch (s.getValueType()){
			case INTEGER:
				JSpinner vSpinner = (JSpinner) c;
				// Text that is not a number leaves the spinner as it is.
				if(! NumberParser.isNumber(rawValue))
					return;
				vSpinner.setValue(NumberParser.toInteger(rawValue));
				break;
			case SCALE:
				JSpinner vSpinnerD = (JSpinner) c;
				if(! NumberParser.isNumber(rawValue))
					return;
				vSpinnerD.setValue(NumberParser.toDouble(rawValue));
				break;
			case ENUMERATION:
				// Only MOUSE_ROTATION_IN_PANEL_MODE is handled, and its value must be a
				// RotationMode name or valueOf throws; other settings are ignored.
				syncSmoothCheckBox(s,rawValue);
				break;
			case BOOLEAN:
				JCheckBox cBox = (JCheckBox) c;
				Boolean pick = NumberParser.toBoolean(rawValue);
				// Text that is not a boolean is logged and leaves the box unchanged.
				if (pick == null) {
					Log.error(STRINGS[46], rawValue);
					return;
				}
				cBox.setSelected(pick);
				break;
			case MOUSE_BUTTON:
				// The first group that accepts the value ends the search.
				applyToGroups(s, rawValue);
				break;
			default:
				Log.error(STRINGS[29], s.getValueType());
		}
	}

	private void syncSmoothCheckBox(Category s, String rawValue) {
		switch(s) {
		case MOUSE_ROTATION_IN_PANEL_MODE:
			JCheckBox c = (JCheckBox) controls.get(s);
			c.setSelected(RotationMode.valueOf(rawValue)==RotationMode.SMOOTH);
			break;
		}		
	}

	private void applyToGroups(Category s, String rawValue) {
		// FieldKey needs a constant named like the setting, or valueOf throws
		// IllegalArgumentException.
		if (s != null && s.getValueType() == ValueType.MOUSE_BUTTON)
			for (GroupsPanel g : groups)
				if (g.applyValue(FieldKey.valueOf(s.name()), rawValue))
					break;
	}

	private GroupsPanel addGroup(@NotNull List<KeyChord> tuple, @NotNull String groupName) {
		// The group gets onChange directly, so its changes skip notifyChanged and the issue
		// recount.
		GroupsPanel g = new GroupsPanel(tuple, groupName,onChange);
		groups.add(g);
		return g;
	}



	public boolean applyAll()  {
		// Nothing is loaded unless every group is valid; then each binding's first part fills its
		// controls.
		for(GroupsPanel g:groups)
			if(!g.allValid())
				return false;
		for(RunnablePair action : bindings){
			action.runFirst();
		}
		return true;
	}



	public boolean commitAll() {
		// Nothing is saved unless every group is complete; then each binding's second part writes
		// its controls to the configuration.
		for(GroupsPanel g:groups)
    		if(!g.allComplete())
    			return false;
		for(RunnablePair action : bindings){
			action.runSecond();
		}
		return true;
    }


    public final boolean validateAndCommit(){
		// Any issue blocks saving with a warning, and nothing is written.
		if(hasIssues()){
			JOptionPane.showMessageDialog(getModel().getFrame(),
					Messages.get(STRINGS[55]),
					Messages.get(STRINGS[15]), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return commitAll();
    }


	private boolean hasIssues() {
    	return countIssues()>0;
	}
    
	public final boolean reload() {
		// The answer of applyAll is not passed on; reload always answers true.
		applyAll();
		return true;
	}

	

	public final JPanel create2DPanel(){
		JPanel panel2d = new JPanel();
		panel2d.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[22]), Messages.get(STRINGS[11]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel2d.setLayout(new MigLayout("", STRINGS[38], STRINGS[30]));


		JCheckBox invertRotateDirection2D = new JCheckBox(Messages.get(STRINGS[18]));
		invertRotateDirection2D.addActionListener(e ->  notifyChanged());
		panel2d.add(invertRotateDirection2D, STRINGS[4]);
		controls.put(Category.MOUSE_ROTATION_IN_PANEL_MODE, invertRotateDirection2D);


		JLabel textRotationSpeed = new JLabel(Messages.get(STRINGS[25]));
		panel2d.add(textRotationSpeed, STRINGS[28]);

		JSpinner spinnerRotateSpeed2D = new JSpinner();
		spinnerRotateSpeed2D.setToolTipText(Messages.get(STRINGS[39], MIN_SPEED, MAX_SPEED));
		spinnerRotateSpeed2D.addChangeListener(e -> notifyChanged());
		spinnerRotateSpeed2D.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel2d.add(spinnerRotateSpeed2D, STRINGS[33]);
		controls.put(Category.MOUSE_ROTATION_DIRECTION_SPEED, spinnerRotateSpeed2D);

		JCheckBox mouseRotationInvertVertical2D = new JCheckBox(Messages.get(STRINGS[41]));
		mouseRotationInvertVertical2D.addActionListener(e -> notifyChanged());
		panel2d.add(mouseRotationInvertVertical2D, STRINGS[52]);

		JCheckBox mouseZoomInvert2D = new JCheckBox(Messages.get(STRINGS[51]));
		mouseZoomInvert2D.setEnabled(true);
		mouseZoomInvert2D.addActionListener(e -> notifyChanged());
		controls.put(Category.MOUSE_ZOOM_CONTROL_INVERT, mouseZoomInvert2D);
		panel2d.add(mouseZoomInvert2D, STRINGS[26]);

		JLabel textZoomSpeed2D = new JLabel(Messages.get(STRINGS[37]));
		panel2d.add(textZoomSpeed2D, STRINGS[12]);

		JSpinner spinnerZoomSpeed2D = new JSpinner();
		spinnerZoomSpeed2D.setEnabled(true);
		spinnerZoomSpeed2D.setToolTipText(Messages.get(STRINGS[7], MIN_SPEED, MAX_SPEED));
		spinnerZoomSpeed2D.addChangeListener(e -> notifyChanged());
		spinnerZoomSpeed2D.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		controls.put(Category.MOUSE_ZOOM_SPEED, spinnerZoomSpeed2D);
		
		bindings.add(new RunnablePair(
				() -> {
					// The sign of the speed holds the vertical inversion: -7 shows as 7 with the
					// box ticked. The cast drops any fraction toward zero.
					int dir = (int) MouseConfig.getRotationSpeed();

					// This box stands for the rotation mode: ticked is SMOOTH, else MANUAL.
					invertRotateDirection2D.setSelected(MouseConfig.getRotationMode() == RotationMode.SMOOTH);
					mouseRotationInvertVertical2D.setSelected(dir < 0);
					// SpinnerNumberModel does not clamp setValue, so a stored speed outside 1 to
					// 40 shows as it is.
					spinnerRotateSpeed2D.setValue(Math.abs(dir));
					spinnerZoomSpeed2D.setValue(Math.abs(MouseConfig.getZoomSpeed()));
					mouseZoomInvert2D.setSelected(MouseConfig.isZoomInverted());
				}, 
				()->{
		    		RotationMode value;
		    		if(invertRotateDirection2D.isSelected())
		    			value=RotationMode.SMOOTH;
		    		else
		    			value=RotationMode.MANUAL;
		    		MouseConfig.setRotationMode(value);
					// The model was built from int arguments, so its values are Integers.
					int rotationSpeed = ((Integer)spinnerRotateSpeed2D.getValue());
					// Saved with its sign: 7 with vertical invert ticked is stored as -7.
					if(mouseRotationInvertVertical2D.isSelected())rotationSpeed=-rotationSpeed;
		    		MouseConfig.setRotationSpeed(rotationSpeed);
					int speed = (Integer) spinnerZoomSpeed2D.getValue();
					MouseConfig.setZoomSpeed(speed);
					// Zoom speed and inversion go both to MouseConfig and to the application
					// settings, so both stay in step.
					getSettings().setZoomSpeed(speed);
					MouseConfig.setZoomInverted(mouseZoomInvert2D.isSelected());
					getSettings().setZoomInverted(mouseZoomInvert2D.isSelected());
				}));
		panel2d.add(spinnerZoomSpeed2D, STRINGS[6]);
		return panel2d;
	}
	
	public final JPanel create3DPanel(){
    	JPanel panel3d = new JPanel();
		panel3d.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[8]), Messages.get(STRINGS[47]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel3d.setLayout(new MigLayout("", STRINGS[17], STRINGS[48]));




		JCheckBox invertRotateDirection3D = new JCheckBox(Messages.get(STRINGS[27]));
		invertRotateDirection3D.addActionListener(e -> notifyChanged());
		panel3d.add(invertRotateDirection3D, STRINGS[23]);
		controls.put(Category.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, invertRotateDirection3D);

		JLabel textRotationSpeed3D = new JLabel(Messages.get(STRINGS[43]));
		panel3d.add(textRotationSpeed3D, STRINGS[9]);

		JSpinner spinnerRotateSpeed3D = new JSpinner();
		spinnerRotateSpeed3D.setToolTipText(Messages.get(STRINGS[21], MIN_SPEED, MAX_SPEED));
		spinnerRotateSpeed3D.addChangeListener(e -> notifyChanged());
		spinnerRotateSpeed3D.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel3d.add(spinnerRotateSpeed3D, STRINGS[24]);
		controls.put(Category.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, spinnerRotateSpeed3D);

		JCheckBox mouseZoomInvert3D = new JCheckBox(Messages.get(STRINGS[50]));
		mouseZoomInvert3D.setEnabled(true);
		mouseZoomInvert3D.addActionListener(e -> notifyChanged());
		panel3d.add(mouseZoomInvert3D, STRINGS[20]);
		controls.put(Category.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, mouseZoomInvert3D);
		
		JLabel textZoomSpeed3D = new JLabel(Messages.get(STRINGS[56]));
		panel3d.add(textZoomSpeed3D, STRINGS[34]);

		JSpinner spinnerZoomSpeed3D = new JSpinner();
		spinnerZoomSpeed3D.setToolTipText(Messages.get(STRINGS[13], MIN_SPEED, MAX_SPEED));
		spinnerZoomSpeed3D.setEnabled(true);
		spinnerZoomSpeed3D.addChangeListener(e -> notifyChanged());
		spinnerZoomSpeed3D.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		panel3d.add(spinnerZoomSpeed3D, STRINGS[31]);
		controls.put(Category.MOUSE_ZOOM_SPEED_IN_3D, spinnerZoomSpeed3D);

		JLabel textZoomStep3D = new JLabel(Messages.get(STRINGS[53]));
		panel3d.add(textZoomStep3D, STRINGS[10]);

		JSpinner spinnerZoomStep3D = new JSpinner();
		spinnerZoomStep3D.setToolTipText(Messages.get(STRINGS[32], MIN_SPEED, MAX_SPEED));
		spinnerZoomStep3D.setEnabled(true);
		spinnerZoomStep3D.addChangeListener(e -> notifyChanged());
		// The 0.001 minimum makes this a double model, matching the Double cast on saving; the
		// step is 1.
		spinnerZoomStep3D.setModel(new SpinnerNumberModel(Config3d.getLinearSpeed(), 0.001, MAX_SPEED, 1));
		panel3d.add(spinnerZoomStep3D, STRINGS[2]);
		controls.put(Category.LINEAR_SPEED_3D, spinnerZoomStep3D);
		
		JSpinner spinnerSwitch3DEye = new JSpinner();
		// Built from doubles, so its values are Doubles.
		spinnerSwitch3DEye.setModel(new SpinnerNumberModel(Config3d.getHumanHeight(), 0.1, 10, 0.2));
		JLabel textSwitch3D = new JLabel(Messages.get(STRINGS[40]));
		panel3d.add(textSwitch3D, STRINGS[0]);
		panel3d.add(spinnerSwitch3DEye,STRINGS[36]);	
		spinnerSwitch3DEye.setToolTipText(Messages.get(STRINGS[57]));
		spinnerSwitch3DEye.addChangeListener(e -> notifyChanged());
		controls.put(Category.HEIGHT_HUMAN_METERS, spinnerSwitch3DEye);

		// The loader leaves the step and eye height spinners alone; they keep the values read when
		// the panel was built.
		bindings.add(new RunnablePair(
				() -> {
					int startValue = Config3d.getRotationSpeed();
					spinnerRotateSpeed3D.setValue(Math.abs(startValue));
					// Opposite sign rule to the 2D panel: here a positive stored speed ticks the
					// box and is saved positive.
					invertRotateDirection3D.setSelected(startValue > 0);
					spinnerZoomSpeed3D.setValue(Math.abs(Config3d.getZoomSpeed()));
					mouseZoomInvert3D.setSelected(Config3d.isZoomInverted());
		    	}, 
				()->{
					int rotationSpeed = (Integer) spinnerRotateSpeed3D.getValue();
					// The ticked box keeps the speed positive; an unticked one stores it negated,
					// 5 becoming -5.
					if (invertRotateDirection3D.isSelected())
						Config3d.setRotationSpeed(rotationSpeed);
					else
						Config3d.setRotationSpeed(-rotationSpeed);
					Config3d.setZoomSpeed((Integer) spinnerZoomSpeed3D.getValue());
					getSettings().setZoomSpeed3d((Integer) spinnerZoomSpeed3D.getValue());
					Config3d.setZoomInverted(mouseZoomInvert3D.isSelected());
					getSettings().setZoomInverted3d(mouseZoomInvert3D.isSelected());
					// This model holds Doubles, so the cast matches it.
					Config3d.setLinearSpeed((Double) spinnerZoomStep3D.getValue());
					// Eye height is stored as a float, so the spinner's double is narrowed.
					Config3d.setHumanHeight(((Double) spinnerSwitch3DEye.getValue()).floatValue());
				}));
    	return panel3d;
	}
}
