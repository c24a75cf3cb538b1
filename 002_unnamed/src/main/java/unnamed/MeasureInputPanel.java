/*
 * A Swing panel where the user enters a length or an angle and steps the active selection forward
 * or back along one of three frame vectors. The constructor builds nested MigLayout panels: a row
 * with an enable toggle and three mode toggles, the minus and plus buttons, a value editor and a
 * summary label. The editor comes from createQuantity, based on the translate or rotate kind, and
 * is rebuilt by onUnitChanged whenever a length or angle unit channel reports a change. Each
 * button press goes through adjustValue, which reads the converted amount from getValue and hands
 * vector, signed distance and rotation state to the recorder. The static frozen flag,
 * selectedDefault and the toggle action are shared by every instance.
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

import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public class MeasureInputPanel extends JPanel
{
	
	private static final long serialVersionUID = 1L;

	private JPanel innerPanel;

	/**
	 * Re-entrance guard for notifyListeners, so a listener that triggers another notification
	 * during dispatch is ignored instead of recursing.
	 */
	private boolean updating = false;

	public static final String NEGATE_MODE;
	public static final String ALT_MODE;
	public static final String HALF_MODE;

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	/**
	 * Key of the selected mode toggle; adjustValue compares it to pick the frame vector, and
	 * updateLabel shows it in the label.
	 */
	private String          modeKey = strings[16];
	private int             state   = MODE_ONE;
	private AppContext3	context = null;

	private final EventListenerList listeners = new EventListenerList();

	public ValueEditor quantity;
	private JButton incrementButton;
	private JButton decrementButton;

	private int inset = 1;

	/**
	 * Nothing in this class changes it, so getScale returns 1.0.
	 */
	private double scale = 1.0;

	private JPanel buttonRow;
	private JToggleButton negateButton;
	private JToggleButton secondButton;
	private JToggleButton thirdButton;

	private final ButtonGroup     modeGroup = new ButtonGroup();
	private JPanel         labelPanel;
	private JLabel         valueLabel;
	private final DebugTrace kind;
	private SettingsStore dataSource = AppContext2.getInstance().getSettings();
	private JToggleButton enableButton;

	/**
	 * Shared by all instances; each panel restores its enable toggle to this value whenever it
	 * becomes showing.
	 */
	public static boolean selectedDefault = false;

	private static Action toggleAction;

	/**
	 * Process-wide flag, set to true by the static initializer; getValue and updateLabel branch on
	 * it.
	 */
	private static boolean frozen;

	private static final String[] strings;

	public void addPanelListener(final MeasureListener toAdd)
	{
		this.listeners.add(MeasureListener.class, toAdd);
	}

	public void removePanelListener(final MeasureListener toRemove)
	{
		this.listeners.remove(MeasureListener.class, toRemove);
	}

	public MeasureListener[] getPanelListeners()
	{
		return this.listeners.getListeners(MeasureListener.class);
	}

	public SettingsStore getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(final SettingsStore settings)
	{
		this.dataSource = settings;
	}

	/**
	 * Returns the editor amount in base units, metres for translate and radians for rotate; when
	 * not frozen, rotate values are also passed through a metre conversion. A null editor value
	 * gives null, which adjustValue treats as "no move".
	 */
	public Double getValue()
	{
		boolean frozen = isFrozen();

		Measure value = quantity.getEditorValue();

		switch (kind) {
		case TRANSLATE: 

			value = value.convertTo(LengthUnit.METRE);
			break;

		case ROTATE:
			value = value.convertTo(AngleUnit.RADIAN);
			if (!frozen) {
				value = value.convertTo(LengthUnit.METRE);
			}
			break;
		}

		return (value != null) ? value.doubleValue() : null;
	}

	public double getScale()
	{
		return scale;
	}

	/**
	 * Builds the widget tree; any exception during construction is only logged, leaving the panel
	 * partly built.
	 */
	public MeasureInputPanel(AppContext3 context, final String name, int x, int y,
			final DebugTrace kind)
	{
		setBorder(null);
		this.kind = kind;
		this.context = context;

		try 
		{
			this.innerPanel = new JPanel();
			this.setLayout(new MigLayout(strings[0], strings[22], strings[35]));
			this.setPreferredSize(new Dimension(159, 86));

			this.innerPanel.setLayout(new MigLayout(strings[13], strings[43], strings[26]));
			this.add(innerPanel, strings[29]);

			decrementButton = new JButton("");
			decrementButton.setIcon(IconLoader.load(strings[28], strings[49], 16));
			decrementButton.setMargin(new Insets(0, inset, 0, inset));
			decrementButton.addActionListener(e -> adjustValue(-1));

			buttonRow = new JPanel();
			innerPanel.add(buttonRow, strings[51]);
			buttonRow.setLayout(new MigLayout(strings[13], 
					strings[12], strings[50]));

			String imagePrefixString = strings[6];

			enableButton = new JToggleButton("");
			enableButton.setToolTipText((
					new Messages(strings[31])).toString());
			enableButton.setSelected(false);
			enableButton.setOpaque(true);
			enableButton.setMargin(new Insets(0, 0, 0, 0));
			enableButton.setContentAreaFilled(true);
			enableButton.setBorderPainted(true);
			enableButton.setIcon(IconLoader.load(imagePrefixString, 
					strings[36], 24));
			enableButton.setSelectedIcon(IconLoader.load(imagePrefixString, 
					strings[55], 24));
			buttonRow.add(enableButton, strings[33]);
			// The same static action object is attached to the enable toggle of every panel.
			enableButton.addActionListener(toggleAction);
			enableButton.setSelected(selectedDefault);


			this.negateButton = new JToggleButton("");
			// Negate is the default mode, so modeKey is set to match the preselected toggle; the
			// ButtonGroup keeps only one mode selected.
			negateButton.setSelected(true);
			modeKey = NEGATE_MODE;
			modeGroup.add(this.negateButton);
			negateButton.setIcon(IconLoader.load(imagePrefixString, 
					strings[3], 24));
			negateButton.setSelectedIcon(IconLoader.load(imagePrefixString, 
					strings[46], 24));
			negateButton.setToolTipText(strings[11]);
			negateButton.setMargin(new Insets(0, 0, 0, 0));
			negateButton.setBorderPainted(false);
			negateButton.setOpaque(true);
			negateButton.setContentAreaFilled(false);
			negateButton.addActionListener(event -> {
				modeKey = NEGATE_MODE;
				updateLabel();
			});

			buttonRow.add(negateButton, strings[42]);

			this.secondButton = new JToggleButton("");
			modeGroup.add(secondButton);
			secondButton.setIcon(IconLoader.load(imagePrefixString, 
					strings[52], 24));
			secondButton.setSelectedIcon(IconLoader.load(imagePrefixString, 
					strings[30], 24));
			secondButton.setToolTipText(strings[54]);
			secondButton.setMargin(new Insets(0, 0, 0, 0));
			secondButton.setBorderPainted(false);
			secondButton.setFocusPainted(true);
			secondButton.setOpaque(true);
			secondButton.setContentAreaFilled(false);
			secondButton.addActionListener(event -> {
				modeKey = ALT_MODE;
				updateLabel();
			});

			buttonRow.add(secondButton, strings[25]);

			thirdButton = new JToggleButton("");
			modeGroup.add(thirdButton);
			thirdButton.setIcon(IconLoader.load(imagePrefixString, 
					strings[27], 24));
			thirdButton.setSelectedIcon(IconLoader.load(imagePrefixString, 
					strings[17], 24));
			thirdButton.setToolTipText(strings[56]);
			thirdButton.setMargin(new Insets(0, 0, 0, 0));
			thirdButton.setBorderPainted(false);
			thirdButton.setFocusPainted(true);
			thirdButton.setOpaque(true);
			thirdButton.setContentAreaFilled(false);
			thirdButton.addActionListener(event -> {
				modeKey = strings[1];
				updateLabel();
			});

			buttonRow.add(thirdButton, strings[44]);

			innerPanel.add(decrementButton, strings[2]);

			SelectionManager.getSelectedItemStatic();

			float value = 1.0f;

			// The editor must exist before updateLabel runs below, since updateLabel reads
			// quantity.
			createQuantity(value);

			incrementButton = new JButton("");
			incrementButton.addActionListener(e -> adjustValue(1));
			incrementButton.setMargin(new Insets(0, inset, 0, inset));
			incrementButton.setIcon(IconLoader.load(strings[19], strings[38], 16));
			innerPanel.add(incrementButton, strings[32]);

			this.labelPanel = new JPanel();
			innerPanel.add(labelPanel, strings[37]);
			labelPanel.setLayout(new MigLayout(strings[13], 
					strings[40], strings[7]));

			this.valueLabel = new JLabel("");
			labelPanel.add(valueLabel, strings[20]);

			// A unit change on either channel group rebuilds the editor so it shows the new
			// default unit.
			LevelRegistry.addObserverTo((Observer) this::onUnitChanged, ChannelGroup.LENGTH.channels());
			LevelRegistry.addObserverTo((Observer) this::onUnitChanged, ChannelGroup.ANGLE.channels());

			updateLabel();
			addHierarchyListener((HierarchyEvent event) -> 
			{
				long flags = event.getChangeFlags();
				long VISIBILITY_CHANGE = HierarchyEvent.SHOWING_CHANGED;

				// Acts only on the transition to showing, not on hiding or on other hierarchy
				// changes.
				if ((flags & VISIBILITY_CHANGE) != 0 && isShowing())
				{
					enableButton.setSelected(selectedDefault);
				}                    
			});
		} 
		catch (Exception e1) 
		{
			Log.logger.debug((Log.describe(e1)));
		}
	}

	/**
	 * Writes the editor's current value text into every JTextField inside the editor component,
	 * refreshing the display after an observed change.
	 */
	public void updateFields(final Observable observable, final Object arg)
	{
		Component[] components = quantity.getComponent().getComponents();

		for (Component component : components) 
		{
			if (component instanceof JTextField) 
			{
				JTextField editor = (JTextField) component;
				editor.setText(quantity.getEditorValue().getValueObject().toText());
			}
		}
	}

	/**
	 * Swaps the editor: removes the old panel, then creates a new one seeded with the old numeric
	 * value, for example 2.5, so only the unit shown changes before the label is refreshed.
	 */
	public void onUnitChanged(final Observable observable, final Object arg)
	{
		innerPanel.remove(quantity.getPanel());
		createQuantity(quantity.getEditorValue().getValueObject().floatValue());
		updateLabel();                
	}

	/**
	 * Picks a length or angle editor from kind, subscribes updateFields to the matching unit
	 * channels and forwards edits to listeners through MeasureChangeListener.
	 */
	private void createQuantity(float value) 
	{
		if (kind == DebugTrace.TRANSLATE) 
		{
			quantity = UiStyles.createValueEditor(ValueType.LENGTH, 
					LengthUnit.defaultUnit(), value, strings[14], null);

			LevelRegistry.addObserverTo((Observer) this::updateFields, ChannelGroup.LENGTH.channels());
		} 
		if (kind == DebugTrace.ROTATE) 
		{
			quantity = UiStyles.createValueEditor(ValueType.ANGLE, 
					AngleUnit.defaultUnit(), 
					value, strings[15], null);

			LevelRegistry.addObserverTo((Observer) this::updateFields, ChannelGroup.ANGLE.channels());
		}

		((ComponentHolder) quantity.getComponent()).addChangeListener(new MeasureChangeListener(this));
		innerPanel.add(quantity.getComponent(), strings[21]);
	}

	/**
	 * Rebuilds the label from the editor value and the mode key, and sets the panel tooltip from
	 * the manipulator mode name and the editor's unit name.
	 */
	public void updateLabel()
	{
		boolean notFrozen = isNotFrozen();
		Manipulator3 tool = Manipulator3.getInstance();
		DebugTrace  localMode = tool.mode;

		String manipulatorName = "";

		switch (localMode) {
		case TRANSLATE: 
			manipulatorName = strings[48];
			break;

		case ROTATE:
			manipulatorName = strings[45];
			break;
		}

		Measure<Flag> measure = quantity.getEditorValue();

		String units = Localizer.localize(strings[23]);
		String format = strings[4] + units + strings[39];
		// The pivot text is the mode key with one fixed substring removed.
		String pivot = modeKey.replace(strings[53], "");

		String text = String.format(format, measure.getValueObject().toText(), pivot);
		valueLabel.setText(text);
		Messages tooltip = new Messages(manipulatorName, measure.getUnit().name());
		setToolTipText(tooltip.toString());
		if (notFrozen) Settings4.log("");
	}

	/**
	 * Returns the text field only for JSpinner.DefaultEditor subclasses; any other editor type is
	 * reported on stderr and yields null.
	 */
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) 
	{
		JComponent comp = spinner.getEditor();
		if (comp instanceof JSpinner.DefaultEditor) 
		{
			return((JSpinner.DefaultEditor)comp).getTextField();
		} else {
			System.err.println(strings[47] + spinner.getEditor().getClass() + strings[34]);
			return(null);
		}
	}

	/**
	 * Moves the active data by the entered amount; direction is +1 for the plus button and -1 for
	 * the minus button. It returns quietly if any of recorder, rotation state, active data, a
	 * non-default tool mode, a mode vector, acceptance of the constraint or a numeric value is
	 * missing.
	 */
	public void adjustValue(int direction)
	{
		Manipulator2 recorder = context.getManipulator();

		if (recorder == null) return;

		// Get current rotation state
		RotationState currentState = RotationState.current();
		if (currentState == null) return;

		Manipulator3 tool = Manipulator3.getInstance();

		// Get active object data source
		DataSource2 activeData = SelectionManager.getActiveData(); 
		if (activeData == null) return;

		Log.logger.debug(strings[10] + activeData.getName());
		Log.logger.debug(strings[41] + (SelectionManager.getSelectedItemStatic() != null ? SelectionManager.getSelectedItemStatic().getDescription() : ""));

		DebugTrace constraint = tool.mode;

		if (constraint == DebugTrace.DEFAULT) return;

		Frame2 currentFrame = recorder.getFrame();

		Vector3 vector = null;

		// Choose the frame vector for the selected mode
		if (modeKey.equals(NEGATE_MODE)) 
		{
			// Copies the frame vector before negating it, so the frame itself is not changed.
			vector = new Vector3(currentFrame.getPrimaryVector());
			vector.negate();
		}
		else if (modeKey.equals(strings[5])) 
		{
			vector = new Vector3(currentFrame.getSecondaryVector());
		}
		else if (modeKey.equals(HALF_MODE)) 
		{
			vector = new Vector3(currentFrame.getTertiaryVector());
		}

		if (vector == null) return;

		// Check if the active data accepts the constraint
		if (!activeData.accepts(constraint, null)) return;

		// Is the distance value entered a real number?
		Double distance = getValue();

		if (distance == null) return;

		recorder.applyMode(activeData, constraint, tool.getConstraint());

		// The sign comes from direction: an entered 2.5 with the minus button gives a distance of
		// -2.5.
		recorder.initState(activeData, vector, distance.doubleValue() * direction, currentState);

		// Applies the transform of the state prepared just above to the active data.
		Manipulator2.applyState(activeData, currentState.getTransform(), true);	    	  
	}    

	/**
	 * Sends one shared TriValueBox to each registered listener, creating it only if at least one
	 * listener exists. A listener exception is logged and stops delivery to the rest, and the
	 * guard is cleared afterwards in either case.
	 */
	void notifyListeners()
	{
		try {
			if (!updating) {
				updating = true;
				TriValueBox args = null;
				MeasureListener[] listeners = getPanelListeners();
				for (MeasureListener listener : listeners) 
				{
					if (args == null) 
					{
						args = new TriValueBox(this); 
					}

					listener.accept(args);
				}
				updating = false;
			}
		} 
		catch (Exception exception) 
		{
			Log.logger.error(strings[18] + exception.getMessage());
		}
		updating = false;
	}
	
	public static void setFrozen(boolean doFreeze) 
	{
		if (doFreeze) {
			frozen = true;
		} else {
			frozen = false;
		}
	}

	public static boolean isFrozen() 
	{
		if (frozen) return(true);
		return(false);
	}

	public static boolean isNotFrozen() 
	{
		if (isFrozen()) return(false);
		return(true);
	}

	// Decodes the string table
	static
	{
		// Fills the 57-entry table in two passes over chunked data, each with its own key and
		// starting chunk length.
		String[] decoded = new String[57];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 5;
		// Sets the shared frozen flag to true before any instance exists.
		setFrozen(true);
		int index = -1;
		int key = 42;
		boolean secondPart = false;

		while (true) {
			index++;
			// index starts at -1 and is pre-incremented, so each chunk starts just after the
			// length character read for it.
			String chunk = data.substring(index, index + chunkLength);
			char[] chars = chunk.toCharArray();
			int pos = 0;

			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 16;
					break;
				default:
					mask = 43;
					break;
				}
				// Each character is XORed with the pass key combined with a mask that cycles with
				// position modulo 7; a second XOR with the same value restores the input.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = new String(chars).intern();

			index += chunkLength;
			if (index < dataLength) {
				// The character after each chunk gives the length of the next chunk.
				chunkLength = data.charAt(index);
				continue;
			}

			if (secondPart) {
				break;
			}

			// After the first data ends, the loop restarts on the second data with key 118 and a
			// first chunk length of 20, then stops when that data ends.
			data = "";
			dataLength = "".length();
			chunkLength = 20;
			index = -1;
			key = 118;
			secondPart = true;
		}

		strings = decoded;
		// The mode constants are taken from the table only after it is filled, because they are
		// final static fields with no initializer.
		NEGATE_MODE = strings[24];
		ALT_MODE = strings[9];
		HALF_MODE = strings[8];
		selectedDefault = false;
		toggleAction = new ModeToggleAction(null);
	}
}
