/*
 * A modal dialog that edits a ShadowStyle for one DemoType. The constructor lays out labelled rows
 * in a MigLayout, loads the preset for the mode into the widgets through loadSettings, then sets
 * the info text and which controls are enabled. The radio buttons pick the style kind and, through
 * updateFieldStates, decide which color and text fields apply. OK runs applyChanges, which parses
 * and bounds the text fields, copies every widget value into the shared settings object and asks
 * for confirmation, then saves to the Session and hides the dialog. showDialog accepts only three
 * modes, waits on the modal dialog and saves again when it returns OK.
 */
package unnamed;

import app.DemoType;
import app.ShadowStyle;
import app.Session;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class PatchOptionsDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until the constructor's loadSettings runs, and is replaced on each reset; the
	 * color listener, applyChanges and getSettings all use whichever object is current.
	 */
	private ShadowStyle settings = null;
	private JColorChooser colorChooser;
	private JButton colorButton;
	private JButton secondColorButton;
	/**
	 * 0 sends the next chooser result to the fill color and 1 to the border color; each button
	 * sets it before opening the chooser, because both buttons share one OK listener.
	 */
	private int colorTarget;
	private final ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * Only the OK button changes this to OK_OPTION, so closing the dialog any other way leaves
	 * showAndGetResult returning CANCEL_OPTION.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	private DemoType mode = DemoType.VIRTUAL;

	private JSlider alphaSlider;
	private JRadioButton noneRadio;
	private JRadioButton option1Radio;
	private JRadioButton option2Radio;
	private JRadioButton option3Radio;
	private JTextField firstValueField;
	private JLabel firstValueLabel;
	private JTextField secondValueField;
	private JLabel secondValueLabel;
	private DoubleSlider offsetSlider;
	private DoubleSlider scaleSlider;
	private DoubleSlider heightSlider;
	private JSlider typeSlider;
	private JTextArea infoArea;
	private JLabel sliderLabel;
	/**
	 * Read by updateEnablement: 0 enables the whole dialog, 1 disables OK, and 2 disables the
	 * remove button.
	 */
	private int state = 0;
	private JButton okButton;
	private JButton removeButton;
	private JButton resetButton;
	private String okText;
	private String cancelText;
	private Session manager;
	private static final String[] STRINGS;

	// Decodes the dialog's string table from two encoded blocks.
	static {
		// Fills an 84-entry table by cutting each block into chunks; every char of a chunk is
		// XORed with the block key XOR one of seven masks picked by index % 7, and the char after
		// a chunk gives the next chunk's length. When the first block runs out, the loop restarts
		// on the second block with its own first length and key, then stops.
		final String[] decoded = new String[84];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 27;
		int position = -1;
		int key = 74;
		boolean lastBlock = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask = switch (index % 7) {
					case 0 -> 23;
					case 1 -> 113;
					case 2 -> 127;
					case 3 -> 67;
					case 4 -> 20;
					case 5 -> 23;
					default -> 92;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 38;
			position = -1;
			key = 94;
		}
		STRINGS = decoded;
	}

	public PatchOptionsDialog(final Window owner, final DemoType mode) {
		super(owner,
				mode.getTitle() + Messages.get(STRINGS[4], new Object[0]),
				Dialog.ModalityType.APPLICATION_MODAL);

		this.mode = mode;
		this.manager = Session.getInstance();
		this.okText = Messages.get(STRINGS[25], new Object[0]);
		this.cancelText = Messages.get(STRINGS[36], new Object[0]);

		// We reuse a single color chooser for all colors.
		colorChooser = new JColorChooser();
		// An empty JPanel as the preview panel removes JColorChooser's default preview area.
		colorChooser.setPreviewPanel(new JPanel());

		getContentPane().setLayout(
				new MigLayout("", STRINGS[30], STRINGS[15]));
		// The rows are added in this order, so the order here is the on-screen order. Every build
		// call must run before loadSettings and updateEnablement, which touch every widget,
		// including okButton and removeButton from the last call.
		this.buildInfoArea();
		this.buildAlphaRow();
		this.buildTextRow();
		this.buildModeButtons();
		this.buildColorRow();
		this.buildScaleRow();
		this.buildHeightRow();
		this.buildTypeRow();
		this.buildOffsetRow();
		this.buildActionButtons();

		// Adjust size and position accordingly.
		pack();
		setLocationRelativeTo(owner);

		// Load current settings.
		final var style = new ShadowStyle(AppContext2.getInstance().getPreset(this.mode));
		loadSettings(style);
		this.updateInfoText();
		this.updateEnablement();
	}

	private void buildAlphaRow() {
		// --- Alpha ---
		String tip1 = Messages.get(STRINGS[79], new Object[0]);
		sliderLabel = new JLabel(Messages.get(STRINGS[45], new Object[0]) + "");
		getContentPane().add(sliderLabel, STRINGS[7]);
		sliderLabel.setToolTipText(tip1);
		// Range 1..128, so setValue(0) is clamped by the slider model to 1 until loadSettings sets
		// the edge style.
		alphaSlider = new JSlider(1, 128);
		alphaSlider.setToolTipText(tip1);
		alphaSlider.setValue(0);
		getContentPane().add(alphaSlider, STRINGS[60]);
		SliderTickPanel.applyPanel(alphaSlider, v -> v + STRINGS[43]);
		alphaSlider.addChangeListener(new NcStateListener(this));
	}

	private void buildTextRow() {
		String tip2 = Messages.get(STRINGS[29], new Object[0]);
		firstValueLabel = new JLabel(Messages.get(STRINGS[80], new Object[0]) + STRINGS[3]);
		getContentPane().add(firstValueLabel, STRINGS[65]);
		firstValueLabel.setToolTipText(tip2);
		firstValueField = new JTextField();
		firstValueField.setToolTipText(tip2);
		firstValueField.setColumns(10);
		getContentPane().add(firstValueField, STRINGS[55]);

		// --- Second value ---
		String tip3 = Messages.get(STRINGS[67], new Object[0]);
		secondValueLabel = new JLabel(Messages.get(STRINGS[51], new Object[0]) + STRINGS[63]);
		secondValueLabel.setToolTipText(tip3);
		getContentPane().add(secondValueLabel, STRINGS[13]);
		secondValueField = new JTextField();
		secondValueField.setToolTipText(tip3);
		secondValueField.setColumns(10);
		getContentPane().add(secondValueField, STRINGS[24]);
	}

	private void buildModeButtons() {
		JLabel modeHeader = new JLabel(Messages.get(STRINGS[64], new Object[0]) + "");
		getContentPane().add(modeHeader, STRINGS[59]);
		noneRadio = new JRadioButton(Messages.get(STRINGS[0], new Object[0]));
		noneRadio.setToolTipText(Messages.get(STRINGS[47], new Object[0]));
		modeGroup.add(noneRadio);
		noneRadio.addActionListener(e -> PatchOptionsDialog.this.updateFieldStates());
		getContentPane().add(noneRadio, STRINGS[33]);
		option1Radio = new JRadioButton(Messages.get(STRINGS[31], new Object[0]));
		option1Radio.setToolTipText(Messages.get(STRINGS[68], new Object[0]));
		modeGroup.add(option1Radio);
		option1Radio.addActionListener(e -> PatchOptionsDialog.this.updateFieldStates());
		getContentPane().add(option1Radio, STRINGS[20]);
		option2Radio = new JRadioButton(Messages.get(STRINGS[38], new Object[0]));
		option2Radio.setToolTipText(Messages.get(STRINGS[22], new Object[0]));
		modeGroup.add(option2Radio);
		option2Radio.addActionListener(e -> PatchOptionsDialog.this.updateFieldStates());
		getContentPane().add(option2Radio, STRINGS[81]);
		option3Radio = new JRadioButton(Messages.get(STRINGS[39], new Object[0]));
		option3Radio.setToolTipText(Messages.get(STRINGS[9], new Object[0]));
		modeGroup.add(option3Radio);
		option3Radio.addActionListener(e -> PatchOptionsDialog.this.updateFieldStates());
		getContentPane().add(option3Radio, STRINGS[81]);

	}

	private void buildColorRow() {
		// --- Color buttons ---
		JLabel colorLabel = new JLabel(Messages.get(STRINGS[58], new Object[0]) + "");
		getContentPane().add(colorLabel, STRINGS[26]);

		// Shared by both color buttons. Alpha is raised to at least 1 while RGB is kept, so a
		// picked color with alpha 0 is stored with alpha 1.
		final ActionListener okListener = e -> {
			final var flags = SettingsDialog.getFlags();
			final Color color = colorChooser.getColor();
			if (color != null) {
				final int alpha = Math.max(1, Gfx.alphaOf(color));
				final var newColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
				if (colorTarget == 0) {
					settings.setFillColor(newColor);
					colorButton.setBackground(newColor);
					if (flags == null)
						return;
				}
				settings.setBorderColor(newColor);
				secondColorButton.setBackground(newColor);
			}
		};
		// JColorChooser.createDialog accepts a null cancel listener, so Cancel only closes the
		// chooser and settings stay unchanged.
		final ActionListener cancelListener = null;

		colorButton = new JButton(Messages.get(STRINGS[18], new Object[0]));
		colorButton.setToolTipText(Messages.get(STRINGS[23], new Object[0]));
		colorButton.addActionListener(
				e -> {
					// Must be set before the modal chooser opens, because okListener reads it when
					// OK is pressed.
					colorTarget = 0;
					final String dialogTitle = STRINGS[32];
					final var dialog = JColorChooser.createDialog(
							this,
							dialogTitle,
							true,
							colorChooser,
							okListener,
							cancelListener);
					dialog.setVisible(true);
				});
		getContentPane().add(colorButton, STRINGS[27]);

		secondColorButton = new JButton(Messages.get(STRINGS[83], new Object[0]));
		secondColorButton.setToolTipText(Messages.get(STRINGS[40], new Object[0]));
		secondColorButton.addActionListener(
				e -> {
					colorTarget = 1;
					final String dialogTitle = STRINGS[21];
					final var dialog = JColorChooser.createDialog(
							this,
							dialogTitle,
							true,
							colorChooser,
							okListener,
							cancelListener);
					dialog.setVisible(true);
				});
		getContentPane().add(secondColorButton, STRINGS[74]);
		SwingStyles.resetDefaultForeground();

	}

	private void buildScaleRow() {
		final String scaleTip = Messages.get(STRINGS[71], new Object[0]);
		final JLabel scaleLabel = new JLabel(Messages.get(STRINGS[11], new Object[0]) + "");
		scaleLabel.setToolTipText(scaleTip);
		getContentPane().add(scaleLabel, STRINGS[5]);
		// These bounds are the float values 0.1f and 4.1f widened to double; they match the float
		// offsetX they feed.
		this.scaleSlider = new DoubleSlider(0.10000000149011612, 4.099999904632568, 0.10000000149011612);
		this.scaleSlider.setToolTipText(scaleTip);
		getContentPane().add(this.scaleSlider, STRINGS[14]);
		SliderTickPanel.applyPanel(
				this.scaleSlider,
				this.scaleSlider.getValueMapper()
						.andThen(d -> String.format(
								STRINGS[75],
								d)));
	}

	private void buildHeightRow() {
		final String heightTip = Messages.get(STRINGS[77], new Object[0]);
		final JLabel heightLabel = new JLabel(Messages.get(STRINGS[62], new Object[0]) + "");
		heightLabel.setToolTipText(heightTip);
		getContentPane().add(heightLabel, STRINGS[37]);
		// The float values 0.1f and 6.1f widened to double, feeding the float offsetY.
		heightSlider = new DoubleSlider(0.10000000149011612, 6.099999904632568, 0.10000000149011612);
		heightSlider.setToolTipText(heightTip);
		getContentPane().add(heightSlider, STRINGS[34]);
		SliderTickPanel.applyPanel(
				heightSlider,
				heightSlider.getValueMapper()
						.andThen(d -> String.format(
								STRINGS[2],
								d)));
	}

	private void buildTypeRow() {
		final String tip = Messages.get(STRINGS[12], new Object[0]);
		final JLabel typeLabel = new JLabel(Messages.get(STRINGS[72], new Object[0]) + "");
		typeLabel.setToolTipText(tip);
		getContentPane().add(typeLabel, STRINGS[41]);
		// Only two positions, 1 and 2, which become the corner style byte.
		typeSlider = new JSlider(1, 2);
		typeSlider.setToolTipText(tip);
		typeSlider.setValue(1);
		getContentPane().add(typeSlider, STRINGS[42]);
		SliderTickPanel.applyPanel(typeSlider, i -> "" + i);
	}

	private void buildOffsetRow() {
		final String tip = Messages.get(STRINGS[56], new Object[0]);
		final JLabel scaleLabel = new JLabel(Messages.get(STRINGS[46], new Object[0]) + "");
		scaleLabel.setToolTipText(tip);
		getContentPane().add(scaleLabel, STRINGS[19]);
		offsetSlider = new DoubleSlider(-1.0, 1.0, 0.1);
		offsetSlider.setToolTipText(tip);
		// The label-table keys are the slider's Integer positions, not its double values.
		final Hashtable<Integer, JLabel> offsetLabels = new Hashtable<>();
		offsetLabels.put(0, new JLabel(Messages.get(STRINGS[66], new Object[0])));
		offsetLabels.put(20, new JLabel(Messages.get(STRINGS[1], new Object[0])));
		offsetSlider.setLabelTable(offsetLabels);
		offsetSlider.setPaintLabels(true);
		getContentPane().add(offsetSlider, STRINGS[70]);
		SliderTickPanel.applyPanel(
				offsetSlider,
				offsetSlider.getValueMapper()
						.andThen(d -> String.format(
								STRINGS[73],
								d)));
	}

	private void buildInfoArea() {
		infoArea = new JTextArea();
		infoArea.setWrapStyleWord(true);
		infoArea.setLineWrap(true);
		infoArea.setEditable(false);
		getContentPane().add(infoArea, STRINGS[28]);
	}

	private void buildActionButtons() {
		// --- Buttons ---
		resetButton = new JButton(Messages.get(STRINGS[49], new Object[0]));
		resetButton.addActionListener(e -> PatchOptionsDialog.this.resetToDefaults());
		getContentPane().add(resetButton, STRINGS[6]);

		okButton = new JButton(this.okText);
		okButton.setIcon(IconLoader.load(STRINGS[78], STRINGS[52], 12));
		// If applyChanges fails parsing or the user answers No, the handler returns and the dialog
		// stays open with result still CANCEL_OPTION.
		okButton.addActionListener(e -> {
			if (!PatchOptionsDialog.this.applyChanges())
				return;
			// The session's dirty flag is passed on as the undoGroup argument of setStyle.
			final boolean changed = this.manager.isDirty();
			PatchOptionsDialog.saveSettings(PatchOptionsDialog.this.settings, changed);
			this.updateEnablement();
			PatchOptionsDialog.this.result = JOptionPane.OK_OPTION;
			PatchOptionsDialog.this.setVisible(false);
		});
		getContentPane().add(okButton, STRINGS[50]);

		removeButton = new JButton(cancelText);
		removeButton.setIcon(IconLoader.load(STRINGS[69], STRINGS[35], 12));
		removeButton.addActionListener(e -> {
			final var flags = SettingsDialog.getFlags();
			removeButton.setText(Messages.get(STRINGS[8], new Object[0]));
			removeButton.setEnabled(false);

			final boolean isHq = this.mode == DemoType.DEMO_HQ_FLATTEN;
			final boolean isMode1 = this.state == 1;
			// The dialog stays open only in DEMO_HQ_FLATTEN with state 1, and only then does it
			// refresh the session; otherwise it hides, and refreshes only when flags is non-null.
			if (!isHq || !isMode1) {
				setVisible(false);
				if (flags == null)
					return;
			}
			Session.getInstance().refresh();
		});

		getContentPane().add(removeButton, STRINGS[16]);

	}

	private void updateInfoText() {
		final LayerKind kind = this.manager.getActiveKind();
		// With no active kind, a warning box appears first, and execution then goes on to
		// describeKind with the null kind.
		if (kind == null) {
			final String content = Messages.get(STRINGS[61], new Object[0]);
			final String title = "";
			JOptionPane.showMessageDialog(
					null,
					content,
					title,
					JOptionPane.WARNING_MESSAGE);
		}
		String text = Session.describeKind(kind);
		if (text != null) {
			// The three extra messages are added only for an ORIG layer in DEMO_PATCH mode.
			if (kind == LayerKind.ORIG && mode == DemoType.DEMO_PATCH)
				text += Messages.get(STRINGS[53], new Object[0]) + Messages.get(STRINGS[76], new Object[0]) + Messages.get(STRINGS[48], new Object[0]);
			infoArea.setText(text);
			SwingStyles.applyStateForeground(infoArea, 2);
		}

	}

	private void updateEnablement() {
		final boolean enabled = this.state == 0;
		// The recursive call comes first, so the individual setEnabled calls after it override it
		// for their widgets.
		SwingStyles.setEnabledRecursive(this, enabled);
		okButton.setEnabled(this.state != 1);
		resetButton.setEnabled(enabled);
		this.removeButton.setEnabled(
				!Session.getInstance().isReadOnly() && this.state != 2);
		// Skipped when disabled, because updateFieldStates would enable fields that the recursive
		// call just turned off.
		if (enabled)
			updateFieldStates();
		// The alpha row only applies outside VIRTUAL mode.
		final boolean canApplyShape = (mode != DemoType.VIRTUAL);
		sliderLabel.setEnabled(canApplyShape);
		alphaSlider.setEnabled(canApplyShape);
		offsetSlider.setEnabled(!Session.readOnly);

	}

	private void resetToDefaults() {
		loadSettings((ShadowStyle) null);
	}

	private void loadSettings(final ShadowStyle style) {
		final var flags = SettingsDialog.getFlags();
		// A null style, as from resetToDefaults, means a new ShadowStyle built for the current
		// mode.
		settings = (style != null) ? style : new ShadowStyle(mode);
		// Cleared first so that a kind outside 0..3 leaves no radio selected rather than keeping
		// the old choice.
		modeGroup.clearSelection();
		switch (settings.getKind()) {
			case 0:
				noneRadio.setSelected(true);
				if (flags == null)
					break;
			case 1:
				option1Radio.setSelected(true);
				if (flags == null)
					break;
			case 2:
				option2Radio.setSelected(true);
				if (flags == null)
					break;
			case 3:
				option3Radio.setSelected(true);
				break;
			default:
				break;
		}
		// Must follow the radio selection, since the field states are derived from which radio is
		// selected.
		updateFieldStates();
		colorButton.setBackground(settings.getFillColor());
		secondColorButton.setBackground(settings.getBorderColor());
		firstValueField.setText(String.format(STRINGS[10], settings.getStrokeWidth()));
		secondValueField.setText(String.format(STRINGS[44], settings.getBlurRadius()));
		offsetSlider.setDoubleValue(settings.getPadding());
		scaleSlider.setDoubleValue(settings.getOffsetX());
		heightSlider.setDoubleValue(settings.getOffsetY());
		typeSlider.setValue(settings.getCornerStyle());
		alphaSlider.setValue(settings.getEdgeStyle());
		// Runs last because it reads alphaSlider, which was set just above.
		updateCount();

	}

	final void updateCount() {
		final var flags = SettingsDialog.getFlags();

		// Only DEMO_PATCH and DEMO_HQ_FLATTEN count geometry; other modes keep the info text
		// unchanged.
		if (!(mode == DemoType.DEMO_PATCH)) {
			if (!(mode == DemoType.DEMO_HQ_FLATTEN))
				return;
		}
		final var selected = manager.collectGeometry(null, (float) alphaSlider.getValue());
		int count = selected.size();

		// Update alpha-hint and info area.
		int color;
		// With 4 shapes found, color is 0. With none found, color is 2 in DEMO_PATCH and 3 in
		// DEMO_HQ_FLATTEN, unless flags is non-null, which forces 0.
		if (count <= 0) {
			if (mode == DemoType.DEMO_PATCH)
				color = 2;
			else
				color = 3;
			if (flags != null)
				color = 0;
		} else {
			color = 0;
		}
		SwingStyles.applyStateForeground(sliderLabel, color);
		SwingStyles.applyStateForeground(infoArea, color);
		// The count comes before the message, so 4 shapes give "4" followed by the localized text.
		final String statusMsg = count + Messages.get(STRINGS[57], new Object[0]);
		infoArea.setText(statusMsg);

	}

	private void updateFieldStates() {
		// None disables the border color and the first value, and the second value is usable only
		// under option 1.
		secondColorButton.setEnabled(!noneRadio.isSelected());
		firstValueField.setEnabled(!noneRadio.isSelected());
		firstValueLabel.setEnabled(!noneRadio.isSelected());
		secondValueField.setEnabled(option1Radio.isSelected());
		secondValueLabel.setEnabled(option1Radio.isSelected());

	}

	public boolean applyChanges() {
		// If no radio is selected, the kind already in settings is kept.
		if (noneRadio.isSelected())
			settings.setKind((byte) 0);
		if (option1Radio.isSelected())
			settings.setKind((byte) 1);
		if (option2Radio.isSelected())
			settings.setKind((byte) 2);
		if (option3Radio.isSelected())
			settings.setKind((byte) 3);
		// Stroke width must parse within 0..100 and blur radius within 0..1. On any exception it
		// beeps, logs and returns false, with the kind already written into settings but no slider
		// value copied yet.
		try {
			settings.setStrokeWidth(XmlWriter.parseBounded(firstValueField.getText(), 0.0, 100.0).floatValue());
			settings.setBlurRadius(XmlWriter.parseBounded(secondValueField.getText(), 0.0, 1.0).floatValue());
		} catch (final Exception e) {
			Toolkit.getDefaultToolkit().beep();
			Log.logger.error(Log.describe(e));
			return false;
		}
		settings.setPadding((float) offsetSlider.getDoubleValue());
		settings.setOffsetX((float) scaleSlider.getDoubleValue());
		settings.setOffsetY((float) heightSlider.getDoubleValue());
		settings.setCornerStyle((byte) typeSlider.getValue());
		// The cast keeps edge styles up to 127 unchanged; the slider maximum 128 becomes -128 as a
		// byte.
		settings.setEdgeStyle((byte) alphaSlider.getValue());

		// Confirm and apply.
		Session.getInstance();
		final var parent = SwingUtilities.getWindowAncestor(this);
		final String msg = Messages.get(STRINGS[17], new Object[0]);
		final String title = Messages.get(STRINGS[82], new Object[0]);
		final int opt = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		// Only an explicit No aborts; closing the confirm box returns CLOSED_OPTION, which falls
		// through to true.
		if (opt == JOptionPane.NO_OPTION)
			return false;
		return true;
	}

	public ShadowStyle getSettings() {
		return settings;
	}

	public int showAndGetResult() {
		// The dialog is modal; setVisible(true) blocks until it is closed.
		setVisible(true);
		// OK_OPTION only if the OK handler ran to completion; otherwise the initial CANCEL_OPTION.
		return result;
	}

	public static boolean showDialog(final Window owner, final DemoType mode, final boolean showPreview) {
		final var flags = SettingsDialog.getFlags();
		// Only VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN are accepted, and only while
		// SettingsDialog.getFlags() is null; anything else is logged and returns false without
		// building the dialog.
		final boolean supported = switch (mode) {
			case VIRTUAL, DEMO_PATCH, DEMO_HQ_FLATTEN -> flags == null;
			default -> false;
		};
		if (!supported) {
			Logger logger = Log.logger;
			String desc = String.valueOf(mode);
			logger.error(STRINGS[54] + desc);
			return false;
		}
		PatchOptionsDialog dialog = new PatchOptionsDialog(owner, mode);
		int result = dialog.showAndGetResult();
		// 0 is JOptionPane.OK_OPTION. On OK, the button handler has already saved once; here the
		// session is reset and the same style is saved again with undoGroup false.
		if (result == 0) {
			ShadowStyle style = dialog.getSettings();
			Session manager = Session.getInstance();
			manager.reset();
			PatchOptionsDialog.saveSettings(style, false);
			return true;
		}
		return false;
	}

	private static void saveSettings(final ShadowStyle settings, final boolean undoGroup) {
		Session manager = Session.getInstance();
		// The style is set on the Session before the root panel is refreshed, so the refresh sees
		// the new style.
		manager.setStyle(settings, undoGroup);
		App.getRoot().getWindow().getPanel().refresh();
	}
}
