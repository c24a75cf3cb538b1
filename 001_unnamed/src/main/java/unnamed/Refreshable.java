package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import geometry2.DoubleVector3;
import geometry2.Matrix4Buffer;

import app.capture.CoordinateDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class Refreshable extends FileChooserDialog3 implements KeyFilter2 {

	private static final boolean STRICT_MODE = false;
    private static final boolean LENIENT_MODE = true;

    /**
     * Entry for a user-defined coordinate system.
	 */
    public static final FolderItem userDefinedFormat;

    private static final long serialVersionUID = 1L;
    private static boolean extendedOptionsEnabled = true;

    private JButton okButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel infoLabel;
    private JCheckBox includeBox;
    private JCheckBox overwriteBox;
    private JCheckBox convertBox;
    @ParamMemberTargetAlt
    private JCheckBox rememberBox;
    private JComboBox<LengthUnit> unitBox;
    private JComboBox<CoordinateSystem> formatBox;
    private JCheckBox lockedBox;

    @ParamMemberTargetAlt
    public Environment progressDialog = null;

    @ParamMemberTargetAlt
    SourceImportWorker importWorker = null;

    private AppContext2 settings;
    private AppContext4 context;
    private JPanel unitPanel = null;
    private JPanel optionsPanel = null;
    private static Node2 defaultHandler;

    ActionListener escListener = event -> dispose();

    private DoubleVector3 firstPoint;
    private DoubleVector3 secondPoint;

    @ParamMemberTargetAlt
    protected static File selectedFile;
    @ParamMemberTargetAlt
    protected static FileChooser.ExtensionFilter selectedFilter;

    /** Items collected during the import for the summary. */
    private List<ProgressSource> pendingFiles;

    private static final String[] STRINGS;

    /**
     * Static entry point for the dialog; invoked from the UI.
     *
     * @param owner    the parent frame used to position and manage the dialog
     * @param context  application context for coordinating listeners and state
     * @param settings persisted user and/or app settings (paths, defaults, etc.)
     */
	public static void open(BaseFrame owner,
	                        AppContext4 context,
	                        AppContext2 settings) {

	    Refreshable dialog = new Refreshable(owner, context, settings);
		dialog.reset(true, true);
	}

    /**
	 * Creates the import dialog.
	 *
	 * @param settings
	 */
	public Refreshable(Window owner, AppContext4 context, AppContext2 settings) {
		super(owner, AppContext3.getInstance());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(true);

		Image image = Toolkit.getDefaultToolkit().getImage(
				ResourceLocator.toUrl(STRINGS[22]));
		setIconImage(image);
		setTitle(Messages2.get(STRINGS[12]));

		this.settings = settings;
		this.context = context;

		this.firstPoint = new DoubleVector3(0.0, 0.0, 0.0);
		this.secondPoint = new DoubleVector3(0.0, 0.0, 0.0);

		// escape key listener
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(escListener, escapeStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.getContentPane().setLayout(
				new MigLayout(
                        STRINGS[34],
						STRINGS[64],
                        STRINGS[65]));

		buildLayout();

		this.context.addKeyFilter(this);
	}

    /**
     * Builds the dialog layout by assembling all content panels and buttons.
     * <p>
     * This method constructs the main sections of the dialog in a fixed order:
     * </p>
     * <ul>
     *   <li>input panel (imported files)</li>
     *   <li>unit selection panel</li>
     *   <li>options panel for import behavior</li>
     *   <li>button panel</li>
     * </ul>
     * After building all components, the dialog is packed to adjust its size.
     */
	public void buildLayout() {
		buildInputPanel();
		buildUnitPanel();

		buildOptionsPanel();
		buildButtons();

		pack();
	}

    /**
     * Sets the files to import and shows the dialog.
     *
     */
	public void setFiles(List<File> files) {
	    this.selectedFiles = files;
		buildLayout();
		refreshOptions();
		setLocationRelativeTo(this);
		setVisible(true);
	}

	/**
     * Detects file formats for all selected files.
     * <p>
     * This method inspects every selected {@link File} using all supported
     * {@link FileCheck} formats. If a file matches a format, that format is added
     * to the returned set.
     *
     * @return the set of detected file formats; empty if none matched
     */
	protected Set<FileCheck> detectTypes() {
        Set<FileCheck> types = new HashSet<>();
		for (File file : getFiles()) {
		    for (FileCheck check : FileCheck.values()) {
		        if (check.matches(file)) {
		            types.add(check);
                }
			}
		}
		return types;
	}

	/**
     * Builds the input panel of the dialog, containing the file path display
     * and a button to open the file chooser.
     * <p>
     * The panel includes:
     * <ul>
     *   <li>A label showing information about the number of selected files.</li>
     *   <li>A non-editable text field displaying the selected paths.</li>
     *   <li>A small button to open the file chooser dialog.</li>
     * </ul>
     *
     * This method is safe to call multiple times because it returns early if
     * the {@link #infoLabel} is already initialized.
     */
    private void buildInputPanel() {
        if (this.infoLabel != null) {
            return;
        }

        final JPanel panel = new JPanel();
        panel.setBorder(null);
        this.getContentPane().add(panel, STRINGS[37]);
        panel.setLayout(
                new MigLayout(
                        "",
                        STRINGS[70],
                        STRINGS[68]
                ));

        this.infoLabel = new JLabel();
        panel.add(this.infoLabel, STRINGS[56]);

        this.pathField = new JTextField();
        this.pathField.addKeyListener(new SettingsKeyListener(this));
        panel.add(this.pathField, STRINGS[25]);
        this.pathField.setEditable(false);

        final JButton openButton = new JButton();
        openButton.addActionListener(e -> showDialog(this, false));
        openButton.setIcon(IconLoader.load(STRINGS[26], STRINGS[75], 16));
        openButton.setMaximumSize(new Dimension(30, 30));
        openButton.setFocusPainted(false);
        panel.add(openButton, STRINGS[71]);

        panel.revalidate();
    }

    /**
     * Builds the unit selection panel of the dialog.
     * This panel contains a label and a combo box that allows the user
     * to choose the length unit applied during import, followed by the
     * coordinate system selector.
     * <p>
     * The panel is created only once; subsequent calls return immediately.
     */
    private void buildUnitPanel() {
        // Panel already initialized -> nothing to do here.
        if (this.unitPanel != null) {
            return;
        }

        // Create panel container
        this.unitPanel = new JPanel();
        this.getContentPane().add(this.unitPanel, STRINGS[72]);

        // Configure layout constraints
        this.unitPanel.setLayout(
                new MigLayout(
                        "",
                        STRINGS[69],
                        STRINGS[32]
                ));

        // Label for the length unit field
        JLabel infoLabel = new JLabel(Messages2.get(STRINGS[27]));
        this.unitPanel.add(infoLabel, STRINGS[1]);

        // Combo box containing all possible length units
        this.unitBox = new JComboBox<>();
        this.unitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        this.unitBox.setSelectedItem(LengthUnit.METRE); // Default selection
        this.unitPanel.add(this.unitBox, STRINGS[23]);

        JLabel coordinateSystemLabel = new JLabel(
                Messages.format(STRINGS[19]));
        this.unitPanel.add(coordinateSystemLabel, STRINGS[74]);

        coordinateSystemLabel.setToolTipText(
                Messages.format(STRINGS[33]));

        // Create the format box; it is filled once files are known.
        updateFormatBox((Boolean) null);

        this.unitPanel.add(this.formatBox, STRINGS[35]);
    }

    /**
     * Updates the {@code formatBox} content. If {@code available} is
     * {@link Boolean#TRUE}, the user-defined entry is listed first and selected.
     *
     * @param available
     *            {@code true} to list the user-defined entry; {@code null} creates
     *            an empty box when none exists yet
     */
    private void updateFormatBox(Boolean available) {
        boolean wildcard = Boolean.TRUE.equals(available);
        CoordinateSystem[] types = wildcard
                ? new CoordinateSystem[] { userDefinedFormat }
                : new CoordinateSystem[0];

        if (formatBox == null) {
            formatBox = (available != null)
                    ? createFormatBox(types)
                    : new JComboBox<>();
        } else {
            fillFormatBox(formatBox, types);
        }
        // Select the first item if available, or fall back to the global default.
        formatBox.setSelectedItem(types.length == 0
                ? AppContext5.getInstance().getDefaultSystem()
                : types[0]);
    }

    protected boolean isOnlyType(FileCheck k) {
        Set<FileCheck> types = detectTypes();

        if (types.size() == 1 && types.contains(k)) {
            return true;
        }

        return false;
    }

    /**
     * Shows the coordinate settings dialog used to adjust the import
     * coordinate conversion settings.
     *
     */
    private void showSettingsDialog() {
        JFrame owner = AppContext3.getInstance().getFrame();
        BundleBase appSettings = AppContext5.current().getActive(BundleBase.class);
        DialogMode dialogMode = DialogMode.IMPORT;
        CoordinateDialog dialog = new CoordinateDialog(owner, null, appSettings, dialogMode);

        dialog.showResult(this.firstPoint);
        dialog.showInput(this.secondPoint);
        dialog.setImportUnit((CoordinateSystem) this.formatBox.getSelectedItem());
        dialog.setFromUnit((LengthUnit) this.unitBox.getSelectedItem());
        dialog.setVisible(true);

        if (dialog.getState() == 2) {
            return;
        }

        this.firstPoint = dialog.readResult();
        this.secondPoint = dialog.readInput();
        this.formatBox.setSelectedItem(dialog.getImportUnit());
        this.unitBox.setSelectedItem(dialog.getFromUnit());
    }

	public DoubleVector3 getFirstPoint() {
		return firstPoint;
	}

	public DoubleVector3 getSecondPoint() {
		return secondPoint;
	}

    /**
     * Creates a combo box for coordinate system selection populated with the
     * system default formats.
     *
     * @return the populated combo box
     */
    public static JComboBox<CoordinateSystem> createEmptyFormatBox() {
        return createFormatBox(new CoordinateSystem[0]);
    }

    /**
     * Creates a combo box for coordinate system selection populated with the
     * coordinate systems passed in.
     *
     * @param systems
     *            the coordinate systems to list in the combo box
     * @return the populated combo box
     */
    public static JComboBox<CoordinateSystem> createFormatBox(CoordinateSystem[] systems) {
        JComboBox<CoordinateSystem> formatBox = new JComboBox<>();
        fillFormatBox(formatBox, systems);
        return formatBox;
    }

    /**
     * Gets the coordinate systems used when building the format selection box.
     *
     * @param systems
     *            the coordinate systems that should always be listed at the front of the combo
     * @return the coordinate systems that should be shown in the combo box
     */
    public static CoordinateSystem[] resolveFormats(CoordinateSystem[] systems) {
        CoordinateSystem[] defaults = AppContext5.getSystems(true);

        if (systems == null) {
            return defaults;
        }

        return CollectionUtils.concat(systems, defaults);
    }

    /**
     * Fills an existing coordinate format selector with entries and appropriate renderer.
     *
     * @param box
     *            the combo box to populate
     * @param systems
     *            the systems that should always be listed at the front of the combo
     */
    public static void fillFormatBox(JComboBox<CoordinateSystem> box, CoordinateSystem[] systems) {

        box.setRenderer(new CoordinateSystemRenderer());
        box.setModel(new DefaultComboBoxModel<>(resolveFormats(systems)));
    }

    private void buildOptionsPanel() {

        if (this.optionsPanel == null) {
            this.optionsPanel = new JPanel();
        } else {
            this.optionsPanel.removeAll();
        }

        this.getContentPane().add(this.optionsPanel, STRINGS[59]);
        this.optionsPanel.setLayout(new MigLayout(
                STRINGS[21],
                STRINGS[17],
                ""));

        this.includeBox = new JCheckBox(
                Messages2.get(STRINGS[28]));
        this.optionsPanel.add(this.includeBox);

        this.lockedBox = new JCheckBox(
                Messages2.get(STRINGS[7]));
        this.lockedBox.setSelected(true);
        this.lockedBox.setEnabled(false);
        this.optionsPanel.add(this.lockedBox);

        this.overwriteBox = new JCheckBox(
                Messages2.get(STRINGS[54]));
        this.optionsPanel.add(this.overwriteBox);
        this.overwriteBox.setSelected(true);
        this.overwriteBox.setEnabled(extendedOptionsEnabled);

        this.convertBox = new JCheckBox(
                Messages2.get(STRINGS[8]));
        this.convertBox.setSelected(true);
        this.optionsPanel.add(this.convertBox);

        this.rememberBox = new JCheckBox((Icon) null,
                Engine.getInstance().getRemember());
        this.rememberBox.setText(
                Messages.format(STRINGS[3]));
        this.rememberBox.setToolTipText(
                Messages.format(STRINGS[61]));
        this.optionsPanel.add(this.rememberBox);
    }

    private void buildButtons() {
        if (this.cancelButton != null) {
            return;
        }

        final JPanel panel = new JPanel();
        panel.setBorder(null);
        this.getContentPane().add(panel, STRINGS[36]);
        panel.setLayout(
                new MigLayout(
                        "",
                        STRINGS[47],
                        STRINGS[11]));

        this.cancelButton = new JButton(
                Messages2.get(STRINGS[57]));
        this.cancelButton.setIcon(IconLoader.load(STRINGS[58], STRINGS[76], 12));
        panel.add(this.cancelButton, STRINGS[42]);
        this.cancelButton.addActionListener(e -> dispose());
        this.cancelButton.setActionCommand(STRINGS[0]);

        this.okButton = new JButton(
                Messages2.get(STRINGS[10]));
        this.okButton.setIcon(IconLoader.load(STRINGS[40], STRINGS[6], 16));
        panel.add(this.okButton, STRINGS[51]);
        this.okButton.addActionListener(e -> runImport());
        this.okButton.setActionCommand(STRINGS[9]);

        getRootPane().setDefaultButton(this.okButton);
    }

    final void updateOkButton() {
        boolean enabled = false;
        String text = this.pathField.getText().trim();

        String[] files = this.pathField.getText().trim().split("");
        if (files != null && files.length > 0) {
            text = files[0];
        }

        if ((new File(text)).exists()) {
            enabled = true;
        }
        this.okButton.setEnabled(enabled);
    }

    /**
     * Resets the dialog and optionally brings it back to visible mode.
     * <p>
     * If {@code clearText} is {@code true}, the path field is cleared.
     * If {@code visible} is {@code true}, the file chooser and the dialog are shown again.
     *
     * @param visible
     *            whether the dialog should be made visible
     * @param clearText
     *            whether the existing text should be cleared
     */
    public void reset(boolean visible, boolean clearText) {
    	if (clearText) {
    		this.pathField.setText("");
    	}

    	if (visible) {
    		showDialog(getParent(), true);
    	}
    }

    /**
     * Opens a file chooser dialog for selecting one or multiple files.
     * <p>
     * This method resolves the last-used file, displays the file chooser and,
     * if the user confirmed a selection, rebuilds and shows this dialog located
     * relative to the given parent. Otherwise the dialog is disposed.
     *
     * @param parent
     *            The component the dialog is positioned relative to; the main frame if {@code null}.
     * @param multiSelect
     *            Not used here.
     */
    private void showDialog(Component parent, boolean multiSelect) {
        ActionCommand command = EventBus.getInstance().getCommand();
        JFrame frame = context.getWindowManager().getFrame();

        frame.setCursor(Cursor.getDefaultCursor());

        if (parent == null) {
            parent = frame;
        }

        selectedFile = FileChooserDialog3.resolveExistingFile(selectedFile, settings, command);

        if (!showChooser()) {
            dispose();
            return;
        }

        buildLayout();
        refreshOptions();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Updates the option panel to reflect the currently selected files.
     * <p>
     * This method analyzes all selected files, enables or disables specific
     * options based on their file types, concatenates all file paths into the
     * path field, and updates the OK and info labels.
     * </p>
     */
    public void refreshOptions() {
        this.overwriteBox.setEnabled(false);
        this.convertBox.setEnabled(false);
        this.includeBox.setEnabled(false);

        StringBuilder builder = new StringBuilder();
        // Default visibility and enabled states for various options.
        boolean unitPanelVisible = true;
        boolean includeEnabled = true;
        boolean overwriteVisible = true;
        boolean formatSelectable = true;

        // Iterate through all selected files to adjust option visibility.
        for (File file : getFiles()) {
            FileType fileType = FileUtils2.getFileType(file.toPath());

            if (FilterUtil.GROUP.getHandler(fileType) instanceof FileCheck handler) {
                includeEnabled = handler.isIncludeSupported();
                if (formatSelectable) {
                    formatSelectable = handler.isFormatSelectable(file);
                }
                unitPanelVisible = handler.hasUnits();
                overwriteVisible = handler.isOverwriteSupported();
            }

            builder.append(file.getPath()).append(STRINGS[38]);
        }

        // Apply visibility/enabled states to UI elements.
        this.includeBox.setEnabled(includeEnabled);
        this.overwriteBox.setVisible(overwriteVisible);
        this.overwriteBox.setEnabled(overwriteVisible);
        this.convertBox.setEnabled(true);

        // Update path field with all file paths.
        this.pathField.setText(builder.toString());
        updateFormatBox(Boolean.valueOf(formatSelectable));

        // Update info text based on number of selected files.
        int count = getFiles().size();
        this.infoLabel.setText(Messages2.get(count == 1
                ? STRINGS[49]
                : STRINGS[16]));
        this.okButton.setText(String.format(Messages2.get(count == 1
                ? STRINGS[44]
                : STRINGS[53]), count));

        // Determine if all selected files allow conversion.
        boolean allConvertible = true;
        for (File file : getFiles()) {
            if (!ProgressSource.isConvertible(file)) {
                allConvertible = false;
                break;
            }
        }
        this.convertBox.setEnabled(allConvertible);
        this.convertBox.setSelected(true);

        // Update unit panel visibility based on selected files.
        ComponentUtil.setVisible(this.unitPanel, unitPanelVisible);

        // Restore last remember-state (from settings).
        if (this.rememberBox != null) {
            this.rememberBox.setSelected(Engine.getInstance().getRemember());
        }

        // Ensure OK button is usable.
        this.okButton.requestFocus();
        this.okButton.setEnabled(true);
    }

    /**
     * Checks whether the path field contains at least one valid import file.
     * Valid files must match known file types and pass {@link Validator#validate(String)}.
     *
     * @return {@code true} if one or more files can be imported; {@code false} otherwise
     */
    private boolean hasValidFiles() {
        // Split the text field into individual path entries.
        String[] paths = this.pathField.getText().trim().split("");
        int validCount = 0;

        // Check each path to see if it references a supported and valid file type.
        for (String rawPath : paths) {
            String path = rawPath.trim();
            FileType type = new FileType(path);
            if (ReportWriter.isImportable(type)) {
                try {
                    if (Validator.validate(path)) {
                        validCount++;
                    }
                } catch (IOException e) {
                    // Log validation error and continue checking other paths.
                    Log.LOGGER.error(
                            STRINGS[55] + path + STRINGS[46] + e.getMessage());
                }
            }
        }

        return (validCount > 0);
    }

	@ParamMemberTargetAlt
	public ProgressListener2 getProgress() {
		return (importWorker == null) ? null : importWorker.getProgressListener();
	}

    public void onImportDone() {
        progressDialog.setVisible(false);
        Log.LOGGER.info(STRINGS[29]);
        this.showSummary();
    }

    /**
     * Runs the import operation for all selected files.
     * <p>
     * This method configures the import process, initializes the progress dialog,
     * parses all selected paths, creates import sources, and starts the worker
     * that performs the actual import. The dialog is closed once the items are
     * prepared; {@link #onImportDone()} shows the summary.
     */
    private void runImport() {
        // Save the remember option.
        Engine.getInstance().setRemember(this.rememberBox.isSelected());
        context.register((Object) this);
        Thread.yield();

        // Disable dialog controls during import.
        this.okButton.setEnabled(false);
        this.cancelButton.setEnabled(false);
        SwingUtilities.invokeLater(() -> this.okButton.setText(
                STRINGS[60]));
        Thread.yield();

        // Split the path field content into multiple path entries.
        String[] allPaths = this.pathField.getText().trim().split("");

        // Retrieve the active settings and their content sources.
        ActionCommand appSettings = AppContext5.current().getActive(ActionCommand.class);
        CellHolder contentStore = appSettings.getContentStore();
        AudioContent importedContent = contentStore.getContent(ChangeOrigin.ImportedFiles);
        AudioContent defaultContent = contentStore.getDefaultContent();

        // Initialize list of pending files before import.
        this.pendingFiles = new ArrayList<>();
        int fileCount = allPaths.length;

        // Create the progress dialog shown to the user during import.
        this.progressDialog = new Environment(
                this,
                Dialog.ModalityType.APPLICATION_MODAL,
                Messages.format(STRINGS[67], fileCount),
                true,
                true,
                STRINGS[13]
        );
        int fileIndex = 0;

        // Progress and message updater callback.
        BiConsumer<Float, String> progressUpdater = (value, message) -> {
            if (this.progressDialog == null) { return; }
            float v = value / 100f;
            this.progressDialog.setProgress(v);
            this.progressDialog.getMessageLabel().setText(message);
        };

        // Create and configure the background import worker.
        this.importWorker = new SourceImportWorker(null, this.progressDialog, progressUpdater, this::onImportDone);
        ProgressListener2 progress = (ProgressListener2) ActionFactory2.create(
                STRINGS[45],
                STRINGS[73],
                0.0f);
        this.importWorker.setProgressListener(progress);

        // List where each ProgressSource representing one file will be added.
        List<ProgressSource> sourceList = this.importWorker.getSources();

        // The project is taken from the default content unless conversion is selected.
        boolean skipConversion = !this.convertBox.isSelected();
        AudioContent source = skipConversion
                ? defaultContent
                : importedContent;
        ContentProject project = source.getProject();

        // Create import items for every selected file path.
        for (String rawFilePath : allPaths) {
            String filePath = rawFilePath.trim();
            fileIndex++;
            ProgressSource item = this.createImportItem(appSettings, this.pendingFiles, skipConversion, project, filePath);
            sourceList.add(item);
        }

        // Close the dialog once the import items are prepared.
        dispose();

        // No valid items - abort import.
        if (this.pendingFiles.isEmpty() && sourceList.isEmpty()) {
            Log.LOGGER.error(
                    STRINGS[5]);
            return;
        }

        // Only start worker if it actually contains files.
        if (!this.importWorker.getSources().isEmpty()) {
            progress.setTitle(Messages.format(
                    STRINGS[24],
                    this.importWorker.getSources().size()));
            this.importWorker.execute();
            this.progressDialog.setVisible(true);
        }
    }

    public ProgressSource createImportItem(ActionCommand settings,
                                                 List<ProgressSource> items,
                                                 boolean skipConversion,
                                                 ContentProject project,
                                                 String filePath) {
        String name = new File(filePath).getName();

        ProgressSource data = new ProgressSource(
                context,
                new File(filePath));

        data.setSkipConversion(skipConversion);
        data.setAppend(false);
        data.setFlags(false, false, false);
        data.setMerge(false);
        data.setCreateGroups(true);
        data.setReadAttributes(true);
        data.setConvert(!skipConversion);
        data.setAutoName(true);
        data.setProject(project);
        data.setLocked(false);
        data.setHidden(false);

        // Overwrite behavior depends on the user option.
        data.setOverwrite(this.overwriteBox.isSelected());

        FileCheck handler = (FileCheck) data.getHandler();
        ProgressListener2 progress = getProgress();
        progress.setMessage(STRINGS[14] + handler.getType().getName());

        if (handler instanceof FileCheck) {
            addByType(items, name, data, handler);
        }

        // Build the import transform for the selected coordinate system and unit factor.
        double factor = this.getSelectedUnitFactor();
        Matrix4Buffer internalTf = new Matrix4Buffer(ExportHelper.buildRenderResult(handler, data.getFile().toPath(),
                (CoordinateSystem) this.formatBox.getSelectedItem(), factor, settings));

        // Append the additional transform when the handler's flag matches the include option.
        if (ReportWriter.isIncluded(handler) == this.includeBox.isSelected()) {
            internalTf = Angles.combine(
                    new Matrix4Buffer[] { internalTf, Coords.TRANSFORM });
        }

        data.setTransform(internalTf);
        return data;
    }

    /**
     * Adds post-processing behavior for special file type handlers.
     * <p>
     * Handles the name check for MSZ, forced overwrite for OBJ, and builds the
     * statistics callback for RVM files, which are also kept for the summary.
     *
     * @param items
     *            List where RVM file items are stored for the summary
     * @param filename
     *            The displayed file name for logging statistics
     * @param data
     *            The progress source representing the current file
     * @param handler
     *            The detected file handler/type
     */
    private void addByType(List<ProgressSource> items,
                           String filename,
                           ProgressSource data,
                           FileCheck handler) {

        switch (handler) {

            case MSZ: {
                this.checkCaseSensitivity(data);
                return;
            }

            case OBJ: {
                // If overwrite is enabled, force overwrite.
                if (!this.overwriteBox.isSelected() || !extendedOptionsEnabled) {
                    return;
                }
                data.setForceOverwrite(Boolean.TRUE);
                return;
            }

            case RVM: {
                this.registerCallback(filename, data);
                items.add(data);
                return;
            }

            default: {
                // No special post-processing for other types.
                return;
            }

        }
    }

    /**
     * Marks the item when the stored name differs from the file name,
     * ignoring case. Without stored options the lower-case file name is used.
     *
     * @param properties
     *            The progressSource currently being processed
     */
    private void checkCaseSensitivity(ProgressSource properties) {
        String name = properties.getFile().getName();
        ExportOptions options = ExportOptions.find(properties.getFile().toPath(),
                ChangeOrigin.ImportedFiles);
        String translated = (options != null) ? options.getFileName() : name.toLowerCase();
        boolean uppercase = !translated.equalsIgnoreCase(name);
        properties.setNameChanged(uppercase);
    }

    /**
     * Builds a callback that collects statistics for the given item and shows
     * them in a text dialog. The callback is not attached to the item.
     *
     * @param filename
     *            The name of the file being processed
     * @param data
     *            The progress source to inspect
     */
    private void registerCallback(final String filename, final ProgressSource data) {

        Consumer<AudioContent> callback = audio -> {

            // Count the matching changes
            final int[] count = { 0 };

            audio.forEachChange(change -> {
                if (change instanceof PolygonShape && change instanceof ShapeGroup) {
                    count[0]++;
                }
            });

            Log.LOGGER.debug(String.format(
                    STRINGS[30],
                    count[0], filename, count));

            // Display the result to the user
            String format = String.format(STRINGS[31],
                    STRINGS[50], STRINGS[48]);

            TextDisplayDialog dialog = new TextDisplayDialog(
                    this,
                    STRINGS[4],
                    format,
                    data.getLog().getText());

            dialog.setVisible(true);

            // Center dialog on screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            dialog.setLocation(screenSize.width / 2 - (dialog.getSize().width / 2),
                    screenSize.height / 2 - (dialog.getSize().height / 2));
        };
    }

    /**
     * Displays a summary of the import process, including the collected
     * counts as well as any errors that occurred.
     */
    private void showSummary() {
        // If nothing was collected, no summary needs to be displayed.
        if (this.pendingFiles.size() <= 0) {
            return;
        }

        int total = 0;
        int objectCount = 0;
        int errors = 0;
        String errorString = "";

        // Collect statistics from all imported files.
        for (ProgressSource file : this.pendingFiles) {
            total += file.getTotalCount();
            objectCount += file.getObjectCount();

            errorString += "\n" + Messages2.get(
                    STRINGS[43])
                    + file.getFile().getAbsolutePath() + STRINGS[2]
                    + file.getLog().getText()
                    + STRINGS[63]
                    + STRINGS[20];

            List<?> issues = file.getLog().getMessages(
                    Level2.ERROR.value());

            if (!CollectionUtils.isEmpty(issues)) {
                errors += issues.size();
            }
        }

        Messages fileIdentifier = null;
        int importedFileCount = this.pendingFiles.size();

        // Prepare a summary title depending on whether one or multiple files were imported.
        if (importedFileCount == 1) {
            String name = this.pendingFiles.get(0).getFile().getName();
            fileIdentifier = new Messages(
                    STRINGS[15], name);
        } else if (importedFileCount > 1) {
            fileIdentifier = new Messages(
                    STRINGS[66]);
        }

        // Choose the correct summary template based on whether errors occurred.
        String message = (errors > 0)
                ? STRINGS[18]
                : STRINGS[39];

        Messages formatMessage = new Messages(
                message,
                this.pendingFiles.size(),
                fileIdentifier,
                total,
                objectCount,
                errors);

        Messages title = new Messages(
                STRINGS[52]);

        // Display the summary dialog.
        this.context.showReport(this, title, formatMessage, errorString);
    }

    /**
     * Retrieves the currently selected length unit in the unit combo box
     * and returns its associated numeric factor used for coordinate scaling.
     *
     * @return the unit factor as {@code double}
     */
    private double getSelectedUnitFactor() {
        LengthUnit selectedUnit = (LengthUnit) this.unitBox.getSelectedItem();
        return selectedUnit.getFactor();
    }

    /**
     * Unregisters this dialog from the application context before
     * delegating to the superclass dispose method.
     */
    @Override
    public void dispose() {
        this.context.unregister((Object) this);
        this.context.removeKeyFilter(this);
        super.dispose();
    }

    /**
     * @return always {@code true}
     */
    @Override
    public boolean accepts(KeyEvent keyEvent) {
        return true;
    }

    /**
     * Checks whether any selected file matches the given predicate.
     *
     * @param predicate
     *            The condition used to test each file.
     * @return {@code true} if at least one file matches the predicate; {@code false}
     *         otherwise.
     */
    protected boolean anyMatches(@ParamMemberTarget AppLogger predicate) {
        for (File file : getFiles()) {
            if (predicate.matches(file)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<FileChooser.ExtensionFilter> getExtensionFilters() {
        return FilterUtil.GROUP.getExtensionFilters(false, false);
    }

    @Override
    public ChooserMode getMode() {
        return ChooserMode.OPEN_MULTIPLE;
    }

    @Override
    public File getInitialFile() {
        return selectedFile;
    }

    @Override
    public boolean isAcceptedFile(File file) {
        selectedFile = file;
        return true;
    }

    @Override
    public FileChooser.ExtensionFilter getSelectedFilter() {
        return selectedFilter;
    }

    @Override
    protected boolean isAcceptedFilter(FileChooser.ExtensionFilter filter) {
        selectedFilter = filter;
        return true;
    }

    @Override
    protected Messages getDialogTitle() {
        Messages title = new Messages(
                STRINGS[41]);
        return title;
    }

    static {
        // Decodes the string table: length-prefixed chunks from two encoded parts.
        String[] decoded = new String[77];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int key = 16;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0:
                        yield 77;
                    case 1:
                        yield 3;
                    case 2:
                        yield 62;
                    case 3:
                        yield 37;
                    case 4:
                        yield 34;
                    case 5:
                        yield 48;
                    default:
                        yield 77;
                };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 31;
            secondPart = true;
        }

        STRINGS = decoded;
        userDefinedFormat = new FolderItem(null, null,
                CoordinateSystemKind.USER_DEFINED,
                STRINGS[62],
                null);
        extendedOptionsEnabled = true;
        defaultHandler = null;

        selectedFile = null;
        selectedFilter = null;
    }
}
