package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog2 extends JDialog implements SelectionListener, KeyHandler {
	private static final long serialVersionUID = 1L;
	ActionListener closeAction = event -> {
		onCloseRequested();
	};
	@NotNull
	private final MainWindow3 settings;
	@NotNull
	private final AppContext2 preferences;
	private boolean ready = false;
	@Deprecated
	boolean updating = false;
	boolean cacheDirChanged = false;
	boolean dataDirChanged = false;
	boolean installDirChanged = false;
	private JButton applyButton;
	boolean dirty = false;
	protected JList<?> sectionList = null;
	protected int lastSectionIndex = 0;
	protected ListSelectionListener sectionSelectionListener = null;
	@NotNull
	private final JTabbedPane tabs;
	private JTextField locationField;
	private JTextField accountField;
	private JTextField profileField;
	private JTextField downloadDirField;
	private JCheckBox syncCheckBox;
	private JButton authButton;
	private JButton browseDownloadButton;
	private JTextField installDirField;
	private JLabel accountStatusLabel;
	private JPanel generalPanel;
	private LocaleComboBox languageBox;
	private String savedPath = "";
	public String selectedLanguage = "";
	private JCheckBox bindingsCheckBox;
	private JLabel bindingsLabel;
	private JTextField bindingsPathField;
	private JCheckBox optionOneCheckBox;
	private JCheckBox optionTwoCheckBox;
	private static int lastTabIndex;
	private JCheckBox lockedCheckBox;
	private JCheckBox enableOptionCheckBox;
	private JLabel pathLabel;
	private JTextField cacheDirField;
	private JLabel cacheDirStatusLabel;
	private JLabel cacheDirLabel;
	private JTextField dataDirField;
	private JLabel dataDirStatusLabel;
	private JLabel dataDirLabel;
	@NotNull
	private final JPanel mainPanel;
	private JPanel optionsPanel;
	private PathChooserPanel2 directoryPicker;
	private String initialPath = LookAndFeelManager.currentTheme;
	@Nullable
	private RepositoryHandle repositoryHandle;
	private JTextField repositoryUrlField;
	private JLabel sharingNoteLabel;
	private JRadioButton offlineRadio;
	private JRadioButton defaultModeRadio;
	private JRadioButton onlineRadio;
	@NotNull
	private List<Callable<Boolean>> validators = new ArrayList<Callable<Boolean>>();
	@NotNull
	private final Path dataDirPath;
	private JLabel statusLabel;
	private JPanel advancedPanel;

	protected MainWindow3 getSettings() {
		return settings;
	}

	public void selectByPrefix(String s) {
		var marker = UnitSettingsDialog.getMarker();
		try {
			var match = sectionList.getNextMatch(s, 0, Position.Bias.Forward);
			if (match != -1) {
				sectionList.setSelectedIndex(match);
				if (marker == null) {
					return;
				}
			}
			sectionList.clearSelection();
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	public void validateInputs() {
		var marker = UnitSettingsDialog.getMarker();
		var valid = true;
		var hasProject = false;

		if (!this.ready) {
			return; // Not ready to validate
		}

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.settings.getRootComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Log.info(strings[69]);

		if (!this.updating) {
			this.updating = true;

			// Account verification
			account: if (this.accountField.getText().trim() != "") {
				Project3 projectInfo = AppState.getCurrent().find(Project3.class);
				var iconLabel = new JLabel();
				var label = new JLabel();
				if (projectInfo != null) {
					iconLabel.setIcon(IconLoader.load(strings[16], strings[105], 14));
					iconLabel.setToolTipText(Localizer.get(strings[74]));
					this.accountStatusLabel.setText(projectInfo.getName() + strings[34] + projectInfo.getVersion());
					this.accountStatusLabel.setToolTipText(null);
					this.accountField.setToolTipText(null);
					label.setVisible(true);
					label.setToolTipText(ProjectTooltip.describe(projectInfo));
					hasProject = true;
					if (marker == null) {
						break account;
					}
				}
				iconLabel.setIcon(IconLoader.load(strings[16], strings[121], 14));
				iconLabel.setToolTipText(Localizer.get(strings[17]));
				this.accountStatusLabel.setForeground(Color.RED);
				this.accountStatusLabel.setToolTipText(Localizer.get(strings[15]));
				this.accountField.setForeground(Color.RED);
				this.accountField.setToolTipText(Localizer.get(strings[15]));
				label.setVisible(false);
			}

			var projectValid = !this.locationField.getText().trim().equals("");
			Boolean downloadDirValid = false;
			var label = new JLabel();
			var downloadDirStatusLabel = new JLabel();

			// Only checked when a location is set and a project was found
			if (projectValid && hasProject) {
				archive: {
					if (this.syncCheckBox.isSelected()) {
						this.authButton.setEnabled(true);
						this.downloadDirField.setEnabled(true);
						this.browseDownloadButton.setEnabled(true);
						label.setVisible(true);

						downloadDirValid = PathChooserPanel2.validatePath(this.downloadDirField, label, "", "", false, false);
						if (downloadDirValid != null) {
							break archive;
						}
						valid = false;
						if (marker == null) {
							break archive;
						}
					}
					label.setVisible(false);
					this.authButton.setEnabled(false);
					this.downloadDirField.setEnabled(false);
					this.browseDownloadButton.setEnabled(false);
				}
				// Verify Install Dir
				downloadDirStatusLabel.setVisible(true);
				var installDirValid = PathChooserPanel2.validatePath(this.installDirField, downloadDirStatusLabel, "", "",
						false, false);
				if (this.installDirChanged && installDirValid == null) {
					valid = false;
				}
			}

			// Cache directory
			var cacheDirValid = PathChooserPanel2.validatePath(this.cacheDirField, this.cacheDirStatusLabel, "", "", false,
					false);
			if (this.cacheDirChanged && cacheDirValid == null)
				valid = false;

			// Data directory
			var dataDirValid = PathChooserPanel2.validatePath(this.dataDirField, this.dataDirStatusLabel, "", "", true,
					false);
			if (this.dataDirChanged && dataDirValid == null)
				valid = false;

			this.updating = false;
		}

		// Enable apply button if changes made and valid
		this.applyButton.setEnabled(false);
		if (this.dirty && valid) {
			this.applyButton.setEnabled(true);
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		this.settings.getRootComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void updateTabIcons() {
		var marker = UnitSettingsDialog.getMarker();
		// Update tab icons
		lastTabIndex = tabs.getSelectedIndex();
		for (var tabIndex = 0; tabIndex < tabs.getTabCount(); tabIndex++) {

			String suffix = "";
			if (tabIndex != lastTabIndex) {
				suffix = strings[188];
				if (marker != null) {
					suffix = strings[40];
				}
			} else {
				suffix = strings[40];
			}

			var tab = SettingsTab.fromIndex(tabIndex);
			if (tab != null) {
				var icon = IconLoader.load(strings[103] + suffix, tab.getIconName(), 24);
				this.tabs.setIconAt(tabIndex, icon);
			}
		}
		this.tabs.repaint();
	}

	@NotNull
	public SettingsDialog2 selectTab(int index) {
		if (index > -1 && index < this.tabs.getTabCount()) {
			lastTabIndex = index;
			this.tabs.setSelectedIndex(lastTabIndex);
		}
		return this;
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[190];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '$';
		int position = -1;
		int key = 94;
		boolean lastBlock = false;
		while (true) {
			char[] chars = data.substring(++position, position + chunkLength).toCharArray();
			var index = 0;
			// Each character is XORed with the block key and a seven-step pattern
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 16;
					break;
				default:
					mask = 52;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0003';
			position = -1;
			key = 70;
			lastBlock = true;
		}
		strings = decoded;
		lastTabIndex = 0;
	}

	public SettingsDialog2(Window parent, @NotNull MainWindow3 settings) {
		super(parent, ModalityType.APPLICATION_MODAL);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCloseRequested();
			}
		});

		ParameterRegistry.addObserverToAll(new ParameterObserver(this));

		this.getContentPane().setLayout(new MigLayout("", strings[134], strings[86]));
		this.mainPanel = this.createMainPanel();
		this.tabs = new JTabbedPane(JTabbedPane.TOP);

		this.settings = Objects.requireNonNull(settings, strings[92]);
		this.preferences = settings.getPreferences();
		dataDirPath = this.preferences.getDataDir();

		try {
			KeyStroke closeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction(closeAction, closeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			this.setSize(650, 720);
			this.setResizable(true);

			Log.logger.debug(strings[163]);
			this.mainPanel.add(this.tabs);

			this.tabs.setFocusable(false);
			this.tabs.addChangeListener(new TabChangeListener(this));

			// Buttons at the bottom
			// Apply Button
			String suffix = strings[65];
			this.applyButton = this.createButtonBar(suffix);

			// Build the Tabs
			this.tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getTooltip(), this.createGeneralTab(suffix), null);
			this.tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getTooltip(), this.createSharingTab(suffix), null);
			this.tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getTooltip(), this.createBindingsTab(), null);
			this.tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getTooltip(), this.createInterfaceTab(suffix), null);
			this.tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getTooltip(), this.createSystemTab(), null);

			this.loadSettings();
			this.refreshFields();

			this.initLanguage();
			this.ready = true;
			this.dirty = false;
			this.selectTab(lastTabIndex);
			this.setLocationRelativeTo(parent);

		} catch (Exception e) {
			Log.logger.error(Localizer.get(strings[82]) + e.getMessage());
			Log.logger.error(Log.stackTrace(e));
		}
	}

	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel();
		String suffix = strings[79];
		mainPanel.setLayout(new BorderLayout(0, 0));
		this.getContentPane().add(mainPanel, suffix);
		return mainPanel;
	}

	private ComboOwner createBindingsTab() {
		var bindingsPanel = new ComboOwner(this.getSettings(), this::markDirty);
		this.validators.add(bindingsPanel::confirmSave);
		return bindingsPanel;
	}

	public boolean runValidators() {
		var marker = UnitSettingsDialog.getMarker();
		for (var validator : this.validators) {
			try {
				if (!Boolean.TRUE.equals(validator.call()))
					return false;
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
				return false;
			}
		}
		return true;
	}

	private JPanel createGeneralTab(String suffix) {
		JPanel generalTab = new JPanel();

		this.generalPanel = new JPanel();
		this.generalPanel.setPreferredSize(new Dimension(503, 90));
		JLabel generalLabel = new JLabel(Localizer.get(strings[8]));
		generalLabel.setOpaque(true);
		generalLabel.setFont(generalLabel.getFont().deriveFont(Font.ITALIC | Font.BOLD));
		generalTab.setLayout(new MigLayout("", strings[153], strings[100]));
		LabeledBorder genBorder = new LabeledBorder(generalLabel, this.generalPanel, BorderFactory.createEtchedBorder());
		generalPanel.setBorder(genBorder);
		generalTab.add(this.generalPanel, strings[76]);
		this.generalPanel.setLayout(new MigLayout("", strings[51], strings[150]));
		JLabel projectLabel = new JLabel(Localizer.get(strings[29]));
		projectLabel.setToolTipText(Localizer.get(strings[168]));
		this.generalPanel.add(projectLabel, strings[142]);
		projectLabel.setFont(new Font(suffix, Font.ITALIC, 11));
		profileField = new JTextField();
		this.generalPanel.add(this.profileField, strings[106]);
		profileField.setEnabled(false);
		profileField.setEditable(false);
		profileField.setToolTipText(Localizer.get(strings[187]));
		profileField.setFont(new Font(suffix, Font.PLAIN, 11));
		profileField.setColumns(10);
		profileField.setBorder(BorderFactory.createCompoundBorder(profileField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

		this.syncCheckBox = new JCheckBox(Localizer.get(strings[91]));
		this.syncCheckBox.setEnabled(false);
		this.generalPanel.add(syncCheckBox, strings[93]);

		this.syncCheckBox.addActionListener(e -> {
			if (!updating) {
				this.dirty = true;
				this.validateInputs();
			}
		});
		String archiveTip = Localizer.get(strings[122]);
		this.syncCheckBox.setToolTipText(strings[61] + archiveTip + strings[104]);
		this.syncCheckBox.setFont(new Font(suffix, Font.PLAIN, 11));
		downloadDirField = new JTextField();
		downloadDirField.setToolTipText(Localizer.get(strings[131]));
		downloadDirField.addKeyListener(new KeyReleaseFlagListener(this));
		this.generalPanel.add(this.downloadDirField, strings[115]);
		downloadDirField.setEnabled(false);
		downloadDirField.setFont(new Font(suffix, Font.PLAIN, 11));
		downloadDirField.setColumns(10);
		downloadDirField.setBorder(
				BorderFactory.createCompoundBorder(downloadDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		browseDownloadButton = new JButton("");
		browseDownloadButton.setIcon(IconLoader.load(strings[16], strings[77], 24));
		this.generalPanel.add(this.browseDownloadButton, strings[147]);
		browseDownloadButton.addActionListener(e -> {
			var tempInstallDir = new File(downloadDirField.getText());
			FileChooserDialog2 installDirChooser = new FileChooserDialog2();
			installDirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			installDirChooser.setCurrentDirectory(tempInstallDir.getAbsoluteFile());
			installDirChooser.setSelectedFile(tempInstallDir.getAbsoluteFile());
			installDirChooser.setDialogTitle(Localizer.get(strings[141]));
			installDirChooser.setApproveButtonText(Localizer.get(strings[101]));
			int option = installDirChooser.showOpenDialog(this);
			File jfInstallFile = null;
			this.requestFocus();
			switch (option) {
			case JFileChooser.APPROVE_OPTION:
				if (installDirChooser.getSelectedFile() != null) {
					if (installDirChooser.getSelectedFile().exists())
						jfInstallFile = installDirChooser.getSelectedFile();
					else
						jfInstallFile = new File(installDirChooser.getSelectedFile().getParent());
					this.dirty = true;
					downloadDirField.setText(jfInstallFile.getAbsolutePath());
					downloadDirField.setToolTipText(downloadDirField.getText());
				}
				break;
			default:
				break;
			}
			installDirChooser.removeAll();
			installDirChooser = null;
		});
		browseDownloadButton.setEnabled(false);
		installDirField = new JTextField();
		installDirField.addKeyListener(new KeyReleaseHelpListener(this));
		JLabel installDirLocalLabel = new JLabel(Localizer.get(strings[44]));
		this.generalPanel.add(installDirLocalLabel, strings[89]);
		installDirLocalLabel.setToolTipText(null);
		installDirLocalLabel.setFont(new Font(suffix, Font.ITALIC, 11));
		this.generalPanel.add(installDirField, strings[56]);
		installDirField.setToolTipText(Localizer.get(strings[174]));
		installDirField.setFont(new Font(suffix, Font.PLAIN, 11));
		installDirField.setColumns(10);
		installDirField.setBorder(
				BorderFactory.createCompoundBorder(installDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		JLabel installDirStatusLabel = new JLabel("");
		installDirStatusLabel.setIcon(IconLoader.load(strings[16], strings[175], 14));
		installDirStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		installDirStatusLabel.setFont(new Font(suffix, Font.PLAIN, 11));
		this.generalPanel.add(installDirStatusLabel, strings[126]);
		JLabel bindingLabel = new JLabel("");
		bindingLabel.setIcon(IconLoader.load(strings[16], strings[175], 14));
		bindingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		bindingLabel.setFont(new Font(suffix, Font.PLAIN, 11));
		this.generalPanel.add(bindingLabel, strings[109]);

		// Account Status
		JLabel archiveStatusLabel = new JLabel("");
		archiveStatusLabel.setIcon(IconLoader.load(strings[16], strings[175], 14));
		archiveStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		archiveStatusLabel.setFont(new Font(suffix, Font.PLAIN, 11));
		this.generalPanel.add(archiveStatusLabel, strings[32]);

		JButton browseInstallButton = new JButton();
		browseInstallButton.setIcon(IconLoader.load(strings[16], strings[127], 24));
		browseInstallButton.setMaximumSize(new Dimension(30, 30));
		browseInstallButton.setEnabled(!this.preferences.isInstallDirLocked());
		generalPanel.add(browseInstallButton, strings[1]);
		authButton = new JButton(Localizer.get(strings[124]));
		this.generalPanel.add(authButton, strings[84]);
		authButton.setEnabled(false);
		browseInstallButton.addActionListener(e -> {
			File tempInstallDirFile = new File(installDirField.getText());
			var browseDirChooser = new FileChooserDialog2();
			browseDirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			browseDirChooser.setCurrentDirectory(tempInstallDirFile.getAbsoluteFile());
			browseDirChooser.setSelectedFile(tempInstallDirFile.getAbsoluteFile());
			browseDirChooser.setDialogTitle(Localizer.get(strings[110]));
			browseDirChooser.setApproveButtonText(Localizer.get(strings[94]));
			int option = browseDirChooser.showOpenDialog(this);
			File jfInstallFile = null;
			this.requestFocus();
			switch (option) {
			case JFileChooser.APPROVE_OPTION:
				if (browseDirChooser.getSelectedFile() != null) {
					if (browseDirChooser.getSelectedFile().exists())
						jfInstallFile = browseDirChooser.getSelectedFile();
					else
						jfInstallFile = new File(browseDirChooser.getSelectedFile().getParent());
					this.dirty = true;
					installDirChanged = true;
					installDirField.setText(jfInstallFile.getAbsolutePath());
					installDirField.setToolTipText(installDirField.getText());
				}
				break;
			default:
				break;
			}
			browseDirChooser.removeAll();
			browseDirChooser = null;
		});

		JPanel accountPanel = new JPanel();
		accountPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalTab.add(accountPanel, strings[158]);
		accountPanel.setLayout(new MigLayout("", strings[145], strings[180]));

		JLabel accountIconLabel = new JLabel("");
		accountPanel.add(accountIconLabel, strings[177]);
		accountIconLabel.setIcon(IconLoader.load(strings[16], strings[184], 24));
		accountIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		accountIconLabel.setFont(new Font(suffix, Font.PLAIN, 11));

		accountStatusLabel = new JLabel(strings[160]);
		accountPanel.add(this.accountStatusLabel, strings[95]);
		accountStatusLabel.setFont(new Font(suffix, Font.BOLD, 11));
		JLabel accountValIconLabel = new JLabel("");
		accountPanel.add(accountValIconLabel, strings[90]);
		accountValIconLabel.setIcon(IconLoader.load(strings[16], strings[175], 14));
		accountValIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		accountValIconLabel.setFont(new Font(suffix, Font.PLAIN, 11));
		accountField = new JTextField("");
		accountPanel.add(this.accountField, strings[111]);
		accountField.setEnabled(false);
		accountField.setEditable(false);
		accountField.setFont(new Font(suffix, Font.PLAIN, 11));
		accountField.setColumns(10);
		accountField.setBorder(
				BorderFactory.createCompoundBorder(accountField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

		java.nio.file.Path projectDir = this.preferences.getCurrentProjectDir(false);
		String message = Messages.format(strings[53]);
		directoryPicker = new PathChooserPanel2(this, this.preferences.getAppDirectory(), //
				projectDir != null ? projectDir.toString() : "", //
				message, //
				"", //
				strings[186], //
				true, //
				true, //
				false);
		accountPanel.add(this.directoryPicker, strings[71]);
		Swing.setEnabledRecursive(directoryPicker, false);

		JPanel locationPanel = new JPanel();
		locationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalTab.add(locationPanel, strings[189]);
		locationPanel.setLayout(new MigLayout("", strings[155], strings[37]));

		pathLabel = new JLabel("");
		locationPanel.add(this.pathLabel, strings[96]);
		pathLabel.setFont(new Font(suffix, Font.PLAIN, 11));

		JLabel presentationModeLabel = new JLabel(Localizer.get(strings[136]));
		locationPanel.add(presentationModeLabel, strings[11]);
		presentationModeLabel.setFont(new Font(suffix, Font.PLAIN, 11));
		locationField = new JTextField();
		locationPanel.add(this.locationField, strings[164]);
		locationField.setEditable(false);
		locationField.setToolTipText(Localizer.get(strings[35]));
		locationField.setFont(new Font(suffix, Font.BOLD, 14));
		locationField.setColumns(10);

		JTextField modeField = new JTextField();
		locationPanel.add(modeField, strings[80]);
		modeField.setEditable(false);
		modeField.setEnabled(false);
		modeField.setColumns(10);

		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[113]), Localizer.get(strings[33]),
				TitledBorder.LEADING, TitledBorder.TOP,
				null));
		optionsPanel.setLayout(new MigLayout(strings[48], strings[156], strings[112]));

		optionOneCheckBox = new JCheckBox(Localizer.get(strings[139]));
		optionOneCheckBox.setEnabled(false);
		optionOneCheckBox.addActionListener(e -> markDirty());
		optionsPanel.add(optionOneCheckBox, strings[57]);
		optionTwoCheckBox = new JCheckBox(Localizer.get(strings[72]));
		optionTwoCheckBox.setEnabled(false);
		optionTwoCheckBox.addActionListener(e -> markDirty());
		optionTwoCheckBox.setSelected(false);
		optionsPanel.add(optionTwoCheckBox, strings[162]);
		generalTab.add(optionsPanel, strings[97]);
		return generalTab;
	}

	//
	// Sharing Tab
	//
	private Component createSharingTab(String suffix) {
		JPanel sharingPanel = new JPanel();
		sharingPanel.setLayout(new MigLayout("", strings[172], strings[46]));
		JPanel remoteSettings = new JPanel();
		remoteSettings.setPreferredSize(new Dimension(503, 90));
		remoteSettings.setBounds(3, 339, 581, 119);
		JLabel titleLabel = new JLabel(Localizer.get(strings[45]));
		titleLabel.setOpaque(true);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.ITALIC | Font.BOLD));
		Border border = BorderFactory.createEtchedBorder();
		LabeledBorder tabSelectedBorder = new LabeledBorder(titleLabel, remoteSettings, border);
		remoteSettings.setBorder(tabSelectedBorder);
		sharingPanel.add(remoteSettings, strings[189]);
		remoteSettings
				.setLayout(new MigLayout(strings[26], strings[154], strings[137]));
		cacheDirLabel = new JLabel(Localizer.get(strings[146]));
		cacheDirLabel.setToolTipText(strings[170]);
		cacheDirLabel.setFont(new Font(suffix, Font.ITALIC, 11));
		remoteSettings.add(cacheDirLabel, strings[24]);
		cacheDirStatusLabel = new JLabel("");
		cacheDirStatusLabel.setIcon(IconLoader.load(strings[16], strings[175], 14));
		cacheDirStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		cacheDirStatusLabel.setFont(new Font(suffix, Font.PLAIN, 11));
		remoteSettings.add(cacheDirStatusLabel, strings[49]);
		cacheDirField = new JTextField();
		cacheDirField.addKeyListener(new KeyReleaseFieldListener(this));
		cacheDirField.setFont(new Font(suffix, Font.PLAIN, 11));
		cacheDirField.setColumns(10);
		cacheDirField.setBorder(BorderFactory.createCompoundBorder(installDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		remoteSettings.add(cacheDirField, strings[50]);
		JButton browseCButton = new JButton("");
		remoteSettings.add(browseCButton, strings[78]);
		browseCButton.setMaximumSize(new Dimension(30, 30));
		browseCButton.setIcon(IconLoader.load(strings[16], strings[127], 24));
		browseCButton.setEnabled(!this.preferences.isCacheDirLocked());
		browseCButton.addActionListener(e -> {
			this.settings.getListenerHolder().freeze();
			File installhFile = null;
			File tempInstallDirFile = new File(cacheDirField.getText());
			ChooserContext viewType = ChooserContext.OPEN_ONE;
			Messages messages = new Messages(strings[13]);

			installhFile = ChooserFactory.chooseFile(viewType, tempInstallDirFile, messages);
			this.requestFocus();
			if (installhFile != null) {
				if (!installhFile.exists()) {
					installhFile = installhFile.getParentFile();
				}
				cacheDirField.setText(installhFile.getAbsolutePath());
				this.dirty = true;
				this.cacheDirChanged = true;
				this.validateInputs();
			}
		});
		JPanel bindingPanel = new JPanel();
		remoteSettings.add(bindingPanel, strings[2]);
		bindingPanel.setLayout(
				new MigLayout(strings[26], strings[98], strings[52]));
		bindingsCheckBox = new JCheckBox(Localizer.get(strings[102]));
		bindingsCheckBox.setEnabled(false);
		bindingPanel.add(bindingsCheckBox, strings[157]);
		bindingsLabel = new JLabel(Localizer.get(strings[9]));
		bindingPanel.add(bindingsLabel, strings[85]);
		bindingsPathField = new JTextField();
		bindingsPathField.addKeyListener(new KeyReleaseEnableListener(this));
		bindingPanel.add(bindingsPathField, strings[149]);
		bindingsPathField.setColumns(10);

		JPanel dataDirPanel = new JPanel();
		dataDirPanel.setPreferredSize(new Dimension(503, 90));
		dataDirPanel.setBounds(3, 339, 581, 119);
		JLabel dataDirLabel = new JLabel(Localizer.get(strings[181]));
		dataDirLabel.setOpaque(true);
		dataDirLabel.setFont(dataDirLabel.getFont().deriveFont(Font.ITALIC | Font.BOLD));
		LabeledBorder labeledBorder = new LabeledBorder(dataDirLabel, dataDirPanel, BorderFactory.createEtchedBorder());
		dataDirPanel.setBorder(labeledBorder);
		sharingPanel.add(dataDirPanel, strings[158]);
		dataDirPanel
				.setLayout(new MigLayout(strings[26], strings[22], strings[66]));
		this.dataDirLabel = new JLabel(Localizer.get(strings[41]));
		this.dataDirLabel.setToolTipText(strings[129]);
		this.dataDirLabel.setFont(new Font(suffix, Font.ITALIC, 11));
		dataDirPanel.add(this.dataDirLabel, strings[123]);
		dataDirStatusLabel = new JLabel();
		dataDirStatusLabel.setIcon(IconLoader.load(strings[16], strings[175], 14));
		dataDirStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		dataDirPanel.add(dataDirStatusLabel, strings[21]);
		dataDirField = new JTextField();
		dataDirField.addKeyListener(new KeyReleaseGroupListener(this));
		dataDirField.setFont(new Font(suffix, Font.PLAIN, 11));
		dataDirField.setColumns(10);
		dataDirField.setBorder(BorderFactory.createCompoundBorder(installDirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		dataDirPanel.add(dataDirField, strings[50]);
		JButton browseDButton = new JButton("");
		dataDirPanel.add(browseDButton, strings[3]);
		browseDButton.setMaximumSize(new Dimension(30, 30));
		browseDButton.setIcon(IconLoader.load(strings[16], strings[127], 24));
		browseDButton.setEnabled(!this.preferences.isDataDirLocked());
		AppContext4 project = AppContext4.current();
		if (project.getRepository() != null) {
			dataDirPanel.add(new JLabel(Localizer.get(strings[165])), strings[30]);
			repositoryUrlField = new JTextField();
			repositoryUrlField.setEditable(false);
			repositoryUrlField.setText(project.getRepositoryHandle().getRemote().getUrl().toString());
			dataDirPanel.add(repositoryUrlField, strings[99]);
			repositoryUrlField.setColumns(10);
		}
		browseDButton.addActionListener(e -> {
			this.settings.getListenerHolder().freeze();
			File installhFile = null;
			File tempInstallDirFile = new File(dataDirField.getText());
			Messages messages = new Messages(strings[176]);

			ChooserContext viewType = ChooserContext.OPEN_ONE;
			installhFile = ChooserFactory.chooseFile(viewType, tempInstallDirFile, messages);
			this.requestFocus();
			if (installhFile != null) {
				if (!installhFile.exists()) {
					installhFile = installhFile.getParentFile();
				}
				dataDirField.setText(installhFile.getAbsolutePath());
			}
			this.dirty = true;
			this.dataDirChanged = true;
			this.validateInputs();
		});

		return sharingPanel;
	}

	//
	// Interface Tab
	//
	private Component createInterfaceTab(String suffix) {
		JPanel interfacePanel = new JPanel();
		interfacePanel.setLayout(new MigLayout("", strings[183], strings[73]));
		JPanel preferencesPanel = interfacePanel;
		this.populateOptions(preferencesPanel, suffix);
		this.buildAdvancedSection(preferencesPanel);
		return preferencesPanel;
	}

	protected void buildAdvancedSection(JPanel preferencesPanel) {
		this.createAdvancedPanel(preferencesPanel);
		this.addAdvancedCheckBox();
	}

	protected void createAdvancedPanel(JPanel preferencesPanel) {
		this.advancedPanel = new JPanel();
		preferencesPanel.add(this.advancedPanel, strings[63]);
		this.advancedPanel.setLayout(new MigLayout("", strings[161], strings[25]));
		// Advanced Border
		var advancedBorder = Swing.createTitledBorder(strings[83], Color.GRAY, 2, new Font(strings[135], Font.BOLD, 14));
		this.advancedPanel.setBorder(advancedBorder);
	}

	protected void createModeRadios() {
		ButtonGroup modeGroup = new ButtonGroup();
		offlineRadio = new JRadioButton(Localizer.get(strings[182]));
		this.optionsPanel.add(this.offlineRadio, strings[19]);
		defaultModeRadio = new JRadioButton(Localizer.get(strings[185]));
		this.optionsPanel.add(this.defaultModeRadio, strings[116]);
		onlineRadio = new JRadioButton(Localizer.get(strings[0]));
		this.optionsPanel.add(this.onlineRadio, strings[5]);
		modeGroup.add(this.offlineRadio);
		modeGroup.add(this.defaultModeRadio);
		modeGroup.add(this.onlineRadio);
		this.offlineRadio.addActionListener(this::onModeSelected);
		this.defaultModeRadio.addActionListener(this::onModeSelected);
		this.onlineRadio.addActionListener(this::onModeSelected);
		this.selectModeRadio();
	}

	protected void selectModeRadio() {
		var marker = UnitSettingsDialog.getMarker();
		if (this.settings.getMode() == 16) {
			this.offlineRadio.setSelected(true);
			if (marker == null) {
				return;
			}
		}
		if (this.settings.getMode() == 48) {
			this.onlineRadio.setSelected(true);
			if (marker == null) {
				return;
			}
		}
		this.defaultModeRadio.setSelected(true);
	}

	protected void addLockedCheckBox() {
		lockedCheckBox = new JCheckBox(Localizer.get(strings[6]));
		lockedCheckBox.setEnabled(false);
		lockedCheckBox.setSelected(true);
		this.optionsPanel.add(this.lockedCheckBox, strings[60]);
	}

	protected void addOptionCheckBox() {
		JCheckBox enableTooltipsCheckBox = new JCheckBox(Localizer.get(strings[140]));
		enableTooltipsCheckBox.addActionListener(this.createTooltipListener(enableTooltipsCheckBox));
		enableTooltipsCheckBox.setSelected(true);
		this.optionsPanel.add(enableTooltipsCheckBox, strings[133]);
	}

	protected void addSharingNote() {
		this.sharingNoteLabel = new JLabel(Localizer.get(strings[144]));
		this.optionsPanel.add(this.sharingNoteLabel, strings[178]);
	}

	protected void addAdvancedCheckBox() {
		enableOptionCheckBox = new JCheckBox(Localizer.get(strings[54]));
		enableOptionCheckBox.addActionListener(this.createAdvancedListener());
		enableOptionCheckBox.setSelected(this.preferences.isOptionEnabled());
		this.advancedPanel.add(enableOptionCheckBox, strings[159]);
	}

	private ActionListener createAdvancedListener() {
		return e -> {
			this.markDirty();
		};
	}

	protected ActionListener createTooltipListener(JCheckBox enableTooltipsCheckBox) {
		return e -> {
			this.markDirty();
			ToolTipManager.sharedInstance().setEnabled(enableTooltipsCheckBox.isSelected());
		};
	}

	protected void populateOptions(JPanel preferencesPanel, String suffix) {
		this.createOptionsPanel(preferencesPanel);
		this.addHeaderLabel();
		this.addLanguageBox();
		this.addOptionCheckBox();
		this.addLockedCheckBox();
		this.buildOptionsSection(suffix);
		this.addSharingNote();
		this.createModeRadios();
	}

	protected void createOptionsPanel(JPanel preferencesPanel) {
		this.optionsPanel = new JPanel();
		preferencesPanel.add(this.optionsPanel, strings[55]);
		this.optionsPanel.setLayout(new MigLayout("", strings[42], strings[143]));
		// Main Border
		var mainBorder = Swing.createTitledBorder(strings[151], Color.GRAY, 2, new Font(strings[58], Font.BOLD, 14));
		this.optionsPanel.setBorder(mainBorder);
	}

	protected void addLanguageBox() {
		this.languageBox = new LocaleComboBox();
		this.languageBox.addActionListener(this.createLanguageListener());
		this.optionsPanel.add(this.languageBox, strings[114]);
	}

	protected void addHeaderLabel() {
		JLabel headerLabel = new JLabel(Localizer.get(strings[88]));
		this.optionsPanel.add(headerLabel, strings[4]);
	}

	protected ActionListener createLanguageListener() {
		return e -> {
			if (!this.ready)
				return;
			var key = languageBox.getSelectedCode();
			this.selectedLanguage = key;
			Locale newLocale = new Locale.Builder().setLanguage(key).build();
			Localizer.setLocale(newLocale);
			ParameterRegistry.setLocale(newLocale);
			var message = Localizer.get(strings[107]);
			CollectionUtils.clearCaches();
			JOptionPane.showMessageDialog(this, message, Localizer.get(strings[120]), JOptionPane.INFORMATION_MESSAGE);
			this.markDirty();
			this.initLanguage();
		};
	}

	protected void buildOptionsSection(String suffix) {
		this.addListLabel();
		this.createSectionList(suffix);
	}

	protected void createSectionList(String suffix) {
		this.sectionList = new JList<>(LookAndFeelManager.themeClassNames);
		this.sectionList.setFont(new Font(suffix, Font.PLAIN, 12));
		this.sectionList.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
		this.sectionList.setSelectedIndex(0);
		this.sectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.sectionSelectionListener = this.createSelectionListener();
		this.sectionList.addListSelectionListener(this.sectionSelectionListener);
		this.optionsPanel.add(sectionList, strings[14]);
	}

	protected void addListLabel() {
		var themeLabel = new JLabel(Localizer.get(strings[87]));
		this.optionsPanel.add(themeLabel, strings[68]);
	}

	protected ListSelectionListener createSelectionListener() {
		return e -> {
			var marker = UnitSettingsDialog.getMarker();
			if (e.getValueIsAdjusting())
				return;
			if (!this.updating) {
				this.dirty = true;
			}
			if (sectionList.getSelectedIndex() != -1) {
				if (this.lastSectionIndex == sectionList.getSelectedIndex()) {
					return;
				}
				this.markDirty();
				lastSectionIndex = sectionList.getSelectedIndex();
				SwingUtilities.invokeLater(() -> this.applyLookAndFeel());
				if (marker == null) {
					return;
				}
			}
			sectionList.setSelectedIndex(lastSectionIndex);
		};
	}

	private JButton createButtonBar(String suffix) {
		JPanel applyButtonBar = new JPanel();
		applyButtonBar.setBorder(null);
		applyButtonBar.setBounds(0, 513, 589, 37);

		JButton okBtn = new JButton(Localizer.get(strings[38]));
		okBtn.setIcon(IconLoader.load(strings[16], strings[175], 24));
		okBtn.setFont(new Font(suffix, Font.BOLD, 11));
		okBtn.addActionListener(e -> this.closeDialog(true));
		JButton closeBtn = new JButton(Localizer.get(strings[179]));
		closeBtn.addActionListener(e -> this.onCloseRequested());
		applyButtonBar.setLayout(new MigLayout("", strings[128], strings[81]));
		closeBtn.setIcon(IconLoader.load(strings[16], strings[138], 24));
		closeBtn.setActionCommand(strings[64]);
		applyButtonBar.add(closeBtn, strings[189]);
		okBtn.setActionCommand(strings[70]);
		applyButtonBar.add(okBtn, strings[23]);
		this.getRootPane().setDefaultButton(okBtn);
		this.getContentPane().add(applyButtonBar, strings[158]);

		return okBtn;
	}

	//
	// System Information Tab
	//
	private JPanel createSystemTab() {
		JPanel systemInfoPanel = new JPanel();

		TitledBorder titledBorder = new TitledBorder(UIManager.getBorder(strings[67]),
				Localizer.get(strings[148]), TitledBorder.LEADING,
				TitledBorder.TOP, null);

		systemInfoPanel.setBorder(titledBorder);

		var sysLayout = new LayoutBuilder().columns(strings[20]).rows(strings[118]).build();
		systemInfoPanel.setLayout(sysLayout);
		JRadioButton radioButton1 = new JRadioButton(Localizer.get(strings[28]));
		radioButton1.setSelected(true);
		systemInfoPanel.add(radioButton1, strings[108]);
		JRadioButton radioButton2 = new JRadioButton(Localizer.get(strings[75]));
		radioButton2.setEnabled(false);
		systemInfoPanel.add(radioButton2, strings[27]);
		JLabel javaLabel = new JLabel(Localizer.get(strings[130]));
		systemInfoPanel.add(javaLabel, strings[12]);
		JLabel javaVerLabel = new JLabel(strings[39]);
		systemInfoPanel.add(javaVerLabel, strings[31]);
		JTextField javaVerField = new JTextField();
		javaVerField.setEnabled(false);
		javaVerField.setText("");
		javaVerField.setHorizontalAlignment(SwingConstants.RIGHT);
		javaVerField.setColumns(10);
		systemInfoPanel.add(javaVerField, strings[59]);
		JLabel vendorLabel = new JLabel(strings[10]);
		systemInfoPanel.add(vendorLabel, strings[43]);
		JTextField vendorField = new JTextField();
		vendorField.setEnabled(false);
		vendorField.setText("");
		vendorField.setHorizontalAlignment(SwingConstants.RIGHT);
		vendorField.setColumns(10);
		systemInfoPanel.add(vendorField, strings[167]);
		JLabel runtimeLabel = new JLabel(strings[132]);
		systemInfoPanel.add(runtimeLabel, strings[173]);
		JTextField runtimeField = new JTextField();
		runtimeField.setEnabled(false);
		runtimeField.setText("");
		runtimeField.setHorizontalAlignment(SwingConstants.RIGHT);
		runtimeField.setColumns(10);
		systemInfoPanel.add(runtimeField, strings[47]);
		JCheckBox chckbxInstallJava = new JCheckBox(Localizer.get(strings[62]));
		chckbxInstallJava.setEnabled(false);
		systemInfoPanel.add(chckbxInstallJava, strings[18]);
		systemInfoPanel.add(new PreferencesPanel(),strings[171]);
		return systemInfoPanel;
	}

	public void onModeSelected(ActionEvent e) {
		var marker = UnitSettingsDialog.getMarker();
		modeUpdate: {
			if (this.onlineRadio.isSelected()) {
				if (this.settings.getMode() == 48) {
					return;
				}
				this.settings.setMode(48);
				if (marker == null) {
					break modeUpdate;
				}
			}
			if (this.offlineRadio.isSelected()) {
				if (this.settings.getMode() == 16) {
					return;
				}
				this.settings.setMode(16);
				if (marker == null) {
					break modeUpdate;
				}
			}
			if (this.settings.getMode() == 32) {
				return;
			}
			this.settings.setMode(32);
		}
		AppContext2.applyMode(this.settings.getMode());
		this.settings.refreshSettings();
		this.settings.reloadSettings();
		String currentTheme = LookAndFeelManager.getTheme();
		LookAndFeelManager.setTheme(LookAndFeelManager.themeNames[8]);
		LookAndFeelManager.setTheme(currentTheme);
		this.settings.updateAll();
		SwingUtilities.updateComponentTreeUI(this.settings.getRootComponent());
		this.markDirty();
	}

	@Override
	public void dispose() {
		this.settings.getListenerHolder().removeListener(this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean show) {
		var marker = UnitSettingsDialog.getMarker();
		if (show) {
			this.settings.getListenerHolder().addListener(this);
			if (marker != null) {
				this.settings.getListenerHolder().removeListener(this);
			}
		} else {
			this.settings.getListenerHolder().removeListener(this);
		}
		super.setVisible(show);
	}

	public void updateButtons(boolean unchanged) {
		if (!unchanged)
			markDirty();
		validateInputs();
	}

	public void markDirty() {
		if (updating)
			return;
		this.dirty = true;
		if (this.applyButton != null)
			this.applyButton.setEnabled(true);
	}

	public void loadSettings() {
		this.updating = true;
		try {
			var project = AppState.getCurrent().getClashContext();

			this.dirty = false;
			this.cacheDirChanged = false;
			this.installDirChanged = false;
			this.applyButton.setEnabled(false);

			if (this.savedPath.isEmpty())
				this.savedPath = AppContext2.getLanguage();

			this.selectedLanguage = savedPath;

			this.downloadDirField.setText(this.preferences.getDownloadDir(project));
			this.downloadDirField.setToolTipText(downloadDirField.getText());

			this.syncCheckBox.setSelected(
					this.preferences.isSyncEnabled());
			this.installDirField.setText(this.preferences.getInstallDir(project).toString());
			this.installDirField.setToolTipText(installDirField.getText());

			Project2 appContext3Project = AppContext3.getProject();
			this.directoryPicker.setPathText(appContext3Project.getRootPath().toString());

			var bindingsPathText = this.preferences.getBindingsPath();
			if (bindingsPathText.isEmpty()) {
				bindingsPathText = this.preferences.getLocation();
			}
			bindingsPathField.setText(bindingsPathText);

			optionOneCheckBox.setSelected(false);
			optionTwoCheckBox.setSelected(false);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		this.refreshFields();
	}

	private boolean applySettings() {
		var marker = UnitSettingsDialog.getMarker();
		var errors = ""; // Error message

		File installDir;
		File archiveDir;

		if (!runValidators())
			return false;

		String message = Messages.format(strings[36]);

		archiveDir = new File((downloadDirField.getText()));
		if (!archiveDir.exists()) {
			try {
				archiveDir.mkdirs();
			} catch (Exception e) {
				errors += ("\n" + message + archiveDir.getAbsolutePath());
				Log.logger.error(errors);
			}
		}
		// Create install Dir as needed

		installDir = new File((installDirField.getText()));
		if (!installDir.exists()) {
			try {
				installDir.mkdirs();
			} catch (Exception e) {
				errors += ("\n" + message + installDir.getAbsolutePath());
				Log.logger.error(errors);
			}
		}

		if (!installDir.exists()) {
			try {
				installDir.mkdirs();
			} catch (Exception e) {
				errors += ("\n" + message + installDir.getAbsolutePath());
				Log.logger.error(errors);
			}
		}
		try {
			this.preferences.setDownloadDir(downloadDirField.getText());
			this.preferences.setSyncEnabled(
					String.valueOf(this.syncCheckBox.isSelected()));
			// Update Install Path
			if (!this.preferences.isInstallDirLocked()) {
				this.preferences.setInstallDir(installDirField.getText());
			}
		} catch (Exception e) {
			throw e;
		}

		// Verify & create as needed the cache directory
		cacheUpdate: if (!cacheDirField.getText().equalsIgnoreCase(this.preferences.getCacheDir().toString())) {
			File cacheDir = new File(cacheDirField.getText());

			// Create cache dir hierarchy if missing
			if (!cacheDir.exists()) {
				try {
					cacheDir.mkdirs();
					this.preferences.setCacheDir(cacheDirField.getText());
					break cacheUpdate;
				} catch (Exception e) {
					errors += ("\n" + message + "\n" + cacheDir.getAbsolutePath());
					try {
						Log.logger.error(errors);
						if (marker == null) {
							break cacheUpdate;
						}
					} catch (Exception z) {
						throw z;
					}
				}
			}

			// Update cache Path
			try {
				this.preferences.setCacheDir(cacheDirField.getText());
			} catch (Exception e) {
				throw e;
			}
		}

		//
		// Bindings
		//
		// Update Bindings
		try {

			this.preferences.setBindingsEnabled(String.valueOf(this.bindingsCheckBox.isSelected()));
			if (!this.preferences.isBindingsLocked()) {
				this.preferences.setBindingsPath(this.bindingsPathField.getText());
			}
		} catch (Exception e) {
			throw e;
		}
		// Verify the data directory; it is only set when it exists
		dataDirUpdate: if (!dataDirField.getText().equalsIgnoreCase(this.preferences.getDataDir().toString())) {
			File dataDir2 = new File(dataDirField.getText());

			if (!dataDir2.exists()) {
				message = Messages.format(strings[125]);
				errors += ("\n" + message + "\n" + dataDir2.getAbsolutePath());
				try {
					Log.logger.error(errors);
					if (marker == null) {
						break dataDirUpdate;
					}
				} catch (Exception z) {
					throw z;
				}
			}

			// Update data Path
			try {
				this.preferences.setDataDir(dataDirField.getText());
			} catch (Exception e) {
				throw e;
			}
		}
		ListenerHolder listenerHolder = this.getSettings().getListenerHolder();
		try {

			listenerHolder.setOptionOne(optionOneCheckBox.isSelected());
			listenerHolder.setOptionTwo(optionTwoCheckBox.isSelected());

			this.savedPath = AppContext2.getLanguage();

		} catch (Exception e) {
			throw e;
		}
		if (errors.isEmpty()) {
			return true;
		}
		JOptionPane.showMessageDialog(this, errors, strings[117], JOptionPane.ERROR_MESSAGE);

		return false;
	}

	private void closeDialog(boolean apply) {
		var marker = UnitSettingsDialog.getMarker();
		if (apply) {
			if (!this.applySettings()) {
				// Remain open
				this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				return;
			} else {
				// Language
				if (!this.selectedLanguage.equals(this.savedPath)) {
					AppContext2.setLanguage(this.selectedLanguage);
				}
				if (initialPath != null)
					this.preferences.setDefaultPath(initialPath);

				this.preferences.setOptionEnabled(this.enableOptionCheckBox.isSelected());

				var appContext = AppState.getCurrent().getClashContext();
				var dataDir = this.preferences.getDataDir().toFile();
				var project = AppContext4.current();
				this.repositoryHandle = null;
				if (project != null) {
					this.repositoryHandle = project.getRepositoryHandle();
				}
				if (this.repositoryHandle != null && this.repositoryHandle.checkStatus(dataDir) == SyncResult.SUCCESS) {
					this.repositoryHandle.attach(this.dataDirPath);
				}
				this.preferences.save();
				this.preferences.apply(appContext);
				if (marker != null) {
					this.loadSettings();
				}
			}
		} else {
			// Cancel/Close Button
			this.loadSettings();
		}
		this.dirty = false;
		this.dispose();
	}

	final void onCloseRequested() {
		var marker = UnitSettingsDialog.getMarker();
		var choice = JOptionPane.NO_OPTION;
		if (dirty) {
			choice = JOptionPane.showConfirmDialog(this, //
					Localizer.get(strings[7]), //
					Localizer.get(strings[119]), //
					JOptionPane.YES_NO_CANCEL_OPTION);
		}
		switch (choice) {
		case JOptionPane.YES_OPTION:
			break;
		case JOptionPane.NO_OPTION:
			this.closeDialog(false);
			return;
		case JOptionPane.CANCEL_OPTION:
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			if (marker != null) {
				break;
			}
			return;
		default:
			return;
		}
		this.closeDialog(true);
		if (marker == null) {
			return;
		}

		this.closeDialog(false);
	}

	public void applyLookAndFeel() {
		var marker = UnitSettingsDialog.getMarker();
		try {
			LookAndFeelManager.setTheme(LookAndFeelManager.themeNames[8]);
			LookAndFeelManager.applyThemeIndex(lastSectionIndex);

			this.initialPath = LookAndFeelManager.getTheme();

			this.settings.refreshSettings();
			this.settings.reloadSettings();
			this.settings.updateAll();
			SwingUtilities.updateComponentTreeUI(this.settings.getRootComponent());

			for (var window : Window.getWindows()) {
				if (window.isDisplayable()) {
					SwingUtilities.updateComponentTreeUI(window);
				}
			}
			this.pack();
			this.markDirty();
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	public void scrollToLeadSelection(JList<?> list) {

		int leadIndex = list.getLeadSelectionIndex();
		Rectangle bounds = list.getCellBounds(leadIndex, leadIndex);

		if (bounds != null) {
			list.scrollRectToVisible(bounds);
		}
	}

	@Override
	public void handle(EventPayload2 event) {
		this.dirty = true;
		this.validateInputs();
	}

	private void refreshFields() {
		this.setTitle(Localizer.get(strings[169]));
		this.pathLabel.setText(Localizer.get(strings[166]));
		var appContext = AppState.getCurrent().getClashContext();
		this.locationField.setText(this.preferences.getLocation());
		this.profileField.setText(this.preferences.formatProjectPath(appContext, false).toString());
		this.downloadDirField.setText(this.preferences.getDownloadDir(appContext));
		this.syncCheckBox.setSelected(
				this.preferences.isSyncEnabled());
		this.installDirField.setText(this.preferences.getInstallDir(appContext).toString());
		this.installDirField.setEnabled(!this.preferences.isInstallDirLocked());
		this.cacheDirField.setText(this.preferences.getCacheDir().toString());
		this.cacheDirField.setEnabled(!this.preferences.isCacheDirLocked());
		this.cacheDirField.setToolTipText(cacheDirField.getText());
		this.bindingsCheckBox.setSelected(
				this.preferences.isBindingsEnabled());

		this.bindingsPathField.setText(this.preferences.getBindingsPath());
		this.bindingsPathField.setEnabled(!this.preferences.isBindingsLocked());
		this.dataDirField.setText(this.preferences.getDataDir().toString());
		this.dataDirField.setEnabled(!this.preferences.isDataDirLocked());
		this.dataDirField.setToolTipText(dataDirField.getText());
		this.updating = false;
		this.validateInputs();
	}

	private void initLanguage() {
		this.updating = true;
		String languageTag = Localizer.getLocale().getLanguage();
		if (languageTag.equals(""))
			languageTag = strings[152];
		languageBox.selectByCode(languageTag);
		this.validateInputs();
		this.updating = false;
	}

	public void showAndFocus() {
		this.setVisible(true);
		this.toFront();
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

}
