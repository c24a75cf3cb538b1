/*
 * Swing panel that edits effect settings in three titled groups: colors, a primary part and a
 * secondary part. Each part's combo box lists the panel's own editable part first, then three
 * presets. Sliders and a check box adjust single values. Every value change goes through one of
 * the set* methods. Each copies the value into the local ColorSettings and the matching part, then
 * updates whichever of the combo, the stored context settings and the on-screen control did not
 * start the change, with the updating flag stopping re-entry. Color choices live in two selection
 * models plus a toggle, and any change to them is written to the AppSettings singleton.
 */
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

public class EffectSettingsPanel extends JPanel {
	private static final long serialVersionUID = -6616527905946889856L;

	/**
	 * Context obtained from the main window; set* methods write values back to it with a true
	 * second argument, and loadSettings reads from it.
	 */
	private AppContext5 settings;

	/**
	 * Local mirror of every primary and secondary value; applyPrimary and applySecondary fire its
	 * listener lists after a combo choice has been applied.
	 */
	private ColorSettings colorSettings = new ColorSettings();

	/**
	 * Editable primary part that the sliders change; it is also the first combo entry, and its
	 * toPreset result is what the combo is reselected to after a slider move.
	 */
	private PrimaryPart primaryPart = new PrimaryPartImpl();

	/**
	 * Editable secondary part, kept in step with the depth, size and count sliders the same way as
	 * primaryPart.
	 */
	private SecondaryPart secondaryPart = new SecondaryPartImpl();

	// False while an update is being applied; keeps updates from combo boxes
	// and sliders from re-entering each other
	@Deprecated
	private boolean updating = true;

	private JSlider offsetSlider;

	private JSlider ratioSlider;

	private JSlider sizeSlider;

	private JSlider depthSlider;

	private JSlider countSlider;

	private JCheckBox enabledBox;

	private JComboBox<PrimaryPart> primaryCombo;

	private JComboBox<SecondaryPart> secondaryCombo;

	/**
	 * Maximum ratio
	 */
	public static final int MAX_RATIO = 50;

	/**
	 * Maximum secondary effect depth
	 */
	public static final int MAX_DEPTH = 20;

	/**
	 * Maximum effect relative size
	 */
	public static final int MAX_SIZE = 50;

	/**
	 * Maximum secondary effect number
	 */
	public static final int MAX_COUNT = 50;

	public static final double DEFAULT_RATIO = 0.2;

	public static final Color ACCENT_COLOR = new Color(0, 102, 255);

	public static final Color BACKGROUND_COLOR = Color.WHITE;

	/**
	 * The foreground starts at ACCENT_COLOR and the background at white until loadColors
	 * overwrites both from stored settings.
	 */
	private final ColorSelectionModel foregroundModel =
			new DefaultColorSelectionModel(ACCENT_COLOR);
	private final ColorSelectionModel backgroundModel =
			new DefaultColorSelectionModel(BACKGROUND_COLOR);
	/**
	 * Shared by the color check box and applyColors: when selected, the background is chosen on
	 * its own; when clear, the background follows the foreground.
	 */
	private final JToggleButton.ToggleButtonModel linkToggleModel = new JToggleButton.ToggleButtonModel();

	private List<PrimaryPart> primaryItems;
	{
		// Order matters: index 0 is the mutable primaryPart, so a combo showing it means custom
		// values, while the three presets follow.
		primaryItems = CollectionUtils.listOf(new PrimaryPart[]{primaryPart, PrimaryPreset.SMALL, PrimaryPreset.MEDIUM, PrimaryPreset.POWERFUL});
	}

	private List<SecondaryPart> secondaryItems;
	{
		secondaryItems = CollectionUtils.listOf(new SecondaryPart[]{secondaryPart, SecondaryPreset.SMALL, SecondaryPreset.MEDIUM, SecondaryPreset.POWERFUL});
	}

	/**
	 * Order matters: colors are loaded before the color panel is built, so its enable state starts
	 * right. The change listeners are attached only after everything is loaded, so loading does
	 * not write colors back.
	 */
	public EffectSettingsPanel(MainWindow3 app) {
		// Must be set before the panels are built, because createPrimaryPanel and
		// createSecondaryPanel read initial values from it.
		settings = app.getContext();
		setLayout(new LayoutBuilder().columns(stringTable[33]).constraints(stringTable[29])
				.rows(stringTable[13]).build());
		loadColors();
		JPanel colorPanel = createColorPanel();
		add(colorPanel);
		JPanel primaryPanel = createPrimaryPanel();
		add(primaryPanel);
		JPanel secondaryPanel = createSecondaryPanel();
		add(secondaryPanel);
		// Runs with all controls in place; each GUIUpdate call moves a slider and reselects a
		// combo preset.
		loadSettings();

		foregroundModel.addChangeListener(e -> {
			applyColors();
		});

		backgroundModel.addChangeListener(e -> {
			applyColors();
		});

		linkToggleModel.addChangeListener(e -> {
			applyColors();
		});
	}

	/**
	 * Called on any change to either color model or to the toggle. Example: with the toggle clear
	 * and foreground blue, blue is stored as both foreground and background.
	 */
	private void applyColors() {
		boolean linkColors = linkToggleModel.isSelected();
		Color foreground = foregroundModel.getSelectedColor();
		Color background = linkColors ? backgroundModel.getSelectedColor() : foreground;
		storeColors(foreground, background);
	}

	private void loadColors() {
		ColorSettings colors = AppSettings.getInstance().getColorSettings();
		foregroundModel.setSelectedColor(colors.getForeground());
		backgroundModel.setSelectedColor(colors.getBackground());
		// The toggle ends up selected exactly when the stored foreground and background differ, so
		// distinct stored colors keep their separate background.
		linkToggleModel
				.setSelected(!foregroundModel.getSelectedColor()
						.equals(
								backgroundModel
										.getSelectedColor()));
	}

	private JPanel createColorPanel() {
		JPanel colorPanel = new JPanel();
		colorPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(stringTable[10], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		JButton swapButton = new JButton(Messages.get(stringTable[12], new Object[0]));
		final JLabel previewLbl;
		colorPanel.setLayout(new LayoutBuilder().columns(stringTable[19])
				.constraints(stringTable[64])
				.rows(stringTable[30])
				.build());
		JCheckBox sameColors = new JCheckBox(Messages.get(stringTable[14], new Object[0]));
		sameColors.setModel(linkToggleModel);
		sameColors
				.setToolTipText(Messages.get(stringTable[37], new Object[0]));
		colorPanel.add(sameColors);
		// Swaps the two models through a temporary; each setSelectedColor fires the model
		// listeners, so applyColors stores the result.
		swapButton.addActionListener(e -> {
			Color colorb = backgroundModel.getSelectedColor();
			backgroundModel.setSelectedColor(foregroundModel.getSelectedColor());
			foregroundModel.setSelectedColor(colorb);
		});
		colorPanel.add(swapButton, stringTable[5]);
		JButton fcolorBtn = createColorButton(foregroundModel);
		fcolorBtn.setToolTipText(Messages.get(stringTable[48], new Object[0]));
		colorPanel
				.add(new JLabel(Messages.get(stringTable[43], new Object[0])));
		colorPanel.add(fcolorBtn, stringTable[38]);
		previewLbl = new JLabel(Messages.get(stringTable[46], new Object[0]));
		JButton bcolorBtn = createColorButton(backgroundModel);
		colorPanel.add(previewLbl);
		bcolorBtn
				.setToolTipText(Messages.get(stringTable[49], new Object[0]));
		colorPanel.add(bcolorBtn, stringTable[38]);
		// Enables the background button, swap button and preview label only while the toggle is
		// selected, since otherwise the background just mirrors the foreground.
		Runnable colorsTypeChangeListener = () -> {
			boolean sameColorsRequired = linkToggleModel.isSelected();
			bcolorBtn.setEnabled(sameColorsRequired);
			swapButton.setEnabled(sameColorsRequired);
			previewLbl.setEnabled(sameColorsRequired);
		};
		linkToggleModel.addChangeListener(e -> {
			colorsTypeChangeListener.run();
		});
		// Runs once at build time so the enable state matches the toggle value set by loadColors.
		colorsTypeChangeListener.run();
		return colorPanel;

	}

	/**
	 * Builds a fixed 60x25 button bound to the given selection model, with no margin, no focus
	 * ring and a hand cursor.
	 */
	private JButton createColorButton(@NotNull ColorSelectionModel model) {
		JButton button = ColorButtons.createColorButton(null, model, getRootPane(), null);
		button.setPreferredSize(new Dimension(60, 25));
		button.setVisible(true);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return button;
	}

	/**
	 * Layout constraints, format patterns and message keys used across the panel, all read by
	 * fixed index; filled once by the static initializer below.
	 */
	private static final String[] stringTable;
	static {
		// Decodes the string table: chunks are XORed with a key and a 7-step mask
		String[] table = new String[65];
		int index = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk's length is taken from this character's code; later lengths are read
		// from the data itself.
		int chunkLength = '\r';
		int position = -1;
		int key = 38;
		boolean secondPart = false;
		while (true) {
			position++;
			// position is advanced once before slicing, skipping the length character that
			// precedes each chunk.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask repeats every seven characters and is XORed with the current pass key
				// before being applied to each character.
				switch (i % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 70;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			table[index++] = new String(chars).intern();
			position += chunkLength;
			// Any remaining data means the character at position gives the next chunk's length;
			// otherwise the current pass is finished.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Two passes run, the second with its own key, data and first chunk length, then the
			// table is published.
			if (secondPart) {
				break;
			}
			secondPart = true;
			key = 49;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0018';
			position = -1;
		}
		stringTable = table;
	}
	private JPanel createPrimaryPanel() {
		JPanel primaryPanel = new JPanel();
		primaryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(stringTable[17], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		primaryPanel.setLayout(new MigLayout("",
				// Columns
				stringTable[3],
				// Rows
				stringTable[34]));
		JLabel lblPartLabel = new JLabel(Messages.get(stringTable[39], new Object[0]));
		lblPartLabel
				.setToolTipText(Messages.get(stringTable[11], new Object[0]));
		lblPartLabel.setHorizontalAlignment(SwingConstants.LEFT);
		primaryPanel.add(lblPartLabel, stringTable[18]);

		primaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(primaryItems)));
		primaryCombo
				.setToolTipText(Messages.get(stringTable[1], new Object[0]));
		primaryPanel.add(primaryCombo, stringTable[4]);
		// Builds a part from the stored values, scaling the offset fraction to a percent, for
		// example 0.3 becomes 30. It converts the part to its matching preset and selects that in
		// the combo before the listener is attached, so this selection does not trigger
		// applyPrimary.
		PrimaryPart preset = new PrimaryPartImpl(settings
				.getRatio(),
				(int) (settings.getOffset() * 100f),
				settings.isEnabledFlag()).toPreset();
		colorSettings.setPrimary(preset);
		primaryCombo.setSelectedItem(preset);
		primaryCombo.addActionListener(this::onPrimarySelected);
		// Ratio
		JLabel lblRatioLabel = new JLabel(Messages.get(stringTable[15], new Object[0]));
		lblRatioLabel
				.setToolTipText(Messages.get(stringTable[28], new Object[0]));
		primaryPanel.add(lblRatioLabel, stringTable[51]);

		// Ratio range is 2 to MAX_RATIO; setRatio passes the slider value on as a whole number.
		ratioSlider = new JSlider(2, MAX_RATIO);

		FormBuilder.installFormattedSliderUi(ratioSlider,
				value -> String.format(stringTable[6], value));
		ratioSlider
				.addChangeListener(e -> {
					setRatio(ratioSlider.getValue(), UpdateSource.SpinnerUpdate);
				});
		ratioSlider
				.setToolTipText(Messages.get(stringTable[52], new Object[0]));
		primaryPanel.add(ratioSlider, stringTable[2]);

		JLabel replacedPartLbl = new JLabel(Messages.get(stringTable[25], new Object[0]));
		replacedPartLbl
				.setToolTipText(Messages.get(stringTable[32], new Object[0]));
		replacedPartLbl
				.setHorizontalAlignment(SwingConstants.LEFT);
		primaryPanel.add(replacedPartLbl, stringTable[31]);

		// The offset is in percent from -100 to 100; setPercent divides by 100 before storing it
		// in the context.
		offsetSlider = new JSlider(-100, 100);
		offsetSlider.setValue(0);
		FormBuilder.installFormattedSliderUi(offsetSlider, value -> String.format(stringTable[57], value));
		offsetSlider
				.addChangeListener(e -> {
					setPercent(offsetSlider.getValue(), UpdateSource.SpinnerUpdate);
				});
		offsetSlider
				.setToolTipText(Messages.get(stringTable[21], new Object[0]));
		primaryPanel.add(offsetSlider, stringTable[44]);
		enabledBox = new JCheckBox(Messages.get(stringTable[27], new Object[0]),
				settings.isEnabledFlag());
		enabledBox
				.addActionListener(e -> {
					setEnabledFlag(enabledBox.isSelected(), UpdateSource.SpinnerUpdate);
				});
		primaryPanel.add(enabledBox, stringTable[24]);
		return primaryPanel;
	}

	private JPanel createSecondaryPanel() {
		JPanel secondaryPanel = new JPanel();
		secondaryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(stringTable[58], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		secondaryPanel.setLayout(new MigLayout("",
				// Columns
				stringTable[63],
				// Rows
				stringTable[7]));
		JLabel replacerPartLabel = new JLabel(Messages.get(stringTable[36], new Object[0]));
		replacerPartLabel
				.setToolTipText(Messages.get(stringTable[20], new Object[0]));
		replacerPartLabel
				.setHorizontalAlignment(SwingConstants.LEFT);
		secondaryPanel.add(replacerPartLabel, stringTable[54]);

		secondaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(secondaryItems)));
		secondaryCombo
				.setToolTipText(Messages.get(stringTable[56], new Object[0]));
		secondaryPanel.add(secondaryCombo, stringTable[42]);
		// The repetition rate is cast to int and so truncated, for example 3.7 becomes 3, before
		// being matched to a secondary preset.
		SecondaryPart preset = new SecondaryPartImpl(
				settings
						.getDepth(),
				settings
						.getEffectSize(),
				(int) settings
						.getRepetitionRate()).toPreset();
		colorSettings.setSecondary(preset);
		// Selected before onSecondarySelected is registered, for the same reason as in the primary
		// panel.
		secondaryCombo.setSelectedItem(preset);
		secondaryCombo
				.addActionListener(this::onSecondarySelected);
		JLabel replacerOffsetLblr = new JLabel(Messages.get(stringTable[47], new Object[0]));
		replacerOffsetLblr
				.setToolTipText(Messages.get(stringTable[22], new Object[0]));
		secondaryPanel.add(replacerOffsetLblr, stringTable[59]);

		depthSlider = new JSlider(1, MAX_DEPTH);

		FormBuilder.installFormattedSliderUi(depthSlider,
				value -> String.format(stringTable[61], value));
		depthSlider
				.addChangeListener(e -> {
					setDepth(depthSlider.getValue(), UpdateSource.SpinnerUpdate);
				});
		depthSlider
				.setToolTipText(Messages.get(stringTable[40], new Object[0]));
		secondaryPanel.add(depthSlider, stringTable[26]);

		JLabel replacerPartLbl = new JLabel(Messages.get(stringTable[23], new Object[0]));
		replacerPartLbl
				.setToolTipText(Messages.get(stringTable[53], new Object[0]));
		replacerPartLbl
				.setHorizontalAlignment(SwingConstants.LEFT);
		secondaryPanel.add(replacerPartLbl, stringTable[35]);

		sizeSlider = new JSlider(1, MAX_SIZE);

		FormBuilder.installFormattedSliderUi(sizeSlider,
				value -> String.format(stringTable[55], value));
		sizeSlider
				.addChangeListener(e -> {
					setSize(sizeSlider.getValue(), UpdateSource.SpinnerUpdate);
				});
		sizeSlider
				.setToolTipText(Messages.get(stringTable[60], new Object[0]));
		secondaryPanel.add(sizeSlider, stringTable[41]);

		JLabel repetitionRateLbl = new JLabel(Messages.get(stringTable[16], new Object[0]));
		repetitionRateLbl
				.setToolTipText(Messages.get(stringTable[8], new Object[0]));
		secondaryPanel.add(repetitionRateLbl, stringTable[45]);

		countSlider = new JSlider(1, MAX_COUNT);

		FormBuilder.installFormattedSliderUi(countSlider,
				value -> String.format(stringTable[62], value));
		countSlider
				.addChangeListener(e -> {

					setCount(countSlider.getValue(), UpdateSource.SpinnerUpdate);
				});
		countSlider
				.setToolTipText(Messages.get(stringTable[9], new Object[0]));
		secondaryPanel.add(countSlider, stringTable[0]);
		return secondaryPanel;
	}

	private void onPrimarySelected(ActionEvent event) {
		// Reads the entry at the selected index; choosing index 0 re-applies the current custom
		// values.
		PrimaryPart item = primaryCombo.getItemAt(primaryCombo.getSelectedIndex());
		applyPrimary(item);
	}

	private void onSecondarySelected(ActionEvent e) {
		SecondaryPart item = secondaryCombo.getItemAt(secondaryCombo.getSelectedIndex());
		applySecondary(item);
	}

	/**
	 * Applies all three primary values in turn. Each set* call moves its slider, and the slider's
	 * change event comes back into set* while updating is false, so it does nothing. The listeners
	 * are fired once all values are in place.
	 */
	private void applyPrimary(PrimaryPart part) {
		setPercent(part.getOffset(), UpdateSource.ComboUpdate);
		setEnabledFlag(part.isEnabledFlag(), UpdateSource.ComboUpdate);
		setRatio((double) part.getRatio(), UpdateSource.ComboUpdate);
		colorSettings.getPrimaryListeners().fire();
	}

	private void applySecondary(SecondaryPart part) {
		setCount(part.getCount(), UpdateSource.ComboUpdate);
		setSize(part.getEffectSize(), UpdateSource.ComboUpdate);
		setDepth(part.getDepth(), UpdateSource.ComboUpdate);
		colorSettings.getSecondaryListeners().fire();
	}

	/**
	 * All set* methods share one pattern. SpinnerUpdate (a control moved) reselects the combo and
	 * stores the value. ComboUpdate (a preset was chosen) stores the value and moves the control.
	 * GUIUpdate (loading) reselects the combo and moves the control. Example: percent 25 from the
	 * slider stores 0.25 in the context.
	 */
	private void setPercent(int percent, UpdateSource source) {
		// Calls made while another update is running, such as events fired by setSelectedItem or
		// setValue below, fall through here and are dropped.
		if (updating) {
			updating = false;
			float ratio = percent / 100.0f;
			colorSettings.setOffset(percent);
			primaryPart.setOffset(percent);
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.GUIUpdate) {
				primaryCombo.setSelectedItem(primaryPart.toPreset());
			}
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.ComboUpdate) {
				settings.setOffset(ratio, true);
			}
			if (source == UpdateSource.GUIUpdate
					|| source == UpdateSource.ComboUpdate) {
				offsetSlider.setValue(percent);
			}
			updating = true;
		}
	}

	private void setRatio(double ratio, UpdateSource source) {
		if (updating) {
			updating = false;
			// Converting to int truncates, so 7.9 becomes 7 in the part, the local settings, the
			// context and the slider.
			int iratio = ((Double) ratio).intValue();
			primaryPart.setRatio(iratio);
			colorSettings.setRatio(iratio);
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.GUIUpdate) {
				primaryCombo.setSelectedItem(primaryPart.toPreset());
			}
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.ComboUpdate) {
				settings.setRatio(iratio, true);
			}
			if (source == UpdateSource.GUIUpdate
					|| source == UpdateSource.ComboUpdate) {
				ratioSlider.setValue(iratio);
			}
			updating = true;
		}
	}

	private void setEnabledFlag(boolean enabled, UpdateSource source) {
		if (updating) {
			updating = false;
			colorSettings.setEnabledFlag(enabled);
			primaryPart.setEnabledFlag(enabled);
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.GUIUpdate) {
				primaryCombo.setSelectedItem(primaryPart.toPreset());
			}
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.ComboUpdate) {
				// The context takes the flag as 1 for enabled and 0 for disabled.
				settings.setEnabledFlag((enabled ? 1 : 0), true);
			}
			if (source == UpdateSource.GUIUpdate
					|| source == UpdateSource.ComboUpdate) {
				enabledBox.setSelected(enabled);
			}
			updating = true;
		}
	}

	private void setDepth(int depth, UpdateSource source) {
		if (updating) {
			updating = false;
			colorSettings.setDepth(depth);
			secondaryPart.setDepth(depth);
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.GUIUpdate) {
				secondaryCombo.setSelectedItem(secondaryPart.toPreset());
			}
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.ComboUpdate) {
				settings.setDepth(depth, true);
			}
			if (source == UpdateSource.GUIUpdate
					|| source == UpdateSource.ComboUpdate) {
				depthSlider.setValue(depth);
			}
			updating = true;
		}
	}

	private void setSize(int size, UpdateSource source) {
		if (updating) {
			updating = false;
			colorSettings.setEffectSize(size);
			secondaryPart.setEffectSize(size);
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.GUIUpdate) {
				secondaryCombo.setSelectedItem(secondaryPart.toPreset());
			}
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.ComboUpdate) {
				settings.setEffectSize(size, true);
			}
			if (source == UpdateSource.GUIUpdate
					|| source == UpdateSource.ComboUpdate) {
				sizeSlider.setValue(size);
			}
			updating = true;
		}
	}

	private void setCount(int count, UpdateSource source) {
		if (updating) {
			updating = false;
			colorSettings.setCount(count);
			secondaryPart.setCount(count);
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.GUIUpdate) {
				secondaryCombo.setSelectedItem(secondaryPart.toPreset());
			}
			if (source == UpdateSource.SpinnerUpdate
					|| source == UpdateSource.ComboUpdate) {
				settings.setCount(count, true);
			}
			if (source == UpdateSource.GUIUpdate
					|| source == UpdateSource.ComboUpdate) {
				countSlider.setValue(count);
			}
			updating = true;
		}
	}

	/**
	 * Writes to the AppSettings singleton's color settings, not to this panel's colorSettings
	 * field.
	 */
	private void storeColors(Color fcolor, Color bcolor) {
		AppSettings settings = AppSettings.getInstance();
		ColorSettings scolorSettings = settings.getColorSettings();
		scolorSettings.setColors(fcolor, bcolor);
	}

	public static boolean isEnabled(String[] argv) {
		// Returns false for every argument array.
		return false;
	}

	public void loadSettings() {
		try {
			updating = true;
			// If the property is null or not a Double, the unboxing or cast throws. The catch then
			// logs it at debug level and skips every remaining step, leaving the controls at their
			// build-time values.
			double ratio = (Double) settings.getProperties().get(stringTable[50]);
			settings.setStoredValue(ratio, false);
			setRatio((double) settings.getRatio(), UpdateSource.GUIUpdate);
			setEnabledFlag(settings.isEnabledFlag(), UpdateSource.GUIUpdate);
			setSize(settings.getEffectSize(), UpdateSource.GUIUpdate);
			setDepth(settings.getDepth(), UpdateSource.GUIUpdate);
			setCount(settings.getCount(), UpdateSource.GUIUpdate);
			// The offset fraction is scaled to a percent, so 0.25 becomes 25. Setting the slider
			// while updating is true fires its listener, which runs setPercent as a SpinnerUpdate;
			// that reselects the primary combo and stores the offset in the context again.
			int percent = (int) (settings.getOffset() * 100.0);
			offsetSlider.setValue(percent);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		} finally {
			// Restores the guard even after an exception, since an exception thrown inside a set*
			// method would skip that method's own reset to true.
			updating = true;
		}
	}
}
