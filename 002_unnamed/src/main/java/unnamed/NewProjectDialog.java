package unnamed;

import annotations.NonNull;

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

/**
 * Implements DataChangeListener, but onDataChanged is empty, so change notifications have no
 * effect on the dialog.
 */
public class NewProjectDialog extends JDialog implements DataChangeListener {

    /**
     * Filled once by the static initializer; every label key, icon name and layout constraint in
     * the dialog is an index into this array, and FONT_FAMILY and ICON_SET are copies of entries
     * 89 and 56.
     */
    private static final String[] STRINGS;
    private static final String ICON_SET;
    private static final String FONT_FAMILY;

    private static final long serialVersionUID = 1L;
    private final AppContext2 context;
    private final EntryGroup entryGroup;

    /**
     * Stays null in list mode until a path is loaded; getProjectPath falls back to the empty path
     * while it is null, and validateName skips its existence check.
     */
    private ManagedApp project = null;
    private String projectName = "";
    /**
     * Holds "title, separator, folder" text for the location label; updateStatus overwrites it
     * with a different separator or with a localized placeholder.
     */
    private String displayLocation = "";
    /**
     * Set by the folder browser or, for a known entry, from its branch in loadProject; when blank,
     * getPathText falls back to the context's default directory.
     */
    private String selectedPath;
    /**
     * Becomes true only at the end of a successful confirmCreate and is reset to false by Cancel,
     * so callers can tell whether anything was stored.
     */
    public boolean created = false;
    /**
     * Generated fresh for every dialog instance in the constructor; nothing in the dialog derives
     * it from the project.
     */
    private UUID projectId = null;
    /**
     * True when no project is passed in; it makes the combo editable, installs the drop handlers
     * and enables both browse buttons.
     */
    private boolean listMode;
    private boolean advancedMode;
    /**
     * While false, updateVisibility, updateButtons, updateControls and the language listener all
     * return without doing anything; loadProject clears it briefly while it reorders the combo.
     */
    private boolean initialized = false;
    private final JPanel contentPanel = new JPanel();
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<ProjectDescriptor> projectCombo;
    private JTextField nameField;
    private JTextField pathField;
    private JTextField locationField;
    private JRadioButton existingRadio;
    private JRadioButton newRadio;
    private JLabel locationLabel;
    private JLabel statusLabel;
    private JLabel validationLabel;
    private JLabel existingHintLabel;
    private JLabel newHintLabel;
    private JLabel projectIconLabel;
    private JLabel buildLabel;
    private JLabel pathLabel;
    private JButton browseButton;
    private LanguagePicker languagePicker;
    private String systemLanguage = "";
    public String selectedLanguage = "";
    /**
     * Escape hides the dialog but, unlike Cancel, neither clears project, projectName and created
     * nor disposes the window.
     */
    ActionListener escapeAction = (event) -> setVisible(false);
    private final ButtonGroup radioGroup = new ButtonGroup();
    private JPanel existingPanel;
    private JPanel newPanel;
    private JPanel projectPanel;
    private JLabel versionLabel;
    private JButton browseProjectButton;
    private JButton openProjectButton;

    /**
     * Returns null if the user cancelled or never loaded a project in list mode.
     */
    public ManagedApp getProject() {
        return project;
    }

    public String getProjectName() {
        return projectName;
    }

    public UUID getProjectId() {
        return projectId;
    }

    /**
     * Passing no project puts the dialog into list mode.
     */
    public NewProjectDialog(AppContext2 context, EntryGroup group) {
        this(context, group, null);
    }

    public NewProjectDialog(AppContext2 context, EntryGroup group, ManagedApp project) {
        // Starts toolkit-modal with no owner; the modality is narrowed to application-modal later,
        // before the dialog is shown.
        super(null, Dialog.ModalityType.TOOLKIT_MODAL);
        this.context = context;
        entryGroup = group;
        // Read once; it chooses the window icon, the titles and button texts, and whether the
        // open-project button is built at all.
        advancedMode = AppContext3.getOrDefault(AppContext3::isAdvancedMode, false);
        if (project != null) {
            this.project = project;
            listMode = false;
        } else {
            listMode = true;
        }
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setResizable(false);
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        String appIconPath = advancedMode ? STRINGS[24] : STRINGS[101];
        setIconImage(toolKit.getImage(ResourceLocator.resolveUrl(appIconPath)));

        // Location text comes, in order of preference, from the currently open document, then a
        // localized placeholder when the group has no entries, then the first sorted entry; a
        // passed-in project always uses its own title and folder.
        if (listMode) {
            List<ProjectDescriptor> entries = group.getSortedEntries();
            Document5 doc = AppContext5.current().getDocument();
            if (doc != null) {
                String docName = doc.getTitle();
                String docPath = doc.getFolderName();
                displayLocation = docName + STRINGS[26] + docPath;
            } else  if (CollectionUtils.isEmpty(entries)) {
                displayLocation = Localizer.get(STRINGS[11]);
            } else {
                ProjectDescriptor defaultEntry = entries.get(0);
                String defaultName = defaultEntry.getTitle();
                String defaultPath = defaultEntry.resolveFolderName();
                displayLocation = defaultName + STRINGS[26] + defaultPath;
            }
        } else {
            String title = this.project.getTitle();
            String folder = this.project.getFolderName();
            displayLocation = title + STRINGS[26] + folder;
        }
        // The identifier is random, so each opening of the dialog yields a different value.
        projectId = UUID.randomUUID();
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        String dialogTitle = advancedMode
            ? Localizer.get(STRINGS[84])
            : Localizer.get(STRINGS[75]);
        setTitle(dialogTitle);
        // Size is fixed at 747 by 439 pixels; the next lines centre it, e.g. on a 1920x1080 screen
        // x = (1920-747)/2 = 586 and y = (1080-439)/2 = 320.
        setBounds(100, 100, 747, 439);
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screensize = kit.getScreenSize();
        int x = (screensize.width - getWidth()) / 2;
        int y = (screensize.height - getHeight()) / 2;
        setLocation(x, y);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, STRINGS[2]);
        contentPanel.setLayout(new MigLayout("", STRINGS[40], STRINGS[27]));
        // Order matters: createPathRow reads displayLocation and creates projectPanel for the
        // combo, createOptionsPanel creates the fields the update methods touch, and createButtons
        // creates okButton, which every validation step enables or disables.
        createHeaderPanel();
        createPathRow();
        createOptionsPanel();
        createButtons();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Must be set before updateVisibility and applyLanguage, otherwise their guarded code
        // paths would do nothing and the OK button would never be evaluated.
        initialized = true;
        updateVisibility();
        // applyLanguage also refreshes systemLanguage, which the next line uses, and ends with
        // updateButtons, the first full validation.
        applyLanguage();
        languagePicker.setSelected(systemLanguage);
        // Blocks here until the dialog is hidden, because it is application-modal.
        setVisible(true);
    }

    /**
     * Builds the top row with the application icon, the activation text (filled later by
     * applyLanguage) and the build version and time.
     */
    private void createHeaderPanel() {
        JPanel headerPanel = new JPanel();
        contentPanel.add(headerPanel, STRINGS[70]);
        headerPanel.setLayout(new MigLayout(Localizer.get(STRINGS[71]), STRINGS[47], STRINGS[114]));

        JLabel icon = new JLabel("");
        icon.setHorizontalAlignment(SwingConstants.CENTER);
        icon.setIcon(ResourceLocator.getIcon(true));
        headerPanel.add(icon, STRINGS[44]);

        versionLabel = new JLabel("");
        versionLabel.setFont(new Font(STRINGS[89], Font.ITALIC, 9));
        versionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        headerPanel.add(versionLabel, STRINGS[49]);

        buildLabel = new JLabel("");
        String version = BuildInfo.getVersionDescription();
        String buildTime = BuildInfo.getBuildTime();
        // Concatenates a fixed prefix, the version description, a space, the build time and a
        // trailing space.
        String buildInfo = STRINGS[10] + version + " " + buildTime + " ";
        buildLabel.setText(buildInfo);
        buildLabel.setToolTipText(Localizer.get(STRINGS[76]) + context.getVersionString());
        buildLabel.setFont(new Font(STRINGS[89], Font.ITALIC, 9));
        buildLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        headerPanel.add(buildLabel, STRINGS[54]);
    }

    /**
     * Builds the project row: clickable project icon, location label, status icon, the project
     * combo and one or two browse buttons.
     */
    private void createPathRow() {
        projectPanel = new JPanel();
        contentPanel.add(projectPanel, STRINGS[92]);
        projectPanel.setLayout(new MigLayout("", STRINGS[19], STRINGS[83]));

        projectIconLabel = new JLabel("");
        projectPanel.add(projectIconLabel, STRINGS[53]);
        projectIconLabel.addMouseListener(new ProjectIconListener(this));
        int iconSize = 16;
        projectIconLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[95], iconSize));

        String pathText = this.displayLocation;
        // The initial text has a fixed prefix; updateStatus later replaces it with displayLocation
        // alone.
        locationLabel = new JLabel(STRINGS[9] + pathText);
        projectPanel.add(locationLabel, STRINGS[1]);
        locationLabel.setAlignmentX(4.0f);
        locationLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        locationLabel.setFont(new Font(STRINGS[35], Font.BOLD, 12));

        statusLabel = new JLabel("");
        projectPanel.add(statusLabel, STRINGS[102]);
        int smallIconSize = 12;
        statusLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[32], smallIconSize));

        // Runs after projectPanel exists and before the buttons are added, so the combo sits
        // between the status icon and the browse buttons.
        populateProjects();

        int buttonIconSize = 16;
        browseProjectButton = new JButton("", IconLoader.loadIcon(ICON_SET, STRINGS[65], buttonIconSize));
        browseProjectButton.addActionListener(event -> browseProject());
        projectPanel.add(browseProjectButton, STRINGS[23]);
        // Browsing for another project is possible only in list mode; with a fixed project the
        // button stays disabled.
        browseProjectButton.setEnabled(listMode);

        // Only advanced mode builds the open-project button; applyLanguage checks it for null for
        // this reason.
        if (!advancedMode) {
            return;
        }

        openProjectButton = new JButton("", IconLoader.loadIcon(ICON_SET, STRINGS[12], buttonIconSize));
        // openProjectFile returns false both when the chooser is cancelled and when the file
        // cannot be loaded, and either case shows the error dialog.
        openProjectButton.addActionListener(event -> {
            if (!openProjectFile()) {
                showError();
            }
        });
        openProjectButton.setEnabled(listMode);
        // The button is created and wired in advanced mode, but added to the panel only when the
        // feature flag is enabled.
        if (FeatureFlag.MSCREATOR.isEnabled()) {
            projectPanel.add(openProjectButton, STRINGS[88]);
        }
    }

    /**
     * Logs the localized message and shows it in a modal error box owned by this dialog.
     */
    private void showError() {
        String message = Localizer.get(STRINGS[100]);
        Log.logger.error(message);
        JOptionPane.showMessageDialog(this, message, STRINGS[15], JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Builds the name field, language picker and two option panels whose radio buttons share
     * radioGroup, so exactly one of "existing" and "new" can be selected.
     */
    private void createOptionsPanel() {
        JPanel optionsPanel = new JPanel();
        optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        contentPanel.add(optionsPanel, STRINGS[59]);
        optionsPanel.setLayout(new MigLayout("", STRINGS[77], STRINGS[51]));
        addNameField(optionsPanel);
        addLanguageSelector(optionsPanel);
        existingPanel = new JPanel();
        optionsPanel.add(existingPanel, STRINGS[7]);
        existingPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[57], STRINGS[17]));
        existingRadio = new JRadioButton(Localizer.get(STRINGS[28]));
        existingPanel.add(existingRadio, STRINGS[72]);
        radioGroup.add(existingRadio);
        // Selecting the existing option enables its path field and re-runs control validation as
        // if name and path were valid.
        existingRadio.addActionListener(event -> {
            pathField.setEnabled(existingRadio.isSelected());
            updateControls(true);
        });
        existingRadio.setFont(new Font(FONT_FAMILY, Font.ITALIC, 11));
        existingRadio.setVerticalAlignment(SwingConstants.TOP);
        existingRadio.setText(Localizer.get(STRINGS[73]));
        existingHintLabel = new JLabel("");
        existingPanel.add(existingHintLabel, STRINGS[8]);
        existingHintLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[32], 12));
        pathField = new JTextField("");
        styleField(pathField, STRINGS[63]);
        existingPanel.add(pathField, STRINGS[115]);
        newPanel = new JPanel();
        optionsPanel.add(newPanel, STRINGS[66]);
        newPanel.setLayout(new MigLayout(STRINGS[68], STRINGS[93], STRINGS[38]));
        newRadio = new JRadioButton(Localizer.get(STRINGS[79]));
        newPanel.add(newRadio, STRINGS[105]);
        newRadio.addActionListener(event -> {
            locationField.setEnabled(newRadio.isSelected());
            updateControls(true);
        });
        // The new-folder option starts selected; updateVisibility may switch to the existing
        // option once the project is known to the context.
        newRadio.setSelected(true);
        radioGroup.add(newRadio);
        newRadio.setFont(new Font(FONT_FAMILY, Font.ITALIC, 11));
        newRadio.setVerticalAlignment(SwingConstants.TOP);
        newHintLabel = new JLabel("");
        newHintLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[32], 12));
        newPanel.add(newHintLabel, STRINGS[8]);
        locationField = new JTextField("");
        styleField(locationField, STRINGS[64]);
        newPanel.add(locationField, STRINGS[94]);
        browseButton = new JButton("");
        int buttonSize = 16;
        browseButton.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[91], buttonSize));
        newPanel.add(browseButton, STRINGS[31]);
        browseButton.setToolTipText(Localizer.get(STRINGS[41]));
        browseButton.addActionListener(event -> browseFolder());
        validationLabel = new JLabel("");
        validationLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[32], 12));
        optionsPanel.add(validationLabel, STRINGS[109]);
    }

    /**
     * Opens a directory-only chooser that starts at the folder currently shown in locationField;
     * cancelling leaves selectedPath and the fields unchanged.
     */
    void browseFolder() {
        String pathText = locationField.getText();
        File current = new File(pathText);
        ConfiguredFileChooser chooser = new ConfiguredFileChooser(current);
        chooser.setDialogTitle(Localizer.get(STRINGS[25]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        int result = chooser.showOpenDialog(this);
        File selected = null;
        if (result == JFileChooser.APPROVE_OPTION) {
            selected = chooser.getSelectedFile();
        }
        if (selected == null) {
            return;
        }
        // The absolute path becomes selectedPath, which getPathText prefers over the context's
        // default directory, so refreshPathFields shows it at once.
        selectedPath = selected.getAbsolutePath();
        refreshPathFields();
        updateControls(true);
    }

    /**
     * Seeds the name from the entry group's folder name, falling back to the context's default
     * project name when that is blank.
     */
    private void addNameField(JPanel optionsPanel) {
        nameField = new JTextField("");
        nameField.setHorizontalAlignment(SwingConstants.CENTER);
        nameField.setToolTipText(Localizer.get(STRINGS[33]));
        nameField.addKeyListener(new PathFieldKeyListener(this));
        pathLabel = new JLabel(Localizer.get(STRINGS[78]));
        pathLabel.setFont(new Font(FONT_FAMILY, Font.BOLD, 12));
        optionsPanel.add(pathLabel, STRINGS[103]);
        String name = entryGroup.getFolderName();
        String defaultName = context.getDefaultProjectName();
        if (CollectionUtils.isBlank(name)) {
            nameField.setText(defaultName);
        } else {
            nameField.setText(name);
        }
        nameField.setFont(new Font(FONT_FAMILY, Font.BOLD, 14));
        nameField.setColumns(10);
        optionsPanel.add(nameField, STRINGS[90]);
    }

    /**
     * Changing the language sets the same locale on both Localizer and LevelRegistry and then
     * re-labels every widget; changes made before initialized is set are ignored.
     */
    private void addLanguageSelector(JPanel optionsPanel) {
        languagePicker = new LanguagePicker();
        languagePicker.setVisible(true);
        languagePicker.addActionListener(event -> {
            if (initialized) {
                selectedLanguage = languagePicker.getSelected();
                Locale locale = new Locale(selectedLanguage);
                Localizer.setLocale(locale);
                LevelRegistry.setLocale(locale);
                applyLanguage();
            }
        });
        optionsPanel.add(languagePicker, STRINGS[4]);
    }

    /**
     * Makes a read-only text field look like a label: no border, no background, not opaque, small
     * plain font.
     */
    private void styleField(JTextField field, String tip) {
        field.setEditable(false);
        field.setBorder(null);
        field.setBackground(null);
        field.setOpaque(false);
        field.setFont(new Font(FONT_FAMILY, Font.PLAIN, 11));
        field.setColumns(10);
        field.setToolTipText(Localizer.get(tip));
    }

    /**
     * Builds the bottom row; Cancel clears projectName, project and created before hiding and
     * disposing, so callers see no result.
     */
    private void createButtons() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        getContentPane().add(buttonPanel, STRINGS[82]);
        cancelButton = new JButton(Localizer.get(STRINGS[116]), IconLoader.loadIcon(ICON_SET, STRINGS[46], 12));
        cancelButton.addActionListener(event -> {
            projectName = "";
            project = null;
            created = false;
            setVisible(false);
            dispose();
        });
        cancelButton.setFont(new Font(FONT_FAMILY, Font.PLAIN, 14));
        cancelButton.setActionCommand(STRINGS[42]);
        buttonPanel.add(cancelButton);
        String buttonTitle = advancedMode
            ? Localizer.get(STRINGS[36])
            : Localizer.get(STRINGS[52]);
        okButton = new JButton(buttonTitle, IconLoader.loadIcon(ICON_SET, STRINGS[32], 12));
        okButton.addActionListener(event -> confirmCreate());
        okButton.setFont(new Font(FONT_FAMILY, Font.BOLD, 14));
        // OK stays disabled until updateButtons or updateControls finds a valid name and path.
        okButton.setEnabled(false);
        okButton.setActionCommand(STRINGS[20]);
        buttonPanel.add(okButton);
        // As the default button, Enter triggers confirmCreate, but only while OK is enabled.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * The combo can be edited and used only in list mode; otherwise it shows just the given
     * project's entry.
     */
    private void populateProjects() {
        projectCombo = new JComboBox<>();
        projectCombo.setEditable(listMode);
        projectCombo.setEnabled(listMode);
        projectPanel.add(projectCombo, STRINGS[21]);
        populateProjectsList();
    }

    /**
     * In list mode it installs a custom editor, a listener that re-runs updateButtons on every
     * selection, and drop handlers; the model is then rebuilt from the group's sorted entries, and
     * a null list leaves it empty.
     */
    private void populateProjectsList() {
        Vector<ProjectDescriptor> comboEntries = new Vector<>();
        if (listMode) {
            projectCombo.setRenderer(new BasicComboBoxRenderer());
            projectCombo.setEditor(new ProjectComboEditor());
            projectCombo.addActionListener(event -> updateButtons());
            // Only the first dropped file is used; its path goes through loadPathText like a typed
            // path.
            new FileDropHandler(projectPanel, files -> loadPathText(files[0].getPath()));
            new FileDropHandler(projectCombo, files -> loadPathText(files[0].getPath()));
            List<ProjectDescriptor> sourceList = entryGroup.getSortedEntries();
            if (sourceList != null) {
                for (ProjectDescriptor entry : sourceList) {
                    comboEntries.add(entry);
                }
            }
        } else {
            ProjectDescriptor entry = entryGroup.getOrCreateEntry(context, project);
            if (entry != null) {
                comboEntries.add(entry);
            }
        }
        DefaultComboBoxModel<ProjectDescriptor> model = new DefaultComboBoxModel<>(comboEntries);
        projectCombo.setModel(model);
        // This selection happens before initialized is set, so the combo listener's updateButtons
        // call returns immediately.
        if (!comboEntries.isEmpty()) {
            projectCombo.setSelectedIndex(0);
        }
    }

    /**
     * Blank text is ignored, so dropping or typing nothing never replaces the current project.
     */
    private void loadPathText(String pathText) {
        if (CollectionUtils.isBlank(pathText)) {
            return;
        }
        Path path = Paths.get(pathText);
        loadProject(path);
    }

    /**
     * Replaces project with one created from the folder; for an entry the group already knows, the
     * saved branch and enabled flag restore selectedPath and the radio choice, and the entry is
     * then moved to the top of the combo and selected.
     */
    private void loadProject(Path path) {
        project = ManagedApp.create(path, false);
        boolean isNew = entryGroup.getOrCreateEntry(context.getContext(), project) == null;
        ProjectDescriptor entry = entryGroup.getOrCreateEntry(context, project);
        entry.setRootPath(project.getRootPath());
        if (!isNew) {
            selectedPath = entry.getBranch();
            existingRadio.setSelected(entry.isEnabled());
            newRadio.setSelected(!entry.isEnabled());
        }
        // Suspend update handling while the entry is moved to the top of the combo
        initialized = false;
        // removeItem and insertItemAt fire combo events; with initialized false the updateButtons
        // listener returns at once instead of validating mid-move.
        try {
            projectCombo.removeItem(entry);
            projectCombo.insertItemAt(entry, 0);
        } finally {
            initialized = true;
        }
        projectCombo.setSelectedIndex(0);
    }

    /**
     * Starts the chooser at the current selection; returns false on cancel or when the chosen file
     * does not load as a ManagedApp, and otherwise opens the resolved application file.
     */
    private boolean openProjectFile() {
        Path initial = getSelectedPath();
        File projectFile = FileDialogs.chooseFile(ChooserMode.OPEN_ONE, initial.toFile(), new Messages(STRINGS[86]));
        if (projectFile == null) {
            return false;
        }
        if (AppContext6.load(projectFile.toPath(), ManagedApp.class, ManagedApp.BASE_DIR) == null) {
            return false;
        }
        File appFile = FileLocator.resolveFile(projectFile, false);
        openFile(appFile);
        return true;
    }

    /**
     * A null file is ignored; the parent folder is written into the combo editor so
     * getSelectedPath returns it.
     */
    private void openFile(File file) {
        if (file == null) {
            return;
        }
        this.project = ManagedApp.create(file.toPath(), true);
        Path path = file.toPath().getParent();
        projectCombo.getEditor().setItem(path.toString());
        // loadProject replaces the project created just above with one built from the parent
        // folder, so loadFileInfo runs on that project.
        loadProject(path);
        this.project.loadFileInfo();
        refreshPathFields();
    }

    /**
     * Offers one localized extension filter; a chosen directory is resolved to its project file
     * before opening, and a cancelled chooser returns false without changes.
     */
    private boolean browseProject() {
        Path initial = getSelectedPath();
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(new ExtensionFilter(Localizer.get(STRINGS[80]), STRINGS[62]));
        FileChooserResult result = FileDialogs.chooseFileWithFilters(
            ChooserMode.OPEN_ONE, initial.toFile(), "", filters, null, new Messages(STRINGS[18]));
        if (!result.isApproved()) {
            return false;
        }
        File file = result.getFile();
        if (file.isDirectory()) {
            file = FileLocator.resolveFile(file, false);
        }
        openFile(file);
        return true;
    }

    /**
     * True only for a non-empty path that is an existing directory whose resolved project file
     * exists.
     */
    private boolean isProjectDirectory(Path path) {
        if (!CollectionUtils.isEmpty(path)) {
            File directory = path.toFile();
            if (!directory.isDirectory()) {
                return false;
            }
            File projectFile = FileLocator.resolveFile(directory, false);
            if (projectFile == null || !projectFile.exists()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Loads and shows the project only when the selected path is a project directory; otherwise
     * project and fields stay as they were and false is returned.
     */
    private boolean applyPath() {
        Path path = getSelectedPath();
        boolean isValidProject = isProjectDirectory(path);
        if (isValidProject) {
            loadProject(path);
            this.project.loadFileInfo();
            refreshPathFields();
            return true;
        }
        return false;
    }

    /**
     * Prefers the text in the combo editor, then the selected entry's root path, then the empty
     * path, so callers never receive null.
     */
    @NonNull
    private Path getSelectedPath() {
        ProjectDescriptor option = getSelectedEntry();
        String pathText = projectCombo.getEditor().getItem().toString();
        Path path = Paths.get(pathText);
        if (!CollectionUtils.isEmpty(path)) {
            return path;
        }
        if (option != null) {
            return option.getRootPath();
        }
        return FileUtils2.EMPTY_PATH;
    }

    /**
     * Returns null when the combo holds typed text or nothing rather than a ProjectDescriptor.
     */
    private ProjectDescriptor getSelectedEntry() {
        ProjectDescriptor option = null;
        Object item = projectCombo.getSelectedItem();
        if (item instanceof ProjectDescriptor) {
            option = (ProjectDescriptor) item;
        }
        return option;
    }

    /**
     * A valid path turns label and combo black, shows the project's title and folder and a tooltip
     * for the project icon; an invalid one turns them red, shows a localized placeholder and hides
     * the icon.
     */
    private void updateStatus(boolean isValid) {
        String status;
        Color color;
        if (isValid) {
            status = Localizer.get(STRINGS[87]);
            color = Color.BLACK;
            int iconSize = 12;
            statusLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[32], iconSize));
            String title = project.getTitle();
            String folder = project.getFolderName();
            displayLocation = title + STRINGS[6] + folder;
            projectIconLabel.setVisible(true);
            projectIconLabel.setToolTipText(ProjectTooltips.describe(project));
        } else {
            status = Localizer.get(STRINGS[69]);
            color = Color.RED;
            int iconSize = 12;
            statusLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[48], iconSize));
            displayLocation = Localizer.get(STRINGS[67]);
            projectIconLabel.setVisible(false);
        }
        statusLabel.setToolTipText(status);
        locationLabel.setForeground(color);
        locationLabel.setText(displayLocation);
        locationLabel.setToolTipText(status);
        projectCombo.setForeground(color);
        projectCombo.setToolTipText(status);
    }

    /**
     * For a project the context already knows, the existing option is selected and the new-folder
     * panel is hidden in simple mode; otherwise the existing panel is hidden in simple mode.
     * Neither panel is made visible again here.
     */
    private void updateVisibility() {
        if (initialized) {
            nameField.setEditable(!context.isLocked());
            boolean isKnown = context.isKnownProject(project);
            existingRadio.setSelected(isKnown);
            if (isKnown) {
                newPanel.setVisible(!context.isSimpleMode());
            } else {
                existingPanel.setVisible(!context.isSimpleMode());
            }
        }
    }

    /**
     * Runs the full check in a fixed order: field enablement, applyPath (which may load a
     * project), status display, path fields, name check, then option controls. OK is enabled only
     * when all three results are true; e.g. a valid folder with a blank name calls
     * updateControls(false), which disables everything.
     */
    private void updateButtons() {
        if (initialized) {
            boolean isExisting = existingRadio.isSelected();
            pathField.setEnabled(isExisting);
            locationField.setEnabled(newRadio.isSelected());
            browseButton.setEnabled(newRadio.isSelected());
            boolean isValid = applyPath();
            updateStatus(isValid);
            refreshPathFields();
            boolean nameValid = validateName();
            boolean enableControls = updateControls(isValid && nameValid);
            okButton.setEnabled(isValid && nameValid && enableControls);
        }
    }

    /**
     * Re-checks name and path without loading anything: isProjectDirectory replaces applyPath, so
     * project and combo are left untouched.
     */
    final void refreshState() {
        boolean nameValid = validateName();
        boolean enableControls = nameValid && isProjectDirectory(getSelectedPath());
        updateControls(enableControls);
    }

    /**
     * With enableControls false every option widget is disabled and false is returned; otherwise
     * the selected option's hint is shown and its target path decides the result and the OK state.
     */
    private boolean updateControls(boolean enableControls) {
        boolean isValid = false;
        if (!initialized) {
            return isValid;
        }
        pathField.setEnabled(existingRadio.isSelected());
        locationField.setEnabled(newRadio.isSelected());
        browseButton.setEnabled(newRadio.isSelected());
        if (enableControls) {
            existingRadio.setEnabled(true);
            newRadio.setEnabled(true);
            boolean isExisting = existingRadio.isSelected();
            existingHintLabel.setVisible(isExisting);
            newHintLabel.setVisible(!isExisting);
            // Passing the negated choice disables the widgets of whichever option is not selected.
            updateOptionVisibility(!isExisting);
            if (isExisting) {
                isValid = updateLocationLabel(isExisting, existingHintLabel);
                okButton.setEnabled(isValid);
            } else {
                isValid = updateLocationLabel(isExisting, newHintLabel);
                okButton.setEnabled(isValid);
            }
        } else {
            existingRadio.setEnabled(false);
            pathField.setEnabled(false);
            existingHintLabel.setVisible(false);
            newRadio.setEnabled(false);
            locationField.setEnabled(false);
            browseButton.setEnabled(false);
            newHintLabel.setVisible(false);
            okButton.setEnabled(isValid);
        }
        return isValid;
    }

    private void updateOptionVisibility(boolean isVisible) {
        if (isVisible) {
            pathField.setEnabled(false);
            existingHintLabel.setVisible(false);
        } else {
            locationField.setEnabled(false);
            browseButton.setEnabled(false);
            newHintLabel.setVisible(false);
        }
    }

    /**
     * Picks the project path for the existing option or the default destination for the new one.
     * An existing folder is valid only if writable; a missing one counts as valid because
     * confirmCreate creates it.
     */
    private boolean updateLocationLabel(boolean isExisting, JLabel hintLabel) {
        boolean isValid = false;
        File path = isExisting ? getProjectPath().toFile() : getDefaultPath().toFile();
        if (path != null) {
            String buttonText = advancedMode
                ? Localizer.get(STRINGS[29])
                : Localizer.get(STRINGS[22]);
            okButton.setText(buttonText);
            if (path.exists()) {
                int iconSize = 12;
                hintLabel.setIcon(IconLoader.loadIcon(STRINGS[37], STRINGS[107], iconSize));
                hintLabel.setToolTipText(Localizer.get(STRINGS[45]));
                okButton.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[32], iconSize));
                isValid = path.canWrite();
            } else {
                int iconSize = 12;
                hintLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[104], iconSize));
                hintLabel.setToolTipText(Localizer.get(STRINGS[14]));
                okButton.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[97], iconSize));
                isValid = true;
            }
        }
        // Any invalid result overrides the hint set above with a failure icon and tooltip.
        if (!isValid) {
            int iconSize = 12;
            hintLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[110], iconSize));
            hintLabel.setToolTipText(Localizer.get(STRINGS[117]));
        }
        return isValid;
    }

    /**
     * A blank or whitespace-only name fails. Otherwise the normalized name is stored in the
     * context and written back into the field, and the tooltip reports whether the project's file
     * already exists under the default root and folder.
     */
    private boolean validateName() {
        String draftName = nameField.getText();
        if (draftName.trim().equals("")) {
            int iconSize = 12;
            validationLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[48], iconSize));
            validationLabel.setToolTipText(Localizer.get(STRINGS[50]));
            return false;
        }
        projectName = AppPaths.normalize(draftName);
        context.setProjectName(projectName);
        nameField.setText(projectName);
        if (project != null && EntryGroup.fileExists(context.getDefaultRoot(), context.getDefaultFolder(), project)) {
            int iconSize = 12;
            validationLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[32], iconSize));
            validationLabel.setToolTipText(Localizer.get(STRINGS[112]) + projectName
                + Localizer.get(STRINGS[111]));
        } else {
            int iconSize = 12;
            validationLabel.setIcon(IconLoader.loadIcon(ICON_SET, STRINGS[97], iconSize));
            validationLabel.setToolTipText(
                Localizer.get(STRINGS[81]) + projectName + Localizer.get(STRINGS[13]));
        }
        // Path fields are refreshed after the context has received the new name.
        refreshPathFields();
        return true;
    }

    /**
     * locationField shows the new-folder destination and pathField the existing project folder;
     * both are resolved through the context.
     */
    private void refreshPathFields() {
        locationField.setText(getDefaultPath().toString());
        pathField.setText(getProjectPath().toString());
    }

    /**
     * Returns the empty path while no project is loaded, so the existing option cannot point
     * anywhere.
     */
    private Path getProjectPath() {
        Path projectPath = project == null ? FileUtils2.EMPTY_PATH
            : context.resolvePath(project, false, project.getRootPath().toString());
        return projectPath;
    }

    private Path getDefaultPath() {
        String pathText = getPathText();
        return context.resolvePath(project, false, pathText);
    }

    /**
     * Uses the browsed folder when one was chosen, otherwise the context's default directory.
     */
    private String getPathText() {
        String pathText = CollectionUtils.isBlank(selectedPath)
            ? context.getDefaultDir() : selectedPath;
        return pathText;
    }

    /**
     * Falls back to a fixed language code when the current messages report an empty language, and
     * resets selectedLanguage to it. The localized version text is used as a format pattern whose
     * argument is the activation label (or a fallback label when no licence info exists) plus a
     * space.
     */
    private void applyLanguage() {
        systemLanguage = Messages.current().getLanguage();
        if (systemLanguage.equals("")) {
            systemLanguage = STRINGS[113];
        }
        selectedLanguage = systemLanguage;
        String windowTitle = advancedMode
            ? Localizer.get(STRINGS[118])
            : Localizer.get(STRINGS[99]);
        setTitle(windowTitle);
        String labelText = Localizer.get(STRINGS[60]);
        LicenseInfo systemInfo = context.getLicenseInfo();
        String formatted;
        if (systemInfo != null) {
            ActivationState activation = systemInfo.getActivation();
            formatted = String.format(labelText, Messages.format(activation.getLabelKey()) + " ");
        } else {
            formatted = String.format(labelText, Messages.format(STRINGS[106]) + " ");
        }
        versionLabel.setText(formatted);
        String tip = Localizer.get(STRINGS[108]);
        buildLabel.setToolTipText(tip + context.getVersionString());
        browseProjectButton.setToolTipText(Localizer.get(STRINGS[16]));
        if (openProjectButton != null) {
            openProjectButton.setToolTipText(Localizer.get(STRINGS[34]));
        }
        nameField.setToolTipText(Localizer.get(STRINGS[39]));
        pathLabel.setText(Localizer.get(STRINGS[74]));
        pathField.setToolTipText(Localizer.get(STRINGS[43]));
        browseButton.setToolTipText(Localizer.get(STRINGS[3]));
        locationField.setToolTipText(Localizer.get(STRINGS[96]));
        cancelButton.setText(Localizer.get(STRINGS[85]));
        okButton.setText(Localizer.get(STRINGS[98]));
        existingRadio.setText(Localizer.get(STRINGS[61]));
        newRadio.setText(Localizer.get(STRINGS[58]));
        // Re-validates last, which may overwrite the OK text and icon set just above with those
        // chosen by updateLocationLabel.
        updateButtons();
    }

    /**
     * Applies the chosen language, lets the context prepare for saving, and stores the trimmed
     * name as the group's folder name before picking the target path from the selected option.
     */
    private void confirmCreate() {
        try {
            if (!CollectionUtils.isBlank(selectedLanguage)) {
                AppContext2.setLanguage(selectedLanguage);
            }
            context.beforeSave();
            projectName = nameField.getText().trim();
            entryGroup.setFolderName(projectName);
            Path path = existingRadio.isSelected() ? getProjectPath() : getDefaultPath();
            File file = path.toFile();
            // A missing target folder is created with its parents; a non-empty folder asks for
            // confirmation only when the context allows overwriting.
            if (!file.exists()) {
                file.mkdirs();
            } else if (file.list().length > 0 && context.isOverwriteAllowed()) {
                String msg = Localizer.get(STRINGS[30]) + "\n" + path + "\n"
                    + Localizer.get(STRINGS[0]);
                System.out.println(msg);
                String title = Localizer.get(STRINGS[55]);
                int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.OK_CANCEL_OPTION);
                if (result != JOptionPane.OK_OPTION) {
                    // Declining the overwrite empties the path, which skips saving and leaves the
                    // dialog open.
                    path = FileUtils2.EMPTY_PATH;
                }
            }
            // Records the source path and chosen option on the entry; the existing option stores
            // the path under the project-path setting, while the new option stores the draft
            // folder as both context path and entry branch.
            if (!CollectionUtils.isEmpty(path)) {
                entryGroup.setFolderName(projectName);
                ProjectDescriptor entry = entryGroup.getOrCreateEntry(context, project);
                entry.setSourcePath(path);
                entry.setEnabled(existingRadio.isSelected());
                if (existingRadio.isSelected()) {
                    context.setPath(path, SettingKey.PROJECT_PATH.getKey());
                } else {
                    String draftPath = getPathText();
                    context.setPath(Paths.get(draftPath));
                    entry.setBranch(draftPath);
                }
                created = true;
                setVisible(false);
                dispose();
            }
        } catch (HeadlessException e) {
            setVisible(false);
            Log.logger.debug(Log.describe(e));
            System.exit(-1);
        }
    }

    @Override
    public void onDataChanged(TriValueHolder statusData) {
        // NO-OP
    }

    // Decodes the dialog's string table from two encoded blocks of length-prefixed chunks.
    static {
        // Holds one decoded string per chunk; count is the next free slot.
        String[] decoded = new String[119];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; later lengths are read from the character that follows each
        // chunk.
        char chunkLength = '\u0018';
        int position = -1;
        int key = 9;
        boolean lastBlock = false;
        while (true) {
            // Steps past the length character (or, at the start, from -1 to 0) before taking the
            // next chunk.
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, and each character is XORed with the
                // block key combined with that mask.
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal table entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Moves to the length character after the chunk; while it lies inside the data, that
            // character becomes the next chunk length.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Stops once the second block is used up.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own first chunk length and key.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0019';
            position = -1;
            key = 52;
            lastBlock = true;
        }
        // Aliases are assigned only after the whole table is filled, since both read entries from
        // it.
        STRINGS = decoded;
        FONT_FAMILY = STRINGS[89];
        ICON_SET = STRINGS[56];
    }
}
