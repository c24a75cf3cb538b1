/*
 * A modal Swing dialog lets the user pick or create a project folder, give it a name, choose the
 * UI language, and choose between a custom path and a default location. It then records that
 * choice. The constructor builds the header, the project row, the location panel and the buttons
 * in that order. It then sets the ready flag and runs the first visibility, language and
 * enablement refresh before showing itself. A folder chosen through the combo, the file choosers
 * or drag-and-drop reaches selectProject, and updateEnabledState re-checks folder, name and path
 * to decide whether OK is enabled. saveProject writes the result into the CacheIndex and
 * AppContext2, while cancel clears it.
 */
package unnamed;

import annotations.NotNull;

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

import javafx.stage.FileChooser;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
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
 * The SelectionListener callback is implemented as a no-op. State is read back by the caller
 * through the getters and the public accepted and selectedLanguage fields once the modal dialog
 * closes.
 */
public class ProjectDialog extends JDialog implements SelectionListener {

    /**
     * Set by the static initializer from table entry 48, the same value passed as the first
     * IconLoader argument throughout the dialog.
     */
    private static final String projectNameKey;

    /**
     * Set by the static initializer from table entry 44, the same value used as the font family
     * for most labels and fields.
     */
    private static final String projectVersionKey;


    private static final long serialVersionUID = 1L;
    /**
     * Supplies folders, locks, path resolution and license data, and receives the last name and
     * project path that the dialog chooses.
     */
    private final AppContext2 registry;
    /**
     * Holds the Workspace entries shown in the combo. saveProject writes the chosen folder name
     * and entry settings back into it.
     */
    private final CacheIndex projectList;
    /**
     * Null in creation mode until a valid folder is selected. Cancel resets it to null, and
     * selectProject replaces it on each new selection.
     */
    private Project3 project = null;
    /**
     * Holds the normalized name written by validateName, which saveProject replaces with the
     * trimmed field text. Cancel resets it to empty.
     */
    private String name = "";
    /**
     * Holds the text shown in titleLabel. The constructor derives the first value, and
     * updateStatus rewrites it on each check.
     */
    private String title = "";
    /**
     * Holds the directory picked by browseLocation or restored from an existing entry's note. When
     * it is null or empty, getLocationText falls back to the registry's default location.
     */
    private String location;
    /**
     * Set to true only at the end of a saveProject run that keeps a non-empty path. Callers read
     * it after the modal dialog returns.
     */
    public boolean accepted = false;
    /**
     * Generated once per dialog instance in the constructor and never changed afterwards.
     */
    private UUID uuid;
    /**
     * Stays false until every component exists, and is dropped briefly while selectProject
     * reorders the combo. The update methods and the language listener return early while it is
     * false, so events fired during construction or reordering do nothing.
     */
    private boolean ready;
    private final JPanel contentPanel = new JPanel();
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<Workspace> projectCombo;
    private JTextField nameField;
    private JTextField projectPathField;
    private JTextField locationField;
    private JRadioButton customPathRadio;
    private JRadioButton defaultPathRadio;
    private JLabel titleLabel;
    private JLabel statusIconLabel;
    private JLabel locationStatusLabel;
    private JLabel projectPathIcon;
    private JLabel locationIcon;
    private JLabel infoLabel;
    private JLabel versionLabel;
    private JLabel nameLabel;
    private JButton browseLocationButton;
    private LocaleComboBox languageSelector;
    /**
     * Holds the language code of the current Messages locale, or the table fallback when that code
     * is empty. The constructor uses it to preselect the language combo.
     */
    private String language = "";
    /**
     * Holds the code chosen in the language selector. saveProject applies it through
     * AppContext2.setLanguage when it is non-empty.
     */
    public String selectedLanguage = "";
    /**
     * Bound to the Escape key. It only hides the dialog, unlike the cancel button, which also
     * clears name, project and accepted and then disposes the dialog.
     */
    ActionListener cancelAction = actionEvent -> setVisible(false);
    private final ButtonGroup radioGroup = new ButtonGroup();
    private JPanel defaultPathPanel;
    private JPanel customPathPanel;
    private JPanel projectPanel;
    private JLabel headerLabel;
    private JButton browseProjectButton;
    private JButton openProjectButton;
    /**
     * True when the dialog was opened without a project. This enables the editable combo, the
     * browse buttons, drag-and-drop and the workspace list.
     */
    private boolean creating;
    /**
     * Read once from AppContext4 in the constructor. It selects the icon, titles and button texts
     * and decides whether the open-project button is built.
     */
    private boolean advanced;
    /**
     * Filled once by the static initializer. Every layout constraint, icon name, font name and
     * localization key in the dialog is an index into it.
     */
    private static final String[] strings;

    /************************************************************************
     * Getters
     ************************************************************************/

    public Project3 getProject() {
        return project;
    }

    public String getProjectName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }
    /************************************************************************
     * Constructors
     ************************************************************************/

//
//  Create a new project.
//

    public ProjectDialog(final AppContext2 registry, final CacheIndex projects) {

        // A null project selects creation mode.
        this(registry, projects, null);

    }


    public ProjectDialog(
            final AppContext2 registry,
            final CacheIndex projects,
            final Project3 project
    ) {
        // Creates the dialog with no owner. The toolkit modality set here is replaced by
        // application modality further down, before the dialog is shown.
        super(null, ModalityType.TOOLKIT_MODAL);

        this.registry = registry;
        this.projectList = projects;
        // Falls back to false when AppContext4 cannot supply the advanced flag.
        this.advanced = AppContext4.get(
                AppContext4::isAdvanced, false);

        if (project != null) {
            this.project = project;
            this.creating = false;
        } else {
            this.creating = true;
        }

        final KeyStroke escapeStroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child component holds
        // focus.
        this.rootPane.registerKeyboardAction(this.cancelAction, escapeStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        this.setResizable(false);

        final Toolkit kit = Toolkit.getDefaultToolkit();
        final String icon = this.advanced ? strings[102] : strings[93];
        this.setIconImage(kit.getImage(ResourceLocator2.resolveBaseResource(icon)));

        // In creation mode the title prefers the current clash state (name, separator, version).
        // Failing that it uses the first sorted workspace (subdirectory, separator, display name),
        // and otherwise a localized fallback. In edit mode it uses the given project's name and
        // version.
        if (this.creating) {
            final List<Workspace> projectList = this.projectList.sortedEntries();
            final ClashContext state = AppState.getState().getCurrentClash();
            if (state != null) {
                this.title =
                        state.getName() +
                                strings[79] +
                                state.getVersion();
            } else if (!CollectionUtils.isEmpty(projectList)) {
                final Workspace projectListItem = projectList.get(0);
                this.title =
                        projectListItem.getSubdirectory() +
                                strings[79] +
                                projectListItem.getDisplayName();
            } else {
                this.title = Localizer.get(strings[35]);
            }
        } else {
            this.title =
                    this.project.getName() +
                            strings[79] +
                            this.project.getVersion();
        }
        this.uuid = UUID.randomUUID();
        // Application modality blocks input to the application's other windows while the dialog is
        // open.
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        final String dialogTitle = this.advanced ?
                Localizer.get(strings[22]) :
                Localizer.get(strings[26]);

        this.setTitle(dialogTitle);
        // Fixed size, since the dialog is not resizable. The centering below depends on this size
        // being set first.
        this.setBounds(
                100,
                100,
                747,
                439);

        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog on the screen with integer division. For a 1920x1080 screen, x =
        // (1920 - 747) / 2 = 586 and y = (1080 - 439) / 2 = 320.
        final int x = (screen.width - this.getWidth()) / 2;
        final int y = (screen.height - this.getHeight()) / 2;

        this.setLocation(x, y);

        this.getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, strings[55]);
        this.contentPanel.setLayout(new MigLayout("",
                strings[98], strings[17]));

        // The order matters. The project section needs contentPanel, and updateLanguage and
        // updateEnabledState later touch widgets from all four sections, so every section must be
        // built before ready is set.
        this.initHeader();
        this.initProjectSection();


        this.initLocationPanel();
        this.initButtons();

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Set only now, so the selection event fired while loadProjects filled the combo was
        // ignored and no refresh ran on half-built components.
        this.ready = true;
        this.updateFieldVisibility();
        // Applies localized texts and ends with the first full updateEnabledState pass, which
        // decides whether OK starts enabled.
        this.updateLanguage();
        this.languageSelector.selectByCode(this.language);
        // setVisible(true) on a modal dialog blocks until the dialog is hidden. The constructor
        // therefore returns only after save, cancel or Escape.
        this.setVisible(true);

    }
    /************************************************************************
     * Initialization
     ************************************************************************/

//
//  Initialize top header with title and version label.
//

    private void initHeader() {

        // The header holds an icon, headerLabel (text filled later by updateLanguage) and
        // versionLabel with the build version and build time.
        final JPanel header = new JPanel();
        this.contentPanel.add(header, strings[25]);
        header.setLayout(new MigLayout(Localizer.get(strings[96]),
                strings[107], strings[9]));

        final JLabel headerIcon = new JLabel("");
        headerIcon.setHorizontalAlignment(SwingConstants.CENTER);
        headerIcon.setIcon(ResourceLocator2.getThemedIcon(true));
        header.add(headerIcon, strings[115]);

        this.headerLabel = new JLabel("");
        this.headerLabel.setFont(new Font(strings[44], Font.ITALIC, 9));
        this.headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        header.add(this.headerLabel, strings[88]);

        this.versionLabel = new JLabel("");
        this.versionLabel.setText(strings[87] + BuildInfo.getVersionString() +
                " " + BuildInfo.getBuildTime() + " ");
        // This tooltip is provisional. updateLanguage replaces it, using a different key in front
        // of the same application folder.
        this.versionLabel.setToolTipText(
                Localizer.get(strings[62]) +
                        this.registry.getAppFolder());
        this.versionLabel.setFont(new Font(strings[44], Font.ITALIC, 9));
        this.versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        header.add(this.versionLabel, strings[58]);

    }

//
//  Initialize project panel with combobox, browse button, and status icon.
//

    private void initProjectSection() {

        // The project row holds the info icon, title, status icon, combo, browse button and, in
        // advanced mode, the open button.
        this.projectPanel = new JPanel();
        this.contentPanel.add(this.projectPanel, strings[68]);
        this.projectPanel.setLayout(new MigLayout("", strings[101],
                strings[91]));

        this.infoLabel = new JLabel("");
        this.projectPanel.add(this.infoLabel, strings[16]);
        // The info label stays hidden until updateStatus finds a valid project. It then carries
        // the tooltip from ProjectTooltip.describe.
        this.infoLabel.addMouseListener(new LabelMouseListener(this));

        final Icon info = IconLoader.load(
                strings[48],
                strings[103],
                16);
        this.infoLabel.setIcon(info);

        // The initial text is a prefix plus the constructor's title. updateStatus later replaces
        // it with the bare title.
        this.titleLabel = new JLabel(strings[53]
                + this.title);
        this.projectPanel.add(this.titleLabel, strings[31]);
        this.titleLabel.setAlignmentX(4.0f);
        this.titleLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        this.titleLabel.setFont(new Font(strings[44], Font.BOLD, 12));

        this.statusIconLabel = new JLabel("");
        this.projectPanel.add(this.statusIconLabel, strings[109]);

        final Icon project = IconLoader.load(
                strings[48],
                strings[28],
                12);
        this.statusIconLabel.setIcon(project);

        // Must run after projectPanel exists, because the combo and its drop target are attached
        // to that panel.
        this.initProjectCombo();

        this.browseProjectButton = new JButton("", IconLoader.load(
                strings[48],
                strings[75],
                16));
        this.browseProjectButton.addActionListener(actionEvent -> this.chooseProjectFile());
        this.projectPanel.add(this.browseProjectButton, strings[41]);
        // Browsing for another project is allowed only when creating. In edit mode the project is
        // fixed.
        this.browseProjectButton.setEnabled(this.creating);

        // openProjectButton stays null outside advanced mode, which is why updateLanguage checks
        // it for null. Even when built, it is placed on the panel only if the MSCREATOR feature is
        // available.
        if (this.advanced) {
            this.openProjectButton = new JButton("",
                    IconLoader.load(strings[48],
                            strings[77], 16));
            this.openProjectButton.addActionListener(actionEvent -> {
                // A false result covers both a cancelled chooser and a file that Project2.find
                // cannot resolve. The same error dialog is shown in either case.
                boolean projectFound = this.openProjectFile();
                if (!projectFound) {
                    this.showError();
                }
            });

            this.openProjectButton.setEnabled(this.creating);

            if (Feature.MSCREATOR.isAvailable()) {
                this.projectPanel.add(this.openProjectButton, strings[114]);
            }
        }
    }

    /**
     * The message is logged and then shown in a modal error box owned by this dialog.
     */
    private void showError() {
        final String error = Localizer.get(strings[13]);
        Log.logger.error(error);
        JOptionPane.showMessageDialog(this, error,
                strings[81],
                JOptionPane.ERROR_MESSAGE);
    }

//
//  Initialize location panel with language selector and custom path options.
//

    private void initLocationPanel() {

        // Builds the name row and language selector, then the two path panels. defaultPathPanel
        // holds customPathRadio with projectPathField. customPathPanel holds defaultPathRadio with
        // locationField and the browse button.
        final JPanel locationPanel = new JPanel();
        locationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.contentPanel.add(locationPanel, strings[69]);
        locationPanel.setLayout(new MigLayout("", strings[117],
                strings[52]));

        this.initNameSection(locationPanel);
        this.initLanguagePanel(locationPanel);


        this.defaultPathPanel = new JPanel();
        locationPanel.add(this.defaultPathPanel, strings[34]);
        this.defaultPathPanel.setLayout(new MigLayout(strings[89],
                strings[43], strings[0]));

        this.customPathRadio = new JRadioButton(Localizer.get(strings[94]));
        this.defaultPathPanel.add(this.customPathRadio, strings[72]);
        // Both radios share radioGroup, so selecting one clears the other. saveProject tests only
        // customPathRadio to decide which path to use.
        this.radioGroup.add(this.customPathRadio);
        // Selecting this radio enables the project path field. It then reruns updateFormState so
        // icons, the other panel's widgets and OK follow the new mode.
        this.customPathRadio.addActionListener(e -> {
            this.projectPathField.setEnabled(this.customPathRadio.isSelected());
            this.updateFormState(true);
        });
        this.customPathRadio.setFont(new Font(strings[44], Font.ITALIC, 11));
        this.customPathRadio.setVerticalAlignment(SwingConstants.TOP);
        // Overwrites the text given to the constructor above. updateLanguage replaces it again
        // with yet another key.
        this.customPathRadio.setText(Localizer.get(strings[14]));

        this.projectPathIcon = new JLabel("");
        this.defaultPathPanel.add(this.projectPathIcon, strings[10]);
        this.projectPathIcon.setIcon(IconLoader.load(strings[48],
                strings[28], 12));

        this.projectPathField = new JTextField("");
        this.styleReadOnlyField(this.projectPathField, strings[61]);
        this.defaultPathPanel.add(this.projectPathField, strings[1]);

        this.customPathPanel = new JPanel();
        locationPanel.add(this.customPathPanel, strings[110]);
        this.customPathPanel.setLayout(new MigLayout(strings[54],
                strings[71], strings[78]));

        this.defaultPathRadio = new JRadioButton(Localizer.get(strings[70]));
        this.customPathPanel.add(this.defaultPathRadio, strings[5]);
        this.defaultPathRadio.addActionListener(e -> {
            this.locationField.setEnabled(this.defaultPathRadio.isSelected());
            this.updateFormState(true);
        });
        // The default-location mode starts selected. updateFieldVisibility may then switch it to
        // custom when the registry reports a custom path for the project.
        this.defaultPathRadio.setSelected(true);
        this.radioGroup.add(this.defaultPathRadio);

        this.defaultPathRadio.setFont(new Font(strings[44], Font.ITALIC, 11));
        this.defaultPathRadio.setVerticalAlignment(SwingConstants.TOP);

        this.locationIcon = new JLabel("");
        this.locationIcon.setIcon(IconLoader.load(strings[48],
                strings[28], 12));
        this.customPathPanel.add(this.locationIcon, strings[10]);


        // Read-only. Its text comes only from refreshPathFields, which shows the resolved default
        // path.
        this.locationField = new JTextField("");
        this.styleReadOnlyField(this.locationField, strings[95]);
        this.customPathPanel.add(this.locationField, strings[33]);

        this.browseLocationButton = new JButton("");
        this.browseLocationButton.setIcon(IconLoader.load(strings[48],
                strings[30], 16));
        this.customPathPanel.add(this.browseLocationButton, strings[23]);
        this.browseLocationButton.setToolTipText(Localizer.get(strings[47]));
        this.browseLocationButton.addActionListener(actionEvent -> this.browseLocation());

        // Shows the result of validateName for the entered name.
        this.locationStatusLabel = new JLabel("");
        this.locationStatusLabel.setIcon(IconLoader.load(strings[48],
                strings[28], 12));
        locationPanel.add(this.locationStatusLabel, strings[105]);

    }

    /**
     * The chooser opens at the directory currently displayed in locationField and accepts
     * directories only. A cancelled chooser leaves location unchanged. An approved one stores the
     * absolute path and refreshes both path fields and the form state.
     */
    private void browseLocation() {

        final String path = this.locationField.getText();
        final File current = new File(path);
        final FileChooserDialog2 chooser = new FileChooserDialog2(current);
        chooser.setDialogTitle(Localizer.get(strings[90]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        File selected = null;

        final int r = chooser.showOpenDialog(this);
        if (r == JFileChooser.APPROVE_OPTION) {
            selected = chooser.getSelectedFile();
        }
        if (selected != null) {
            this.location = selected.getAbsolutePath();
            this.refreshPathFields();
            this.updateFormState(true);
        }
    }

    /**
     * The name field starts with the CacheIndex folder, or with the registry's default folder when
     * that folder is null or empty. Key releases are routed through KeyReleaseUpdateListener with
     * this dialog.
     */
    private void initNameSection(final JPanel container) {

        this.nameField = new JTextField("");

        this.nameField.setHorizontalAlignment(SwingConstants.CENTER);
        this.nameField.setToolTipText(Localizer.get(strings[118]));
        this.nameField.addKeyListener(new KeyReleaseUpdateListener(this));

        this.nameLabel = new JLabel(Localizer.get(strings[106]));
        this.nameLabel.setFont(new Font(strings[44], Font.BOLD, 12));
        container.add(this.nameLabel, strings[111]);

        final String projectName = this.projectList.getFolder();
        final String dft = this.registry.getDefaultFolder();
        if (CollectionUtils.isNullOrEmpty(projectName)) {
            this.nameField.setText(dft);
        } else {
            this.nameField.setText(projectName);
        }

        this.nameField.setFont(new Font(strings[44], Font.BOLD, 14));
        this.nameField.setColumns(10);
        container.add(this.nameField, strings[74]);
    }

    private void initLanguagePanel(final JPanel container) {
        this.languageSelector = new LocaleComboBox();
        this.languageSelector.setVisible(true);
        // Ignored until ready is set, so populating and preselecting during construction does not
        // change the locale. After that, a choice sets the locale on both Localizer and
        // ParameterRegistry and re-applies all texts.
        this.languageSelector.addActionListener(e -> {
            if (this.ready) {
                this.selectedLanguage = this.languageSelector.getSelectedCode();
                final Locale locale = new Locale(this.selectedLanguage);
                Localizer.setLocale(locale);
                ParameterRegistry.setLocale(locale);
                this.updateLanguage();
            }

        });
        container.add(this.languageSelector, strings[11]);
    }

    /**
     * Makes a text field look like a plain label: not editable, no border, transparent background,
     * small font, and a localized tooltip from the given key.
     */
    private void styleReadOnlyField(
            final JTextField field,
            final String tooltipKey
    ) {
        field.setEditable(false);
        field.setBorder(null);
        field.setBackground(null);
        field.setOpaque(false);
        field.setFont(new Font(strings[44], Font.PLAIN, 11));
        field.setColumns(10);
        field.setToolTipText(Localizer.get(tooltipKey));
    }

//
//  Initialize cancel and save buttons.
//

    private void initButtons() {

        // Cancel clears name, project and accepted before hiding and disposing the dialog, so a
        // caller reading the getters sees nothing selected.
        final JPanel panel = new JPanel();
        this.getContentPane().add(panel, strings[18]);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));

        this.cancelButton = new JButton(Localizer.get(strings[63]), IconLoader.load(
                strings[59], strings[113], 12));
        this.cancelButton.addActionListener(arg0 -> {
                    this.name = "";
                    this.project = null;
                    this.accepted = false;
                    this.setVisible(false);
                    this.dispose();
                }
        );
        this.cancelButton.setFont(new Font(strings[57], Font.PLAIN, 14));
        this.cancelButton.setActionCommand(strings[82]);
        panel.add(this.cancelButton);

        final String label = this.advanced ?
                Localizer.get(strings[4]) :
                Localizer.get(strings[8]);

        this.okButton = new JButton(label, IconLoader.load(
                strings[48], strings[66], 12));
        this.okButton.addActionListener(arg0 -> this.saveProject());
        this.okButton.setFont(new Font(strings[44], Font.BOLD, 14));
        // OK starts disabled. Only updateEnabledState and updateFormState turn it on, once the
        // folder, name and path checks pass.
        this.okButton.setEnabled(false);
        this.okButton.setActionCommand(strings[21]);
        panel.add(this.okButton);

        // As the default button, OK receives Enter, which runs saveProject only while the button
        // is enabled.
        this.getRootPane().setDefaultButton(this.okButton);

    }

    /**
     * The combo is editable and enabled only in creation mode, so in edit mode it just shows the
     * fixed project.
     */
    private void initProjectCombo() {
        this.projectCombo = new JComboBox<>();
        this.projectCombo.setEditable(this.creating);
        this.projectCombo.setEnabled(this.creating);
        this.projectPanel.add(this.projectCombo, strings[51]);
        this.loadProjects();
    }

    /**
     * In creation mode the combo gets a text editor, a listener that reruns updateEnabledState,
     * drop targets on the panel and combo that pass dropped paths to setProjectPathText, and the
     * sorted entries (none if the list is null). In edit mode it holds the single entry for the
     * given project, if one is returned.
     */
    private void loadProjects() {
        final Vector<Workspace> vector = new Vector<>();
        if (this.creating) {
            this.projectCombo.setRenderer(new BasicComboBoxRenderer());
            this.projectCombo.setEditor(new TextComboBoxEditor());
            this.projectCombo.addActionListener(e -> ProjectDialog.this.updateEnabledState());
            new FileDropTarget(this.projectPanel,
                    (FileDropListener)this::setProjectPathText);
            new FileDropTarget(this.projectCombo,
                    (FileDropListener)this::setProjectPathText);
            final List<Workspace> list = this.projectList.sortedEntries();
            if (list != null) {
                for (final Workspace item : list) {
                    vector.add(item);
                }
            }
        } else {
            final Workspace entry = this.projectList.getOrCreateEntry(
                    this.registry, this.project);
            if (entry != null) {
                vector.add(entry);
            }
        }
        final DefaultComboBoxModel<Workspace> model =
                new DefaultComboBoxModel<>(vector);
        this.projectCombo.setModel(model);
        // Selects the first entry. During construction the resulting event is ignored because
        // ready is still false.
        if (!vector.isEmpty()) {
            this.projectCombo.setSelectedIndex(0);
        }
    }

    /**
     * Null or empty dropped paths are ignored.
     */
    private void setProjectPathText(final String path) {
        if (!CollectionUtils.isNullOrEmpty(path)) {
            this.selectProject(Paths.get(path));
        }
    }

    /**
     * missing must be computed before getOrCreateEntry, which can return a freshly created entry.
     * Only a pre-existing entry restores its note as location and its enabled flag as the radio
     * state.
     */
    private void selectProject(final Path path) {
        this.project = Project3.of(
                path, false);
        final boolean missing = this.projectList.findEntryFor(
                this.registry.getLastName(), this.project) == null;
        final Workspace entry = this.projectList.getOrCreateEntry(
                this.registry, this.project);
        entry.setRootPath(this.project.getRootPath());
        if (!missing) {
            this.location = entry.getNote();
            this.customPathRadio.setSelected(entry.isEnabled());
            this.defaultPathRadio.setSelected(!entry.isEnabled());
        }
        // ready is dropped while the entry is moved to the top of the combo, so events from
        // removeItem and insertItemAt do not re-enter updateEnabledState. The finally block
        // restores it even if the move throws.
        this.ready = false;
        try {
            this.projectCombo.removeItem(entry);
            this.projectCombo.insertItemAt(entry, 0);
        } finally {
            this.ready = true;
        }
        this.projectCombo.setSelectedIndex(0);
    }

    /**
     * The chooser starts from the currently selected path. It returns false when no file is picked
     * or when Project2.find cannot build a Project3 from it. Otherwise the config file resolved
     * from the chosen file is opened.
     */
    private boolean openProjectFile() {
        Path current = this.getSelectedPath();
        final File found = ChooserFactory.create(
                ChooserContext.OPEN_ONE, current.toFile(),
                new Messages(strings[29]));
        if (found == null) {
            return false;
        }
        final Project3 path = Project2.find(
                found.toPath(), Project3.class, Project3.DEFAULT_PATH);
        if (path == null) {
            return false;
        }
        this.openFileAt(Config.resolveFile(found, false));
        return true;
    }

    /**
     * Null input does nothing. The combo editor is set to the file's parent directory, that
     * directory is selected, and the project's configuration is loaded before the path fields are
     * refreshed.
     */
    private void openFileAt(final File found) {
        if (found == null) {
            return;
        }
        this.project = Project3.of(found.toPath(), true);
        final Path current = found.toPath().getParent();
        this.projectCombo.getEditor().setItem(current.toString());
        this.selectProject(current);
        this.project.getOrLoadConfig();
        this.refreshPathFields();
    }

    /**
     * The chooser offers one localized extension filter. If the user picks a directory, the config
     * file inside it is resolved first. openFileAt tolerates a null result from that lookup.
     */
    private boolean chooseProjectFile() {
        Path current = this.getSelectedPath();
        final List<FileChooser.ExtensionFilter> masks = new ArrayList<>();
        masks.add(new FileChooser.ExtensionFilter(
                Localizer.get(strings[12]),
                strings[99]));
        final FileSelection selection =
                ChooserFactory.create(
                        ChooserContext.OPEN_ONE,
                        current.toFile(),
                        "",
                        masks,
                        null,
                        new Messages(strings[37]));
        if (!selection.hasFiles()) {
            return false;
        }
        File found = selection.getFirstFile();
        if (found.isDirectory()) {
            found = Config.resolveFile(found, false);
        }
        this.openFileAt(found);
        return true;
    }

    /**
     * True only when the path is non-empty, names an existing directory, and Config.resolveFile
     * finds a file in it that exists. For example, an empty directory or a plain file gives false.
     */
    private boolean isValidProjectDir(final Path path) {
        if (!CollectionUtils.isEmpty(path)) {
            if (path.toFile().isDirectory()) {
                final File directory = Config.resolveFile(
                        path.toFile(), false);
                return directory != null && directory.exists();
            }
        }
        return false;
    }

    /**
     * On success this selects the folder, loads its config and refreshes the paths, so project is
     * non-null whenever it returns true. updateStatus relies on that.
     */
    private boolean acceptExistingFolder() {
        final Path path = this.getSelectedPath();
        final boolean found = this.isValidProjectDir(path);
        if (found) {
            this.selectProject(path);
            this.project.getOrLoadConfig();
            this.refreshPathFields();
            return true;
        }
        return false;
    }

    /**
     * Typed editor text takes priority. The selected entry's root path is used when the text is
     * empty, and EMPTY_PATH is the last resort, so the result is never null.
     */
    @NotNull
    private Path getSelectedPath() {
        final Workspace selected = this.getSelectedProjectItem();
        final Path current = Paths.get(this.projectCombo.getEditor().getItem().toString());
        if (!CollectionUtils.isEmpty(current)) {
            return current;
        }
        if (selected != null) {
            return selected.getRootPath();
        }
        return Files2.EMPTY_PATH;
    }

    /**
     * Returns null when the selection is not a Workspace. In the editable combo that happens when
     * the user has typed free text.
     */
    private Workspace getSelectedProjectItem() {
        Workspace selected = null;
        final Object item = this.projectCombo.getSelectedItem();
        if (item instanceof Workspace) {
            selected = (Workspace) item;
        }
        return selected;
    }

    /**
     * A true status needs a non-null project, because it reads the project's name and version.
     * That holds after a successful acceptExistingFolder. False marks the title, combo and status
     * icon red, shows a fallback title and hides the info label.
     */
    private void updateStatus(final boolean status) {
        String tooltip;
        Color color;
        if (status) {
            tooltip = Localizer.get(strings[50]);
            color = Color.BLACK;
            this.statusIconLabel.setIcon(IconLoader.load(
                    strings[48], strings[28], 12));
            this.title = this.project.getName() + strings[20] + this.project.getVersion();
            this.infoLabel.setVisible(true);
            final String tip = ProjectTooltip.describe(this.project);
            this.infoLabel.setToolTipText(tip);
        } else {
            tooltip = Localizer.get(strings[92]);
            color = Color.RED;
            this.statusIconLabel.setIcon(IconLoader.load(strings[48], strings[24], 12));
            this.title = Localizer.get(strings[49]);
            this.infoLabel.setVisible(false);
        }
        this.statusIconLabel.setToolTipText(tooltip);
        this.titleLabel.setForeground(color);
        this.titleLabel.setText(this.title);
        this.titleLabel.setToolTipText(tooltip);
        this.projectCombo.setForeground(color);
        this.projectCombo.setToolTipText(tooltip);

    }

    /**
     * The name is editable unless the registry is locked. The radio follows the registry's
     * custom-path setting. Only the panel of the active mode has its visibility set, to hidden
     * when the registry hides paths, and the other panel keeps its current visibility.
     */
    private void updateFieldVisibility() {

        if (!this.ready) {
            return;
        }

        this.nameField.setEditable(!this.registry.isLocked());
        final boolean customPath = this.registry.usesCustomPath(this.project);
        this.customPathRadio.setSelected(customPath);
        if (customPath) {
            this.customPathPanel.setVisible(!this.registry.isPathHidden());
        } else {
            this.defaultPathPanel.setVisible(!this.registry.isPathHidden());
        }

    }

    /**
     * This is the main refresh. It enables the path widgets per radio, re-validates the selected
     * folder, updates the status, refreshes the paths and validates the name. OK ends up enabled
     * only when folder, name and path status are all true.
     */
    private void updateEnabledState() {

        if (!this.ready) {
            return;
        }

        this.projectPathField.setEnabled(this.customPathRadio.isSelected());
        this.locationField.setEnabled(this.defaultPathRadio.isSelected());
        this.browseLocationButton.setEnabled(this.defaultPathRadio.isSelected());

        final boolean accepted = this.acceptExistingFolder();
        this.updateStatus(accepted);

        this.refreshPathFields();

        final boolean nameStatus = this.validateName();
        final boolean formStatus = this.updateFormState(accepted && nameStatus);

        this.okButton.setEnabled(accepted && nameStatus && formStatus);

    }

    /**
     * Package-visible entry point that runs the full refresh from outside this class.
     */
    final void refreshState() {
        this.updateEnabledState();
    }

    /**
     * A lighter check than refreshState. It validates only the name and folder, then updates the
     * path widgets without re-selecting the project or updating the status.
     */
    final void validateInput() {
        final boolean okStatus = this.validateName() &&
                this.isValidProjectDir(this.getSelectedPath());
        this.updateFormState(okStatus);
    }

    /**
     * Without ready it returns false and leaves the widgets untouched. With enabled set, it shows
     * the icon for the active mode, disables the other mode's widgets, checks that mode's target
     * folder and sets OK to the result. Otherwise it disables every path widget and OK.
     */
    private boolean updateFormState(final boolean enabled) {
        boolean status;
        if (this.ready) {
            this.projectPathField.setEnabled(this.customPathRadio.isSelected());
            this.locationField.setEnabled(this.defaultPathRadio.isSelected());
            this.browseLocationButton.setEnabled(this.defaultPathRadio.isSelected());
            if (enabled) {
                this.customPathRadio.setEnabled(true);
                this.defaultPathRadio.setEnabled(true);
                final boolean custom = this.customPathRadio.isSelected();
                this.projectPathIcon.setVisible(custom);
                this.locationIcon.setVisible(!custom);
                this.updateLocationFields(!custom);
                if (custom) {
                    status = this.updatePathStatus(custom, this.projectPathIcon);
                } else {
                    status = this.updatePathStatus(custom, this.locationIcon);
                }
                this.okButton.setEnabled(status);
                return status;
            }
            this.customPathRadio.setEnabled(false);
            this.projectPathField.setEnabled(false);
            this.projectPathIcon.setVisible(false);
            this.defaultPathRadio.setEnabled(false);
            this.locationField.setEnabled(false);
            this.browseLocationButton.setEnabled(false);
            this.locationIcon.setVisible(false);
            this.okButton.setEnabled(false);
            return false;
        }
        return false;
    }

    /**
     * A true argument means default-location mode, so the project path field and icon are turned
     * off. False turns off the location field, browse button and icon. For example, with
     * customPathRadio selected the caller passes false.
     */
    private void updateLocationFields(final boolean enabled) {
        if (enabled) {
            this.projectPathField.setEnabled(false);
            this.projectPathIcon.setVisible(false);
        } else {
            this.locationField.setEnabled(false);
            this.browseLocationButton.setEnabled(false);
            this.locationIcon.setVisible(false);
        }
    }

    /**
     * Checks the folder the active mode would use. An existing folder is acceptable only if
     * writable. A missing one is acceptable, since saveProject creates it. For example, an
     * existing read-only folder gives false, so the label gets the error icon and the caller
     * disables OK. This also rewrites the OK button's text and icon.
     */
    private boolean updatePathStatus(final boolean custom, final JLabel label) {
        boolean status = false;
        File test;
        if (custom) {
            test = this.getProjectPath().toFile();
        } else {
            test = this.getDefaultPath().toFile();
        }
        if (test != null) {
            this.okButton.setText(this.advanced ?
                    Localizer.get(strings[46]) :
                    Localizer.get(strings[56]));
            if (test.exists()) {
                label.setIcon(IconLoader.load(
                        strings[48], strings[28], 12));
                label.setToolTipText(Localizer.get(strings[60]));
                this.okButton.setIcon(IconLoader.load(
                        strings[48], strings[28], 12));
                status = test.canWrite();
            } else {
                label.setIcon(IconLoader.load(
                        strings[48], strings[73], 12));
                label.setToolTipText(Localizer.get(strings[27]));
                this.okButton.setIcon(IconLoader.load(
                        strings[48], strings[67], 12));
                status = true;
            }
        }

        if (!status) {
            label.setIcon(IconLoader.load(
                    strings[48],
                    strings[100], 12));
            label.setToolTipText(Localizer.get(strings[7]));
        }

        return status;
    }

    private boolean validateName() {

        String folder = this.nameField.getText();
        // Whitespace-only text counts as empty: it sets the error icon and tooltip and returns
        // false.
        final boolean empty = folder.trim().equals("");
        if (empty) {
            this.locationStatusLabel.setIcon(IconLoader.load(
                    strings[48], strings[24], 12));
            this.locationStatusLabel.setToolTipText(Localizer.get(strings[39]));
            return false;
        }

        // The normalized name is stored as the registry's last name and written back into the
        // field, so the user sees the form that will be saved.
        this.name = AppSettings.normalizeName(folder);
        this.registry.setLastName(this.name);
        this.nameField.setText(this.name);

        // The existence check runs only when a project is selected. Both outcomes change only the
        // icon and tooltip, and both return true, so only a blank name fails this method.
        final boolean present = this.project != null &&
                CacheIndex.fileExists(this.registry.getBasePath(), this.registry.getFolderName(),
                        this.project);

        final boolean status = !present;
        if (status) {
            this.locationStatusLabel.setIcon(IconLoader.load(
                    strings[48], strings[67], 12));
            this.locationStatusLabel.setToolTipText(
                    Localizer.get(strings[80]) + name
                            + Localizer.get(strings[2]));
        } else {
            this.locationStatusLabel.setIcon(IconLoader.load(
                    strings[48], strings[28], 12));
            this.locationStatusLabel.setToolTipText(
                    Localizer.get(strings[83]) + this.name
                            + Localizer.get(strings[6]));
        }

        this.refreshPathFields();

        return true;

    }

    /**
     * Both fields show resolved paths: the default-location path built from getLocationText and
     * the project's custom path.
     */
    private void refreshPathFields() {
        this.locationField.setText(this.getDefaultPath().toString());
        this.projectPathField.setText(this.getProjectPath().toString());
    }

    /**
     * Returns EMPTY_PATH when no project is selected. Otherwise it resolves the project's root
     * path through the registry.
     */
    private Path getProjectPath() {
        Path current;
        if (this.project == null) {
            current = Files2.EMPTY_PATH;
        } else {
            current = this.registry.resolvePath(this.project, false, this.project.getRootPath().toString());
        }
        return current;
    }

    /**
     * Resolves the location text through the registry. The project may still be null here in
     * creation mode.
     */
    private Path getDefaultPath() {
        final String loc = this.getLocationText();
        return this.registry.resolvePath(this.project, false, loc);
    }

    /**
     * Falls back to the registry's default location when no directory has been chosen or restored.
     */
    private String getLocationText() {
        String loc = this.location;
        if (CollectionUtils.isNullOrEmpty(loc)) {
            loc = this.registry.getDefaultLocation();
        }
        return loc;
    }

    /**
     * Re-reads the active locale, with the table fallback for an empty language code, and makes it
     * the selected language. It then re-applies every title, label, tooltip and button text and
     * finishes with updateEnabledState.
     */
    private void updateLanguage() {
        this.language = Messages.getLocale().getLanguage();
        if (this.language.equals("")) {
            this.language = strings[40];
        }
        this.selectedLanguage = this.language;
        final String title = this.advanced ? Localizer.get(strings[112]) :
                Localizer.get(strings[84]);
        this.setTitle(title);
        // The localized header text serves as a format pattern. The edition name from the license
        // manager, or from a fallback key when there is none, is substituted with a trailing
        // space.
        String ret = Localizer.get(strings[3]);
        final LicenseManager2 lm = this.registry.getLicenseManager();
        if (lm != null) {

            final LicenseState lStatus = lm.getEdition();
            final String edition = Messages.format(lStatus.getKey(), new Object[0]);
            ret = String.format(
                    ret,
                    edition + " ");
        } else {
            final String edition = Messages.format(strings[85], new Object[0]);
            ret = String.format(
                    ret,
                    edition + " ");
        }

        this.headerLabel.setText(ret);
        this.versionLabel.setToolTipText(Localizer.get(strings[104]) + this.registry.getAppFolder());

        this.browseProjectButton.setToolTipText(Localizer.get(strings[97]));
        if (this.openProjectButton != null) {
            this.openProjectButton.setToolTipText(Localizer.get(strings[116]));
        }
        this.nameField.setToolTipText(Localizer.get(strings[65]));
        this.nameLabel.setText(Localizer.get(strings[108]));
        this.projectPathField.setToolTipText(Localizer.get(strings[38]));
        this.browseLocationButton.setToolTipText(Localizer.get(strings[32]));
        this.locationField.setToolTipText(Localizer.get(strings[86]));
        this.cancelButton.setText(Localizer.get(strings[64]));
        // This text can be replaced right away by the updateEnabledState call below, since
        // updatePathStatus sets the OK text whenever the form is enabled.
        this.okButton.setText(Localizer.get(strings[36]));
        this.customPathRadio.setText(Localizer.get(strings[45]));
        this.defaultPathRadio.setText(Localizer.get(strings[76]));

        this.updateEnabledState();
    }

    /**
     * Applies the chosen language, reloads the registry, stores the trimmed name as the folder,
     * and picks the custom or default path according to customPathRadio.
     */
    private void saveProject() {
        try {
            if (!CollectionUtils.isNullOrEmpty(this.selectedLanguage)) {
                AppContext2.setLanguage(this.selectedLanguage);
            }
            this.registry.reload();
            this.name = this.nameField.getText().trim();
            this.projectList.setFolder(this.name);
            Path path = null;
            if (this.customPathRadio.isSelected()) {
                path = this.getProjectPath();
            } else {
                path = this.getDefaultPath();
            }
            final File pFolder = path.toFile();
            boolean empty = false;
            // A folder that does not exist yet is created and treated as empty. An existing folder
            // counts as empty when listing it returns no entries.
            if (!pFolder.exists()) {
                pFolder.mkdirs();
                empty = true;
            } else {
                if (pFolder.list().length <= 0) {
                    empty = true;
                }
            }

            // Confirmation is requested only for a non-empty folder when the registry allows
            // overwriting. Anything but OK empties the path, so nothing is recorded and the dialog
            // stays open.
            if (!empty && this.registry.isOverwriteAllowed()) {
                final String message = Localizer.get(strings[42]) + "\n"
                        + path + "\n" + Localizer.get(strings[19]);
                System.out.println(message);
                final int result = JOptionPane.showConfirmDialog(this,
                        message, Localizer.get(strings[15]),
                        JOptionPane.OK_CANCEL_OPTION);
                if (result != JOptionPane.OK_OPTION) {
                    path = Files2.EMPTY_PATH;
                }
            }
            // For a kept path the entry records the directory and whether custom mode is on. In
            // custom mode the registry's project path is set to the PROJECT_PATH setting key.
            // Otherwise it is set to the location text, which is also stored as the entry's note
            // for selectProject to restore later.
            if (!CollectionUtils.isEmpty(path)) {
                this.projectList.setFolder(this.name);
                final Workspace entry = this.projectList.getOrCreateEntry(
                        this.registry, this.project);
                entry.setDirectory(path);
                entry.setEnabled(this.customPathRadio.isSelected());
                if (this.customPathRadio.isSelected()) {
                    this.registry.setProjectPath(SettingKey.PROJECT_PATH.getKey());
                } else {
                    final String loc = this.getLocationText();
                    this.registry.setProjectPath(loc);
                    entry.setNote(loc);
                }
                this.accepted = true;
                this.setVisible(false);
                this.dispose();
            }
        } catch (final HeadlessException e) {

            // Without a display the dialog is hidden, the stack trace is logged at debug level,
            // and the process exits with status -1.
            this.setVisible(false);
            Log.logger.debug(Log.stackTrace(e));
            System.exit(-1);
        }

    }

    /**
     * Selection events are ignored by this dialog.
     */
    @Override
    public void handle(EventPayload2 payload) {
    }

    static {
        // Unpacks the packed string table used by this dialog.
        final String[] table = new String[119];
        // count is the next free table slot. It carries over from the first packed text to the
        // second, so the second text's entries follow the first's.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part's length is a char constant. Each later length is the char stored right
        // after the previous part in the packed text.
        char partLength = '\f';
        int position = -1;
        outer:
        while (true) {
            // Parts from the first packed text use this key. Parts from the second use the key set
            // at the end of the inner loop.
            int key = 114;
            String part = packed.substring(++position, position + partLength);
            int stage = -1;
            while (true) {
                final char[] chars = part.toCharArray();
                int index = 0;
                do {
                    final int mask;
                    // The mask cycles through seven values by character position. Each character
                    // is XORed with the key combined with the mask for its position.
                    switch (index % 7) {
                        case 0:
                            mask = 127;
                            break;
                        case 1:
                            mask = 47;
                            break;
                        case 2:
                            mask = 96;
                            break;
                        case 3:
                            mask = 62;
                            break;
                        case 4:
                            mask = 50;
                            break;
                        case 5:
                            mask = 74;
                            break;
                        default:
                            mask = 90;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String value = new String(chars).intern();
                // stage is -1 while the first packed text is read. When that text runs out, the
                // second text, a new length and a reset position are loaded and stage becomes 0.
                // When the second text runs out, the table is published.
                switch (stage) {
                    case 0:
                        table[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        // The static finals are assigned only on this path, and the labeled break
                        // is the only way out of the loops, which Java's definite-assignment rules
                        // require.
                        strings = table;
                        projectVersionKey = table[44];
                        projectNameKey = table[48];
                        break outer;
                    default:
                        table[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        partLength = '3';
                        position = -1;
                        break;
                }
                key = 108;
                part = packed.substring(++position, position + partLength);
                stage = 0;
            }
        }
    }
}
