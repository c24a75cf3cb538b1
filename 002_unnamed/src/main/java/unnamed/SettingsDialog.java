package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import lombok.SneakyThrows;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog
extends JDialog
implements DataChangeListener, KeyHandler
{

	private static final long serialVersionUID = 1L;

	ActionListener escapeAction = e -> handleClose();  // Escape key
    
    @NonNull
	private final FrameModel context;
    
    @NonNull
	private final AppContext2 settings;
    
    private boolean ready = false;
	
	@Deprecated
	boolean suppressChanges = false;

	boolean cacheChanged = false;
	boolean sharedChanged = false;
	boolean dataDirChanged = false;

	private JButton applyButton = null;

	boolean modified = false;

	protected JList<?> itemList = null;

	protected int selectedItemIndex = 0;

	@SuppressWarnings("rawtypes")
	protected ListSelectionListener 
	selectionListener = null;

	@NonNull
	private final JTabbedPane
	tabs;

	private JTextField rootField;
    private JTextField userField;
	private JTextField pathField;
	private JTextField cacheDirField;

	private JCheckBox autoCheckBox;
	private JButton resetButton;
	private JButton cacheBrowseButton;

	private JTextField dataDirField;

	private JLabel statusLabel;
	private JPanel infoPanel;

	private LanguagePicker languageCombo;
	private String savedPath = "";
	public String selectedLanguage = "";

	private JCheckBox flagCheckBox;
	private JLabel label;
	private JTextField hostField;

	private JCheckBox enableCheckBox;
	private JCheckBox startCheckBox;

	private static int selectedTab = 0;
	private static int[] guardState;
	private static Checks[] flags;

	public static int[] getGuardState() { return guardState; }

	public static Checks[] getFlags() { return flags; }

	private JCheckBox hideCheckBox;

	private JCheckBox optionCheckBox;

	private JLabel headerPanel;

	private JTextField cachePathField;
    
    private JLabel cacheStatusLabel;
    
    private JLabel cacheLabel;

	private JTextField sharedPathField;
    
    private JLabel sharedStatusLabel;
    
    private JLabel sharedLabel;

	@NonNull
	private final JPanel mainPanel;

	private JPanel modePanel;

	private PathChooserPanel4 pathChooser;

	private String storedLanguage = ThemeManager.defaultTheme;

	@Nullable
	private BaseWatcher migrator = null;

	private JTextField sharedValueField;

	private JLabel infoLabel;

	private JRadioButton primaryRadio;

	private JRadioButton defaultRadio;

	private JRadioButton tertiaryRadio;

	@NonNull
	private List<Callable<Boolean>>
	validators = new ArrayList<>();

	@NonNull
	private final Path basePath;

	private JLabel bottomLabel;


	private JPanel extraPanel;

	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		String[] decoded = new String[190];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001a';
		int offset = -1;
		outer:
		while (true) {
			int key = 38;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int pos = 0;
				boolean skipCheck = chars.length <= 1;
				while (skipCheck || pos < chars.length) {
					skipCheck = false;
					int mask;
					switch (pos % 7) {
						case 0:
							mask = 8;
							break;
						case 1:
							mask = 99;
							break;
						case 2:
							mask = 45;
							break;
						case 3:
							mask = 84;
							break;
						case 4:
							mask = 77;
							break;
						case 5:
							mask = 41;
							break;
						default:
							mask = 4;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				}
				String value = new String(chars).intern();
				if (stage == 0) {
					decoded[count++] = value;
					if ((offset += chunkLength) >= dataLength) {
						STRINGS = decoded;
						selectedTab = 0;
						break outer;
					}
					chunkLength = data.charAt(offset);
				} else {
					decoded[count++] = value;
					if ((offset += chunkLength) < dataLength) {
						chunkLength = data.charAt(offset);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u000b';
					offset = -1;
				}
				key = 113;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
	}
	
    protected FrameModel getContext() {
		return this.context;
	}
	
	public void selectNextMatch(String prefix) {
		int[] flags = Detect.isCached();

		try {
			int nextIndex = itemList.getNextMatch(prefix, 0, Position.Bias.Forward);
			if (nextIndex != -1) {
				itemList.setSelectedIndex(nextIndex);
				if (flags != null) {
					return;
				}
			}
			itemList.clearSelection();
		} catch (Exception ex) {
			Log.v.error(ex);
		}
	}
	
	public void validateFields() {
		int[] flags = Detect.isCached();

		boolean result = true;
		boolean appFound = false;

		if (!ready) {
			return;
		}
		
    	this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	this.getContext().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Log.debug(STRINGS[102]);

		if (!suppressChanges) {
			suppressChanges = true;
			
			if (userField.getText().trim() != "") {
				ManagedApp managedApp = EventBus.getInstance().find(ManagedApp.class);

				JLabel attentionLabel = new JLabel();
				JLabel detailLabel = new JLabel();

				if (managedApp != null) {
					attentionLabel.setIcon(IconLoader.getIcon(STRINGS[170], STRINGS[12], 14));
					attentionLabel.setToolTipText(Localizer.f(STRINGS[145]));
					this.statusLabel.setText(
						managedApp.getDisplayName() + STRINGS[112] + managedApp.getVersion()
					);
					this.statusLabel.setToolTipText(null);
					userField.setToolTipText(null);

					detailLabel.setVisible(true);
					detailLabel.setToolTipText(ProjectTooltips.describe(managedApp));
					appFound = true;
				}
				if (managedApp == null || flags == null) {
					attentionLabel.setIcon(IconLoader.getIcon(STRINGS[170], STRINGS[188], 14));
					attentionLabel.setToolTipText(Localizer.f(STRINGS[67]));
					this.statusLabel.setForeground(Color.RED);
					this.statusLabel.setToolTipText(Localizer.f(STRINGS[78]));
					userField.setForeground(Color.RED);
					userField.setToolTipText(Localizer.f(STRINGS[78]));
					
					detailLabel.setVisible(false);
				}
			}

			boolean hasRoot = !rootField.getText().trim().equals("");

			Boolean valid = Boolean.valueOf(false);
		
			JLabel attentionLabel = new JLabel();
			JLabel detailLabel = new JLabel();

			if (hasRoot && appFound) {
				cacheDir: {
					if (this.autoCheckBox.isSelected()) {
						this.resetButton.setEnabled(true);
						this.cacheDirField.setEnabled(true);
						this.cacheBrowseButton.setEnabled(true);
						attentionLabel.setVisible(true);
						valid = PathChooserPanel4.validatePath(
							this.cacheDirField, attentionLabel,
							"", "",
							false,
							false
						);
						if (valid != null) {
							break cacheDir;
						}
						result = false;
						if (flags != null) {
							break cacheDir;
						}
					}
					attentionLabel.setVisible(false);
					this.resetButton.setEnabled(false);						
					this.cacheDirField.setEnabled(false);
					this.cacheBrowseButton.setEnabled(false);
				}

				detailLabel.setVisible(true);
				valid = PathChooserPanel4.validatePath(
					this.dataDirField, detailLabel,
					"", "",
					false,
					false
				);
				if (this.dataDirChanged) {
					if (valid == null) {
						result = false;
					}
				}			
			} 

			valid = PathChooserPanel4.validatePath(
				this.cachePathField, this.cacheStatusLabel,
				"", "",
				false,
				false
			);
			if (this.cacheChanged) {
				if (valid == null) {
					result = false;
				}
			}	

			valid = PathChooserPanel4.validatePath(
				this.sharedPathField, this.sharedStatusLabel,
				"", "", true,
				false
			);
			if (this.sharedChanged) {
				if (valid == null) {
					result = false;
				}
			}					

			suppressChanges = false;
		}

		this.applyButton.setEnabled(false);

		if (modified) {
			if (result) {
				this.applyButton.setEnabled(true);
			}
		}

		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	this.getContext().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void updateTabIcons() {
		int[] flags = Detect.isCached();

		selectedTab = tabs.getSelectedIndex();

		String tab_image_path = "";

		for (int tab_index = 0;
				tab_index < tabs.getTabCount() || (tab_index == 0 && flags == null);
				tab_index++) {
			String panelName;
			if (tab_index != selectedTab) {
				panelName = STRINGS[71];
				if (flags == null) {
					panelName = STRINGS[119];
				}
			} else {
				panelName = STRINGS[119];
			}

			tab_image_path = STRINGS[170] + panelName;

			SettingsTab st = SettingsTab.a(tab_index);
			
			if (st != null) {
				ImageIcon icon = IconLoader.getIcon(tab_image_path, st.b(), 24);
				tabs.setIconAt(tab_index, icon);
			}
		}
		
		tabs.repaint();
	}
	
	@NonNull
	public SettingsDialog selectTab(int tabIndex) {
		if ((tabIndex > -1) && tabIndex < tabs.getTabCount()) {
			selectedTab = tabIndex;
			tabs.setSelectedIndex(selectedTab);	
		}
		
		return this;
	}

 	public SettingsDialog(Window parent,
		@NonNull FrameModel context
	) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
	
  		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				handleClose();
			}
		});
		
		LevelRegistry.addObserverToAll(new LevelObserver(this));

		this.getContentPane().setLayout(new MigLayout("", STRINGS[25], STRINGS[95]));

		this.mainPanel = this.createMainPanel();

		tabs = new JTabbedPane(JTabbedPane.TOP);

		this.context = Objects.requireNonNull(context, STRINGS[17]);

		this.settings = context.getSettings();

		this.basePath = settings.getDataDir();

		try {
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			this.getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			this.setSize(650, 720);
			this.setResizable(true);

			Log.v.debug(STRINGS[56]);

			mainPanel.add(tabs);
			
			tabs.setFocusable(false);
			tabs.addChangeListener(new TabSelectionListener(this));

			String myFont = STRINGS[54];

			applyButton = createButtonBar(myFont);

			tabs.addTab(
				SettingsTab.GENERAL.e(),
				SettingsTab.GENERAL.c(),
				createGeneralTab(myFont),
				null
			);

			tabs.addTab(
				SettingsTab.SHARING.e(),
				SettingsTab.SHARING.c(),
				createSharingTab(myFont),
				null
			);

			tabs.addTab(
				SettingsTab.BINDINGS.e(),
				SettingsTab.BINDINGS.c(),
				createBindingsTab(),
				null
			);

			tabs.addTab(
				SettingsTab.INTERFACE.e(),
				SettingsTab.INTERFACE.c(),
				createInterfaceTab(myFont),
				null
			);

			tabs.addTab(
				SettingsTab.SYSTEM.e(),
				SettingsTab.SYSTEM.c(),
				createSystemTab(),
				null
			);

			// Populate the fields and set any controls
			loadValues();
			this.refreshControls();

			this.applyLanguage();

			ready = true;
			modified = false;
			
			selectTab(selectedTab);
			
			this.setLocationRelativeTo(parent);
			
		} catch (Exception ex) {
			Log.v.error(Localizer.f(STRINGS[187]) + ex.getMessage());
			Log.v.error(
				Log.a(ex)
			);
		}
	}

	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 0));
		{
			this.getContentPane().add(mainPanel, STRINGS[74]);
		}
		return mainPanel;
	}

	private MouseSettingsPanel3 createBindingsTab() {
		MouseSettingsPanel3 panel = new MouseSettingsPanel3(
			this.getContext(), this::markModified
		);
		this.validators.add(panel::apply);
		return panel;
	}

	public boolean runValidators() {
		int[] flags = Detect.isCached();
		Iterator<Callable<Boolean>> iterator = this.validators.iterator();
		boolean skipCheck = flags == null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Callable<Boolean> validator = iterator.next();
			try {
				if (!Boolean.TRUE.equals(validator.call())) {
					return false;
				}
			} catch (Exception e) {
				Log.v.error(
					Log.a(e)
				);
				return false;
			}
		}
		return true;
	}

	private JPanel createGeneralTab(String myFont) {
		JLabel topLabel;

		JPanel generalPanel = new JPanel();
		{

			this.infoPanel = new JPanel();
			this.infoPanel.setPreferredSize(
				new java.awt.Dimension(503, 90));

			topLabel =  new JLabel(Localizer.f(STRINGS[0]));
			topLabel.setOpaque(true);
			topLabel.setFont(topLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

			generalPanel.setLayout(new MigLayout("", STRINGS[50], STRINGS[175]));
			{
				infoPanel.setBorder(new EtchedTitleBorder(
					topLabel, infoPanel, BorderFactory.createEtchedBorder()));
				generalPanel.add(infoPanel, STRINGS[60]);
				infoPanel.setLayout(
					new MigLayout("", STRINGS[110],
					STRINGS[111])
				);

				JLabel lblUserDirectory = new JLabel(Localizer.f(STRINGS[177]));
				lblUserDirectory.setToolTipText(
					Localizer.f(STRINGS[123])
				);
				infoPanel.add(lblUserDirectory, STRINGS[139]);
				lblUserDirectory.setFont(new Font(myFont, Font.ITALIC, 11));

				pathField = new JTextField();
				infoPanel.add(pathField, STRINGS[75]);
				pathField.setEnabled(false);
				pathField.setEditable(false);
				pathField.setToolTipText(
					Localizer.f(STRINGS[11])
				);
				pathField.setFont(new Font(myFont, Font.PLAIN, 11));
				pathField.setColumns(10);
				pathField.setBorder(BorderFactory.createCompoundBorder(pathField.getBorder(),
						BorderFactory.createEmptyBorder(0, 5, 0, 0)));

				autoCheckBox = new JCheckBox(Localizer.f(STRINGS[23]));
				autoCheckBox.setEnabled(false);
				infoPanel.add(autoCheckBox, STRINGS[52]);
				autoCheckBox.addActionListener(e -> {
					if (!this.suppressChanges) {
						modified = true;
						validateFields();
					}
				});

				String isMacOs = Localizer.f(STRINGS[179]);
				autoCheckBox.setToolTipText(
					STRINGS[57] + isMacOs + STRINGS[185]
				);

				autoCheckBox.setFont(new Font(myFont, Font.PLAIN, 11));

				cacheDirField = new JTextField();
				cacheDirField.setToolTipText(
					Localizer.f(
						STRINGS[49]
					)
				);
				cacheDirField.addKeyListener(new CacheDirKeyListener(this));
				infoPanel.add(cacheDirField, STRINGS[37]);
				cacheDirField.setEnabled(false);
				cacheDirField.setFont(new Font(myFont, Font.PLAIN, 11));
				cacheDirField.setColumns(10);
				cacheDirField
						.setBorder(BorderFactory.createCompoundBorder(cacheDirField.getBorder(),
												BorderFactory.createEmptyBorder(0, 5, 0, 0)));

				cacheBrowseButton = new JButton("");
				cacheBrowseButton.setIcon(IconLoader.getIcon(STRINGS[170],
						STRINGS[150], 24));
				infoPanel.add(cacheBrowseButton, STRINGS[151]);
				cacheBrowseButton.addActionListener(e -> {
					File curFile = new File(cacheDirField.getText());
					ConfiguredFileChooser fileChooser = new ConfiguredFileChooser();
					fileChooser.setFileSelectionMode(
						JFileChooser.FILES_AND_DIRECTORIES);
					fileChooser.setCurrentDirectory(curFile.getAbsoluteFile());
					fileChooser.setSelectedFile(curFile.getAbsoluteFile());
					fileChooser.setDialogTitle(
						Localizer.f(STRINGS[155]));

					fileChooser.setApproveButtonText(
						Localizer.f(STRINGS[105])
					);

					int result = fileChooser.showOpenDialog(this);
					this.requestFocus();
					switch (result) {
						case JFileChooser.APPROVE_OPTION:
							if (fileChooser.getSelectedFile() != null) {
								File fsf = fileChooser.getSelectedFile().exists()
												? fileChooser.getSelectedFile()
												: new File(
														fileChooser.getSelectedFile().getParent());

								modified = true;
								this.cacheDirField.setText(fsf.getAbsolutePath());

								this.cacheDirField.setToolTipText(
									this.cacheDirField.getText());
							}
							break;
						case JFileChooser.CANCEL_OPTION:
							break;
					}

					fileChooser.removeAll();
					fileChooser = null;
				});
				cacheBrowseButton.setEnabled(false);

				dataDirField = new JTextField();

				dataDirField.addKeyListener(new DataDirKeyListener(this));

				lblUserDirectory =
					new JLabel(Localizer.f(STRINGS[16]));
	
				infoPanel.add(lblUserDirectory, STRINGS[143]);
				lblUserDirectory.setToolTipText(null);
				lblUserDirectory.setFont(new Font(myFont, Font.ITALIC, 11));
		
				infoPanel.add(dataDirField, STRINGS[136]);
				dataDirField.setToolTipText(
					Localizer.f(STRINGS[166])
				);
				dataDirField.setFont(new Font(myFont, Font.PLAIN, 11));
				dataDirField.setColumns(10);
				dataDirField
						.setBorder(BorderFactory.createCompoundBorder(dataDirField.getBorder(),
												BorderFactory.createEmptyBorder(0, 5, 0, 0)));

				JLabel a_tooltip = new JLabel("");
				a_tooltip.setIcon(IconLoader.getIcon(
					STRINGS[170], STRINGS[12], 14));
				a_tooltip.setHorizontalAlignment(SwingConstants.CENTER);
				a_tooltip.setFont(new Font(myFont, Font.PLAIN, 11));
				infoPanel.add(a_tooltip, STRINGS[92]);

				JLabel b_tooltip = new JLabel("");
				b_tooltip.setIcon(IconLoader.getIcon(
					STRINGS[170], STRINGS[12], 14));
				b_tooltip.setHorizontalAlignment(SwingConstants.CENTER);
				b_tooltip.setFont(new Font(myFont, Font.PLAIN, 11));
				infoPanel.add(b_tooltip, STRINGS[120]);

				JLabel c_tooltip = new JLabel("");
				c_tooltip.setIcon(IconLoader.getIcon(
					STRINGS[170], STRINGS[12], 14));
				c_tooltip.setHorizontalAlignment(SwingConstants.CENTER);
				c_tooltip.setFont(new Font(myFont, Font.PLAIN, 11));
				infoPanel.add(c_tooltip, STRINGS[47]);

				JButton dataDirBrowseButton = new JButton();
				dataDirBrowseButton.setIcon(IconLoader.getIcon(
					STRINGS[170], STRINGS[150], 24));
				dataDirBrowseButton.setMaximumSize(
					new Dimension(30, 30));

				dataDirBrowseButton.setEnabled(!settings.isIoDirLocked());

				infoPanel.add(dataDirBrowseButton, STRINGS[161]);

				resetButton = new JButton(Localizer.f(STRINGS[33]));
				infoPanel.add(resetButton, STRINGS[58]);

				resetButton.setEnabled(false);

				dataDirBrowseButton.addActionListener((e) -> {
					File curFile = new File(dataDirField.getText());
					ConfiguredFileChooser fileChooser = new ConfiguredFileChooser();
					fileChooser.setFileSelectionMode(
						JFileChooser.FILES_AND_DIRECTORIES);
					fileChooser.setCurrentDirectory(curFile
							.getAbsoluteFile());
					fileChooser.setSelectedFile(curFile.getAbsoluteFile());
					fileChooser
							.setDialogTitle(Localizer.f(STRINGS[128]));
					fileChooser.setApproveButtonText(
						Localizer.f(STRINGS[173]));
			
					int result = fileChooser.showOpenDialog(this);
					this.requestFocus();
					switch (result) {
					case JFileChooser.APPROVE_OPTION:
						if (fileChooser.getSelectedFile() != null) {
							File fsf = fileChooser.getSelectedFile().exists() ?  
								fileChooser.getSelectedFile() : new File(
									fileChooser.getSelectedFile().getParent()
								);
			
							modified = true;
							dataDirChanged = true;
							dataDirField.setText(fsf.getAbsolutePath());	
							dataDirField.setToolTipText(dataDirField.getText());
							
						}
						break;
					case JFileChooser.CANCEL_OPTION:
						break; 
					}
			
					fileChooser.removeAll();
					fileChooser = null;
				});
			}

			JPanel personalPanel = new JPanel();
			personalPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			generalPanel.add(personalPanel, STRINGS[47]);
			personalPanel.setLayout(new MigLayout("",
					STRINGS[114], STRINGS[19]));

			JLabel icon1Label = new JLabel("");
			personalPanel.add(icon1Label, STRINGS[4]);
			icon1Label.setIcon(IconLoader.getIcon(
				STRINGS[170], STRINGS[125], 24));
			icon1Label.setHorizontalAlignment(SwingConstants.CENTER);
			icon1Label.setFont(new Font(myFont, Font.PLAIN, 11));

			statusLabel = new JLabel(STRINGS[29]);
			personalPanel.add(statusLabel, STRINGS[2]);

			statusLabel.setFont(new Font(myFont, Font.BOLD, 11));

			JLabel icon3Label = new JLabel("");
			personalPanel.add(icon3Label, STRINGS[131]);

			icon3Label.setIcon(IconLoader.getIcon(
				STRINGS[170], STRINGS[12], 14));
			icon3Label.setHorizontalAlignment(SwingConstants.CENTER);
			icon3Label.setFont(new Font(myFont, Font.PLAIN, 11));

			this.userField = new JTextField("");
			personalPanel.add(userField, STRINGS[73]);
			userField.setEnabled(false);
			userField.setEditable(false);
			userField.setFont(new Font(myFont, Font.PLAIN, 11));
			userField.setColumns(10);
			userField.setBorder(BorderFactory.createCompoundBorder(userField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0))
			);

			ActionCommand doc = EventBus.getInstance().getCommand();

			String title = Messages.get(STRINGS[176], new Object[0]);

			pathChooser = new PathChooserPanel4(this,
					this.settings.getDefaultDir(), doc.getPathHint(),
					title, "",
					STRINGS[127],
					true,
					true, false);
			personalPanel.add(pathChooser, STRINGS[34]);

			UiStyles.setEnabledRecursive(pathChooser, false);

			JPanel panel_2 = new JPanel();
			panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			generalPanel.add(panel_2, STRINGS[74]);
			panel_2.setLayout(
				new MigLayout("", STRINGS[152],
						STRINGS[144]));

			headerPanel = new JLabel("");
			panel_2.add(headerPanel, STRINGS[133]);
			headerPanel.setFont(new Font(myFont, Font.PLAIN, 11));

			JLabel lblUserNameHeaderLabel = new JLabel(Localizer.f(STRINGS[117]));
			panel_2.add(lblUserNameHeaderLabel, STRINGS[106]);
			lblUserNameHeaderLabel.setFont(new Font(myFont, Font.PLAIN, 11));

			rootField = new JTextField();
			panel_2.add(rootField, STRINGS[70]);
			rootField.setEditable(false);
			rootField.setToolTipText(
				Localizer.f(STRINGS[38])
			);
			rootField.setFont(new Font(myFont, Font.BOLD, 14));
			rootField.setColumns(10);

			JTextField textField = new JTextField();
			panel_2.add(textField, STRINGS[181]);
			textField.setEditable(false);
			textField.setEnabled(false);
			textField.setColumns(10);

			JPanel panel_1 = new JPanel();
			panel_1
					.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[62]),
							Localizer.f(STRINGS[65]), TitledBorder.LEADING, TitledBorder.TOP, null));
			panel_1.setLayout(
				new MigLayout(STRINGS[51], STRINGS[28],
						STRINGS[18]));

			enableCheckBox = new JCheckBox(Localizer.f(STRINGS[182]));
			enableCheckBox.setEnabled(false);
			enableCheckBox.addActionListener(e -> markModified());
			panel_1.add(enableCheckBox, STRINGS[5]);

			startCheckBox = new JCheckBox(Localizer.f(STRINGS[118]));
			startCheckBox.setEnabled(false);
			startCheckBox.addActionListener(e -> markModified());
			startCheckBox.setSelected(false);
			panel_1.add(startCheckBox, STRINGS[134]);

			generalPanel.add(panel_1, STRINGS[169]);
		}
		return generalPanel;
	}

	private Component createSharingTab(String myFont) {
		JPanel sharingPanel = new JPanel();
		{
			sharingPanel.setLayout(new MigLayout("", STRINGS[53],
					STRINGS[42]));

			JPanel cachePanel = new JPanel();
			cachePanel.setPreferredSize(
				new java.awt.Dimension(503, 90));
			cachePanel.setBounds(3, 339, 581, 119);

			JLabel topLabel = new JLabel(Localizer.f(STRINGS[162]));
			topLabel.setOpaque(true);
			topLabel.setFont(topLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

			cachePanel.setBorder(new EtchedTitleBorder(topLabel,
					cachePanel, BorderFactory.createEtchedBorder()));

			sharingPanel.add(cachePanel, STRINGS[74]);
			cachePanel.setLayout(
				new MigLayout(STRINGS[91], STRINGS[142], STRINGS[99]));

			this.cacheLabel = new JLabel(Localizer.f(STRINGS[171]));
			cacheLabel.setToolTipText(
				STRINGS[174]
			);
			cacheLabel.setFont(new Font(myFont, Font.ITALIC, 11));
			cachePanel.add(this.cacheLabel, STRINGS[159]);

			this.cacheStatusLabel = new JLabel("");
			cacheStatusLabel.setIcon(IconLoader.getIcon(
				STRINGS[170], STRINGS[12], 14));
			cacheStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
			cacheStatusLabel.setFont(new Font(myFont, Font.PLAIN, 11));
			cachePanel.add(this.cacheStatusLabel, STRINGS[32]);

			cachePathField = new JTextField();
			cachePathField.addKeyListener(new CachePathKeyListener(this));
			cachePathField.setFont(new Font(myFont, Font.PLAIN, 11));
			cachePathField.setColumns(10);
			cachePathField.setBorder(BorderFactory.createCompoundBorder(dataDirField.getBorder(),
					BorderFactory.createEmptyBorder(0, 5, 0, 0)));

			cachePanel.add(cachePathField, STRINGS[22]);

			JButton cacheButton = new JButton("");
			cachePanel.add(cacheButton, STRINGS[24]);

			cacheButton.setMaximumSize(new Dimension(30, 30));
			cacheButton.setIcon(
				IconLoader.getIcon(STRINGS[170], STRINGS[167], 24));

			cacheButton.setEnabled(!settings.isCacheDirLocked());

			cacheButton.addActionListener((e) -> {
				context.getController().closePopups();
		
				File selected = null;
				File curFile = new File(cachePathField.getText());
				Messages messages = new Messages(STRINGS[124]);
				selected = FileDialogs.choose(
					ChooserMode.OPEN_ONE,
					curFile, messages
				);
				
				this.requestFocus();

				if (selected != null) {
					if (!selected.exists()) {
						selected = selected.getParentFile();
					}

					this.cachePathField.setText(selected.getAbsolutePath());
					modified = true;
					cacheChanged = true;
					this.validateFields();
				}
			});
	
			JPanel panel_1 = new JPanel();
			cachePanel.add(panel_1, STRINGS[94]);
			panel_1
					.setLayout(new MigLayout(STRINGS[51], STRINGS[89],
							STRINGS[64]));
			
			flagCheckBox = new JCheckBox(Localizer.f(STRINGS[84]));
			flagCheckBox.setEnabled(false);
			panel_1.add(flagCheckBox, STRINGS[163]);

			label = new JLabel(Localizer.f(STRINGS[80]));
			panel_1.add(label, STRINGS[8]);

			hostField = new JTextField();
			hostField.addKeyListener(new HostKeyListener(this));
			panel_1.add(hostField, STRINGS[13]);
			hostField.setColumns(10);

			JPanel sharedFolderPanel = new JPanel();
			sharedFolderPanel.setPreferredSize(
				new java.awt.Dimension(503, 90));
			sharedFolderPanel.setBounds(3, 339, 581, 119);

			topLabel = new JLabel(Localizer.f(STRINGS[68]));
			topLabel.setOpaque(true);
			topLabel.setFont(topLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));

			sharedFolderPanel.setBorder(new EtchedTitleBorder(topLabel,
					sharedFolderPanel, BorderFactory.createEtchedBorder()));

			sharingPanel.add(sharedFolderPanel, STRINGS[47]);
			sharedFolderPanel.setLayout(
				new MigLayout(STRINGS[51], STRINGS[39], STRINGS[148]));

			this.sharedLabel = new JLabel(Localizer.f(STRINGS[132]));
			sharedLabel.setToolTipText(
				STRINGS[156]
			);
			sharedLabel.setFont(new Font(myFont, Font.ITALIC, 11));
			sharedFolderPanel.add(this.sharedLabel, STRINGS[122]);

			this.sharedStatusLabel = new JLabel();
			sharedStatusLabel.setIcon(IconLoader.getIcon(
				STRINGS[170], STRINGS[12], 14));
			sharedStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
			sharedFolderPanel.add(this.sharedStatusLabel, STRINGS[69]);

			sharedPathField = new JTextField();
			sharedPathField.addKeyListener(new SharedPathKeyListener(this));
			sharedPathField.setFont(new Font(myFont, Font.PLAIN, 11));
			sharedPathField.setColumns(10);
			sharedPathField.setBorder(BorderFactory.createCompoundBorder(dataDirField.getBorder(),
					BorderFactory.createEmptyBorder(0, 5, 0, 0)));

			sharedFolderPanel.add(sharedPathField, STRINGS[181]);

			JButton sharedFolderButton = new JButton("");
			sharedFolderPanel.add(sharedFolderButton, STRINGS[1]);

			sharedFolderButton.setMaximumSize(new Dimension(30, 30));
			sharedFolderButton.setIcon(
				IconLoader.getIcon(STRINGS[170], STRINGS[150], 24));

			sharedFolderButton.setEnabled(!settings.isDataDirLocked());

			AppContext4 appContext = AppContext4.getInstance();
			if (appContext.getExportConfig() != null) {
				JLabel tag = new JLabel(Localizer.f(STRINGS[149]));
				sharedFolderPanel.add(tag, STRINGS[48]);

				sharedValueField = new JTextField();
				sharedValueField.setEditable(false);

				sharedValueField.setText(String.valueOf(appContext.getExporter().getTarget()));

				sharedFolderPanel.add(sharedValueField, STRINGS[43]);
				sharedValueField.setColumns(10);	
			}

			sharedFolderButton.addActionListener((e) -> {
					context.getController().closePopups();
			
					File selected = null;
					File curFile = new File(sharedPathField.getText());
					Messages messages = new Messages(STRINGS[85]);
					selected = FileDialogs.choose(
						ChooserMode.OPEN_ONE,
						curFile, messages
					);

					this.requestFocus();
					if (selected != null) {
						if (!selected.exists()) {
							selected = selected.getParentFile();
						}

						this.sharedPathField.setText(selected.getAbsolutePath());
					}

					modified = true;
					sharedChanged = true;
					this.validateFields();
    		});
	
		}
		return sharingPanel;
	}

	private Component createInterfaceTab(String myFont) {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", STRINGS[189], STRINGS[160]));
		this.addInterfaceContent(
			panel, myFont
		);
		this.addInterfaceSections(
			panel
		);

		return panel;
	}

	protected void addInterfaceSections(JPanel panel) {
		this.addExtraSection(panel);
		
		this.addOptionCheckBox();
	}

	protected void addExtraSection(JPanel panel) {
		this.extraPanel = new JPanel();
		panel.add(extraPanel, STRINGS[27]);
		extraPanel.setLayout(
			new MigLayout("", STRINGS[168], STRINGS[7]));

		TitledBorder extraPanelBorder = UiStyles.createTitledBorder(
			STRINGS[100],
			Color.GRAY,
			TitledBorder.TOP,
			new Font(STRINGS[31], Font.BOLD, 14)
		);
		extraPanel.setBorder(extraPanelBorder);		
	}

	protected void addModeRadios() {
		ButtonGroup modeGroup = new ButtonGroup();
		
		this.primaryRadio = new JRadioButton(Localizer.f(STRINGS[82]));
		this.modePanel.add(this.primaryRadio, STRINGS[186]);
		this.defaultRadio = new JRadioButton(Localizer.f(STRINGS[46]));
		this.modePanel.add(this.defaultRadio, STRINGS[107]);
		this.tertiaryRadio = new JRadioButton(Localizer.f(STRINGS[158]));
		this.modePanel.add(this.tertiaryRadio, STRINGS[6]);
		
		modeGroup.add(this.primaryRadio);
		modeGroup.add(this.defaultRadio);
		modeGroup.add(this.tertiaryRadio);
		
		this.primaryRadio.addActionListener(this::onModeChanged);
		
		this.defaultRadio.addActionListener(this::onModeChanged);
		
		this.tertiaryRadio.addActionListener(this::onModeChanged);

		this.selectModeRadio();
	}

	protected void selectModeRadio() {
		int[] flags = Detect.isCached();
		if (this.context.getStyle() == 16) {
			this.primaryRadio.setSelected(true);
			if (flags != null) {
				return;
			}
		}
		if (this.context.getStyle() == 48) {
			this.tertiaryRadio.setSelected(true);
			if (flags != null) {
				return;
			}
		}
		this.defaultRadio.setSelected(true);
	}

	protected void addHideCheckBox() {
		this.hideCheckBox = new JCheckBox(Localizer.f(STRINGS[93]));
		this.hideCheckBox.setEnabled(false);
		this.hideCheckBox.setSelected(true);

		this.modePanel.add(this.hideCheckBox, STRINGS[157]);
	}

	protected void addTooltipCheckBox() {
		JCheckBox checkBox = new JCheckBox(Localizer.f(STRINGS[61]));
		checkBox.addActionListener(createTooltipListener(checkBox));
		checkBox.setSelected(true);
		this.modePanel.add(checkBox, STRINGS[21]);
	}

	protected void addInfoLabel() {
		this.infoLabel = new JLabel(Localizer.f(STRINGS[140]));
		this.modePanel.add(this.infoLabel, STRINGS[40]);
	}

	protected void addOptionCheckBox() {
		this.optionCheckBox = new JCheckBox(
			Localizer.f(STRINGS[98])
		);
		this.optionCheckBox.addActionListener(optionListener());
		this.optionCheckBox.setSelected(settings.isNotifyEnabled());
		this.extraPanel.add(this.optionCheckBox, STRINGS[36]);
	}

	private ActionListener optionListener() {
		return e -> markModified();
	}

	protected ActionListener createTooltipListener(JCheckBox checkBox) {
		return e -> {
		    markModified();
		    ToolTipManager.sharedInstance().setEnabled(checkBox.isSelected());
		};
	}

	protected void addInterfaceContent(JPanel panel, String myFont) {
		this.addSectionPanel(panel);

		this.addLanguageLabel();
		this.addLanguageCombo();
		this.addTooltipCheckBox();
		this.addHideCheckBox();
		this.addListSection(myFont);
		this.addInfoLabel();
		this.addModeRadios();
	}

	protected void addSectionPanel(JPanel panel) {
		this.modePanel = new JPanel();
		panel.add(this.modePanel, STRINGS[59]);
		this.modePanel.setLayout(
			new MigLayout("", STRINGS[153], STRINGS[14])
		);

		TitledBorder interfaceTabPanelBorder = UiStyles.createTitledBorder(
			STRINGS[172],
			Color.GRAY,
			TitledBorder.TOP,
			new Font(STRINGS[3], Font.BOLD, 14)
		);

		this.modePanel.setBorder(interfaceTabPanelBorder);
	}

	protected void addLanguageCombo() {
		this.languageCombo = new LanguagePicker();
		this.languageCombo.addActionListener(languageListener());

		this.modePanel.add(this.languageCombo, STRINGS[164]);
	}

	protected void addLanguageLabel() {
		var languageLabel = new JLabel(
			Localizer.f(STRINGS[141])
		);
		this.modePanel.add(languageLabel, STRINGS[86]);
	}
	
	protected ActionListener languageListener() {
		return e -> {
			if (!ready) {
				return;
			}

			selectedLanguage = languageCombo.a();

			Locale newLocale = new Locale.Builder().setLanguage(selectedLanguage).build();
			Localizer.b(newLocale);
			LevelRegistry.setLocale(newLocale);

			String message = Localizer.f(STRINGS[44]);
			LanguageNotifier.notifyChanged();
			JOptionPane.showMessageDialog(
				this,
				message,
				Localizer.f(STRINGS[20]), JOptionPane.INFORMATION_MESSAGE
			);

			markModified();
			applyLanguage();
		};
	}

	protected void addListLabel() {
		JLabel listNameLabel = new JLabel(
			Localizer.f(STRINGS[183])
		);
		modePanel.add(listNameLabel, STRINGS[184]);
	}
	
    protected ListSelectionListener itemSelectionListener() {
		return e -> {
			int[] flags = Detect.isCached();
			
			if (e.getValueIsAdjusting()) {
				return;
			}

			if (!suppressChanges) {
				modified = true;
			}

			if (itemList.getSelectedIndex() != -1) {
				if (selectedItemIndex == itemList.getSelectedIndex()) {
					return;
				}

				markModified();
	
				selectedItemIndex = itemList.getSelectedIndex();				
				SwingUtilities.invokeLater(() -> refreshLookAndFeel());
				if (flags != null) {
					return;
				}
			}
			itemList.setSelectedIndex(selectedItemIndex);
		};
	}

	protected void addListSection(String myFont) {
		this.addListLabel();
		addItemList(myFont);
	}

	protected void addItemList(String myFont) {
		itemList = new JList<>(ThemeManager.themeClassNames);
		itemList.setFont(new Font(myFont, Font.PLAIN, 12));
		itemList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		itemList.setSelectedIndex(0);

		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.selectionListener = itemSelectionListener();
		itemList.addListSelectionListener(selectionListener);

		modePanel.add(itemList, STRINGS[101]);
	}

    private JButton createButtonBar(String myFont) {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setBounds(0, 513, 589, 37);

    	JButton okButton = new JButton(Localizer.f(STRINGS[30]));
    	okButton.setIcon(
			IconLoader.getIcon(STRINGS[35], STRINGS[126], 24));
    	okButton.setFont(new Font(myFont, Font.BOLD, 11));
 		okButton.addActionListener(e -> closeDialog(true));

		JButton cancelButton = new JButton(Localizer.f(STRINGS[77]));
		cancelButton.addActionListener(e -> handleClose());

		buttonPanel.setLayout(new MigLayout("", STRINGS[115],
				STRINGS[109]));

		cancelButton.setIcon(
			IconLoader.getIcon(STRINGS[170], STRINGS[79], 24));
		cancelButton.setActionCommand(
			STRINGS[104]
		);
		buttonPanel.add(cancelButton, STRINGS[81]);
    	
		okButton.setActionCommand(
			STRINGS[63]
		);
		buttonPanel.add(okButton, STRINGS[116]);

		this.getRootPane()
									.setDefaultButton(okButton);
		this.getContentPane().add(buttonPanel, STRINGS[138]);
		
		return okButton;
	}

	private JPanel createSystemTab() {
    	
    	JPanel panel = new JPanel();
    	panel.setBorder(new TitledBorder(
			UIManager.getBorder(STRINGS[129]),
			Localizer.f(STRINGS[154]),
			TitledBorder.LEADING, TitledBorder.TOP, null
		));
    	panel.setLayout(new ChoiceGroupInfo()
    			.withColumns(STRINGS[10])
    			.withRows(STRINGS[83])
    			.createLayout());
    	
    	JRadioButton radio1 = new JRadioButton(Localizer.f(STRINGS[76]));
    	radio1.setSelected(true);
    	panel.add(radio1, STRINGS[96]);
    	
    	JRadioButton radio2 = new JRadioButton(Localizer.f(STRINGS[180]));
    	radio2.setEnabled(false);
    	panel.add(radio2, STRINGS[45]);
    	
    	JLabel label = new JLabel(Localizer.f(STRINGS[55]));
    	panel.add(label, STRINGS[137]);
    	
    	JLabel label_1 = new JLabel(STRINGS[87]);
    	panel.add(label_1, STRINGS[90]);
    	
    	JTextField textField = new JTextField();
    	textField.setEnabled(false);
    	textField.setText("");
    	textField.setHorizontalAlignment(SwingConstants.RIGHT);
    	textField.setColumns(10);
    	panel.add(textField, STRINGS[121]);
    	
    	JLabel label_2 = new JLabel(STRINGS[88]);
    	panel.add(label_2, STRINGS[97]);
    	
    	JTextField textField_1 = new JTextField();
    	textField_1.setEnabled(false);
    	textField_1.setText("");
    	textField_1.setHorizontalAlignment(SwingConstants.RIGHT);
    	textField_1.setColumns(10);
    	panel.add(textField_1, STRINGS[178]);
    	
    	JLabel label_3 = new JLabel(STRINGS[66]);
    	panel.add(label_3, STRINGS[146]);
    	
    	JTextField textField_2 = new JTextField();
    	textField_2.setEnabled(false);
    	textField_2.setText("");
    	textField_2.setHorizontalAlignment(SwingConstants.RIGHT);
    	textField_2.setColumns(10);
    	panel.add(textField_2, STRINGS[41]);
    	
    	JCheckBox checkBox = new JCheckBox(Localizer.f(STRINGS[135]));
    	checkBox.setEnabled(false);
    	panel.add(checkBox, STRINGS[15]);
    	
    	FillerComponent panel_1 = new FillerComponent();
    	panel.add(panel_1, STRINGS[72]);
    	
    	return panel;
    }

	
	public void onModeChanged(ActionEvent buttonEvent) {
		int[] flags = Detect.isCached();

		mode: {
			if (this.tertiaryRadio.isSelected()) {
				if (this.context.getStyle() == 48) {
					return;
				}
				this.context.setStyle(48);
				if (flags != null) {
					break mode;
				}
			}
			if (this.primaryRadio.isSelected()) {
				if (this.context.getStyle() == 16) {
					return;
				}
				this.context.setStyle(16);
				if (flags != null) {
					break mode;
				}
			}
			if (this.context.getStyle() == 32) {
				return;
			}
			this.context.setStyle(32);
		}
		
		AppContext2.saveStyle(this.context.getStyle());

		this.context.updateStyle();
		this.context.updateLayout();

		final String themeToKeep = ThemeManager.getTheme();

		ThemeManager.applyThemeByName( 
			ThemeManager.themeNames[8]
		);
		ThemeManager.applyThemeByName( 
			themeToKeep
		);

		this.context.updateView();
		
		SwingUtilities.updateComponentTreeUI(
			this.context.getFrame()
		);
		
		markModified();
	}

	@Override
	public void dispose() {
		this.context.getController().unregister(this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean visible) {
		int[] flags = Detect.isCached();

		if (visible) {
			context.getController().register(this);
			if (flags == null) {
				context.getController().unregister(this);
			}
		} else {
			context.getController().unregister(this);
		}

		super.setVisible(visible);		
	}
	
	public void applySettings() {
		markModified();
		validateFields();
	}

	public void pushSettings() {
		applySettings();
	}

	public void markModified() {
		if (suppressChanges) {
			return;
		}

		modified = true;
		if (applyButton != null) {
			applyButton.setEnabled(true);
		}
	}

    public void loadValues() {
    	suppressChanges = true;

    	try {
			ActionCommand doc = EventBus.getInstance().getCommand();

	    	try {
       			modified = false;
           		cacheChanged = false;
           		dataDirChanged = false;
         		applyButton.setEnabled(false);

            	if (savedPath.isEmpty()) {
            		savedPath = AppContext2.getLanguage();
            	}
	    	} catch (Exception e) {
	    		throw e;
	    	}

    		selectedLanguage = savedPath;

   			String value = settings.getWorkDir(doc);
   			this.cacheDirField.setText(value);
   			this.cacheDirField.setToolTipText(this.cacheDirField.getText());

   			boolean flag = settings.isAutoSync();
   			this.autoCheckBox.setSelected(flag);

   			value = settings.getIoDir(doc).toString();
   			this.dataDirField.setText(value);
   			this.dataDirField.setToolTipText(this.dataDirField.getText());

			BundleBase engine = AppContext5.getBundle();
			this.pathChooser.setPath(
				engine.getPath().toString());

   			value = settings.getSecondary();
   			if (value.isEmpty()) {
				value = settings.getAppDir();
   			}

   			this.hostField.setText(value);

   			this.enableCheckBox.setSelected(false);
   			this.startCheckBox.setSelected(false);
    	} catch (Exception e) {
			Log.v.error(
				Log.a(e)
			);
    	}

    	this.refreshControls();
   	}
    
    @SneakyThrows
    private boolean saveValues() {
		int[] flags = Detect.isCached();

    	boolean result = true;

		if (!this.runValidators()) {
			return false;
		}

		String errMessage = "";
		String template = Messages.get(STRINGS[26], new Object[0]);

		File cacheDirFinal = new File(this.cacheDirField.getText());
		if (!cacheDirFinal.exists()) {
			try {
				cacheDirFinal.mkdirs();
			} catch (Exception e) {
				errMessage += "\n" + template + cacheDirFinal.getAbsolutePath();

				Log.v.error(
					errMessage
				);		
			}
		}

		File dataDirFinal = new File(this.dataDirField.getText());
		if (!dataDirFinal.exists()) {
			try {
				dataDirFinal.mkdirs();
			} catch (Exception e) {
				errMessage += "\n" + template + dataDirFinal.getAbsolutePath();

				Log.v.error(
					errMessage
				);		
			}
		}
		
		if (!dataDirFinal.exists()) {
			try {
				dataDirFinal.mkdirs();
			} catch (Exception e) {
				errMessage += "\n" + template + dataDirFinal.getAbsolutePath();

				Log.v.error(
					errMessage
				);		
			}		
		}

    	try {
			settings.setWorkDir(this.cacheDirField.getText());

			String value = String.valueOf(autoCheckBox.isSelected());
			settings.setAutoSync(value);
			value = null;

			if (!this.settings.isIoDirLocked()) {
	           	settings.setIoDir(this.dataDirField.getText());
			}
    	} catch (Exception e) {
    		throw e;
    	}
    	
		if (!this.cachePathField.getText().equalsIgnoreCase(settings.getCacheDir().toString())) {

			File cacheFile = new File(this.cachePathField.getText());		
			if (!cacheFile.exists()) {
				try {
					cacheFile.mkdirs();

					settings.setCacheDir(this.cachePathField.getText());
				} catch (Exception e) {
					errMessage
						+= "\n"
						+ template
						+ "\n"
						+ cacheFile.getAbsolutePath();

					Log.v.error(
						errMessage
					);

					if (flags == null) {
						settings.setCacheDir(this.cachePathField.getText());
					}
				}
			} else {
				try {
					settings.setCacheDir(this.cachePathField.getText());
				} catch (Exception e) {
					throw e;
				}				
			}

		}

    	try {
			String value = String.valueOf(flagCheckBox.isSelected());
			settings.setSecondaryEnabled(value);
			value = null;

			if (!this.settings.isSecondaryLocked()) {
			settings.setSecondary(this.hostField.getText());
			}
        } catch (Exception e) {
            throw e;
        }

		if (!this.sharedPathField.getText().equalsIgnoreCase(settings.getDataDir().toString())) {

			File sharedFile = new File(this.sharedPathField.getText());		
			if (!sharedFile.exists()) {
				errMessage += "\n" + Messages.get(STRINGS[113], new Object[0])
					+ "\n"
					+ sharedFile.getAbsolutePath();
				
				Log.v.error(
					errMessage
				);

				if (flags == null) {
					settings.setDataDir(this.sharedPathField.getText());
				}
			} else {
				try {
					settings.setDataDir(this.sharedPathField.getText());
				} catch (Exception e) {
					throw e;
				}	
			}
		}

		AppContext3 appContext = this.getContext().getController();

		try {
			appContext.setFlagOne(enableCheckBox.isSelected());
			appContext.setFlagTwo(startCheckBox.isSelected());
			this.savedPath = AppContext2.getLanguage();

			if (!errMessage.isEmpty()) {
				JOptionPane.showMessageDialog(this,
						errMessage, STRINGS[130],
						JOptionPane.ERROR_MESSAGE);

				result = false;
			}
		} catch (Exception e) {
			throw e;
		}

    	return result;
    }


	private void closeDialog(boolean save) {
		int[] flags = Detect.isCached();

		if (save) {
			if (!saveValues()) {
				this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				return;
			} else {
		        if (!selectedLanguage.equals(savedPath)) {
		        	AppContext2.setLanguage(selectedLanguage);
		        }

		        if (this.storedLanguage != null) {
		        	settings.setLookAndFeel(this.storedLanguage);
		        }		        

		        settings.setNotifyEnabled(this.optionCheckBox.isSelected());

				ActionCommand doc = EventBus.getInstance().getCommand();
		        
		        File newDataDir			= settings.getDataDir().toFile();
				AppContext4 appContext	= AppContext4.getInstance();
				this.migrator			= null;

				if (appContext != null) {
					this.migrator = appContext.getExporter();
				}

				if (migrator != null) {
					if (migrator.export(newDataDir) == ExportResult2.SUCCESS) {
						migrator.moveFrom(
							this.basePath
						);
					}
				}

				settings.save();
				settings.apply(doc);

				if (flags == null) {
					this.loadValues();
				}
			}
		} else {
			this.loadValues();
		}

		modified = false;
		dispose();
	}

    final void handleClose() {
		int[] flags = Detect.isCached();

		int userChoice = JOptionPane.NO_OPTION;

		if (modified) {
			userChoice = JOptionPane.showConfirmDialog(
				this, 
				Localizer.f(STRINGS[147]),
				Localizer.f(STRINGS[108]),
				JOptionPane.YES_NO_CANCEL_OPTION
			);
		}

		switch (userChoice) {
			case JOptionPane.YES_OPTION:
				break;
			case JOptionPane.NO_OPTION:
				closeDialog(false);
				return;
			case JOptionPane.CANCEL_OPTION:
				this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				if (flags == null) {
					break;
				}
				return;
			default:
				return;
		}

        closeDialog(true);
		if (flags != null) {
			return;
		}
		closeDialog(false);
	}

    public void refreshLookAndFeel() {
		int[] flags = Detect.isCached();

    	try {
 			ThemeManager.applyThemeByName( 
	    		ThemeManager.themeNames[8]
			);
	    	ThemeManager.applyThemeByIndex( 
				selectedItemIndex 
			);

			storedLanguage = ThemeManager.getTheme();

			context.updateStyle();
			context.updateLayout();

    		context.updateView();

			SwingUtilities.updateComponentTreeUI(context.getFrame());

			// Apply changes to all displayable windows
			Window[] windows = Window.getWindows();
			for (int index = 0;
					index < windows.length || (index == 0 && flags == null);
					index++) {
				Window window = windows[index];
				if (window.isDisplayable()) {
					SwingUtilities.updateComponentTreeUI(window);
				}
			}
    		
    		this.pack();
    		
    		this.markModified();
        } catch (Exception e) {
			Log.v.debug(
				Log.a(e)
			);
        }
    }

    public void scrollToLead(JList<?> list) {
        int index = list.getLeadSelectionIndex();
        Rectangle posLabel = list.getCellBounds(index, index);

        if (posLabel != null) {
        	list.scrollRectToVisible(posLabel);
        }
    }

    @Override
    public void onDataChanged(TriValueHolder ev) {
    	modified = true;
	   	validateFields();
    }

	private void refreshControls() {
		this.setTitle(Localizer.f(STRINGS[165]));
		this.headerPanel.setText(Localizer.f(STRINGS[9]));

		ActionCommand doc = EventBus.getInstance().getCommand();

		this.rootField.setText(settings.getAppDir());

		String value = settings.getPath(doc, false).toString();
		this.pathField.setText(value);

		value = settings.getWorkDir(doc);
		this.cacheDirField.setText(value);

		boolean flag = settings.isAutoSync();
		this.autoCheckBox.setSelected(flag);

		value = settings.getIoDir(doc).toString();
		this.dataDirField.setText(value);

		this.dataDirField.setEnabled(!this.settings.isIoDirLocked());

		value = settings.getCacheDir().toString();
		this.cachePathField.setText(value);
		this.cachePathField.setEnabled(!this.settings.isCacheDirLocked());
		this.cachePathField.setToolTipText(
			this.cachePathField.getText());

		flag = settings.isSecondaryEnabled();
		this.flagCheckBox.setSelected(flag);

		value = settings.getSecondary();
		this.hostField.setText(value);
		this.hostField.setEnabled(!this.settings.isSecondaryLocked());

		value = settings.getDataDir().toString();
		this.sharedPathField.setText(value);
		this.sharedPathField.setEnabled(!this.settings.isDataDirLocked());
		this.sharedPathField.setToolTipText(
			this.sharedPathField.getText());

    	suppressChanges = false;

    	this.validateFields();
	}

	private void applyLanguage() {
		suppressChanges = true;

		String language = Localizer.a().getLanguage();

		if (language.equals("")) {
			language = STRINGS[103];
		}

		languageCombo.a(language);

		this.validateFields();

		suppressChanges = false;
	}

    public void bringToFront() {
    	this.setVisible(true);
    	this.toFront();
    }

	@Override
	public boolean handleKey(KeyEvent binding) {
		return true;
	}
}
