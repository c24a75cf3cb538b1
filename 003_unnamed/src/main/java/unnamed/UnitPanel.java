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

import geom.Coefficient;

import net.miginfocom.swing.MigLayout;

public class UnitPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JPanel innerPanel;
	
	/** Reentrancy flag */
	private boolean updating = false; 
	public static final String LENGTH_KEY;
	public static final String SCALE_KEY;
	public static final String ANGLE_KEY;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	/** The currently selected key */
	private String selectedKey = LENGTH_KEY;
	
	private int scale = 1;
	
	private EventBus host = null;
	
	private final EventListenerList listenerList = new EventListenerList();
	
	public FieldEditor quantity;
	
	private JButton incrementButton;
	
	private JButton decrementButton;
	
	/** Button margins. */
	private int margin = 1;
	
	private double factor = 1.;
	
	private JPanel buttonPanel;
	
	private JToggleButton firstToggle;
	
	private JToggleButton secondToggle;
	
	private JToggleButton thirdToggle;
	
	private final ButtonGroup toggleGroup = new ButtonGroup();
	
	private JPanel labelPanel;
	
	private JLabel valueLabel;

	/** The mode this unit panel displays */
	private final TransformMode kind;

	private Controller unitSet = Settings2.getCurrent();

	private JToggleButton defaultToggle;

	/** Whether the default toggle is selected, shared by all panels. */
	public static boolean selectedByDefault;
	
	private static Action toggleAction;
	
	/** Adds a quantity listener.
	 * @param ql The listener to add */
	public void addQuantityListener(QuantityListener ql) {
		listenerList.add(QuantityListener.class, ql);
	}
	
	 /** Removes a quantity listener.
	 * @param ql The listener to remove */
	public void removeQuantityListener(QuantityListener ql) {
		listenerList.remove(QuantityListener.class, ql);
	}
	 
	public QuantityListener[] getQuantityListeners() {
		return listenerList.getListeners(QuantityListener.class);
	}

	public Controller getUnitSet() {
		return unitSet;
	}

	public void setUnitSet(Controller unitSet) {
		this.unitSet = unitSet;
	}

	/** Get the current value converted for the panel's mode.
	 *  @return The value as a double, or null if there is none.
	 */
	public Double getValue() {
		String [] table = getStringTable();
		Length value = quantity.getFieldValue();
		switch (getModeOrdinals()[kind.ordinal()]) {
			case MODE_TWO:
				value = value.to(AngleUnit.RADIAN);

				if (table != null)
					value = value.to(LengthUnit.METRE);
				break;
			case MODE_ONE:
				value = value.to(LengthUnit.METRE);
				break;
		}
		
		return value != null? value.doubleValue(): null;
	}

	/** Get the factor used for this object
	 * 
	 * @return the factor used for this object
	 */
	public double getFactor() {
		return factor;
	}

	/**
	 * Create the panel.
	 */
	public UnitPanel(EventBus painter, String metre, int min, int max, TransformMode toggle) {
		setBorder(null);
		
		kind = toggle;
	
		host = painter;

		try {
			innerPanel = new JPanel();
			setLayout(new MigLayout(TEXTS[19], TEXTS[36], TEXTS[48]));
			setPreferredSize(new Dimension(159, 86));
			innerPanel.setLayout(new MigLayout(TEXTS[50], TEXTS[28], TEXTS[56]));
			add(innerPanel, TEXTS[10]);

			decrementButton = new JButton("");
			decrementButton.setIcon(IconLoader.load(TEXTS[6], TEXTS[13], 16));
			decrementButton.setMargin(new Insets(0, margin, 0, margin));
			decrementButton.addActionListener(event -> {
				applyStep(-1);
			});	
		
			buttonPanel = new JPanel();
			innerPanel.add(buttonPanel, TEXTS[3]);
			buttonPanel.setLayout(new MigLayout(TEXTS[50], TEXTS[45], TEXTS[47]));
		
			final String iconPath = TEXTS[21];
			
			defaultToggle = new JToggleButton("");
			defaultToggle.setToolTipText((new Messages(TEXTS[53]).toString()));
			defaultToggle.setSelected(false);
			defaultToggle.setOpaque(true);
			defaultToggle.setMargin(new Insets(0, 0, 0, 0));
			defaultToggle.setContentAreaFilled(true);
			defaultToggle.setBorderPainted(true);
			defaultToggle.setIcon(IconLoader.load(iconPath, TEXTS[43], 24));
			defaultToggle.setSelectedIcon(IconLoader.load(iconPath, TEXTS[44], 24));
			buttonPanel.add(defaultToggle, TEXTS[29]);
			defaultToggle.addActionListener(toggleAction);
			defaultToggle.setSelected(selectedByDefault);
			
			firstToggle = new JToggleButton("");
			firstToggle.setSelected(true);
			selectedKey = LENGTH_KEY;
			
			toggleGroup.add(firstToggle);
			firstToggle.setIcon(IconLoader.load(iconPath, TEXTS[27], 24));
			firstToggle.setSelectedIcon(IconLoader.load(iconPath, TEXTS[14], 24));
			firstToggle.setToolTipText(TEXTS[52]);
			firstToggle.setMargin(new Insets(0, 0, 0, 0));
			firstToggle.setBorderPainted(false);
			firstToggle.setOpaque(true);
			firstToggle.setContentAreaFilled(false);
			
			firstToggle.addActionListener(event -> {
				selectedKey = TEXTS[46];
				refreshLabel();
			});
			
			buttonPanel.add(firstToggle, TEXTS[25]);
			
			secondToggle = new JToggleButton("");
			toggleGroup.add(secondToggle);
			secondToggle.setIcon(IconLoader.load(iconPath, TEXTS[38], 24));
			secondToggle.setSelectedIcon(IconLoader.load(iconPath, TEXTS[2], 24));
			secondToggle.setToolTipText(TEXTS[5]);
			secondToggle.setMargin(new Insets(0, 0, 0, 0));
			secondToggle.setBorderPainted(false);
			secondToggle.setFocusPainted(true);
			secondToggle.setOpaque(true);
			secondToggle.setContentAreaFilled(false);
			
			secondToggle.addActionListener(event -> {
				selectedKey = SCALE_KEY;
				refreshLabel();
			});
			
			buttonPanel.add(secondToggle, TEXTS[4]);
			
			thirdToggle = new JToggleButton("");
			toggleGroup.add(thirdToggle);
			thirdToggle.setIcon(IconLoader.load(iconPath, TEXTS[26], 24));
			thirdToggle.setSelectedIcon(IconLoader.load(iconPath, TEXTS[17], 24));
			thirdToggle.setToolTipText(TEXTS[37]);
			thirdToggle.setMargin(new Insets(0, 0, 0, 0));
			thirdToggle.setBorderPainted(false);
			thirdToggle.setFocusPainted(true);
			thirdToggle.setOpaque(true);
			thirdToggle.setContentAreaFilled(false);
			
			thirdToggle.addActionListener(event -> {
				selectedKey = TEXTS[23];
				refreshLabel();
			});
			
			buttonPanel.add(thirdToggle, TEXTS[7]);
			
			innerPanel.add(decrementButton, TEXTS[54]);
		
			Session2.active();
			initQuantity(1.0F);
			
			incrementButton = new JButton("");
			incrementButton.addActionListener(event -> {
					applyStep(1);
				});

			incrementButton.setMargin(new Insets(0, margin, 0, margin));
			incrementButton.setIcon(IconLoader.load(TEXTS[31], TEXTS[20], 16));
			innerPanel.add(incrementButton, TEXTS[16]);
			labelPanel = new JPanel();
			
			innerPanel.add(labelPanel, TEXTS[12]);
			labelPanel.setLayout(new MigLayout(TEXTS[50], TEXTS[8], TEXTS[22]));
			valueLabel = new JLabel("");
			
			labelPanel.add(valueLabel, TEXTS[15]);
	    	
			ParameterRegistry2.addObserver((Observer) this::onUnitChanged, UnitDimension.LENGTH.getKey());
			ParameterRegistry2.addObserver((Observer) this::onUnitChanged, UnitDimension.ANGLE.getKey());
		
			refreshLabel();
		
			// Restore the shared default toggle state whenever the panel becomes visible
			addHierarchyListener(event -> {
				if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && this.isShowing())
					defaultToggle.setSelected(selectedByDefault);
			});
		} catch (Exception exception) {
			Log.LOGGER.debug(Log.describe(exception));
		}
	}

	public void updateTextFields(Observable observable, Object arg) {
		for (Component c: quantity.getComponent().getComponents())
			if (c instanceof JTextField)
				((JTextField)c).setText(quantity.getValueFormat().format(quantity.getFieldValue(), false));
	}

	public void onUnitChanged(Observable observable, Object arg) {
		innerPanel.remove(quantity.getComponent());
		
		initQuantity(quantity.getFieldValue().floatValue());
		
		refreshLabel();
	}

	private void initQuantity(float min) {
		if (kind == TransformMode.TRANSLATE) {
			quantity = SwingStyles.createBoundField(Position2.LENGTH, LengthUnit.preferred(), min, TEXTS[51], null);
			ParameterRegistry2.addObserver((Observer) this::updateTextFields, UnitDimension.LENGTH.getKey());
		}
		if (kind == TransformMode.ROTATE) {
			quantity = SwingStyles.createBoundField(Position2.ANGLE, AngleUnit.preferred(), min, TEXTS[55], null);
			ParameterRegistry2.addObserver((Observer) this::updateTextFields, UnitDimension.ANGLE.getKey());
		}
	
		((Slider) quantity.getComponent()).addChangeListener(new ChangeAdapter(this));
		innerPanel.add(quantity.getComponent(), TEXTS[40]);
	}
	
	public void refreshLabel() {
		String [] table = getStringTable();
		
		ConstraintManager mdl = ConstraintManager.getInstance();
		
		String text = "";
		
		TransformMode kind2 = mdl.mode;
		
		switch (getModeOrdinals() [kind2.ordinal()]) {
			case MODE_ONE:
				text = TEXTS[24];
				break;
			case MODE_TWO:
				text = TEXTS[41];
				break;
		}
		
		Length<UnitOption> rear = this.quantity.getFieldValue();
		
		String format = TEXTS[35] + Messages2.translate(TEXTS[34]) + TEXTS[49];
		String type = selectedKey.replace(TEXTS[0], "");
		
		valueLabel.setText(String.format(format, quantity.getValueFormat().format(rear, false), type));
		
		setToolTipText(
			(new Messages(text, rear.getUnit().name())).toString()
		);
		
		if (table != null)
			ViewSettings.setToggled(!ViewSettings.isToggled());
	}

	/** Get the text field of a spinner's editor.
	 * 
	 * @param spinner The spinner to inspect
	 * @return the editor's text field, or null if the editor has none
	 */
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
		 
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor)editor).getTextField();
		} else {
			System.err.println(TEXTS[32] + String.valueOf(spinner.getEditor().getClass()) + TEXTS[1]);
			return null;
		}
	}

	public void applyStep(int constant) {
		
		// GUESS: the handles are the angle measurement's own (nothing else keeps a UnitContext)
		UnitContext handle = AngleMeasure.primaryRenderer;
		
		if (handle == null)
			return;
		
		AngleMeasure angle0 = AngleMeasure.getInstance();
		
		if (angle0 == null)
			return;
		
		ConstraintManager mdl = ConstraintManager.getInstance();
	
		Item2 it = Session2.active() instanceof Item2 selected ? selected : null;
		
		if (it == null) return;
	
		Log.LOGGER.debug(TEXTS[33] + it.getName());
		
		Log.LOGGER.debug(TEXTS[18] + 
				(Session2.active() instanceof Item2 active ? active.getDescription() : "")
		);
		
		TransformMode kind = mdl.mode;
		
		if (kind == TransformMode.DEFAULT)
			return;
		
		Plane r = handle.getPlane();
		Coefficient direction = null;
		
		if (selectedKey.equals(TEXTS[42])) {
			direction = new Coefficient(r.getNormal());
			direction.negate();
		} else if (selectedKey.equals(TEXTS[9])) {
			direction = new Coefficient(r.getFirstAxis());
		} else if (selectedKey.equals(TEXTS[39])) {
			direction = new Coefficient(r.getSecondAxis());
		}
		
		if (direction == null)
			return;
		
		if (!it.canApply(kind, 
			(AppearanceProvider)null)
		) return;
		
		Double level = this.getValue();
		
		if (level == null) return;
		
		handle.setMode(it, kind, mdl.getHoverConstraint());
		
		handle.apply(it, direction, level.doubleValue() * constant, angle0);
		
		UnitContext.commit(it, angle0.getPlane(), true);
		
	}

	void fireListeners() {
		try {
			if (!updating) {
				updating = true;
				ChangeEvent3 changeEvent = null;
				for (QuantityListener listener: getQuantityListeners()) {
					
					// The event is only created once a listener exists
					if (changeEvent == null)
						changeEvent = new ChangeEvent3(this);
					
					listener.quantityChanged(changeEvent);
				}
				updating = false;
			}
		} catch (Exception exc) {
			Log.LOGGER.error(TEXTS[11] + exc.getMessage());
		}
		updating = false;
	}

	private static volatile int [] ordinalMap;

	private static final String[] TEXTS;
	
	private static String [] stringTable;

	public static void setStringTable(String[] table) {
		stringTable = table;
	}
	
	public static String[] getStringTable() {
		return stringTable;
	}

	static {
		String[] texts = new String [57];
		int count = 0;
		
		setStringTable(null);
		
		// Two packed blocks of length-prefixed parts, each decoded with its own key
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0005';
		int position = -1;
		int key = 15;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 1;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 32;
						break;
					default:
						mask = 26;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			texts[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (key == 7)
				break;
			packed = "";
			packedLength = "".length();
			partLength = '\u0005';
			position = -1;
			key = 7;
		}
		
		TEXTS = texts;
		SCALE_KEY = TEXTS[30];
		LENGTH_KEY = TEXTS[42];
		ANGLE_KEY = TEXTS[39];
		selectedByDefault = false;
		toggleAction = new ToggleAction0(null);
	}

	static int[] getModeOrdinals() {
		int[] map = ordinalMap;
		if (map != null)
			return map;
		
		map = new int[TransformMode.values().length];
		try {
			map[TransformMode.DEFAULT.ordinal()] = 3;
		} catch (NoSuchFieldError a) {
			
		}
		try {
			map[TransformMode.ROTATE.ordinal()] = 2;
		} catch (NoSuchFieldError a) {
			
		} try {
			map[TransformMode.TRANSLATE.ordinal()] = 1;
		} catch (NoSuchFieldError a) {
			
		}
		
		ordinalMap = map;
		return map;
	}
}
