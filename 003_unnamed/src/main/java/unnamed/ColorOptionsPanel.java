package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ColorOptionsPanel extends JPanel {
	private static final long serialVersionUID = -6616527905946889856L;

	/**
	 * Current settings session, obtained from the application context.
	 */
	private Session3 settings;

	/**
	 * Gets filled with values from the sliders and the checkbox.
	 * Contains always a copy of all current values.
	 */
	private ColorProfile _colorProfile = new ColorProfile();

	/**
	 * All available settings for the custom level option.
	 */
	private IntPairAccessor levelOption = (new CustomColorLevel());

	/**
	 * All available settings for the custom size option.
	 */
	private IntTripleAccessor sizeOption = (new CustomSizeLevel());

	/**
	 * Guards against nested updates while values are written to the UI. Without that,
	 * we get too many nested updates of several events.
	 */
	private @Deprecated boolean updating = true;

	private JSlider offsetSlider;
	private JSlider scaleSlider;
	private JSlider radiusSlider;
	private JSlider countSlider;
	private JSlider intensitySlider;
	private JCheckBox flagCheckBox;
	private JComboBox<IntPairAccessor> levelCombo;
	private JComboBox<IntTripleAccessor> sizeCombo;

	public static final int MAX_SCALE = 50;
	public static final int MAX_COUNT = 20;
	public static final int MAX_RADIUS = 50;
	public static final int MAX_INTENSITY = 50;
	public static final double DEFAULT_RATIO = 0.2;

	public static final Color PRIMARY_COLOR;
	public static final Color SECONDARY_COLOR;

	private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
	private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
	private final JToggleButton.ToggleButtonModel linkModel = new JToggleButton.ToggleButtonModel();

	private List<IntPairAccessor> levelOptions = CollectionUtil.listOf(new IntPairAccessor[] {levelOption, LevelPreset.SMALL, LevelPreset.MEDIUM, LevelPreset.POWERFUL});
	private List<IntTripleAccessor> sizeOptions = CollectionUtil.listOf(new IntTripleAccessor[] {sizeOption, SizeLevelPreset.SMALL, SizeLevelPreset.MEDIUM, SizeLevelPreset.POWERFUL});

	private static final String[] strings;

	// Decodes the string table and initializes the default colors
	static {
		String[] decoded = new String[65];
		int index = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u000e';
		int position = -1;
		outer: while (true) {
			int key = 60;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int check;
				if (charCount <= 1) {
					check = 0;
				} else {
					check = 1;
				}
				while (true) {
					if (check != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = chunkKey;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String value = new String(buffer).intern();
							int limitValue = limit;
							switch (currentPass) {
								case 0:
									decoded[index++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									PRIMARY_COLOR = new Color(0, 102, 255);
									SECONDARY_COLOR = Color.WHITE;
									break outer;
								default:
									decoded[index++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '<';
									position = -1;
									break;
							}
							key = 14;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						check = 0;
						continue;
					}
					int keyValue = chunkKey;
					char[] source = buffer;
					int sourceIndex = charIndex;
					while (true) {
						char[] target = source;
						int targetIndex = sourceIndex;
						int keyPart = keyValue;
						char original = source[sourceIndex];
						int mask;
						switch (charIndex % 7) {
							case 0:
								mask = 4;
								break;
							case 1:
								mask = 6;
								break;
							case 2:
								mask = 119;
								break;
							case 3:
								mask = 97;
								break;
							case 4:
								mask = 25;
								break;
							case 5:
								mask = 60;
								break;
							default:
								mask = 70;
								break;
						}
						target[targetIndex] = (char) (original ^ (keyPart ^ mask));
						charIndex++;
						if (chunkKey != 0) {
							check = 1;
							break;
						}
						keyValue = chunkKey;
						source = buffer;
						sourceIndex = chunkKey;
					}
				}
			}
		}
	}

	public ColorOptionsPanel(AppContext5 gui) {
		settings = gui.getSession();

		setLayout(new GroupInfo().layout(strings[13]).columns(strings[10]).rows(strings[4]).build());

		// Show the current colors to the user

		loadColors();

		add(createColorPanel());
		add(createLevelPanel());
		add(createSizePanel());

		loadSettings();

		primaryColorModel.addChangeListener(event -> applyColorSelection());
		secondaryColorModel.addChangeListener(event -> applyColorSelection());
		linkModel.addChangeListener(event -> applyColorSelection());
	}

	private void applyColorSelection() {
		boolean l = linkModel.isSelected();
		Color p = primaryColorModel.getSelectedColor();
		Color s = l ? (secondaryColorModel.getSelectedColor()) : p;
		storeColors(p, s);
	}

	/**
	 * Load current colors from the application's color profile and set them to the GUI.
	 *
	 */
	private void loadColors() {
		ColorProfile c = AppContext2.getInstance().getColorProfile();

		primaryColorModel.setSelectedColor(c.getPrimaryColor());
		secondaryColorModel.setSelectedColor(c.getSecondaryColor());

		linkModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
	}

	/**
	 * Creates the primary-/secondary-color-panel.
	 *
	 * @return The primary-/secondary-color-panel.
	 */
	private JPanel createColorPanel() {
		// Main panel

		JPanel colorpanel = new JPanel();
		final TitledBorder title = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[48], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null);
		colorpanel.setBorder(title);
		JButton swapbutton = new JButton(Messages.get(strings[56], new Object[0]));
		colorpanel.setLayout(new GroupInfo().layout(strings[57]).columns(strings[24]).rows(strings[51]).build());

		JCheckBox linkbox = new JCheckBox(Messages.get(strings[5], new Object[0]));
		linkbox.setModel(linkModel);
		linkbox.setToolTipText(Messages.get(strings[26], new Object[0]));
		colorpanel.add(linkbox);

		// Swaps the primary and the secondary color

		swapbutton.addActionListener(event -> {
			final Color s = secondaryColorModel.getSelectedColor();
			secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
			primaryColorModel.setSelectedColor(s);
		});
		colorpanel.add(swapbutton, strings[1]);

		// Primary color of the config

		JButton pb = createColorButton(primaryColorModel);
		pb.setToolTipText(Messages.get(strings[34], new Object[0]));
		colorpanel.add(new JLabel(Messages.get(strings[45], new Object[0])));
		colorpanel.add(pb, strings[29]);

		// Secondary color of the config

		JLabel lsec = new JLabel(Messages.get(strings[23], new Object[0]));
		JButton ps = createColorButton(secondaryColorModel);
		colorpanel.add(lsec);
		ps.setToolTipText(Messages.get(strings[3], new Object[0]));
		colorpanel.add(ps, strings[29]);

		// Enable / Disable button swapping and the secondary color

		Runnable checkPanels = () -> {
			final boolean link = linkModel.isSelected();
			ps.setEnabled(link);
			swapbutton.setEnabled(link);
			lsec.setEnabled(link);
		};

		linkModel.addChangeListener(event -> checkPanels.run());
		checkPanels.run();

		return colorpanel;
	}

	/**
	 * Creates a JButton with a Color-Chooser.
	 *
	 * @param colorModel
	 *            The color-model.
	 * @return The color-button.
	 */
	private JButton createColorButton(@NotNull ColorSelectionModel colorModel) {
		JButton colorbutton = ColorChooserSupport.createColorButton(null, colorModel, getRootPane(), null);
		colorbutton.setPreferredSize(new Dimension(60, 25));
		colorbutton.setVisible(true);
		colorbutton.setMargin(new Insets(0, 0, 0, 0));
		colorbutton.setFocusPainted(false);
		colorbutton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return colorbutton;
	}

	/**
	 * Creates the level-panel.
	 * Add the defined default presets to the panel.
	 *
	 * @return The new level-panel.
	 */
	private JPanel createLevelPanel() {
		// Initialize the level-panel

		JPanel levelpanel = new JPanel();
		levelpanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[40], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		levelpanel.setLayout(new MigLayout(
				"",
				strings[39],
				strings[12]));

		// Description for the level-select presets

		JLabel lblLevel = new JLabel(Messages.get(strings[60], new Object[0]));
		lblLevel.setToolTipText(Messages.get(strings[33], new Object[0]));
		lblLevel.setHorizontalAlignment(SwingConstants.LEFT);
		levelpanel.add(lblLevel, strings[21]);
		levelCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(levelOptions)));
		levelCombo.setToolTipText(Messages.get(strings[63], new Object[0]));
		levelpanel.add(levelCombo, strings[2]);

		// Assign a new default level based on the settings

		IntPairAccessor l = (new CustomColorLevel(settings.getScale(), (int) (settings.getOffset() * 100), settings.isFlagEnabled())).toPreset();

		_colorProfile.setLevel(l);
		levelCombo.setSelectedItem(l);

		levelCombo.addActionListener(this::onLevelChanged);

		// Scale slider

		JLabel lbls = new JLabel(Messages.get(strings[55], new Object[0]));
		lbls.setToolTipText(Messages.get(strings[28], new Object[0]));
		levelpanel.add(lbls, strings[8]);
		scaleSlider = new JSlider(2, MAX_SCALE);
		PanelFactory.installSlider(scaleSlider, i -> String.format(strings[36], i));
		scaleSlider.addChangeListener(event -> setScale(scaleSlider.getValue(), UpdateSource.SpinnerUpdate));

		scaleSlider.setToolTipText(Messages.get(strings[14], new Object[0]));
		levelpanel.add(scaleSlider, strings[41]);

		// Offset slider

		JLabel lblMinMax = new JLabel(Messages.get(strings[18], new Object[0]));
		lblMinMax.setToolTipText(Messages.get(strings[61], new Object[0]));
		lblMinMax.setHorizontalAlignment(SwingConstants.LEFT);
		levelpanel.add(lblMinMax, strings[20]);

		offsetSlider = new JSlider(-100, +100);
		offsetSlider.setValue(0);
		PanelFactory.installSlider(offsetSlider, i -> String.format(strings[64], i));
		offsetSlider.addChangeListener(event -> setOffset(offsetSlider.getValue(), UpdateSource.SpinnerUpdate));

		offsetSlider.setToolTipText(Messages.get(strings[46], new Object[0]));
		levelpanel.add(offsetSlider, strings[62]);

		flagCheckBox = new JCheckBox(Messages.get(strings[50], new Object[0]), settings.isFlagEnabled());
		flagCheckBox.addActionListener(event -> setFlag(flagCheckBox.isSelected(), UpdateSource.SpinnerUpdate));
		levelpanel.add(flagCheckBox, strings[15]);

		return levelpanel;
	}

	/**
	 * Creates the size-panel.
	 * Add the defined default presets to the panel.
	 *
	 * @return The new size-panel.
	 */
	private JPanel createSizePanel() {
		// Create the layout panel

		JPanel sizepanel = new JPanel();
		sizepanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[25], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		sizepanel.setLayout(new MigLayout(
				"",
				strings[54],
				strings[6]));

		// Size preset selection

		JLabel lblSize = new JLabel(Messages.get(strings[44], new Object[0]));
		lblSize.setToolTipText(Messages.get(strings[19], new Object[0]));
		lblSize.setHorizontalAlignment(SwingConstants.LEFT);
		sizepanel.add(lblSize, strings[47]);
		sizeCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(sizeOptions)));
		sizeCombo.setToolTipText(Messages.get(strings[37], new Object[0]));
		sizepanel.add(sizeCombo, strings[0]);

		// Assign a new default size based on the settings

		IntTripleAccessor t = new CustomSizeLevel(settings.getCount(), settings.getRadius(), (int) settings.getStrength()).toPreset();
		_colorProfile.setSize(t);
		sizeCombo.setSelectedItem(t);

		sizeCombo.addActionListener(this::onSizeChanged);

		// Count slider

		JLabel lbls = new JLabel(Messages.get(strings[32], new Object[0]));
		lbls.setToolTipText(Messages.get(strings[53], new Object[0]));
		sizepanel.add(lbls, strings[38]);
		countSlider = new JSlider(1, MAX_COUNT);
		PanelFactory.installSlider(countSlider, i -> String.format(strings[9], i));
		countSlider.addChangeListener(event -> setCount(countSlider.getValue(), UpdateSource.SpinnerUpdate));

		countSlider.setToolTipText(Messages.get(strings[58], new Object[0]));
		sizepanel.add(countSlider, strings[11]);

		// Radius slider

		JLabel lblSplat = new JLabel(Messages.get(strings[17], new Object[0]));
		lblSplat.setToolTipText(Messages.get(strings[42], new Object[0]));
		lblSplat.setHorizontalAlignment(SwingConstants.LEFT);
		sizepanel.add(lblSplat, strings[59]);
		radiusSlider = new JSlider(1, MAX_RADIUS);
		PanelFactory.installSlider(radiusSlider, i -> String.format(strings[43], i));
		radiusSlider.addChangeListener(event -> setRadius(radiusSlider.getValue(), UpdateSource.SpinnerUpdate));

		radiusSlider.setToolTipText(Messages.get(strings[52], new Object[0]));
		sizepanel.add(radiusSlider, strings[27]);

		// Intensity slider

		JLabel lblType = new JLabel(Messages.get(strings[30], new Object[0]));
		lblType.setToolTipText(Messages.get(strings[16], new Object[0]));
		sizepanel.add(lblType, strings[35]);
		intensitySlider = new JSlider(1, MAX_INTENSITY);
		PanelFactory.installSlider(intensitySlider, i -> String.format(strings[7], i));
		intensitySlider.addChangeListener(event -> setIntensity(intensitySlider.getValue(), UpdateSource.SpinnerUpdate));

		intensitySlider.setToolTipText(Messages.get(strings[31], new Object[0]));
		sizepanel.add(intensitySlider, strings[22]);

		return sizepanel;
	}

	private void onLevelChanged(ActionEvent event) {
		applyLevel(levelCombo.getItemAt(levelCombo.getSelectedIndex()));
	}

	private void onSizeChanged(ActionEvent event) {
		applySize(sizeCombo.getItemAt(sizeCombo.getSelectedIndex()));
	}

	private void applyLevel(IntPairAccessor level) {
		setFlag(level.isVisible(), UpdateSource.ComboUpdate);
		setOffset(level.getHeight(), UpdateSource.ComboUpdate);
		setScale(level.getWidth(), UpdateSource.ComboUpdate);
		_colorProfile.getLevel().toPreset();
	}

	private void applySize(IntTripleAccessor size) {
		setIntensity(size.getThird(), UpdateSource.ComboUpdate);
		setRadius(size.getSecond(), UpdateSource.ComboUpdate);
		setCount(size.getFirst(), UpdateSource.ComboUpdate);
		_colorProfile.getSize().toPreset();
	}

	//
	// Update method implementations
	//

	private void setOffset(int value, UpdateSource updateSource) {
		if (updating) {
			updating = false;

			float o = value / 100f;
			_colorProfile.setOffset(value);
			levelOption.setHeight(value);

			// Select the matching combobox entry when the slider or the settings changed

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
				levelCombo.setSelectedItem(levelOption.toPreset());

			// Updates the settings option

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
				settings.setOffset(o, true);

			// Updates the slider value (from the Combobox)

			if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
				offsetSlider.setValue(value);

			updating = true;
		}
	}

	private void setScale(double value, UpdateSource updateSource) {
		if (updating) {
			updating = false;
			int i = Double.valueOf(value).intValue();
			levelOption.setWidth(i);

			_colorProfile.setScale(i);

			// Select the matching combobox entry when the slider or the settings changed

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
				levelCombo.setSelectedItem(levelOption.toPreset());

			// Updates the settings option

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
				settings.setScale(i, true);

			// Updates the slider value (from the Combobox)

			if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
				scaleSlider.setValue(i);

			updating = true;
		}
	}

	private void setFlag(boolean value, UpdateSource updateSource) {
		if (updating) {
			updating = false;

			_colorProfile.setFlag(value);
			levelOption.setVisible(value);

			// Select the matching combobox entry when the checkbox or the settings changed

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
				levelCombo.setSelectedItem(levelOption.toPreset());

			// Updates the settings option

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
				settings.setFlag(value ? 1 : 0, true);

			// Updates the checkbox selection (from the Combobox)

			if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
				flagCheckBox.setSelected(value);

			updating = true;
		}
	}

	private void setCount(int value, UpdateSource updateSource) {
		if (updating) {
			updating = false;

			_colorProfile.setCount(value);
			sizeOption.setFirst(value);

			// Select the matching combobox entry when the slider or the settings changed

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
				sizeCombo.setSelectedItem(sizeOption.toPreset());

			// Updates the settings option

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
				settings.setCount(value, true);

			// Updates the slider value (from the Combobox)

			if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
				countSlider.setValue(value);

			updating = true;
		}
	}

	private void setRadius(int radius, UpdateSource updateSource) {
		if (updating) {
			updating = false;

			_colorProfile.setRadius(radius);
			sizeOption.setSecond(radius);

			// Select the matching combobox entry when the slider or the settings changed

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
				sizeCombo.setSelectedItem(sizeOption.toPreset());

			// Updates the settings option

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
				settings.setRadius(radius, true);

			// Updates the slider value (from the Combobox)

			if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
				radiusSlider.setValue(radius);

			updating = true;
		}
	}

	private void setIntensity(int intensity, UpdateSource updateSource) {
		if (updating) {
			updating = false;

			_colorProfile.setIntensity(intensity);
			sizeOption.setThird(intensity);

			// Select the matching combobox entry when the slider or the settings changed

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
				sizeCombo.setSelectedItem(sizeOption.toPreset());

			// Updates the settings option

			if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
				settings.setIntensity(intensity, true);

			// Updates the slider value (from the Combobox)

			if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
				intensitySlider.setValue(intensity);

			updating = true;
		}
	}

	private void storeColors(Color primary, Color secondary) {
		AppContext2.getInstance().getColorProfile().setColors(primary, secondary);
	}

	public static boolean isSupported(String[] properties) {
		return false;
	}

	/**
	 * Loads the current values from the settings into the UI.
	 */
	public void loadSettings() {
		try {
			updating = true;

			double factor = (Double) settings.getProperties().get(strings[49]);
			settings.setFactor(factor, false);

			setScale(settings.getScale(), UpdateSource.GUIUpdate);

			setFlag(settings.isFlagEnabled(), UpdateSource.GUIUpdate);

			setRadius(settings.getRadius(), UpdateSource.GUIUpdate);

			setCount(settings.getCount(), UpdateSource.GUIUpdate);

			setIntensity((int) settings.getIntensity(), UpdateSource.GUIUpdate);

			int offset = (int) (settings.getOffset() * 100.0);
			offsetSlider.setValue(offset);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
			return;
		} finally {
			updating = true;
		}
	}
}
