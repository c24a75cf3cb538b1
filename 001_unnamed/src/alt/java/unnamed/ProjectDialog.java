package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

public class ProjectDialog extends JDialog implements HolderListener
{
	public InstallableBundle getProject()
	{
		return this.project;
	}
	
	public String getProjectName()
	{
		return this.projectName;
	}

	public UUID getUuid()
	{
		return this.projectId;
	}
	
	/**
	 * Creates the dialog and initializes GUI.
	 * @param project the project to show. May be NULL, in which case
	 * the dialog works in project-creation mode.
	 */
	
	public ProjectDialog
	(
		final AppContext2		settings,
		final ProfileStore  	registry,
		final InstallableBundle project
	)
	{
		super(null, Dialog.ModalityType.TOOLKIT_MODAL);
		
		this.settings 	= settings;
		this.registry  	= registry;
		this.advancedMode = (Boolean) AppContext3.get(AppContext3::advancedFlag, Boolean.valueOf(false));
		
		if (project != null)
		{
			this.project = project;
			this.createMode = false;
		}
		else this.createMode = true;
		
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(this.closeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setResizable(false);
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		this.setIconImage(toolkit.getImage(ResourceLocator.toUrl(
			advancedMode ? STRINGS[89] : STRINGS[35])));
		
		if (this.createMode)
		{
			final List<ProjectEntry> projects = registry.sortedEntries();
			final ActionCommand current = EventBus.instance().getCurrent();
			
			if (current != null)
			{
				final String title = current.getName();
				final String version = current.getVersion();
				this.displayName = title + STRINGS[65] + version;
			}
			else if (!CollectionUtils.isEmpty(projects))
			{
				final ProjectEntry entry = projects.get(0);
				final String title = entry.getName();
				final String version = entry.getDirectoryName();
				this.displayName = title + STRINGS[65] + version;
			}
			else this.displayName = Messages2.get(STRINGS[80]);
		}
		else
		{
			final String title = project.getName();
			final String version = project.getVersion();
			this.displayName = title + STRINGS[65] + version;
		}
		
		this.projectId = UUID.randomUUID();
		
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		final String tooltip = this.advancedMode ? Messages2.get(STRINGS[98]) : Messages2.get(STRINGS[70]);
		this.setTitle(tooltip);
		this.setBounds(100, 100, 747, 439);

		// Set dialog location in the screen center.
		final Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		final int x = (screenDimension.width  - this.getWidth())  / 2;
		final int y = (screenDimension.height - this.getHeight()) / 2;
		this.setLocation(x, y);
		this.getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(this.contentPanel, STRINGS[30]);
		this.contentPanel.setLayout(new MigLayout("", STRINGS[68], STRINGS[93]));
		this.buildInfoPanel();
		this.buildProjectPanel();
		this.buildOptionsPanel();
		this.buildButtons();
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.listenersActive = true; 
		this.updateVisibility();
		this.applyLanguage();
		this.languageBox.selectByCode(this.language);
		this.setVisible(true);
	}

	/**
	 * Display the dialog in project-creation mode.
	 */
	
	public ProjectDialog
	(
		final AppContext2 	settings,
		final ProfileStore  registry
	)
	{
		this(settings, registry, null);
	}
	
	/**
	 * It constructs the "hello info panel", which communicates
	 * the app's name, version and license.
	 */
	private void buildInfoPanel()
	{
		// Hello info.
		final JPanel panel = new JPanel();
		this.contentPanel.add(panel, STRINGS[113]);
		panel.setLayout(new MigLayout(Messages2.get(STRINGS[94]), STRINGS[52], STRINGS[78]));
		
		final JLabel logoLabel = new JLabel("");
		logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logoLabel.setIcon(ResourceLocator.getThemedIcon(true));
		panel.add(logoLabel, STRINGS[110]);
		
		this.infoLabel = new JLabel("");
		this.infoLabel.setFont(new Font(fontFamily, Font.ITALIC, 9));
		this.infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(this.infoLabel, STRINGS[18]);
		
		this.versionLabel = new JLabel("");
		this.versionLabel.setText(STRINGS[4] +
			SystemInfo.getName() + " " + SystemInfo.getVersion() + " ");
		
		this.versionLabel.setToolTipText(Messages2.get(STRINGS[79]) + this.settings.getBuildInfo());
		this.versionLabel.setFont(new Font(fontFamily, Font.ITALIC, 9));
		this.versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(this.versionLabel, STRINGS[99]);
	}

	/**
	 * It constructs the panel with the project's icon, name and version.
	 * It also adds the buttons to choose a project directory or a project file.
	 */
	private void buildProjectPanel() 
	{
		this.projectRow = new JPanel();
		this.contentPanel.add(this.projectRow, STRINGS[69]);
		this.projectRow.setLayout(new MigLayout("", STRINGS[73], STRINGS[85]));
		
		// editLabel
		this.editLabel = new JLabel("");
		this.projectRow.add(this.editLabel, STRINGS[17]);
		this.editLabel.addMouseListener(new KeyDispatchHoverListener(this));
		this.editLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[22], 16));

		// nameLabel
		final String projectName = this.displayName;
		final String template = STRINGS[1] + projectName;
		this.nameLabel = new JLabel(template);
		this.projectRow.add(this.nameLabel, STRINGS[46]);
		this.nameLabel.setAlignmentX(SwingConstants.RIGHT);
		this.nameLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		this.nameLabel.setFont(new Font(fontFamily, Font.BOLD, 12));

		// pathStatusIcon
		this.pathStatusIcon = new JLabel("");
		this.projectRow.add(this.pathStatusIcon, STRINGS[102]);
		this.pathStatusIcon.setIcon(IconLoader.load(STRINGS[90], STRINGS[57], 12));

		// projectCombo
		this.buildProjectCombo();
		
		// chooseDirButton
		this.chooseDirButton = new JButton("", IconLoader.load(STRINGS[90], STRINGS[41], 16));
		this.chooseDirButton.addActionListener(e -> {this.pickProjectDir();});
		this.projectRow.add(this.chooseDirButton, STRINGS[37]);
		this.chooseDirButton.setEnabled(this.createMode);
		
		if (this.advancedMode)
		{
			// chooseFileButton
			this.chooseFileButton = new JButton("", IconLoader.load(STRINGS[90], STRINGS[47], 16));
			
			this.chooseFileButton.addActionListener(e ->
			{
				if (!pickProjectFile())
					this.showLoadError();
			});
			
			this.chooseFileButton.setEnabled(this.createMode);
			if (ModelCreator.MSCREATOR.isEnabled())
				this.projectRow.add(this.chooseFileButton, STRINGS[103]);
		}			
	}

	private void showLoadError()
	{
		final String template = Messages2.get(STRINGS[25]);
		Log.logger.error(template);
		JOptionPane.showMessageDialog(this, template, STRINGS[76], JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Build the generic options panel.
	 */
	private void buildOptionsPanel()
	{
		final JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.contentPanel.add(panel, STRINGS[97]);
		panel.setLayout(new MigLayout("", STRINGS[13], STRINGS[24]));
		
		// Setup display name editor
		this.buildLocationRow(panel);
		
		// Build language editor.
		this.buildLanguageRow(panel);
		
		// Create panel for the in-project location.
		this.inProjectPanel = new JPanel();
		panel.add(this.inProjectPanel, STRINGS[34]);
		this.inProjectPanel.setLayout(new MigLayout(STRINGS[29], STRINGS[10], STRINGS[81]));
		
		// Create inProjectRadio.
		this.inProjectRadio = new JRadioButton(Messages2.get(STRINGS[36]));
		this.inProjectPanel.add(inProjectRadio, STRINGS[101]);
		this.radioGroup.add(this.inProjectRadio);
		this.inProjectRadio.addActionListener(e ->
		{
			this.projectPathField.setEnabled(this.inProjectRadio.isSelected());
			this.updateLocationFields(true);
		});
		
		this.inProjectRadio.setFont(new Font(STRINGS[19], Font.ITALIC, 11));
		this.inProjectRadio.setVerticalAlignment(SwingConstants.TOP);
		this.inProjectRadio.setText(Messages2.get(STRINGS[38]));
		
		// Add inProjectHintLabel.
		this.inProjectHintLabel = new JLabel("");
		this.inProjectPanel.add(this.inProjectHintLabel, STRINGS[48]);
		this.inProjectHintLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[57], 12));
		
		// Add projectPathField.
		this.projectPathField = new JTextField("");
		styleField(this.projectPathField, STRINGS[40]);
		this.inProjectPanel.add(this.projectPathField, STRINGS[5]);

		// Create custom panel.
		this.customPanel = new JPanel();
		panel.add(this.customPanel, STRINGS[8]);
		this.customPanel.setLayout(new MigLayout(STRINGS[27], STRINGS[6], STRINGS[77]));
		
		// customLocationRadio
		this.customLocationRadio = new JRadioButton(Messages2.get(STRINGS[44]));
		this.customPanel.add(this.customLocationRadio, STRINGS[112]);
		this.customLocationRadio.addActionListener(e ->
		{
			this.customPathField.setEnabled(this.customLocationRadio.isSelected());
			this.updateLocationFields(true);
		});
		
		this.customLocationRadio.setSelected(true);
		this.radioGroup.add(this.customLocationRadio);
		this.customLocationRadio.setFont(new Font(fontFamily, Font.ITALIC, 11));
		this.customLocationRadio.setVerticalAlignment(SwingConstants.TOP);
		
		// customHintLabel
		this.customHintLabel = new JLabel("");
		this.customHintLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[57], 12));
		this.customPanel.add(this.customHintLabel, STRINGS[102]);
		
		// customPathField
		this.customPathField = new JTextField("");
		this.styleField(this.customPathField, STRINGS[33]);
		this.customPanel.add(this.customPathField, STRINGS[105]);
		
		// browseButton
		this.browseButton = new JButton("");
		this.browseButton.setIcon(IconLoader.load(STRINGS[90], STRINGS[111], 16));
		this.customPanel.add(this.browseButton, STRINGS[12]);
		this.browseButton.setToolTipText(Messages2.get(STRINGS[116]));
		this.browseButton.addActionListener(e -> this.browseCustomPath());

		// nameStatusLabel
		this.nameStatusLabel = new JLabel("");
		this.nameStatusLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[57], 12));
		panel.add(this.nameStatusLabel, STRINGS[86]);
	}
	
	/**
	 * Opens a file-chooser to select the project's custom path.
	 * In case the selection is not empty the path field is updated.
	 */
	private void browseCustomPath() 
	{
		final String startPath = this.customPathField.getText();
		final File startDir = new File(startPath);
		final ConfiguredFileChooser chooser = new ConfiguredFileChooser(startDir);
		chooser.setDialogTitle(Messages2.get(STRINGS[9]));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		
		final int result = chooser.showOpenDialog(this);
		File selected = null;
		if (result == JFileChooser.APPROVE_OPTION)
			selected = chooser.getSelectedFile();
		if (selected == null) 
			return;

		this.customPath = selected.getAbsolutePath();
		this.updatePathFields();
		this.updateLocationFields(true);
	}
	
	private void buildLocationRow(final JPanel panel) 
	{
		// Initialize field with project name
		this.locationField = new JTextField("");
		this.locationField.setHorizontalAlignment(SwingConstants.CENTER);
		
		final JTextField field = this.locationField;
		field.setToolTipText(Messages2.get(STRINGS[66]));
		field.addKeyListener(new DialogReleaseListener(this));
		this.locationLabel = new JLabel(Messages2.get(STRINGS[61]));
		this.locationLabel.setFont(new Font(fontFamily, Font.BOLD, 12));
		panel.add(this.locationLabel, STRINGS[71]);

		final String known = this.registry.getDisplayName();
		final String recent = this.settings.getSuggestedName();

		if (CollectionUtils.isBlank(known))
			this.locationField.setText(recent);
		else this.locationField.setText(known);
		
		this.locationField.setFont(new Font(fontFamily, Font.BOLD, 14));
		this.locationField.setColumns(10);
		panel.add(this.locationField, STRINGS[87]);
	}

	/**
	 * Build the language selector.
	 */
	private void buildLanguageRow(final JPanel panel)
	{
		this.languageBox = new LanguageComboBox();
		this.languageBox.setVisible(true);
		languageBox.addActionListener(e -> {
			if (this.listenersActive) {
				this.languageCode = this.languageBox.selectedCode();
				final Locale locale = new Locale(languageCode);
				Messages2.setLocale(locale);
				ValueRegistry.setCurrentLocale(locale);
				this.applyLanguage();
			}
		});
		panel.add(languageBox, STRINGS[28]);
	}
	
	/**
	 * Apply consistent settings to the field,
	 * which is not editable (it shows an info).
	 */
	private void styleField(final JTextField field, final String tooltip)
	{
		field.setEditable(false);
		field.setBorder(null);
		field.setBackground(null);
		field.setOpaque(false);
		field.setFont(new Font(fontFamily, Font.PLAIN, 11));
		field.setColumns(10);
		field.setToolTipText(Messages2.get(tooltip));
	}

	/**
	 * It constructs the buttons panels and adds confirmation code.
	 */
	private void buildButtons() 
	{
		// Create buttons panel
		final JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		this.getContentPane().add(panel, STRINGS[54]);
		this.cancelButton = new JButton(Messages2.get(STRINGS[82]),
			IconLoader.load(STRINGS[90], STRINGS[14], 12));
		
		this.cancelButton.addActionListener(e -> {
			projectName = "";
			project = null;
			confirmed = false;
			setVisible(false);
			this.dispose();
		});
		
		this.cancelButton.setFont(new Font(fontFamily, Font.PLAIN, 14));
		this.cancelButton.setActionCommand(STRINGS[115]);
		panel.add(cancelButton);

		final String proceed = this.advancedMode ? 
			Messages2.get(STRINGS[91]) : Messages2.get(STRINGS[95]);
		
		this.confirmButton = new JButton(proceed, 
			IconLoader.load(STRINGS[90], STRINGS[57], 12));
		
		this.confirmButton.addActionListener(e -> confirmSelection());
		this.confirmButton.setFont(new Font(fontFamily, Font.BOLD, 14));
		this.confirmButton.setEnabled(false);
		this.confirmButton.setActionCommand(STRINGS[55]);
		panel.add(confirmButton);
		this.getRootPane().setDefaultButton(confirmButton);
	}
	
	/**
	 * Builds the combo box with the project paths and fills it.
	 */
	private void buildProjectCombo()
	{
		this.projectCombo = new JComboBox<>();
		this.projectCombo.setEditable(createMode);
		this.projectCombo.setEnabled(createMode);
		this.projectRow.add(projectCombo, STRINGS[63]);
		this.populateProjects();
	}
	
	/**
	 * In create mode the combo box gets an editor, a change listener and
	 * path handlers, and lists all known entries; otherwise it only holds
	 * the entry of the given project.
	 */
	private void populateProjects()
	{
		final Vector<ProjectEntry> items = new Vector<>();
		
		if (this.createMode)
		{
			this.projectCombo.setRenderer(new BasicComboBoxRenderer());
			this.projectCombo.setEditor(new PathEditor());
			this.projectCombo.addActionListener(e -> updateButtons());
			
			new FileDropTarget(this.projectRow,
				(ActionHandler) this::openPath);
			
			new FileDropTarget(this.projectCombo,
				(ActionHandler) this::openPath);
			
			final List<ProjectEntry> sorted = this.registry.sortedEntries();
			
			if (sorted != null)
				for (final ProjectEntry item : sorted)
					items.add(item);
		}
		else
		{
			final ProjectEntry oldEntry = this.registry
				.getOrCreateEntry(this.settings, this.project);
				
			if (oldEntry != null) items.add(oldEntry);
		}
	
		// Set content for the project combo box.
		final DefaultComboBoxModel<ProjectEntry> model = 
			new DefaultComboBoxModel<ProjectEntry>(items);
		
		this.projectCombo.setModel(model);
		
		// Select the first item
		if (!items.isEmpty())
			this.projectCombo.setSelectedIndex(0);
	}
	
	/**
	 * Update the dialog with new settings
	 * from the entry associated with the path.
	 */
	private void openPath(final String selection)
	{
		if (CollectionUtils.isBlank(selection)) return;
		
		final Path projectPath = Paths.get(selection);
		this.loadProject(projectPath);
	}
	
	/**
	 * Load the project from the selected directory.
	 * @param projectPath the selected directory.
	 */
	private void loadProject(final Path projectPath)
	{
		this.project = InstallableBundle.forPath(projectPath, false);
		
		boolean missing = this.registry
			.findEntry(this.settings.getBaseDir(), this.project) == null;
	
		// Get or create a profile entry for the project
		ProjectEntry entry = this.registry
			.getOrCreateEntry(this.settings, this.project);
		
		entry.setRoot(this.project.getRoot());

		if (!missing)
		{
			// Take over the stored location settings.
			customPath = entry.getAlias();
			inProjectRadio.setSelected(entry.isEnabled());
			customLocationRadio.setSelected(!entry.isEnabled());
		}
		
		// Suspend listeners while the entry is moved.
		this.listenersActive = false;
		
		try
		{
			// Move the project entry to the top of the list
			this.projectCombo.removeItem(entry);
			this.projectCombo.insertItemAt(entry, 0);
		}
		finally
		{
			this.listenersActive = true;
		}
		
		this.projectCombo.setSelectedIndex(0);		
	}
	
	/**
	 * Surface the file-chooser, which allows the user to pick a project file.
	 * If the file can be loaded as a project, it is resolved and loaded.
	 */
	private boolean pickProjectFile()
	{
		final Path docs = selectedPath();
		final File picked = FileDialogs.openFile(ChooserMode.OPEN_ONE,
			docs.toFile(), new Messages(STRINGS[21]));
		
		if (picked == null)
			return false;
		
		if (BundleBase.load(picked.toPath(), InstallableBundle.class, InstallableBundle.cacheDir) == null)
			return false;
		
		final File resolved = ConfigLoader.resolve(picked, false);
		this.openProjectFile(resolved);
		return true;
	}
	
	/**
	 * Loads the project from the given project file
	 * and prepares its entry for subsequent confirmation.
	 */
	private void openProjectFile(final File projectPath)
	{
		if (projectPath == null) return;
		this.project = InstallableBundle.forPath(projectPath.toPath(), true);

		// Take the project's root directory
		final Path root = projectPath.toPath().getParent();
		final ComboBoxEditor editor = this.projectCombo.getEditor();
		editor.setItem(root.toString());
		this.loadProject(root);
		this.project.ensureFileStore();
		this.updatePathFields();
	}
	
	private boolean pickProjectDir()
	{
		final Path initialPath = selectedPath();
		
		final List<ExtensionFilter> filters = new ArrayList<>();
		
		filters.add(new ExtensionFilter(
			Messages2.get(STRINGS[118]),
				new String[] {STRINGS[20]}));
		
		final FileSelection result = FileDialogs.open(ChooserMode.OPEN_ONE,
			initialPath.toFile(), "", filters, null, new Messages(STRINGS[11]));
		
		if (!result.hasFiles()) return false;
		File projectPath = result.getFirstFile();

		if (projectPath.isDirectory())
			projectPath = ConfigLoader.resolve(projectPath, false);

		this.openProjectFile(projectPath);
		return true;
	}
	
	private boolean isProjectDir(final Path path)
	{
		if (CollectionUtils.isEmptyPath(path))
			return false;
		
		final File directory = path.toFile();
		if (!directory.isDirectory())
			return false;
		
		File toCheck = ConfigLoader.resolve(directory, false);
		if (toCheck == null) return false;
		
		return toCheck.exists();
	}
	
	private boolean tryOpenSelected()
	{
		final Path path = this.selectedPath();
		
		if (this.isProjectDir(path))
		{
			this.loadProject(path);
			this.project.ensureFileStore();
			this.updatePathFields();
			return true;
		}
		
		return false;	
	}
	
	/**
	 * Get the path selected by the user.
	 * It returns the path typed in the combo box editor; if that is empty,
	 * the root of the selected entry, or else an empty path.
	 * @return the selected path.
	 */
	
	@ParamMemberTarget
	private Path selectedPath()
	{
		ProjectEntry selectedEntry = selectedEntry();

		// Build a browse start location candidate
        final Path fromField = Paths.get(this.projectCombo.getEditor().getItem().toString());

        if (!CollectionUtils.isEmptyPath(fromField))
	        return fromField;
        
        // If no user content available take selection path
        if (selectedEntry != null)
			return selectedEntry.getRoot2();
        
        return FileUtils2.EMPTY_PATH;
	}
	
	/**
	 * Retrieves the currently selected project entry from the project combo box.
	 * 
	 * @return the currently selected {@link ProjectEntry}, or null
	 *         if the selected item is not a {@link ProjectEntry}.
	 */
	private ProjectEntry selectedEntry() 
	{
		ProjectEntry entry = null;

		final Object item = this.projectCombo.getSelectedItem();

		if (item instanceof ProjectEntry)
			entry = (ProjectEntry) item;

		return entry;
	}
	
	/**
	 * Update the path status of active project configuration
	 * and the project name shown.
	 * @param available determines whether or not the selected
	 * 	project is available.
	 */
	private void updateStatus(final boolean available)
	{
		final String tip;
		final Color color;
		
		if (available)
		{
			tip = Messages2.get(STRINGS[114]);
			color = Color.BLACK;
			this.pathStatusIcon.setIcon(
				IconLoader.load(STRINGS[90], STRINGS[57], 12));
			
			final String projectName = this.project.getName();
			final String version = this.project.getVersion(); 
			this.displayName = projectName + STRINGS[84] + version;
			this.editLabel.setVisible(true);
			this.editLabel.setToolTipText(Tooltips.create(this.project));
		}
		else
		{
			tip = Messages2.get(STRINGS[0]);
			color = Color.RED;
			this.pathStatusIcon.setIcon(
				IconLoader.load(STRINGS[90], STRINGS[117], 12));
			
			displayName = Messages2.get(STRINGS[26]);
			this.editLabel.setVisible(false);
		}

		// Adjust color and tooltip
		this.pathStatusIcon.setToolTipText(tip);
		this.nameLabel.setForeground(color);
		this.nameLabel.setText(displayName);
		this.nameLabel.setToolTipText(tip);
		this.projectCombo.setForeground(color);
		this.projectCombo.setToolTipText(tip);
	}
	
	/**
	 * If listeners are active, it applies the settings' restrictions
	 * to the name field and to the location panels.
	 */
	private void updateVisibility() 
	{
		if (!this.listenersActive) return;		

		this.locationField.setEditable(!settings.isReadOnly());
		boolean inUse = settings.isInUse(this.project);
		
		// Force toggling radio selection
		this.inProjectRadio.setSelected(inUse);

		// Hide the location option the settings do not allow
		if (inUse)
			this.customPanel.setVisible(!settings.isCustomAllowed());
		else this.inProjectPanel.setVisible(!settings.isCustomAllowed());
	}
	
	/**
	 * Handle 'updateButtons' event in createMode.
	 * Updates the status of button components and other UI elements 
	 * based on the current state of the dialog form.
	 */
	private void updateButtons() 
	{
		if (!this.listenersActive) return;
		
		this.projectPathField.setEnabled(this.inProjectRadio.isSelected());
		this.customPathField.setEnabled(this.customLocationRadio.isSelected());
		this.browseButton.setEnabled(this.customLocationRadio.isSelected());
		final boolean available = tryOpenSelected();
		this.updateStatus(available);
		this.updatePathFields();
		final boolean validName = this.validateName();
		final boolean validPath = this.updateLocationFields(available && validName);
		this.confirmButton.setEnabled(available && validName && validPath);
	}
	
	final void refreshState()
	{
		boolean ready = validateName() && isProjectDir(selectedPath());
		this.updateLocationFields(ready);
	}
		
	/**
	 * Updates the enabled status and visibility of the location components.
	 * If name and path are valid, the radio buttons are enabled and the status
	 * of the selected location is checked; otherwise all location components
	 * are disabled.
	 * @return {@code true} if the selected location can be used,
     * {@code false} otherwise.
	 */
	
	private boolean updateLocationFields(final boolean validNameAndPath) 
	{
		boolean validPath = false;
		if (!this.listenersActive) return validPath;
		
		this.projectPathField.setEnabled(this.inProjectRadio.isSelected());
		this.customPathField.setEnabled(this.customLocationRadio.isSelected());
		this.browseButton.setEnabled(this.customLocationRadio.isSelected());

		if (validNameAndPath)
		{
			// Allow radio fields to toggle
			this.inProjectRadio.setEnabled(true);
			this.customLocationRadio.setEnabled(true);
			final boolean projectState = this.inProjectRadio.isSelected();
			this.inProjectHintLabel.setVisible(projectState);
			this.customHintLabel.setVisible(!projectState);
			this.updateCustomFields(!projectState);
			if (projectState)
			{
				validPath = updateFolderStatus(projectState, this.inProjectHintLabel);
				this.confirmButton.setEnabled(validPath);
				return validPath;
			}
					
			validPath = updateFolderStatus(projectState, this.customHintLabel);
			this.confirmButton.setEnabled(validPath);
			return validPath;
		}
		
		// Disallow interaction
		this.inProjectRadio.setEnabled(false);
		this.projectPathField.setEnabled(false);
		this.inProjectHintLabel.setVisible(false);
		this.customLocationRadio.setEnabled(false);
		this.customPathField.setEnabled(false);
		this.browseButton.setEnabled(false);
		this.customHintLabel.setVisible(false);
		this.confirmButton.setEnabled(validPath);
		return validPath;
	}

	/**
	 * Disables the components of the location option that is not selected.
	 * @param customSelected {@code true} if the custom location is selected,
     * {@code false} if the in-project location is selected.
	 */
	
	private void updateCustomFields(final boolean customSelected) 
	{
		if (customSelected)
		{
			this.projectPathField.setEnabled(false);
			this.inProjectHintLabel.setVisible(false);
		}
		else
		{
			this.customPathField.setEnabled(false);
			this.browseButton.setEnabled(false);
			this.customHintLabel.setVisible(false);
		}
	}

	/**
	 * Updates the status of the UI components based on the validity of the selected location.
	 * It sets the text of the confirmation button based on the advanced mode,
	 * updates the icons and tooltips of the status label and the confirmation button
	 * according to the existence and writability of the location.
	 * @param inProject {@code true} to check the in-project path, {@code false} for the custom path.
     * @param statusLabel the label to update based on the path status.
	 */
	
	private boolean updateFolderStatus(final boolean inProject, final JLabel statusLabel) 
	{
		boolean result = false;
		final File toCheck = inProject ? this.getProjectPath().toFile() :
			this.getDefaultPath().toFile();
		
		if (toCheck != null)
		{
			this.confirmButton.setText(this.advancedMode ? Messages2.get(STRINGS[39]) :
				Messages2.get(STRINGS[7]));
			
			if (toCheck.exists())
			{
				statusLabel.setIcon(IconLoader.load(STRINGS[108], STRINGS[56], 12));
			    statusLabel.setToolTipText(Messages2.get(STRINGS[51]));
			    this.confirmButton.setIcon(IconLoader.load(STRINGS[90], STRINGS[57], 12));
				result = toCheck.canWrite();
			}
			else
			{
				// Directory missing but can be created
				statusLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[3], 12));
				statusLabel.setToolTipText(Messages2.get(STRINGS[109]));
				this.confirmButton.setIcon(IconLoader.load(STRINGS[90], STRINGS[15], 12));
				result = true;
			}
		}
		
		if (!result)
		{
			statusLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[62], 12));
			statusLabel.setToolTipText(Messages2.get(STRINGS[92]));
		}
		
		return result;
	}

	/**
	 * Validates the name entered in the name field. It also updates the icon and tooltip
	 * text of the nameStatusLabel based on the validation result.
	 * @return true if the entered name is valid, false otherwise.
	 */
	
	private boolean validateName() 
	{
		final String field = this.locationField.getText();

		if (field.trim().equals(""))
		{
			// Empty
			this.nameStatusLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[117], 12));
			this.nameStatusLabel.setToolTipText(Messages2.get(STRINGS[58]));
			return false;
		}
		
		// Project name stylizing.
		this.projectName = AppContext.normalize(field);
		this.settings.saveName(this.projectName);
		this.locationField.setText(this.projectName);
		
		if (this.project != null && ProfileStore
				.isValidLocation(this.settings.getRootDir(),
					this.settings.getWorkDir(), this.project))
		{
			this.nameStatusLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[57], 12));
			this.nameStatusLabel.setToolTipText(Messages2.get(STRINGS[72]) + this.projectName + Messages2.get(STRINGS[60]));
		}
		else
		{
			this.nameStatusLabel.setIcon(IconLoader.load(STRINGS[90], STRINGS[15], 12));
			this.nameStatusLabel.setToolTipText(Messages2.get(STRINGS[31]) + this.projectName + Messages2.get(STRINGS[16]));
		}
		
		this.updatePathFields();
		return true;
	}
	
	private void updatePathFields()
	{
		this.customPathField.setText(getDefaultPath().toString());
		this.projectPathField.setText(getProjectPath().toString());
	}
	
	/**
	 * Obtain the full path of the project.
	 * @return path to save project files.
	 */
	private Path getProjectPath()
	{
		if (this.project == null)
			return FileUtils2.EMPTY_PATH;
		
		String appName = this.project.getRoot().toString();
		
		return settings.resolvePath(this.project, false, appName);
	}

	// Build path from the custom path, or from the default name if none was chosen.
	private Path getDefaultPath() 
	{
		final String projectName = this.getCustomPathText();
		return this.settings.resolvePath
		(
			this.project,
			false, 
			projectName
		);
	}

	private String getCustomPathText() 
	{
		if (!CollectionUtils.isBlank(this.customPath))
			return this.customPath;
		
		return this.settings.getDefaultName();
	}
	
	// Update texts for the current language.
	private void applyLanguage() 
	{
		this.language = Messages.getLocale().getLanguage();
		if (this.language.equals(""))
			this.language = STRINGS[75];
		
		this.languageCode = this.language;
		
		final String title = advancedMode ? 
			Messages2.get(STRINGS[67]) : Messages2.get(STRINGS[53]);
		
		this.setTitle(title);
		String headline = Messages2.get(STRINGS[49]);
		final AppInfo info = this.settings.getAppInfo();

		if (info != null)
		{
			final LicenseType type = info.getLicense();
			final String key = type.getKey();
			headline = String.format(headline, Messages.format(key, new Object[0]) + " ");
		}
		else headline = String.format(headline, Messages.format(STRINGS[59], new Object[0]) + " ");
		
		this.infoLabel.setText(headline);
		
		this.versionLabel
			.setToolTipText(Messages2.get(STRINGS[43]) + this.settings.getBuildInfo());
		
		this.chooseDirButton.setToolTipText(Messages2.get(STRINGS[42]));
		
		if (this.chooseFileButton != null)
			this.chooseFileButton.setToolTipText(Messages2.get(STRINGS[23]));
		
		this.locationField.setToolTipText(Messages2.get(STRINGS[50]));
		this.locationLabel.setText(Messages2.get(STRINGS[45]));
		this.projectPathField.setToolTipText(Messages2.get(STRINGS[106]));
		this.browseButton.setToolTipText(Messages2.get(STRINGS[2]));
		this.customPathField.setToolTipText(Messages2.get(STRINGS[32]));
		this.cancelButton.setText(Messages2.get(STRINGS[104]));
		this.confirmButton.setText(Messages2.get(STRINGS[96]));
		this.inProjectRadio.setText(Messages2.get(STRINGS[83]));
		this.customLocationRadio.setText(Messages2.get(STRINGS[107]));
		this.updateButtons();
	}

	// Closes the dialog and sets confirmation flag.
	private void confirmSelection() 
	{
		try
		{
			// Update language.
			if (!CollectionUtils.isBlank(this.languageCode))
				AppContext2.setLanguage(this.languageCode);
			
			this.settings.prepare();
			this.projectName = this.locationField.getText().trim();
			
			this.registry
				.setDisplayName(this.projectName);
			
			// Determine selected path
			Path path = this.inProjectRadio.isSelected() ?
			(this.getProjectPath()) : (this.getDefaultPath());
			
			File selectedDir = path.toFile();
			
			// Create a missing directory; for a non-empty one ask for confirmation.
			if (!selectedDir.exists()) 
				selectedDir.mkdirs();
			else
			{
				int count = selectedDir.list().length;

				if (count > 0 && this.settings.confirmNonEmpty())
				{
					final String message = Messages2.get(STRINGS[100]) +
						"\n" + path + "\n" + Messages2.get(STRINGS[88]);
					
					System.out.println(message);
					final int choice = JOptionPane.showConfirmDialog(this,
						message, Messages2.get(STRINGS[74]), JOptionPane.OK_CANCEL_OPTION);
					
					if (choice != JOptionPane.OK_OPTION)
						path = FileUtils2.EMPTY_PATH;
				}
			}

			if (!CollectionUtils.isEmptyPath(path))
			{
				// Create/update settings when the button is pressed.
				
				this.registry
					.setDisplayName(this.projectName);
				
				final ProjectEntry entry = this.registry
					.getOrCreateEntry(this.settings, this.project);
				
				entry.setLocation(path);
				entry.setEnabled(this.inProjectRadio.isSelected());
				
				if (this.inProjectRadio.isSelected())
				{
					settings.setProjectPath(SettingKey.PROJECT_PATH.getKey());
				}
				else
				{
					final String directory = getCustomPathText();
					settings.setProjectPath(directory);
					entry.setAlias(directory);
				}
	
				this.confirmed = true;
				this.setVisible(false);
				this.dispose();
			}
		}
		catch (final HeadlessException ex)
		{
			this.setVisible(false);
			Log.logger.debug(Log.format(ex));
			System.exit(-1);
		}
	}

	@Override
	public void onHolderChanged(final ObjectHolder ignore) {}
	
	// GUI elements.
	private final AppContext2 settings;
	private final ProfileStore registry;
	private InstallableBundle project = null;
	private String projectName = "";
	private String displayName = "";
	private String customPath;
	public boolean confirmed = false;
	private UUID projectId = null;
	private boolean listenersActive = false;
	private boolean createMode; // true: no project given, one is created
	private boolean advancedMode;
	
	private final JPanel contentPanel = new JPanel();
	private JButton confirmButton;
	private JButton cancelButton;
	private JComboBox<ProjectEntry> projectCombo;
	private JTextField locationField;
	private JTextField projectPathField;
	private JTextField customPathField;
	private JRadioButton inProjectRadio;
	private JRadioButton customLocationRadio;
	private JLabel nameLabel;
	private JLabel pathStatusIcon;
	private JLabel nameStatusLabel;
	private JLabel inProjectHintLabel;
	private JLabel customHintLabel;
	private JLabel editLabel;
	private JLabel versionLabel;
	private JLabel locationLabel;
	private JButton browseButton;
	private LanguageComboBox languageBox;
	private String language = "";
	public String languageCode = "";
	ActionListener closeListener = e -> setVisible(false);
	private final ButtonGroup radioGroup = new ButtonGroup();

	// These panels dynamically toggle.
	private JPanel inProjectPanel;
	private JPanel customPanel;
	private JPanel projectRow;
	private JLabel infoLabel;
	private JButton chooseDirButton;
	private JButton chooseFileButton;
	private static final long serialVersionUID = 1L;
	
	private static final String fontFamily;
	private static final String iconFolder;
	private static final String[] STRINGS;
	
	static
	{
		// Decode the string table from its two encoded segments.
		final String[] table = new String[119];
		int count = 0;
		String data = "";
		int key = 15;
		int chunkLength = 25;
		int pos = -1;
		boolean secondSegment = false;
		
		while (true)
		{
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			
			do
			{
				final int mask;
				switch (index % 7)
				{
					case 0: mask = 15; break;
					case 1: mask = 53; break;
					case 2: mask = 94; break;
					case 3: mask = 98; break;
					case 4: mask = 70; break;
					case 5: mask = 124; break;
					default: mask = 72; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			
			if (pos < data.length())
				chunkLength = data.charAt(pos);
			else if (!secondSegment)
			{
				secondSegment = true;
				data = "";
				key = 1;
				chunkLength = 11;
				pos = -1;
			}
			else break;
		}
		
		STRINGS = table;
		fontFamily = STRINGS[64];
		iconFolder = STRINGS[90];
	}
}
