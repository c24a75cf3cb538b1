package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for modifying advanced settings.
 */
public class SettingsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	ActionListener escapeListener = event -> closeDialog();
	private final JPanel mainPanel = new JPanel();
	/**
	 * User modified options.
	 */
	private SettingsModel options;
	private JCheckBox keepCopy;
	private JCheckBox keepOriginal;
	private JCheckBox keepBackup;
	private JPanel optionsPanel;
	private JPanel advancedPanel;
	private JSpinner cacheSizeSpinner;
	private JCheckBox autoRefresh;
	private JCheckBox sortItems;
	private JCheckBox skipHidden;
	private JCheckBox compactMode;
	private JCheckBox includeExtra;
	private JSpinner pageSizeSpinner;
	private JCheckBox lockedOption;
	private JSpinner minBlockSpinner;
	private JCheckBox preloadPages;
	private JCheckBox disableAll;
	private JCheckBox enableExtra;
	private JCheckBox verboseLog;
	private JCheckBox fastPath;
	private JCheckBox trimWhitespace;
	private JCheckBox wrapLines;
	private JTextField nameField;
	private JLabel hintLabel;
	private JCheckBox dependentOption;
	private JCheckBox showTooltips;
	private JPanel radioPanel;
	private JRadioButton rotateLeftRadio;
	private JRadioButton rotateNoneRadio;
	private JLabel radioLabel;
	private JRadioButton rotateRightRadio;
	private JRadioButton rotate180Radio;
	private final ButtonGroup rotationGroup = new ButtonGroup();
	private JCheckBox keepLast;
	private JSpinner limitSpinner;
	private JCheckBox limitEnabled;
	private JSpinner limitSizeSpinner;
	private JLabel limitLabel;
	private JSpinner levelSpinner;
	private JCheckBox showTimestamps;
	private JLabel blockLabel;
	private JSpinner blockSizeSpinner;
	private JCheckBox ignoreErrors;
	private JCheckBox legacyOption;
	private JSpinner legacySpinner;
	private static final String[] STRINGS;

	// Decodes the string table used for labels, tooltips and layout constraints.
	static {
		String[] decoded = new String[143];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '%';
		int offset = -1;
		outer: while (true) {
			int key = 11;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int mode = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int done;
				if (charCount <= 1) {
					done = 0;
				} else {
					done = 1;
				}
				while (true) {
					if (done != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0005';
									offset = -1;
									break;
							}
							key = 88;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						done = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 82;
								break;
							case 1:
								mask = 38;
								break;
							case 2:
								mask = 123;
								break;
							case 3:
								mask = 19;
								break;
							case 4:
								mask = 31;
								break;
							case 5:
								mask = 39;
								break;
							default:
								mask = 78;
								break;
						}
						target[position] = (char) (target[position] ^ (xorKey ^ mask));
						index++;
						if (chunkKey != 0) {
							done = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						position = chunkKey;
					}
				}
			}
		}
	}

	public SettingsModel getOptions() {
		return this.options;
	}

	public SettingsDialog(Window window) {
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		this.options = new SettingsModel();
		this.addComponentListener(new ComponentHandler(this));
		KeyStroke keyStroke = KeyStroke.getKeyStroke(27, 0);
		this.rootPane.registerKeyboardAction(this.escapeListener, keyStroke, 2);
		this.setBounds(100, 100, 642, 779);
		this.getContentPane().setLayout(new BorderLayout());
		this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(this.mainPanel, STRINGS[74]);
		this.mainPanel.setLayout(new MigLayout(STRINGS[141], STRINGS[88], STRINGS[55]));
		this.optionsPanel = new JPanel();
		this.optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[133]), STRINGS[110], 4, 2, null, new Color(0, 0, 0)));
		this.mainPanel.add(this.optionsPanel, STRINGS[82]);
		this.optionsPanel.setLayout(new MigLayout("", STRINGS[20], STRINGS[11]));
		this.disableAll = new JCheckBox(STRINGS[115]);
		this.disableAll.setToolTipText(STRINGS[25]);
		this.disableAll.addActionListener(actionEvent -> {
			boolean flag = Environment3.listenerFlag() != 0;
			this.options.disableAll = this.disableAll.isSelected();
			boolean stopEarly = flag;
			this.keepCopy.setEnabled(!this.options.disableAll);
			this.keepOriginal.setEnabled(!this.options.disableAll);
			this.keepBackup.setEnabled(!this.options.disableAll);
			this.sortItems.setEnabled(!this.options.disableAll);
			this.skipHidden.setEnabled(!this.options.disableAll);
			this.compactMode.setEnabled(!this.options.disableAll);
			this.includeExtra.setEnabled(!this.options.disableAll);
			this.enableExtra.setEnabled(!this.options.disableAll);
			this.trimWhitespace.setEnabled(!this.options.disableAll);
			this.wrapLines.setEnabled(!this.options.disableAll);
			if (this.options.disableAll) {
				this.options.keepCopy = false;
				this.options.keepOriginal = false;
				this.options.wrapLines = false;
				this.options.keepBackup = false;
				this.options.sortItems = false;
				this.options.skipHidden = false;
				this.options.verboseLog = false;
				this.options.compactMode = false;
				this.options.enableExtra = false;
				this.options.trimWhitespace = false;
				if (stopEarly) {
					return;
				}
			}
			this.options.keepCopy = this.keepCopy.isSelected();
			this.options.keepOriginal = this.keepOriginal.isSelected();
			this.options.wrapLines = this.wrapLines.isSelected();
			this.options.keepBackup = this.keepBackup.isSelected();
			this.options.trimWhitespace = this.trimWhitespace.isSelected();
			this.options.sortItems = this.sortItems.isSelected();
			this.options.skipHidden = this.skipHidden.isSelected();
			this.options.verboseLog = this.verboseLog.isSelected();
			this.options.compactMode = this.compactMode.isSelected();
			this.options.enableExtra = this.enableExtra.isSelected();
			this.options.fastPath = this.fastPath.isSelected();
			this.options.showTooltips = this.showTooltips.isSelected();
			this.options.showTimestamps = this.showTimestamps.isSelected();
			this.options.ignoreErrors = this.ignoreErrors.isSelected();
		});
		this.optionsPanel.add(this.disableAll, STRINGS[26]);
		this.showTooltips = new JCheckBox(STRINGS[33]);
		this.showTooltips.setToolTipText(STRINGS[122]);
		this.optionsPanel.add(this.showTooltips, STRINGS[64]);
		this.sortItems = new JCheckBox(STRINGS[27]);
		this.optionsPanel.add(this.sortItems, STRINGS[70]);
		this.keepCopy = new JCheckBox(STRINGS[9]);
		this.keepCopy.setForeground(new Color(25, 25, 112));
		this.keepCopy.setToolTipText(STRINGS[101]);
		this.optionsPanel.add(this.keepCopy, STRINGS[39]);
		this.keepOriginal = new JCheckBox(STRINGS[128]);
		this.optionsPanel.add(this.keepOriginal, STRINGS[14]);
		this.keepOriginal.setSelected(true);
		this.showTimestamps = new JCheckBox(STRINGS[113]);
		this.showTimestamps.setToolTipText(SettingsDialog.buildHelpText(STRINGS[134] + STRINGS[142] + STRINGS[96] + STRINGS[118]));
		this.showTimestamps.setSelected(false);
		int state = Environment3.startupFlag();
		this.optionsPanel.add(this.showTimestamps, STRINGS[119]);
		this.ignoreErrors = new JCheckBox(STRINGS[40]);
		this.ignoreErrors.setToolTipText(STRINGS[43]);
		this.ignoreErrors.setSelected(false);
		this.optionsPanel.add(this.ignoreErrors, STRINGS[46]);
		this.radioPanel = new JPanel();
		this.radioPanel.setBorder(new EtchedBorder(1, null, null));
		this.optionsPanel.add(this.radioPanel, STRINGS[79]);
		this.radioPanel.setLayout(new MigLayout("", STRINGS[97], STRINGS[138]));
		this.wrapLines = new JCheckBox(STRINGS[109]);
		this.radioPanel.add(this.wrapLines, STRINGS[4]);
		this.wrapLines.setSelected(true);
		this.nameField = new JTextField();
		this.radioPanel.add(this.nameField, STRINGS[87]);
		this.nameField.setHorizontalAlignment(0);
		this.nameField.setText(STRINGS[116]);
		this.nameField.setColumns(10);
		this.radioLabel = new JLabel(STRINGS[108]);
		this.radioPanel.add(this.radioLabel, STRINGS[54]);
		this.rotateLeftRadio = new JRadioButton(STRINGS[121]);
		this.rotationGroup.add(this.rotateLeftRadio);
		this.radioPanel.add(this.rotateLeftRadio, STRINGS[94]);
		this.rotateNoneRadio = new JRadioButton(STRINGS[67]);
		this.rotationGroup.add(this.rotateNoneRadio);
		this.rotateNoneRadio.setSelected(true);
		this.radioPanel.add(this.rotateNoneRadio, STRINGS[44]);
		this.rotateRightRadio = new JRadioButton(STRINGS[90]);
		this.rotationGroup.add(this.rotateRightRadio);
		this.radioPanel.add(this.rotateRightRadio, STRINGS[139]);
		this.rotate180Radio = new JRadioButton(STRINGS[15]);
		this.rotationGroup.add(this.rotate180Radio);
		this.radioPanel.add(this.rotate180Radio, STRINGS[57]);
		this.keepBackup = new JCheckBox(STRINGS[104]);
		this.keepBackup.setSelected(true);
		this.optionsPanel.add(this.keepBackup, STRINGS[52]);
		this.trimWhitespace = new JCheckBox(STRINGS[76]);
		this.trimWhitespace.setForeground(Color.BLACK);
		this.optionsPanel.add(this.trimWhitespace, STRINGS[83]);
		this.skipHidden = new JCheckBox(STRINGS[107]);
		this.skipHidden.setToolTipText(STRINGS[72]);
		this.skipHidden.setSelected(true);
		this.optionsPanel.add(this.skipHidden, STRINGS[60]);
		this.verboseLog = new JCheckBox(STRINGS[111]);
		this.verboseLog.setForeground(Color.BLACK);
		this.verboseLog.setToolTipText(STRINGS[6]);
		this.optionsPanel.add(this.verboseLog, STRINGS[22]);
		this.compactMode = new JCheckBox(STRINGS[71]);
		this.compactMode.setToolTipText(STRINGS[51]);
		this.optionsPanel.add(this.compactMode, STRINGS[21]);
		this.limitEnabled = new JCheckBox(STRINGS[0]);
		this.limitEnabled.setEnabled(false);
		this.limitEnabled.setToolTipText(STRINGS[47]);
		this.optionsPanel.add(this.limitEnabled, STRINGS[59]);
		this.legacyOption = new JCheckBox(STRINGS[91]);
		this.legacyOption.setToolTipText(STRINGS[98]);
		this.legacyOption.setEnabled(false);
		this.optionsPanel.add(this.legacyOption, STRINGS[127]);
		this.includeExtra = new JCheckBox(STRINGS[53]);
		this.includeExtra.setToolTipText(STRINGS[68]);
		this.optionsPanel.add(this.includeExtra, STRINGS[112]);
		this.pageSizeSpinner = new JSpinner();
		this.pageSizeSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		this.pageSizeSpinner.setToolTipText(STRINGS[65]);
		this.optionsPanel.add(this.pageSizeSpinner, STRINGS[86]);
		this.enableExtra = new JCheckBox(STRINGS[78]);
		this.enableExtra.setForeground(new Color(25, 25, 112));
		this.enableExtra.addActionListener(actionEvent -> this.dependentOption.setEnabled(this.enableExtra.isSelected()));
		this.enableExtra.setToolTipText(STRINGS[99]);
		this.enableExtra.setSelected(true);
		this.optionsPanel.add(this.enableExtra, STRINGS[129]);
		this.dependentOption = new JCheckBox(STRINGS[130]);
		this.dependentOption.setEnabled(false);
		this.dependentOption.setSelected(false);
		this.optionsPanel.add(this.dependentOption, STRINGS[81]);
		this.fastPath = new JCheckBox(STRINGS[73]);
		this.fastPath.setForeground(new Color(25, 25, 112));
		this.optionsPanel.add(this.fastPath, STRINGS[48]);
		this.hintLabel = new JLabel(STRINGS[29]);
		this.hintLabel.setForeground(new Color(25, 25, 112));
		this.optionsPanel.add(this.hintLabel, STRINGS[5]);
		this.keepLast = new JCheckBox(STRINGS[50]);
		this.keepLast.setToolTipText(STRINGS[132]);
		this.optionsPanel.add(this.keepLast, STRINGS[95]);
		this.limitSpinner = new JSpinner();
		this.limitSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(74), Integer.valueOf(0), null, Integer.valueOf(1)));
		this.limitSpinner.setToolTipText(STRINGS[49]);
		this.optionsPanel.add(this.limitSpinner, STRINGS[17]);
		this.limitSizeSpinner = new JSpinner();
		this.limitSizeSpinner.setEnabled(false);
		this.limitSizeSpinner.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
		this.limitSizeSpinner.setToolTipText(STRINGS[77]);
		this.optionsPanel.add(this.limitSizeSpinner, STRINGS[61]);
		this.limitLabel = new JLabel(STRINGS[117]);
		this.optionsPanel.add(this.limitLabel, STRINGS[58]);
		this.levelSpinner = new JSpinner();
		this.levelSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		this.levelSpinner.setToolTipText(STRINGS[41]);
		this.optionsPanel.add(this.levelSpinner, STRINGS[106]);
		this.legacySpinner = new JSpinner();
		this.legacySpinner.setEnabled(false);
		this.legacySpinner.setToolTipText(STRINGS[131]);
		this.optionsPanel.add(this.legacySpinner, STRINGS[92]);
		this.advancedPanel = new JPanel();
		this.advancedPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[126]), STRINGS[38], 4, 2, null, new Color(0, 0, 0)));
		this.mainPanel.add(this.advancedPanel, STRINGS[18]);
		this.advancedPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[125]));
		this.preloadPages = new JCheckBox(STRINGS[12]);
		this.preloadPages.setSelected(true);
		this.advancedPanel.add(this.preloadPages, STRINGS[80]);
		this.autoRefresh = new JCheckBox(STRINGS[124]);
		this.autoRefresh.setSelected(true);
		this.advancedPanel.add(this.autoRefresh, STRINGS[34]);
		this.cacheSizeSpinner = new JSpinner();
		this.cacheSizeSpinner.setToolTipText(STRINGS[105]);
		this.cacheSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		this.advancedPanel.add(this.cacheSizeSpinner, STRINGS[136]);
		this.lockedOption = new JCheckBox(STRINGS[84]);
		this.lockedOption.setEnabled(false);
		this.lockedOption.setSelected(true);
		this.advancedPanel.add(this.lockedOption, STRINGS[13]);
		this.minBlockSpinner = new JSpinner();
		this.minBlockSpinner.setEnabled(false);
		this.minBlockSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		this.minBlockSpinner.setToolTipText(STRINGS[45]);
		this.advancedPanel.add(this.minBlockSpinner, STRINGS[31]);
		this.blockLabel = new JLabel(STRINGS[42]);
		this.advancedPanel.add(this.blockLabel, STRINGS[137]);
		this.blockSizeSpinner = new JSpinner();
		this.blockSizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		this.blockSizeSpinner.setToolTipText(STRINGS[7]);
		this.advancedPanel.add(this.blockSizeSpinner, STRINGS[36]);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(2));
		this.getContentPane().add(buttonPanel, STRINGS[63]);
		JButton okButton = new JButton(STRINGS[75]);
		okButton.addActionListener(actionEvent -> this.saveOptions());
		boolean runStartup = state != 0;
		okButton.setActionCommand(STRINGS[30]);
		buttonPanel.add(okButton);
		this.getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton(STRINGS[28]);
		cancelButton.addActionListener(actionEvent -> this.closeDialog());
		cancelButton.setActionCommand(STRINGS[16]);
		buttonPanel.add(cancelButton);
		this.updateControls();
		if (runStartup) {
			Registry2.processAll(new Registry2[1]);
		}
	}

	final void updateControls() {
		this.keepCopy.setSelected(this.options.keepCopy);
		this.keepOriginal.setSelected(this.options.keepOriginal);
		this.wrapLines.setSelected(this.options.wrapLines);
		this.nameField.setText(this.options.name);
		this.keepBackup.setSelected(this.options.keepBackup);
		this.trimWhitespace.setSelected(this.options.trimWhitespace);
		this.sortItems.setSelected(this.options.sortItems);
		this.skipHidden.setSelected(this.options.skipHidden);
		this.verboseLog.setSelected(this.options.verboseLog);
		this.compactMode.setSelected(this.options.compactMode);
		this.pageSizeSpinner.setValue(this.options.pageSize);
		this.blockSizeSpinner.setValue(this.options.blockSize);
		this.showTimestamps.setSelected(this.options.showTimestamps);
		this.ignoreErrors.setSelected(this.options.ignoreErrors);
		this.enableExtra.setSelected(this.options.enableExtra);
		this.keepLast.setSelected(this.options.keepLast);
		this.levelSpinner.setValue(this.options.level);
		this.preloadPages.setSelected(this.options.preloadPages);
		this.autoRefresh.setSelected(this.options.autoRefresh);
		this.cacheSizeSpinner.setValue(this.options.cacheSize);
		this.showTooltips.setSelected(this.options.showTooltips);
	}

	private void saveOptions() {
		this.options.keepCopy = this.keepCopy.isSelected();
		this.options.keepOriginal = this.keepOriginal.isSelected();
		this.options.wrapLines = this.wrapLines.isSelected();
		this.options.name = this.nameField.getText();
		this.options.keepBackup = this.keepBackup.isSelected();
		this.options.trimWhitespace = this.trimWhitespace.isSelected();
		this.options.sortItems = this.sortItems.isSelected();
		this.options.skipHidden = this.skipHidden.isSelected();
		this.options.verboseLog = this.verboseLog.isSelected();
		this.options.compactMode = this.compactMode.isSelected();
		this.options.showTimestamps = this.showTimestamps.isSelected();
		this.options.ignoreErrors = this.ignoreErrors.isSelected();
		this.options.includeExtra = this.includeExtra.isSelected();
		this.options.pageSize = (Integer) this.pageSizeSpinner.getValue();
		this.options.blockSize = (Integer) this.blockSizeSpinner.getValue();
		this.options.enableExtra = this.enableExtra.isSelected();
		this.options.dependentOption = this.dependentOption.isSelected();
		this.options.keepLast = this.keepLast.isSelected();
		this.options.limit = (Integer) this.limitSpinner.getValue();
		this.options.level = (Integer) this.levelSpinner.getValue();
		this.options.fastPath = this.fastPath.isSelected();
		this.options.preloadPages = this.preloadPages.isSelected();
		this.options.autoRefresh = this.autoRefresh.isSelected();
		this.options.cacheSize = (Integer) this.cacheSizeSpinner.getValue();
		this.options.showTooltips = this.showTooltips.isSelected();
		this.options.rotation = 0.0;
		if (this.rotateLeftRadio.isSelected()) {
			this.options.rotation = -1.5707963267948966;
		}
		if (this.rotateRightRadio.isSelected()) {
			this.options.rotation = 1.5707963267948966;
		}
		if (this.rotate180Radio.isSelected()) {
			this.options.rotation = 3.141592653589793;
		}
		this.options.limitSize = this.limitEnabled.isSelected() ? (Integer) this.limitSizeSpinner.getValue() : -1;
		this.setVisible(false);
	}

	private void closeDialog() {
		this.setVisible(false);
	}

	private static String buildHelpText(String string) {
		String text = "";
		text = text + STRINGS[8];
		text = text + STRINGS[123];
		text = text + STRINGS[32];
		text = text + STRINGS[10];
		text = text + STRINGS[135];
		text = text + STRINGS[69];
		text = text + STRINGS[114];
		text = text + STRINGS[56];
		text = text + STRINGS[37];
		text = text + STRINGS[3];
		text = text + STRINGS[62];
		text = text + STRINGS[2];
		text = text + STRINGS[102];
		text = text + STRINGS[23];
		text = text + STRINGS[89];
		text = text + STRINGS[66];
		text = text + STRINGS[120];
		text = text + STRINGS[103];
		text = text + STRINGS[35];
		text = text + STRINGS[19];
		text = text + STRINGS[24];
		text = text + STRINGS[85];
		text = text + string;
		text = text + STRINGS[100];
		text = text + STRINGS[93];
		text = text + STRINGS[140];
		return text;
	}
}
