/*
 * Provides a compact Swing panel for stepping a length or angle value along one axis of the active
 * tool's projection. Three grouped toggles choose a mode string, and a lock toggle sits beside
 * them. The value binding built by createControl supplies the amount, and the step buttons pass it
 * with a sign of plus or minus one to applyStep. Observers registered with ParameterRegistry
 * rebuild the binding and refresh its text when length or angle settings change. A static string
 * table, filled once in the static initializer, supplies the layout constraints, icon names,
 * tooltips and mode names; a static Guard2 array is shared by every instance.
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

import geometry.Direction;
import geometry.DoubleVector3;
import net.miginfocom.swing.MigLayout;

public class UnitModePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel buttonPanel;
	/**
	 * Re-entrancy guard for fireListeners, so that a listener which triggers another notification
	 * does not recurse.
	 */
	private boolean updating = false;
	public static final String modeDefault;
	public static final String modeRotate;
	public static final String modeTranslate;
	public static final int MODE_TRANSLATE = 1;
	public static final int MODE_ROTATE = 2;
	/**
	 * Current mode string, set by the three mode toggles and compared in applyStep against table
	 * entries to choose the axis.
	 */
	private String mode = modeDefault;
	private int decimals = 1;
	private AppContext4 owner = null;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Replaced each time createControl runs, so a reference taken earlier can go stale after a
	 * length or angle change.
	 */
	public ValueEditor valueControl;
	private JButton incrementButton;
	private JButton decrementButton;
	private int margin = 1;
	private double scale = 1.0;
	private JPanel modeButtonPanel;
	private JToggleButton firstModeToggle;
	private JToggleButton secondModeToggle;
	private JToggleButton thirdModeToggle;
	final private ButtonGroup modeGroup = new ButtonGroup();
	private JPanel labelPanel;
	private JLabel valueLabel;
	private final PopupCallback unitType;
	private Controller unitSystem = Settings2.getCurrent();
	private JToggleButton lockToggle;
	/**
	 * Shared by all panels; each panel copies it into its lock toggle when constructed and
	 * whenever it becomes visible.
	 */
	public static boolean lockSelected;
	private static Action lockAction;

	public void addPanelListener(ValueListener2 listener) {
		listeners.add(ValueListener2.class, listener);
	}

	public void removePanelListener(ValueListener2 listener) {
		listeners.remove(ValueListener2.class, listener);
	}

	public ValueListener2[] getPanelListeners() {
		return listeners.getListeners(ValueListener2.class);
	}

	public Controller getUnitSystem() {
		return unitSystem;
	}

	public void setUnitSystem(Controller unitSystem) {
		this.unitSystem = unitSystem;
	}
	
	/**
	 * Converts translation measures to metres and rotation measures to radians before unwrapping
	 * them; other unit types keep their current unit. Returns null when the measure is null.
	 */
	public Double getValue() {
		Guard2[] guard = getCachedArray();
		Measure m = valueControl.getValue();
		switch (unitType) {
			case TRANSLATE:
				m = m.convertTo(LengthUnit.METRE);
				break;
			case ROTATE:
				m = m.convertTo(AngleUnit.RADIAN);
				if (guard == null) {
					m = m.convertTo(LengthUnit.METRE);
				}
				break;
			default:
				break;
		}
		return m != null ? m.doubleValue() : null;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * Any exception during construction is caught and logged at debug level, which can leave the
	 * panel only partly built.
	 */
	public UnitModePanel(AppContext4 owner, String saveState, int decimalPlaces, int margin, PopupCallback unitType) {
		setBorder(null);
		this.unitType = unitType;
		this.owner = owner;
		try {
			buttonPanel = new JPanel();
			// setup panel
			setLayout(new MigLayout(strings[27], strings[17], strings[20]));
			// Fixed preferred size of 159 by 86 pixels.
			setPreferredSize(new Dimension(159, 85 + 1));

			// add increment button panel
			buttonPanel.setLayout(new MigLayout(strings[47], strings[55], strings[46]));

			add(buttonPanel, strings[11]);

			decrementButton = new JButton("");
			decrementButton.setIcon(IconLoader.load(strings[6], strings[3], 16));
			// The side insets come from the field this.margin, which is 1, and not from the
			// constructor argument.
			decrementButton.setMargin(new Insets(0, this.margin, 0, this.margin));
			// Decrement steps by minus one times the current value. For example, a value of 2.5
			// moves the target by -2.5 along the chosen axis.
			decrementButton.addActionListener(event -> applyStep(-1));

			modeButtonPanel = new JPanel();
			buttonPanel.add(modeButtonPanel, strings[10]);
			modeButtonPanel.setLayout(new MigLayout(strings[47], strings[12], strings[26]));

			String modeIcon = strings[16];
			lockToggle = new JToggleButton("");

			lockToggle.setToolTipText(new Messages(strings[8]).toString());
			lockToggle.setSelected(false);
			lockToggle.setOpaque(true);
			lockToggle.setMargin(new Insets(0, 0, 0, 0));
			lockToggle.setContentAreaFilled(true);
			lockToggle.setBorderPainted(true);
			lockToggle.setIcon(IconLoader.load(modeIcon, strings[41], 24));
			lockToggle.setSelectedIcon(IconLoader.load(modeIcon, strings[21], 24));
			modeButtonPanel.add(lockToggle, strings[38]);
			lockToggle.addActionListener(lockAction);
			lockToggle.setSelected(lockSelected);

			firstModeToggle = new JToggleButton("");
			// The first toggle starts selected and mode is set to match it, so the label agrees
			// with the toggle state. The ButtonGroup keeps at most one mode toggle selected.
			firstModeToggle.setSelected(true);
			mode = modeDefault;
			modeGroup.add(firstModeToggle);
			firstModeToggle.setIcon(IconLoader.load(modeIcon, strings[53], 24));
			firstModeToggle.setSelectedIcon(IconLoader.load(modeIcon, strings[33], 24));
			firstModeToggle.setToolTipText(strings[35]);
			firstModeToggle.setMargin(new Insets(0, 0, 0, 0));
			firstModeToggle.setBorderPainted(false);
			firstModeToggle.setOpaque(true);
			firstModeToggle.setContentAreaFilled(false);
			firstModeToggle.addActionListener(event -> {
					mode = modeDefault;
					updateLabel();
			});

			modeButtonPanel.add(firstModeToggle, strings[42]);

			secondModeToggle = new JToggleButton("");
			modeGroup.add(secondModeToggle);
			secondModeToggle.setIcon(IconLoader.load(modeIcon, strings[29], 24));
			secondModeToggle.setSelectedIcon(IconLoader.load(modeIcon, strings[36], 24));
			secondModeToggle.setToolTipText(strings[43]);
			secondModeToggle.setMargin(new Insets(0, 0, 0, 0));
			secondModeToggle.setBorderPainted(false);
			secondModeToggle.setFocusPainted(true);
			secondModeToggle.setOpaque(true);
			secondModeToggle.setContentAreaFilled(false);
			secondModeToggle.addActionListener(event -> {
					mode = strings[52];
					updateLabel();
			});

			modeButtonPanel.add(secondModeToggle, strings[23]);

			thirdModeToggle = new JToggleButton("");
			modeGroup.add(thirdModeToggle);
			thirdModeToggle.setIcon(IconLoader.load(modeIcon, strings[51], 24));
			thirdModeToggle.setSelectedIcon(IconLoader.load(modeIcon, strings[13], 24));
			thirdModeToggle.setToolTipText(strings[1]);
			thirdModeToggle.setMargin(new Insets(0, 0, 0, 0));
			thirdModeToggle.setBorderPainted(false);
			thirdModeToggle.setFocusPainted(true);
			thirdModeToggle.setOpaque(true);
			thirdModeToggle.setContentAreaFilled(false);
			thirdModeToggle.addActionListener(event -> {
					mode = modeTranslate;
					updateLabel();
			});

			modeButtonPanel.add(thirdModeToggle, strings[39]);

			buttonPanel.add(decrementButton, strings[40]);

			// add extended numeric entry
			AppContext3.getSession();
			// Must run before updateLabel, which reads valueControl and would fail while it is
			// still null.
			createControl(1f);

			// increment button
			incrementButton = new JButton("");
			incrementButton.addActionListener(event -> applyStep(1));
			incrementButton.setMargin(new Insets(0, this.margin, 0, this.margin));
			incrementButton.setIcon(IconLoader.load(strings[34], strings[45], 16));
			buttonPanel.add(incrementButton, strings[0]);

			labelPanel = new JPanel();
			buttonPanel.add(labelPanel, strings[18]);
			labelPanel.setLayout(new MigLayout(strings[47], strings[56], strings[54]));
			valueLabel = new JLabel("");
			labelPanel.add(valueLabel, strings[49]);
			// Both the LENGTH and ANGLE keys trigger a rebuild, whatever this panel's unitType is.
			ParameterRegistry.addObserverForKeys((Observer) this::onLengthChanged, Payload.LENGTH);
			ParameterRegistry.addObserverForKeys((Observer) this::onLengthChanged, Payload.ANGLE);
			updateLabel();
			addHierarchyListener(event -> {
				// Reacts only when the SHOWING_CHANGED bit is set and the panel is now showing, so
				// hiding the panel does not resync the lock.
				if ((((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)) != 0) && isShowing()) {
					lockToggle.setSelected(lockSelected);
				}
			});
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	public void updateTextFields(Observable observable, Object arg) {
		// Writes the formatted current value into every direct JTextField child of the binding's
		// component.
		for (Component c : valueControl.getComponent().getComponents()) {
			if (c instanceof JTextField) {
				((JTextField) c).setText(valueControl.getValue().toNumber().format());
			}
		}
	}

	/**
	 * Rebuilds the binding using the current numeric value as the new step size, then refreshes
	 * the label.
	 */
	public void onLengthChanged(Observable observable, Object arg) {
		buttonPanel.remove(valueControl.getPanel());
		createControl(valueControl.getValue().toNumber().floatValue());
		updateLabel();
	}

	/**
	 * Only TRANSLATE and ROTATE assign a new binding, and each call registers one more
	 * updateTextFields observer. The change listener is attached to whatever valueControl holds
	 * afterwards.
	 */
	private void createControl(float stepSize) {
		if (unitType == PopupCallback.TRANSLATE) {
			valueControl = Swing.createBinding(ComponentType.LENGTH, LengthUnit.defaultUnit(), stepSize, strings[24], null);
			ParameterRegistry.addObserverForKeys((Observer) this::updateTextFields, Payload.LENGTH);
		}
		if (unitType == PopupCallback.ROTATE) {
			valueControl = Swing.createBinding(ComponentType.ANGLE, AngleUnit.defaultUnit(), stepSize, strings[5], null);
			ParameterRegistry.addObserverForKeys((Observer) this::updateTextFields, Payload.ANGLE);
		}
		((ComponentHolder) valueControl.getComponent()).addChangeListener(new ChangeHandler(this));
		buttonPanel.add(valueControl.getComponent(), strings[37]);
	}

	/**
	 * Builds the label from a format pattern put together from three table entries, filled with
	 * the formatted value and the mode string with one table entry removed. The tooltip combines
	 * the drag handle's mode text with the unit name. The unit must be a UnitOption, or the cast
	 * fails.
	 */
	public void updateLabel() {
		Guard2[] guard = getCachedArray();
		DragHandle handle = DragHandle.getInstance();
		String mainMode;
		switch (handle.mode) {
			case TRANSLATE:
				mainMode = strings[19];
				break;
			case ROTATE:
				mainMode = strings[15];
				break;
			default:
				mainMode = "";
				break;
		}
		Measure measure = valueControl.getValue();
		String msg = Localizer.translate(strings[48]);
		String text = strings[44] + msg + strings[50];
		String objectMode = mode.replace(strings[14], "");
		text = String.format(text, measure.toNumber().format(), objectMode);
		valueLabel.setText(text);
		setToolTipText(new Messages(mainMode, ((UnitOption) measure.getUnit()).name()).toString());
		// If the shared array has been cleared, it is replaced with a new three-element array.
		if (guard == null) {
			Guard2.setCachedArray(new Guard2[3]);
		}
	}

	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
		JComponent editor = spinner.getEditor();
		// NumberEditor, DateEditor and ListEditor all extend DefaultEditor, so the usual spinner
		// editors return their text field. Any other editor is reported on standard error and null
		// is returned.
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor) editor).getTextField();
		} else {
			System.err.println(strings[7] + spinner.getEditor().getClass() + strings[28]);
			return null;
		}
	}

	/**
	 * Each guard returns silently: no selected tool, no DimensionStyles instance, no callback, a
	 * DEFAULT handle mode, a mode string matching no axis, a callback that cannot edit, or a null
	 * value.
	 */
	public void applyStep(int step) {
		// make sure that an object is selected
		HandleBase tool = owner.getHandleBase();
		if (tool == null) {
			return;
		}
		// make sure that we have a valid model
		DimensionStyles mdl = DimensionStyles.getInstance();
		if (mdl == null) {
			return;
		}
		DragHandle handle = DragHandle.getInstance();
		Item2 callback = AppContext3.getCallback();
		if (callback == null) {
			return;
		}
		// callback name & session title
		Log.logger.debug(strings[30] + callback.describe());
		Log.logger.debug(strings[9] + (AppContext3.getSession() != null ? AppContext3.getSession().getTitle() : ""));
		// verify that we have something to work on
		PopupCallback handleMode = handle.mode;
		if (handleMode == PopupCallback.DEFAULT) {
			return;
		}
		// get coordinate system
		Projection projection = tool.getProjection();
		// This local variable shadows the field, so the comparisons below read this.mode
		// explicitly.
		DoubleVector3 mode = null;

		if (this.mode.equals(strings[32])) {
			// The first axis choice uses a copy of the X axis, negated so the step runs in the
			// opposite direction.
			mode = new DoubleVector3(projection.getAxisX());
			mode.negate();
		} else if (this.mode.equals(strings[25])) {
			mode = new DoubleVector3(projection.getAxisY());
		} else if (this.mode.equals(strings[31])) {
			mode = new DoubleVector3(projection.getAxisZ());
		}

		if (mode == null) {
			return;
		}
		// can we edit this metadata?
		if (!callback.canEdit(handleMode, null)) {
			return;
		}
		// get metadata value to step
		Double value = getValue();
		if (value == null) {
			return;
		}
		// initialize step
		tool.setMode(callback, handleMode, handle.getTarget());
		// Applies value times step along the axis. For example, a value of 0.5 with step 1 applies
		// 0.5, and with step -1 applies -0.5.
		tool.applyAxisValue(callback, mode, value * step, mdl);
		// Completes the edit with the model's measure after setMode and applyAxisValue have run in
		// that order.
		HandleBase.finish(callback, mdl.getMeasure(), true);
	}

	@SuppressWarnings("unused")
	private void fireListeners() {
		try {
			if (!updating) {
				updating = true;
				// The event is created lazily, so nothing is allocated when no listeners are
				// registered. Every listener receives the same instance.
				ValueHolder event = null;

				for (ValueListener2 listener : getPanelListeners()) {

					if (event == null) {
						event = new ValueHolder(this);
					}
					listener.onValueChanged(event);
				}
				updating = false;
			}
		} catch (Exception e) {
			Log.logger.error(strings[2] + e.getMessage());
		}
		// Reset again after the catch, so an exception thrown by a listener cannot leave updating
		// stuck at true.
		updating = false;
	}

	/**
	 * Static and shared by all instances. getValue and updateLabel both test it for null.
	 */
	private static Guard2[] cachedArray;

	public static Guard2[] getCachedArray() {
		return cachedArray;
	}

	public static void setCachedArray(Guard2[] argCachedArray) {
		cachedArray = argCachedArray;
	}

	private static final String[] strings;

	static {
		// Fills the 57-entry string table in two passes. Each segment is masked character by
		// character and interned. The character after a segment gives the next segment's length.
		// When a source runs out, the second pass restarts with length 21 and key 36, and
		// lastBlock ends the loop after it.
		String[] array = new String[57];
		int index0 = 0;
		String string0 = "";
		int index1 = "".length();
		char c = 13;
		setCachedArray(new Guard2[1]);
		int i = -1;
		int key = 60;
		boolean lastBlock = false;
		while (true) {
			i++;
			char[] k = string0.substring(i, i + c).toCharArray();
			// each character is XORed with the block key and a seven-step mask
			int l = 0;
			do {
				k[l] = (char) (k[l] ^ (key ^ ((l % 7) == 0 ? 64 : (l % 7) == 1 ? 37 : (l % 7) == 2 ? 10 : (l % 7) == 3 ? 46 : (l % 7) == 4 ? 104 : (l % 7) == 5 ? 10 : 62)));
				l++;
			} while (l < k.length);
			array[index0++] = new String(k).intern();
			i += c;
			if (i < index1) {
				c = string0.charAt(i);
				continue;
			}
			if (lastBlock) {
				break;
			}
			string0 = "";
			index1 = "".length();
			c = 21;
			i = -1;
			key = 36;
			lastBlock = true;
		}
		strings = array;
		// These constants are read from the table, so they can only be assigned after strings is
		// set.
		modeDefault = strings[22];
		modeRotate = strings[25];
		modeTranslate = strings[4];
		lockSelected = false;
		// The lambda has an empty body, so clicking the lock changes only the toggle's own
		// selection.
		lockAction = (NoOpAction) e -> {
		};
	}
}
