/*
 * Lays out a Swing panel for editing brush colours, size and stroke settings, and keeps three
 * copies of each value in step: the on-screen controls, local model objects (brush, sizePreset,
 * settings) and the shared appContext. Colour changes flow through two ColorSelectionModels and a
 * toggle model into the global ColorProfile. Numeric changes go through one setter per value,
 * whose UpdateSource argument decides which of combo, context and slider are refreshed. The shared
 * suppressUpdates flag keeps a setter from re-entering while it moves the other controls. The
 * constructor must build every panel before loadSettings runs, because the setters touch the
 * sliders, check box and combos.
 */
package unnamed;

import annotations.NonNull;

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

public class BrushSettingsPanel extends JPanel {
	private AppContext4 appContext;
	private BrushConfig brush = new BrushConfig();
	/**
	 * Working copy for the size group, and the first entry of sizePresets; the size setters change
	 * its fields and then select whatever its findPreset returns in sizeCombo.
	 */
	private SizePreset sizePreset = new NamedPreset();
	/**
	 * Working copy for hardness, spacing and flow, and the first entry of settingsPresets; its
	 * resolve result picks the selected entry in settingsCombo.
	 */
	private BrushSettings settings = new DefaultSettings2();
	@Deprecated
	private boolean suppressUpdates = true;
	private JSlider offsetSlider;
	private JSlider sizeSlider;
	private JSlider spacingSlider;
	private JSlider hardnessSlider;
	private JSlider flowSlider;
	private JCheckBox smoothCheck;
	private JComboBox<SizePreset> sizeCombo;
	private JComboBox<BrushSettings> settingsCombo;
	public static final int SIZE_MAX = 50;
	public static final int HARDNESS_MAX = 20;
	public static final int SPACING_MAX = 50;
	public static final int FLOW_MAX = 50;
	public static final double DEFAULT_RATIO = 0.2;
	public static final Color PRIMARY_COLOR = new Color(0, 102, 255);
	public static final Color SECONDARY_COLOR = Color.WHITE;
	/**
	 * Holds the colour shown on the primary button; its listener writes both colours out through
	 * applyColors.
	 */
	private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
	private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
	/**
	 * Selected means the secondary colour is kept separately; unselected means the secondary
	 * follows the primary and its controls are disabled.
	 */
	private final JToggleButton.ToggleButtonModel linkModel = new JToggleButton.ToggleButtonModel();
	/**
	 * The preset lists put the working copy first, so a value matching no fixed preset can still
	 * be shown in the combo.
	 */
	private List<SizePreset> sizePresets = ListUtil.listOf(new SizePreset[] { sizePreset, SizePresetLevel.SMALL,
			SizePresetLevel.MEDIUM, SizePresetLevel.POWERFUL });
	private List<BrushSettings> settingsPresets = ListUtil.listOf(new BrushSettings[] { settings, QualityPreset.SMALL,
			QualityPreset.MEDIUM, QualityPreset.POWERFUL });
	private static final String[] strings;

	/**
	 * Colour models get their stored values in loadColors before any listener is attached, so
	 * loading never writes the colours back. Slider listeners exist by the time loadSettings runs,
	 * which the guard in each setter keeps from writing back.
	 */
	public BrushSettingsPanel(final Context2 context) {
		appContext = context.getDocument();
		MigLayoutBuilder layout = new MigLayoutBuilder();
		setLayout(layout.layoutConstraints(strings[2]).columnConstraints(strings[50]).rowConstraints(strings[31])
				.build());
		loadColors();
		add(createColorPanel());
		add(createSizePanel());
		add(createSpacingPanel());
		loadSettings();
		primaryColorModel.addChangeListener((e) -> {
			applyColors();
		});
		secondaryColorModel.addChangeListener((e) -> {
			applyColors();
		});
		linkModel.addChangeListener((e) -> {
			applyColors();
		});
	}

	/**
	 * With the link selected, both stored colours are written as chosen. Otherwise the primary is
	 * written into both slots, so the stored secondary copies the primary.
	 */
	private void applyColors() {
		boolean isLinked = linkModel.isSelected();
		Color primary = primaryColorModel.getSelectedColor();
		Color secondary = isLinked ? secondaryColorModel.getSelectedColor() : primary;
		storeColors(primary, secondary);
	}

	private void loadColors() {
		ColorProfile brushSettings = AppContext2.getInstance().getColorProfile();
		primaryColorModel.setSelectedColor(brushSettings.getPrimaryColor());
		secondaryColorModel.setSelectedColor(brushSettings.getSecondaryColor());
		// Selects the link only when the stored colours differ, so two equal colours load as
		// unlinked with the secondary controls disabled.
		linkModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel
				.getSelectedColor()));
	}

	private JPanel createColorPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages.get(strings[10], new Object[0]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		JButton swapButton = new JButton(Messages.get(strings[58], new Object[0]));
		MigLayoutBuilder layout = new MigLayoutBuilder();
		panel.setLayout(layout.layoutConstraints(strings[62]).columnConstraints(strings[60])
				.rowConstraints(strings[54]).build());
		JCheckBox linkCheck = new JCheckBox(Messages.get(strings[30], new Object[0]));
		linkCheck.setModel(linkModel);
		linkCheck.setToolTipText(Messages.get(strings[53], new Object[0]));
		panel.add(linkCheck);
		// Swaps through two setSelectedColor calls, so applyColors runs twice and briefly stores
		// both slots as the old primary before the second call completes the swap.
		swapButton.addActionListener((e) -> {
			Color tmp = secondaryColorModel.getSelectedColor();
			secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
			primaryColorModel.setSelectedColor(tmp);
		});
		panel.add(swapButton, strings[61]);
		JButton primaryButton = createColorButton(primaryColorModel);
		primaryButton.setToolTipText(Messages.get(strings[18], new Object[0]));
		panel.add(new JLabel(Messages.get(strings[9], new Object[0])));
		panel.add(primaryButton, strings[15]);
		JLabel secondaryLabel = new JLabel(Messages.get(strings[6], new Object[0]));
		JButton secondaryButton = createColorButton(secondaryColorModel);
		panel.add(secondaryLabel);
		secondaryButton.setToolTipText(Messages.get(strings[63], new Object[0]));
		panel.add(secondaryButton, strings[15]);
		// Enables the secondary button, its label and the swap button only while the link is
		// selected. It runs once here for the loaded state and again on every link change.
		Runnable updateColorButton = () -> {
			boolean enabled = linkModel.isSelected();
			secondaryButton.setEnabled(enabled);
			swapButton.setEnabled(enabled);
			secondaryLabel.setEnabled(enabled);
		};
		linkModel.addChangeListener((e) -> {
			updateColorButton.run();
		});
		updateColorButton.run();
		return panel;
	}

	private JButton createColorButton(@NonNull ColorSelectionModel colorModel) {
		JButton button = ColorButtons.bindColorButton(null, colorModel, getRootPane(), null);
		button.setPreferredSize(new Dimension(60, 25));
		button.setVisible(true);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return button;
	}

	private JPanel createSizePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages.get(strings[37], new Object[0]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", strings[7], strings[34]));
		JLabel sizePresetLabel = new JLabel(Messages.get(strings[32], new Object[0]));
		sizePresetLabel.setToolTipText(Messages.get(strings[36], new Object[0]));
		sizePresetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(sizePresetLabel, strings[43]);
		sizeCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(sizePresets)));
		sizeCombo.setToolTipText(Messages.get(strings[42], new Object[0]));
		panel.add(sizeCombo, strings[33]);
		{
			// Builds a preset from the context's current values to pick the combo entry at start.
			// The offset ratio is scaled to a whole percent and truncated, so 0.355 gives 35.
			SizePreset preset = new NamedPreset(appContext.getBrushSize(),
					(int) (appContext.getOffsetRatio() * 100F), appContext.isSmooth()).findPreset();
			brush.setSizePreset(preset);
			sizeCombo.setSelectedItem(preset);
		}
		// The listener is added only after the initial selection, so that selection does not run
		// applySizePreset.
		sizeCombo.addActionListener(this::onSizePresetAction);
		JLabel primarySizeLabel = new JLabel(Messages.get(strings[45], new Object[0]));
		primarySizeLabel.setToolTipText(Messages.get(strings[24], new Object[0]));
		panel.add(primarySizeLabel, strings[8]);
		// Size runs from 2 to SIZE_MAX (50), and the slider value is passed on as the brush size.
		sizeSlider = new JSlider(2, SIZE_MAX);
		FormPanels2.installSliderWithFormatter(sizeSlider, (value) -> {
			return String.format(strings[23], value);
		});
		sizeSlider.addChangeListener((e) -> {
			setSize((double) sizeSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		sizeSlider.setToolTipText(Messages.get(strings[4], new Object[0]));
		panel.add(sizeSlider, strings[55]);
		JLabel spacingLabel = new JLabel(Messages.get(strings[64], new Object[0]));
		spacingLabel.setToolTipText(Messages.get(strings[41], new Object[0]));
		spacingLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(spacingLabel, strings[0]);
		// Offset is stored as a percent from -100 to 100 and turned into a ratio of -1.0 to 1.0 in
		// setOffset.
		offsetSlider = new JSlider(SwingConstants.HORIZONTAL, -100, 100, 0);
		FormPanels2.installSliderWithFormatter(offsetSlider, (value) -> {
			return String.format(strings[13], value);
		});
		offsetSlider.addChangeListener((e) -> {
			setOffset(offsetSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		offsetSlider.setToolTipText(Messages.get(strings[5], new Object[0]));
		panel.add(offsetSlider, strings[51]);
		smoothCheck = new JCheckBox(Messages.get(strings[49], new Object[0]),
				appContext.isSmooth());
		smoothCheck.addActionListener((e) -> {
			setSmooth(smoothCheck.isSelected(), UpdateSource.SpinnerUpdate);
		});
		panel.add(smoothCheck, strings[16]);
		return panel;
	}

	private JPanel createSpacingPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages.get(strings[25], new Object[0]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", strings[57], strings[17]));
		JLabel presetLabel = new JLabel(Messages.get(strings[59], new Object[0]));
		presetLabel.setToolTipText(Messages.get(strings[46], new Object[0]));
		presetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(presetLabel, strings[28]);
		settingsCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(settingsPresets)));
		settingsCombo.setToolTipText(Messages.get(strings[19], new Object[0]));
		panel.add(settingsCombo, strings[21]);
		{
			// Picks the initial settings entry from the context's hardness, spacing and preset
			// flow, as the size panel does for size.
			BrushSettings preset = new DefaultSettings2(appContext.getHardness(),
					appContext.getSpacing(), appContext.getPresetFlow()).resolve();
			brush.setSettingsPreset(preset);
			settingsCombo.setSelectedItem(preset);
		}
		// Attached after the initial selection, so it does not fire during construction.
		settingsCombo.addActionListener(this::onSettingsPresetAction);
		JLabel hardnessLabel = new JLabel(Messages.get(strings[29], new Object[0]));
		hardnessLabel.setToolTipText(Messages.get(strings[38], new Object[0]));
		panel.add(hardnessLabel, strings[39]);
		hardnessSlider = new JSlider(1, HARDNESS_MAX);
		FormPanels2.installSliderWithFormatter(hardnessSlider, (value) -> {
			return String.format(strings[12], value);
		});
		hardnessSlider.addChangeListener((e) -> {
			setHardness(hardnessSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		hardnessSlider.setToolTipText(Messages.get(strings[40], new Object[0]));
		panel.add(hardnessSlider, strings[48]);
		JLabel hardnessLabel2 = new JLabel(Messages.get(strings[56], new Object[0]));
		hardnessLabel2.setToolTipText(Messages.get(strings[14], new Object[0]));
		hardnessLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(hardnessLabel2, strings[47]);
		spacingSlider = new JSlider(1, SPACING_MAX);
		FormPanels2.installSliderWithFormatter(spacingSlider, (value) -> {
			return String.format(strings[27], value);
		});
		spacingSlider.addChangeListener((e) -> {
			setSpacing(spacingSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		spacingSlider.setToolTipText(Messages.get(strings[22], new Object[0]));
		panel.add(spacingSlider, strings[44]);
		JLabel intensityLabel = new JLabel(Messages.get(strings[3], new Object[0]));
		intensityLabel.setToolTipText(Messages.get(strings[20], new Object[0]));
		panel.add(intensityLabel, strings[11]);
		flowSlider = new JSlider(1, FLOW_MAX);
		FormPanels2.installSliderWithFormatter(flowSlider, (value) -> {
			return String.format(strings[52], value);
		});
		flowSlider.addChangeListener((e) -> {
			setFlow(flowSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		flowSlider.setToolTipText(Messages.get(strings[1], new Object[0]));
		panel.add(flowSlider, strings[35]);
		return panel;
	}

	private void onSizePresetAction(ActionEvent e) {
		// Reads by selected index, so the working-copy entry at index 0 is also a valid selection.
		SizePreset preset = sizeCombo.getItemAt(sizeCombo.getSelectedIndex());
		applySizePreset(preset);
	}

	private void onSettingsPresetAction(ActionEvent e) {
		BrushSettings preset = settingsCombo.getItemAt(settingsCombo.getSelectedIndex());
		applySettingsPreset(preset);
	}

	/**
	 * Each setter runs with ComboUpdate, which writes the value to the context and moves its
	 * control but leaves the combo selection alone. The findPreset result from the brush's size
	 * state is not used.
	 */
	private void applySizePreset(SizePreset preset) {
		setOffset(preset.getHeight(), UpdateSource.ComboUpdate);
		setSmooth(preset.isEnabled(), UpdateSource.ComboUpdate);
		setSize((double) preset.getWidth(), UpdateSource.ComboUpdate);
		brush.getSizeState().findPreset();
	}

	private void applySettingsPreset(BrushSettings settings) {
		setFlow(settings.getFlow(), UpdateSource.ComboUpdate);
		setSpacing(settings.getSpacing(), UpdateSource.ComboUpdate);
		setHardness(settings.getHardness(), UpdateSource.ComboUpdate);
		brush.getSettingsState().resolve();
	}

	/**
	 * Each setter fans out by source. SpinnerUpdate (from a control) reselects the combo and
	 * writes the context. GUIUpdate (from loadSettings) reselects the combo and moves the control.
	 * ComboUpdate (from a preset) writes the context and moves the control. A setter never updates
	 * the source it was called from. For example, a slider value of 35 stores offset 35 and writes
	 * ratio 0.35.
	 */
	private void setOffset(int offset, UpdateSource update) {
		if (suppressUpdates) {
			suppressUpdates = false;
			float ratio = (float) offset / 100F;
			brush.setOffset(offset);
			sizePreset.setHeight(offset);
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.findPreset());
			}
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.ComboUpdate) {
				appContext.setOffsetRatio(ratio, true);
			}
			if (update == UpdateSource.GUIUpdate || update == UpdateSource.ComboUpdate) {
				// Moving the slider fires its change listener, but the guard is false at this
				// point, so setOffset is not entered a second time.
				offsetSlider.setValue(offset);
			}
			suppressUpdates = true;
		}
	}

	private void setSize(double size, UpdateSource update) {
		if (suppressUpdates) {
			suppressUpdates = false;
			// Casting truncates toward zero. Size only arrives from integer sliders, presets and
			// the context here, so nothing is lost.
			int newValue = (int) size;
			sizePreset.setWidth(newValue);
			brush.setBrushSize(newValue);
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.findPreset());
			}
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.ComboUpdate) {
				appContext.setBrushSize(newValue, true);
			}
			if (update == UpdateSource.GUIUpdate || update == UpdateSource.ComboUpdate) {
				sizeSlider.setValue(newValue);
			}
			suppressUpdates = true;
		}
	}

	private void setSmooth(boolean smooth, UpdateSource update) {
		if (suppressUpdates) {
			suppressUpdates = false;
			brush.setSmooth(smooth);
			sizePreset.setEnabled(smooth);
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.findPreset());
			}
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.ComboUpdate) {
				// The context takes smoothing as an int flag: 1 for on, 0 for off.
				appContext.setSmooth(smooth ? 1 : 0, true);
			}
			if (update == UpdateSource.GUIUpdate || update == UpdateSource.ComboUpdate) {
				smoothCheck.setSelected(smooth);
			}
			suppressUpdates = true;
		}
	}

	private void setHardness(int value, UpdateSource update) {
		if (suppressUpdates) {
			suppressUpdates = false;
			brush.setHardness(value);
			settings.setHardness(value);
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.GUIUpdate) {
				// resolve runs after the new hardness is stored in settings, so the combo reflects
				// the changed value.
				settingsCombo.setSelectedItem(settings.resolve());
			}
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.ComboUpdate) {
				appContext.setHardness(value, true);
			}
			if (update == UpdateSource.GUIUpdate || update == UpdateSource.ComboUpdate) {
				hardnessSlider.setValue(value);
			}
			suppressUpdates = true;
		}
	}

	private void setSpacing(int spacing, UpdateSource update) {
		if (suppressUpdates) {
			suppressUpdates = false;
			brush.setSpacing(spacing);
			settings.setSpacing(spacing);
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.GUIUpdate) {
				settingsCombo.setSelectedItem(settings.resolve());
			}
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.ComboUpdate) {
				appContext.setSpacing(spacing, true);
			}
			if (update == UpdateSource.GUIUpdate || update == UpdateSource.ComboUpdate) {
				spacingSlider.setValue(spacing);
			}
			suppressUpdates = true;
		}
	}

	/**
	 * Flow is written to the context with setFlow, but loadSettings reads it back through getFlow
	 * with an int cast, while the initial preset uses getPresetFlow.
	 */
	private void setFlow(int flow, UpdateSource update) {
		if (suppressUpdates) {
			suppressUpdates = false;
			brush.setFlow(flow);
			settings.setFlow(flow);
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.GUIUpdate) {
				settingsCombo.setSelectedItem(settings.resolve());
			}
			if (update == UpdateSource.SpinnerUpdate || update == UpdateSource.ComboUpdate) {
				appContext.setFlow(flow, true);
			}
			if (update == UpdateSource.GUIUpdate || update == UpdateSource.ComboUpdate) {
				flowSlider.setValue(flow);
			}
			suppressUpdates = true;
		}
	}

	/**
	 * Writes to the global colour profile, the same one loadColors reads at construction.
	 */
	private void storeColors(Color primary, Color secondary) {
		ColorProfile userSettings = AppContext2.getInstance().getColorProfile();
		userSettings.setColors(primary, secondary);
	}

	public static boolean isSupported(String[] sizes) {
		return false;
	}

	/**
	 * Each value except offset is pushed with GUIUpdate, so controls and combos move without
	 * writing back to the context. Offset is set on the slider directly; with the guard restored
	 * after the last setter, its listener calls setOffset as a SpinnerUpdate, which also writes
	 * the ratio back. Any exception is logged at debug level, and the finally block puts the guard
	 * back to true even if a setter failed midway.
	 */
	public void loadSettings() {
		try {
			suppressUpdates = true;
			// The property value is cast to double. It is unboxed, so a missing or non-Double
			// value throws and skips the rest of the load into the catch.
			double ratio = (double) appContext.getProperties().getValue((Object) strings[26]);
			// Passing false, where every setter passes true, is the only difference from the
			// setters' context writes.
			appContext.setRatio(ratio, false);
			setSize((double) appContext.getBrushSize(), UpdateSource.GUIUpdate);
			setSmooth(appContext.isSmooth(), UpdateSource.GUIUpdate);
			setSpacing(appContext.getSpacing(), UpdateSource.GUIUpdate);
			setHardness(appContext.getHardness(), UpdateSource.GUIUpdate);
			setFlow((int) appContext.getFlow(), UpdateSource.GUIUpdate);
			int offset = (int) (appContext.getOffsetRatio() * 100.0);
			offsetSlider.setValue(offset);
		} catch (Exception ex) {
			AppLog.LOG.debug(AppLog.stackTraceOf(ex));
		} finally {
			suppressUpdates = true;
		}
	}

	private static final long serialVersionUID = -6616527905946889856L;

	// Builds the string table from its encoded form, chunk by chunk.
	static {
		// Sixty-five entries, matching the highest index (64) that the rest of the class reads.
		String[] pool = new String[65];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '"';
		// Starts at -1 because each loop pass first advances one position, past the length
		// character that heads the next chunk.
		int index = -1;
		int key = 120;
		boolean lastPart = false;
		while (true) {
			index++;
			// The current chunk runs from index for chunkLength characters. The first length comes
			// from the initial value above, and each later one from the character just past the
			// previous chunk.
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 70;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 97;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 1;
						break;
				}
				// Each character is XORed with key XOR mask, and the mask cycles through seven
				// values by position within the chunk. Position 8, for example, uses the same mask
				// as position 1.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			pool[count++] = new String(chars).intern();
			index += chunkLength;
			// While characters remain, the one at the new index gives the next chunk's length, and
			// the next pass skips over it.
			if (index < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			// lastPart lets the loop run over exactly two data sections: the first ends by loading
			// the second with its own starting length and key, and the second ends the loop.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '@';
			index = -1;
			key = 36;
			lastPart = true;
		}
		// The static field is assigned only after every chunk is decoded, before any instance code
		// can read it.
		strings = pool;
	}
}
