package unnamed;

import app.filters.PatchManager;
import app.filters.PatchMode;
import app.filters.Style2;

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

public class PatchDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private Style2 settings = null;

	private JColorChooser colorChooser;
	private JButton primaryColorButton;
	private JButton secondaryColorButton;
	private int currentColorBtn;
    private final ButtonGroup mode2ButtonGroup = new ButtonGroup();
    private int result = JOptionPane.CANCEL_OPTION;
    private PatchMode mode = PatchMode.VIRTUAL;
    private JSlider patchDensitySlider;
    private JRadioButton disabledRadioButton;
    private JRadioButton augmentRadioButton;
    private JRadioButton flattenRadioButton;
    private JRadioButton pathRadioButton;
    private JTextField width;
    private JLabel lblWidth;
    private JTextField height;
	private JLabel lblHeight;
    private DoubleSlider offset;
    private DoubleSlider scale;
    private DoubleSlider opacity;
    private JSlider style;
    private JTextArea infoLabel;
	private JLabel mapLabel;
	private JButton okBtn;
	private JButton unlockBtn;
	private JButton resetDefaultBtn;
	private String okBtnInitText;
	private String unlockBtnInitText;
	private PatchManager patchManager;

	public PatchDialog(Window parent, PatchMode mode) {
		super(parent, mode.getDisplayName()+Messages.get(stringTable[32], new Object[0]), Dialog.ModalityType.APPLICATION_MODAL);
		
		this.mode = mode;
		this.patchManager = PatchManager.getInstance();
		this.okBtnInitText = Messages.get(stringTable[40], new Object[0]);
		this.unlockBtnInitText = Messages.get(stringTable[15], new Object[0]);
		colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		getContentPane().setLayout(new MigLayout("", stringTable[23], stringTable[0]));
		initInfoArea();
		initSliderRow();
		initValueFields();
		initModeRadios();
		initColorButtons();
		initScaleRow();
		initGammaRow();
		initStyleRow();
		initOffsetRow();
		initActionButtons();
		this.pack();
		this.setLocationRelativeTo(parent);
		loadSettings(new Style2(AppSettings.getInstance().getStyle(this.mode)));
		updateInfo();
		updateEnabledState();
	}

	private void initSliderRow() {
		String tooltip = Messages.get(stringTable[24], new Object[0]);
		mapLabel = new JLabel(Messages.get(stringTable[26], new Object[0])+"");
		getContentPane().add(mapLabel, stringTable[27]);
		mapLabel.setToolTipText(tooltip);
		patchDensitySlider = new JSlider(1, 128);
		patchDensitySlider.setToolTipText(tooltip);
		patchDensitySlider.setValue(0);
		getContentPane().add(patchDensitySlider, stringTable[77]);
		FormBuilder.installFormattedSliderUi(patchDensitySlider, (i) -> i + stringTable[79]);
		patchDensitySlider.addChangeListener(new SliderChangeListener2(this));
	}

	private void initValueFields() {
		//width
		String tooltip = Messages.get(stringTable[64], new Object[0]);
		lblWidth = new JLabel(Messages.get(stringTable[51], new Object[0])+stringTable[29]);
		getContentPane().add(lblWidth, stringTable[53]);
		lblWidth.setToolTipText(tooltip);
		width = new JTextField();
		width.setToolTipText(tooltip);
		width.setColumns(10);
		getContentPane().add(width, stringTable[82]);
		//height
		tooltip = Messages.get(stringTable[8], new Object[0]);
		lblHeight = new JLabel(Messages.get(stringTable[75], new Object[0])+stringTable[62]);
		lblHeight.setToolTipText(tooltip);
		getContentPane().add(lblHeight, stringTable[3]);
		height = new JTextField();
		height.setToolTipText(tooltip);
		height.setColumns(10);
		getContentPane().add(height, stringTable[13]);
	}

	private void initModeRadios() {
		JLabel lblMode = new JLabel(Messages.get(stringTable[80], new Object[0])+"");
		getContentPane().add(lblMode, stringTable[21]);
		disabledRadioButton = new JRadioButton(Messages.get(stringTable[14], new Object[0]));
		disabledRadioButton.setToolTipText(Messages.get(stringTable[71], new Object[0]));
		mode2ButtonGroup.add(disabledRadioButton);
		disabledRadioButton.addActionListener(e -> updateButtonStates());
		getContentPane().add(disabledRadioButton, stringTable[48]);
		augmentRadioButton = new JRadioButton(Messages.get(stringTable[47], new Object[0]));
		augmentRadioButton.setToolTipText(Messages.get(stringTable[81], new Object[0]));
		mode2ButtonGroup.add(augmentRadioButton);
		augmentRadioButton.addActionListener(e -> updateButtonStates());
		getContentPane().add(augmentRadioButton, stringTable[22]);
		flattenRadioButton = new JRadioButton(Messages.get(stringTable[6], new Object[0]));
		flattenRadioButton.setToolTipText(Messages.get(stringTable[36], new Object[0]));
		mode2ButtonGroup.add(flattenRadioButton);
		flattenRadioButton.addActionListener(e -> updateButtonStates());
		getContentPane().add(flattenRadioButton, stringTable[33]);
		pathRadioButton = new JRadioButton(Messages.get(stringTable[69], new Object[0]));
		pathRadioButton.setToolTipText(Messages.get(stringTable[35], new Object[0]));
		mode2ButtonGroup.add(pathRadioButton);
		pathRadioButton.addActionListener(e -> updateButtonStates());
		getContentPane().add(pathRadioButton, stringTable[33]);
	}

	private void initColorButtons() {
		JLabel lblColor = new JLabel(Messages.get(stringTable[54], new Object[0])+"");
		getContentPane().add(lblColor, stringTable[43]);
		ActionListener listener = e -> {
			String handle = UnitSettingsDialog.getTag();
			Color c = colorChooser.getColor();
			if (c!=null) {
				int opacity = ImageWriter.getAlpha(c);
				c = new Color(c.getRed(),c.getGreen(),c.getBlue(), Math.max(1, opacity));
				if (currentColorBtn==0) {
					settings.setFillColor(c);
					primaryColorButton.setBackground(c);
					if(handle==null) return;
				}
				settings.setStrokeColor(c);
				secondaryColorButton.setBackground(c);
			}
		};
		primaryColorButton = new JButton(Messages.get(stringTable[44], new Object[0]));
		primaryColorButton.setToolTipText(Messages.get(stringTable[66], new Object[0]));
		primaryColorButton.addActionListener(e->{
			currentColorBtn = 0;
			JColorChooser.createDialog(PatchDialog.this, stringTable[52], true, colorChooser, listener, null)
			.setVisible(true);
		});
		getContentPane().add(primaryColorButton, stringTable[4]);
		secondaryColorButton = new JButton(Messages.get(stringTable[30], new Object[0]));
		secondaryColorButton.setToolTipText(Messages.get(stringTable[68], new Object[0]));
		secondaryColorButton.addActionListener(e->{
			currentColorBtn = 1;
			JColorChooser.createDialog(PatchDialog.this, stringTable[78], true, colorChooser, listener, null)
				.setVisible(true);
		});
		getContentPane().add(secondaryColorButton, stringTable[2]);
		Swing.resetForeground();
	}

	private void initScaleRow() {
		String tooltip = Messages.get(stringTable[16], new Object[0]);
		JLabel lblScale = new JLabel(Messages.get(stringTable[58], new Object[0])+"");
		lblScale.setToolTipText(tooltip);
		getContentPane().add(lblScale, stringTable[20]);
		scale = new DoubleSlider(0.1f, 4.1f, 0.1f);
		scale.setToolTipText(tooltip);
		getContentPane().add(scale, stringTable[31]);
		FormBuilder.installFormattedSliderUi(scale, scale.valueFunction().andThen(str->String.format(stringTable[41], str)));
	}

	private void initGammaRow() {
		String tooltip = Messages.get(stringTable[50], new Object[0]);
		JLabel lblGamma = new JLabel(Messages.get(stringTable[63], new Object[0])+"");
		lblGamma.setToolTipText(tooltip);
		getContentPane().add(lblGamma, stringTable[72]);
		opacity = new DoubleSlider(0.1f, 6.1f, 0.1f);
		opacity.setToolTipText(tooltip);
		getContentPane().add(opacity, stringTable[76]);
		FormBuilder.installFormattedSliderUi(opacity, opacity.valueFunction().andThen(str->String.format(stringTable[17], str)));
	}

	private void initStyleRow() {
		String tooltip = Messages.get(stringTable[61], new Object[0]);
		JLabel lblStyle = new JLabel(Messages.get(stringTable[10], new Object[0])+"");
		lblStyle.setToolTipText(tooltip);
		getContentPane().add(lblStyle, stringTable[19]);
		style = new JSlider(1, 2);
		style.setToolTipText(tooltip);
		style.setValue(1);
		getContentPane().add(style, stringTable[59]);
		FormBuilder.installFormattedSliderUi(style, i->""+i);
	}

	private void initOffsetRow() {
		String tooltip = Messages.get(stringTable[83], new Object[0]);
		JLabel lblOffset = new JLabel(Messages.get(stringTable[55], new Object[0])+"");
		lblOffset.setToolTipText(tooltip);
		getContentPane().add(lblOffset, stringTable[7]);
		offset = new DoubleSlider(-1.0, 1.0, 0.1);
		offset.setToolTipText(tooltip);
		Hashtable<Integer, JLabel> table = new Hashtable<>();
		table.put(0, new JLabel(Messages.get(stringTable[37], new Object[0])));
		table.put(20, new JLabel(Messages.get(stringTable[73], new Object[0])));
		offset.setLabelTable(table);
		offset.setPaintLabels(true);
		getContentPane().add(offset, stringTable[56]);
		FormBuilder.installFormattedSliderUi(offset, offset.valueFunction().andThen(str->String.format(stringTable[5], str)));
	}

	private void initInfoArea() {
		infoLabel = new JTextArea();
		infoLabel.setWrapStyleWord(true);
		infoLabel.setLineWrap(true);
		infoLabel.setEditable(false);
		getContentPane().add(infoLabel, stringTable[60]);
	}

	private void initActionButtons() {
		resetDefaultBtn = new JButton(Messages.get(stringTable[12], new Object[0]));
		resetDefaultBtn.addActionListener(e -> resetToDefault());
		getContentPane().add(resetDefaultBtn, stringTable[1]);
		okBtn = new JButton(okBtnInitText);
		okBtn.setIcon(IconLoader.load(stringTable[70], stringTable[42], 12));
		okBtn.addActionListener(e -> {
			if (!applyChanges()) return;
			boolean checkedCheckbox = true;
			saveSettings(settings, patchManager.needsRecalculation());
			updateEnabledState();
			if (checkedCheckbox) {
				result = JOptionPane.OK_OPTION;
				setVisible(false);
			}
		});
		getContentPane().add(okBtn, stringTable[28]);
		unlockBtn = new JButton(unlockBtnInitText);
		unlockBtn.setIcon(IconLoader.load(stringTable[9], stringTable[49], 12));
		unlockBtn.addActionListener(e -> {
			String handle = UnitSettingsDialog.getTag();
			unlockBtn.setText(Messages.get(stringTable[39], new Object[0]));
			unlockBtn.setEnabled(false);
			if (mode!=PatchMode.DEMO_HQ_FLATTEN || modeIndex!=1) {
				setVisible(false);
				if (handle==null) return;
			}
			PatchManager.getInstance().unlock();
		});
		getContentPane().add(unlockBtn, stringTable[74]);
	}

	private void updateInfo() {
		PatchSource ac = patchManager.getSource();
		if (ac==null) {
			JOptionPane.showMessageDialog(null, Messages.get(stringTable[25], new Object[0]), "", JOptionPane.WARNING_MESSAGE);
		}
		String cachedBoulders = PatchManager.describe(ac);
		if (cachedBoulders!=null) {
			if (ac==PatchSource.ORIG
				&& (mode == PatchMode.DEMO_PATCH)) {
				cachedBoulders += Messages.get(stringTable[38], new Object[0]) + Messages.get(stringTable[46], new Object[0]) + Messages.get(stringTable[34], new Object[0]);
			}
			infoLabel.setText(cachedBoulders);
			Swing.setForegroundByState(infoLabel, 2);
		}
	}

	private void updateEnabledState() {
		boolean enab = modeIndex==0;
		Swing.setEnabledRecursive(this, enab);
		okBtn.setEnabled(modeIndex!=1);
		resetDefaultBtn.setEnabled(enab);
		unlockBtn.setEnabled(!PatchManager.getInstance().isUnlocked() && modeIndex!=2);
		if (enab) updateButtonStates();
		enab = mode!=PatchMode.VIRTUAL;
		mapLabel.setEnabled(enab);
		patchDensitySlider.setEnabled(enab);
		offset.setEnabled(!PatchManager.offsetLocked);
	}

	private void resetToDefault() {
		loadSettings(null);
	}

	private void loadSettings(Style2 settings) {
		String handle = UnitSettingsDialog.getTag();
		this.settings = settings==null?new Style2(this.mode):settings;
		mode2ButtonGroup.clearSelection();
		switch (this.settings.getKind()) {
		case 0:// disabled
			disabledRadioButton.setSelected(true);
			if(handle==null) break;
		case 1:
			augmentRadioButton.setSelected(true);
			if(handle==null) break;
		case 2:
			flattenRadioButton.setSelected(true);
			if(handle==null) break;
		case 3:
			pathRadioButton.setSelected(true);
		}
		updateButtonStates();
		primaryColorButton.setBackground(this.settings.getFillColor());
		secondaryColorButton.setBackground(this.settings.getStrokeColor());
		width.setText(String.format(stringTable[57], this.settings.getWidth()));
		height.setText(String.format(stringTable[11], this.settings.getHeight()));
		offset.setDoubleValue(this.settings.getScale());
		scale.setDoubleValue(this.settings.getSpacing());
		opacity.setDoubleValue(this.settings.getOpacity());
		style.setValue(this.settings.getHorizontalAlign());
		patchDensitySlider.setValue(this.settings.getVerticalAlign());
		updateSampleCount();
	}
	
	final void updateSampleCount() {
		String handle = UnitSettingsDialog.getTag();
		if (mode==PatchMode.DEMO_PATCH
				|| mode==PatchMode.DEMO_HQ_FLATTEN) {
			float density = patchDensitySlider.getValue();
			int size = patchManager.findPatches(null, density).size();
			int styleCode;
			if (size<=0) {
				styleCode = mode==PatchMode.DEMO_PATCH ? 2 : 3;
				if(handle!=null) styleCode = 0;
			} else {
				styleCode = 0;
			}
			Swing.setForegroundByState(mapLabel, styleCode);
			Swing.setForegroundByState(infoLabel, styleCode);
			infoLabel.setText(size + Messages.get(stringTable[18], new Object[0]));
		}
	}

	private void updateButtonStates() {
		secondaryColorButton.setEnabled(!disabledRadioButton.isSelected());
		width.setEnabled(!disabledRadioButton.isSelected());
		lblWidth.setEnabled(!disabledRadioButton.isSelected());
		height.setEnabled(augmentRadioButton.isSelected());
		lblHeight.setEnabled(augmentRadioButton.isSelected());
	}

	public boolean applyChanges() {
		String handle = UnitSettingsDialog.getTag();
kind: {
if (disabledRadioButton.isSelected()) {
	settings.setKind((byte) 0);
	if(handle==null) break kind;
}
if (augmentRadioButton.isSelected()) {
	settings.setKind((byte) 1);
	if(handle==null) break kind;
}
if (flattenRadioButton.isSelected()) {
	settings.setKind((byte) 2);
	if(handle==null) break kind;
}
if (pathRadioButton.isSelected()) 
	settings.setKind((byte) 3);
}

try {
	settings.setWidth(NumberParser.parse(width.getText(), 0.0, 100.0).floatValue());
	settings.setHeight(NumberParser.parse(height.getText(), 0.0, 1.0).floatValue());
} catch (Exception e) {
	Toolkit.getDefaultToolkit().beep();
	Log.logger.error(Log.stackTrace(e));
	return false;
}
settings.setScale(offset.getDoubleValue());
settings.setSpacing(scale.getDoubleValue());
settings.setOpacity(opacity.getDoubleValue());
settings.setHorizontalAlign((byte)style.getValue());
settings.setVerticalAlign((byte)patchDensitySlider.getValue());
PatchManager.getInstance();
int ret = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this),
		Messages.get(stringTable[45], new Object[0]),
		Messages.get(stringTable[65], new Object[0]),
		JOptionPane.YES_NO_OPTION,
		JOptionPane.INFORMATION_MESSAGE);
if (ret==JOptionPane.NO_OPTION) {
	return false;
}
return true;
	}
	
	public Style2 getSettings() {
		return settings;
	}

	public int showDialog() {
		setVisible(true);
		return result;
	}

	public static boolean showPatchDialog(Window parent, PatchMode mode, boolean showUnlockBtn) {
		String handle = UnitSettingsDialog.getTag();
		switch (mode) {
		case VIRTUAL:
			if(handle==null) break;
		case DEMO_HQ_FLATTEN:
		case DEMO_PATCH:
			if(handle==null) break;
		default:
			Log.logger.error(stringTable[67] + mode);
			return false;
		}
		PatchDialog dialog = new PatchDialog(parent, mode);
		int result = dialog.showDialog();
		if (result==JOptionPane.OK_OPTION) {
			Style2 settings = dialog.getSettings();
			PatchManager.getInstance().reset();
			saveSettings(settings, false);
			return true;
		}
		return false;
	}

	private static void saveSettings(Style2 settings, boolean recalculateSkeleton) {
		PatchManager.getInstance().applyStyle(settings, recalculateSkeleton);
		AppContext5.getInstance().getMainPanel().getView().refresh();
	}

	private int modeIndex=0;
	private static final String[] stringTable;
static {
	String[] table = new String[84];
	int tableIndex = 0;
	String s = "";
	int dataLength = "".length();
	char chunkLength = ')';
	int offset = -1;
	int key = 5;
	boolean lastPart = false;
	while(true) {
		offset++;
		char[] chars = s.substring(offset, offset + chunkLength).toCharArray();
		int pos = 0;
		// each character is xored with the part key and a position-dependent mask
		do {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 87;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		table[tableIndex++] = new String(chars).intern();
		if ((offset += chunkLength) < dataLength) {
			chunkLength = s.charAt(offset);
			continue;
		}
		if (lastPart) {
			break;
		}
		s = "";
		dataLength = "".length();
		chunkLength = '\u000e';
		offset = -1;
		key = 85;
		lastPart = true;
	}
	stringTable = table;
}
}
