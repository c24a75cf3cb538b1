/*
 * Builds a small Swing panel where the user enters a length or an angle and nudges the active tool
 * by that amount along one of three axes of the view model's plane. The constructor lays out a
 * lock toggle, three mutually exclusive axis toggles, step-down and step-up buttons, a unit-aware
 * value editor and a title label, and the editor's kind follows the TransformMode it is given. A
 * step button runs applyStep, which reads the selected mode, the editor value through getValue and
 * the manipulator state, then begins, offsets and finishes a transform. A unit change rebuilds the
 * editor and refreshes the label. The string table, the suspended flag and the shared snapping
 * flag are static and are set up once in the static initializer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import geometry2.DoubleVector3;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class ToolParameterPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel innerPanel;
	/**
	 * Re-entry guard for notifyListeners, so a listener that triggers another notification does
	 * not recurse.
	 */
	private boolean refreshing = false;
	public static final String MODE_START;
	public static final String MODE_SIDE;
	public static final String MODE_END;
	public static final int STEP_UP = 1;
	public static final int STEP_DOWN = 2;

	/**
	 * Starts from the same table entry as MODE_START; applyStep compares this field against table
	 * entries to pick an axis.
	 */
	private String mode = strings[23];
	private int scale = 1;
	private AppContext3 model = null;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Replaced by rebuildParameter on every unit change, so a reference kept elsewhere can point
	 * at a removed editor.
	 */
	public PickerEditor field;

	private JButton stepUpButton;
	private JButton stepDownButton;
	private int buttonMargin = 1;
	private double scaleFactor = 1.0d;
	private JPanel buttonRow;
	private JToggleButton firstModeButton;
	private JToggleButton secondModeButton;
	private JToggleButton thirdModeButton;
	private final ButtonGroup modeGroup = new ButtonGroup();

	private JPanel valuePanel;
	private JLabel titleLabel;
	private final TransformMode kind;
	private ViewState state = AppContext2.createState();
	private JToggleButton lockButton;

	/**
	 * Shared by every panel; each lock button copies it when created and again whenever its panel
	 * becomes showing.
	 */
	public static boolean snapping;
	/**
	 * One action instance, created in the static initializer, is attached to the lock button of
	 * every panel.
	 */
	private static Action lockAction;


	/**
	 * Any exception thrown while building is logged at debug level and swallowed, so the panel can
	 * be left only partly built.
	 */
	public ToolParameterPanel(AppContext3 model, String name, int first, int second, TransformMode kind) {

		this.setBorder(null);
		this.kind = kind;
		this.model = model;

		try {
			innerPanel = new JPanel();
			setLayout(new MigLayout(strings[8], strings[31], strings[30]));
			setPreferredSize(new Dimension(159, 86));

			innerPanel.setLayout(new MigLayout(strings[38], strings[24], strings[16]));
			this.add(innerPanel, strings[40]);

			stepDownButton = new JButton("");
			stepDownButton.setIcon(IconLoader.load(strings[25], strings[9], 16));
			stepDownButton.setMargin(new Insets(0, buttonMargin, 0, buttonMargin));
			// Passes -1 as the direction, and applyStep multiplies the value by it, so this button
			// offsets by the negated amount.
			stepDownButton.addActionListener(event -> applyStep(-1));

			buttonRow = new JPanel();
			innerPanel.add(buttonRow, strings[41]);
			buttonRow.setLayout(new MigLayout(strings[38], strings[7], strings[50]));

			String iconPath = strings[5];
			String tt;

			{
				String name_ = strings[1];

				lockButton = new JToggleButton("");


				tt = strings[4];
				lockButton.setToolTipText(new Messages(tt).toString());
				lockButton.setSelected(false);
				lockButton.setOpaque(true);
				lockButton.setMargin(new Insets(0, 0, 0, 0));
				lockButton.setContentAreaFilled(true);
				lockButton.setBorderPainted(true);
				lockButton.setIcon(IconLoader.load(iconPath, name_, 24));
				lockButton.setSelectedIcon(IconLoader.load(iconPath, strings[29], 24));
				buttonRow.add(lockButton, strings[3]);
				lockButton.addActionListener(lockAction);
				// Set after the action is attached so a new panel starts out matching the shared
				// snapping state.
				lockButton.setSelected(ToolParameterPanel.snapping);

			}

			{
				firstModeButton = new JToggleButton("");
				firstModeButton.setSelected(true);
				// Sets the mode before any click so that applyStep finds a valid mode from the
				// start.
				this.mode = MODE_START;
				modeGroup.add(firstModeButton);
				firstModeButton.setIcon(IconLoader.load(iconPath, strings[2], 24));
				firstModeButton.setSelectedIcon(IconLoader.load(iconPath, strings[37], 24));
				firstModeButton.setToolTipText(strings[22]);
				firstModeButton.setMargin(new Insets(0, 0, 0, 0));
				firstModeButton.setBorderPainted(false);
				firstModeButton.setOpaque(true);
				firstModeButton.setContentAreaFilled(false);
				firstModeButton.addActionListener(event -> {
					mode = strings[13];
					updateLabel();
				});
				buttonRow.add(firstModeButton, strings[54]);
			}

			{
				secondModeButton = new JToggleButton("");
				modeGroup.add(secondModeButton);
				secondModeButton.setIcon(IconLoader.load(iconPath, strings[18], 24));
				secondModeButton.setSelectedIcon(IconLoader.load(iconPath, strings[32], 24));
				secondModeButton.setToolTipText(strings[52]);
				secondModeButton.setMargin(new Insets(0, 0, 0, 0));
				secondModeButton.setBorderPainted(false);
				secondModeButton.setFocusPainted(true);
				secondModeButton.setOpaque(true);
				secondModeButton.setContentAreaFilled(false);
				secondModeButton.addActionListener(event -> {
					mode = MODE_SIDE;
					updateLabel();
				});
				buttonRow.add(secondModeButton, strings[10]);
			}

			{
				thirdModeButton = new JToggleButton("");
				modeGroup.add(thirdModeButton);
				thirdModeButton.setIcon(IconLoader.load(iconPath, strings[21], 24));
				thirdModeButton.setSelectedIcon(IconLoader.load(iconPath, strings[0], 24));
				thirdModeButton.setToolTipText(strings[35]);
				thirdModeButton.setMargin(new Insets(0, 0, 0, 0));
				thirdModeButton.setBorderPainted(false);
				thirdModeButton.setFocusPainted(true);
				thirdModeButton.setOpaque(true);
				thirdModeButton.setContentAreaFilled(false);
				thirdModeButton.addActionListener(event -> {
					mode = strings[47];
					updateLabel();
				});
				buttonRow.add(thirdModeButton, strings[27]);
			}

			innerPanel.add(stepDownButton, strings[43]);
			AppContext5.getEditor();

			// Must run before updateLabel, which reads the field it creates; the editor starts at
			// 1.0.
			rebuildParameter(1.0f);

			stepUpButton = new JButton("");
			stepUpButton.addActionListener(event -> applyStep(STEP_UP));
			stepUpButton.setMargin(new Insets(0, buttonMargin, 0, buttonMargin));
			stepUpButton.setIcon(IconLoader.load(strings[17], strings[51], 16));
			innerPanel.add(stepUpButton, strings[36]);

			valuePanel = new JPanel();
			innerPanel.add(valuePanel, strings[44]);
			valuePanel.setLayout(new MigLayout(strings[38], strings[28], strings[11]));

			titleLabel = new JLabel("");
			valuePanel.add(titleLabel, strings[45]);

			ValueRegistry.removeObserver((Observer) this::onUnitChanged, DateModel.LENGTH.getKey());
			ValueRegistry.removeObserver((Observer) this::onUnitChanged, DateModel.ANGLE.getKey());
			updateLabel();
			// Resyncs the lock button each time the panel becomes showing, since the shared flag
			// may have changed while it was hidden.
			this.addHierarchyListener(event -> {
				if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
					lockButton.setSelected(snapping);
				}
			});
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	public void addPanelListener(ValueListener2 l) {
		listeners.add(ValueListener2.class, l);
	}

	public void removePanelListener(ValueListener2 l) {
		listeners.remove(ValueListener2.class, l);
	}

	public ValueListener2[] getPanelListeners() {
		return listeners.getListeners(ValueListener2.class);
	}




	public ViewState getState() {
		return state;
	}

	public void setState(ViewState state) {
		this.state = state;
	}


	/**
	 * Converts the editor's quantity to radians for ROTATE or metres for TRANSLATE; other kinds
	 * keep the editor's own unit, and null is returned when the converted quantity is null.
	 */
	public Double getValue() {
		boolean snapping = isActive();
		Quantity value = field.getComponentValue();

		switch (kind) {
			case ROTATE:
				value = value.convertTo(AngleUnits.RADIAN);
				if (snapping) {
					value = value.convertTo(LengthUnit.METRE);
				}
				break;
			case TRANSLATE:
				value = value.convertTo(LengthUnit.METRE);
				break;
			default:
				break;
		}
		if (value != null) {
			return value.doubleValue();
		}
		return null;
	}

	/**
	 * @return the scaleFactor
	 */
	public double getScaleFactor() {
		return scaleFactor;
	}

	public void updateTextFields(Observable observable, Object arg) {
		boolean suspended = isSuspended();
		Component[] components = field.getComponent().getComponents();
		// While not suspended the first component is written before the bounds are checked
		for (int index = 0; (index == 0 && !suspended) || index < components.length; index++) {
			// Each text-field child is overwritten with the editor's current value text.
			Component component2 = components[index];
			if (component2 instanceof JTextField) {
				JTextField label = (JTextField) (component2);
				label.setText(field.getComponentValue().toText());
			}
		}

	}

	/**
	 * The old view is removed first, and the current value's float is passed on as the new
	 * editor's starting value before the label is refreshed.
	 */
	public void onUnitChanged(Observable observable, Object arg) {
		innerPanel.remove(field.getView());

		float min = field.getComponentValue().floatValue();
		rebuildParameter(min);

		updateLabel();
	}

	/**
	 * Only TRANSLATE and ROTATE create a new editor, each with the default unit of its quantity; a
	 * change listener is then attached and the editor's component is added to the inner panel.
	 */
	private void rebuildParameter(float min) {
		if (kind == TransformMode.TRANSLATE) {
			field = ComponentUtil.createMeasureEditor(ItemKind2.LENGTH, LengthUnit.getDefault(), min, strings[42], null);
			ValueRegistry.removeObserver((Observer) this::updateTextFields, DateModel.LENGTH.getKey());
		}

		if (kind == TransformMode.ROTATE) {
			field = ComponentUtil.createMeasureEditor(ItemKind2.ANGLE, AngleUnits.getDefault(), min, strings[26], null);
			ValueRegistry.removeObserver((Observer) this::updateTextFields, DateModel.ANGLE.getKey());
		}

		((PickerComponent) field.getComponent()).addChangeListener(new StateChangeRefresher(this));
		innerPanel.add(field.getComponent(), strings[39]);
	}

	/**
	 * The prefix comes from the global manipulator's mode, not from this panel's kind. The title
	 * is the table format filled with the value text and the mode with one table fragment removed;
	 * the tooltip is built from the prefix and the unit's name.
	 */
	public void updateLabel() {

		boolean suspended = isSuspended();
		ManipulatorController manipulator = ManipulatorController.getInstance();
		TransformMode kind_ = manipulator.mode;
		String prefix;

		switch (kind_) {
			case TRANSLATE:
				prefix = strings[56];
				break;
			case ROTATE:
				prefix = strings[15];
				break;
			default:
				prefix = "";
				break;
		}

		Quantity<UnitOption> value = this.field.getComponentValue();
		String unitText = Messages2.get(strings[48]);
		String format = strings[6] + unitText + strings[33];

		String value2 = mode.replace(strings[34], "");
		String fin = String.format(format, value.toText(), value2);
		titleLabel.setText(fin);
		String key2 = prefix;
		String inner = value.getUnit().name();

		this.setToolTipText(new Messages(key2, inner).toString());

		if (!suspended) {
			Settings4.log("");
		}
	}


	/**
	 * Callers must check for null, which is returned after a message on standard error when the
	 * spinner does not use a default editor.
	 */
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {

		JComponent editor = spinner.getEditor();

		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor) editor).getTextField();
		}
		System.err.println(strings[53] + spinner.getEditor().getClass() + strings[20]);
		return null;
	}

	/**
	 * Each guard returns silently, in order: no view model, no overlay, no active tool, default
	 * manipulator mode, no axis for the mode, tool rejects the mode, or null value. For example, a
	 * value of 0.5 m with the step-down button gives dir -1 and an offset of -0.5 along the chosen
	 * axis, applied between beginTransform and finish.
	 */
	public void applyStep(int newScale) {
		DebugMode viewModel = model.getDebugMode();
		if (viewModel == null) {
			return;
		}


		AngleOverlay overlay = AngleOverlay.getInstance();
		if (overlay == null) {
			return;
		}

		ManipulatorController manipulator = ManipulatorController.getInstance();
		ActiveTool engine = AppContext5.getActiveTool();
		if (engine == null) {
			return;
		}

		Logger logger = Log.logger;
		String msg = strings[14] + engine.getName();
		logger.debug(msg);

		Logger logger2 = Log.logger;
		String msg2 = strings[55] + (AppContext5.getEditor() != null ? AppContext5.getEditor().getLabel() : "");
		logger2.debug(msg2);

		TransformMode mode_ = manipulator.mode;

		if (mode_ == TransformMode.DEFAULT) {
			return;
		}

		ListUtil na = viewModel.getPlane();
		int dir = newScale;
		DoubleVector3 axis = null;

		String currentMode = mode;
		// This entry is the same one MODE_START is read from, so the start mode moves along the
		// negated first axis.
		if (currentMode.equals(strings[23])) {
			axis = new DoubleVector3(na.getFirstAxis());
			axis.negate();
		} else if (currentMode.equals(strings[49])) {
			axis = new DoubleVector3(na.getSecondAxis());
		} else if (currentMode.equals(strings[19])) {
			// The entry compared here is the one MODE_END is read from.
			axis = new DoubleVector3(na.getThirdAxis());
		}

		if (axis == null) {
			return;
		}

		boolean canUse = engine.canApply(mode_, null);
		if (!canUse) {
			return;
		}
		Double d = getValue();
		if (d == null) {
			return;
		}
		viewModel.beginTransform(engine, mode_, manipulator.getAnchor());
		viewModel.applyOffset(engine, axis, d.doubleValue() * dir, overlay);
		DebugMode.finish(engine, overlay.getMatrix(), true);
	}

	/**
	 * One holder is created lazily and shared by all listeners, so none is built when there are
	 * none; an exception is logged and the guard is reset afterward so it cannot stay set.
	 */
	private void notifyListeners() {
		try {
			if (!refreshing) {
				refreshing = true;
				ValueHolder holder = null;

				for (ValueListener2 l : getPanelListeners()) {

					if (holder == null) {
						holder = new ValueHolder(this);
					}
					l.onValueChanged(holder);
				}
				refreshing = false;
			}
		} catch (Exception e) {
			Log.logger.error(strings[12] + e.getMessage());
		}
		refreshing = false;
	}

	/**
	 * Static, so one call affects every panel.
	 */
	public static void setSuspended(boolean suspended) {
		ToolParameterPanel.suspended = suspended;
	}

	public static boolean isSuspended() {
		return suspended;
	}

	public static boolean isActive() {
		return !isSuspended();
	}

	private static boolean suspended;

	private static final String[] strings;

	// Decodes the string table
	static {
		// Holds 57 decoded entries, filled in order by the loop below.
		String[] decoded = new String[57];
		int i = 0;
		String key = "";
		int keyLength = "".length();
		char keyDelta = '\n';
		int keyIndex = -1;
		// Suspended is set to true while the class initializes, so isActive returns false until
		// setSuspended(false) is called.
		setSuspended(true);
		int xorKey = 73;
		boolean secondPart = false;
		while (true) {
			keyIndex++;
			// Chunk length comes from keyDelta; after each chunk, the next character of the key
			// gives the length of the following chunk.
			String value = key.substring(keyIndex, keyIndex + keyDelta);
			char[] c = value.toCharArray();
			int charsProcessed = 0;
			do {
				int mask;
				switch (charsProcessed % 7) {
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 28;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 53;
						break;
					default:
						mask = 17;
						break;
				}
				// Each character is XORed with xorKey XOR a mask that cycles with period seven
				// over the character's position in the chunk.
				c[charsProcessed] = (char) (c[charsProcessed] ^ (xorKey ^ mask));
				charsProcessed++;
			} while (charsProcessed < c.length);
			value = new String(c).intern();
			decoded[i++] = value;
			if ((keyIndex += keyDelta) < keyLength) {
				keyDelta = key.charAt(keyIndex);
				continue;
			}
			// Two passes run: the first with xorKey 73 and first chunk length 10, the second with
			// xorKey 22 and first chunk length 16; the loop ends once the second key is used up.
			if (secondPart) {
				break;
			}
			key = "";
			keyLength = "".length();
			keyDelta = '\u0010';
			keyIndex = -1;
			xorKey = 22;
			secondPart = true;
		}
		strings = decoded;
		// Assigned only after the table is filled, because these constants are read from it.
		MODE_SIDE = strings[46];
		MODE_END = strings[19];
		MODE_START = strings[23];
		snapping = false;
		lockAction = new ToggleAction(null);
	}
}
