/*
 * Shows a Swing dialog that lets the user pick files with the inherited file chooser, shows their
 * paths and import options, and then queues one DocumentLoader2 per path into a DocumentBatchTask
 * that runs behind a modal ProgressDialog. Control runs from open or the open button through
 * showAt, which asks the chooser for files, then layoutComponents and refreshState, which set up
 * the controls for the selection. The Import button calls startImport, which builds each loader
 * via createImportItem and applyFormatRules; when the task completes, onImportFinished calls
 * showImportSummary. The static lastDirectory and lastFilter carry chooser choices across
 * instances, and every visible text comes from the STRINGS table filled by the static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geom.Coefficient;
import geom.Matrix2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as the chooser callback (the acceptFile, acceptFilter and getInitial overrides) and as a
 * key handler registered with the controller for its lifetime.
 */
public class ImportDialog extends FileChooserDialog4 implements KeyHandler {
    /**
     * Constant false, read only by acceptFilter, which returns its negation.
     */
    private static final boolean unusedFlagOff = false;
    /**
     * Constant true, passed to the editable, checkable and locked setters of every created loader.
     */
    private static final boolean unusedFlagOn = true;
    /**
     * Custom format entry built in the static initializer; it heads the format list only when
     * refreshState finds that every file allows a custom format.
     */
    public static final ListItem defaultFormat;
    private static final long serialVersionUID = 1;
    /**
     * Set to true in the static initializer; it decides whether the metadata box starts enabled
     * and whether applyFormatRules may force metadata.
     */
    private static boolean extendedImportEnabled;
    @Nullable
    public ProgressDialog progressDialog = null;
    @Nullable
    DocumentBatchTask importTask = null;
    private JButton importButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel countLabel;
    private JCheckBox keepOriginalBox;
    private JCheckBox metadataBox;
    private JCheckBox verifyBox;
    /**
     * Read back by refreshState and startImport; refreshState checks it for null before use.
     */
    @Nullable
    private JCheckBox scaleBox;
    private JComboBox<LengthUnit> unitCombo;
    private JComboBox<ListItem> formatCombo;
    private JCheckBox readOnlyBox;
    private AppContext appSettings;
    private Session3 controller;
    private JPanel formatPanel = null;
    private JPanel optionsPanel = null;
    private static FileFilterBase fileFilter;
    /**
     * Registered for the Escape key in the constructor; disposing also unregisters this dialog
     * from the controller.
     */
    ActionListener escapeListener = event -> dispose();
    /**
     * Starts as a zero coefficient; editMetadata hands it to the metadata dialog's setPosition and
     * stores that dialog's readPosition back into it.
     */
    private Coefficient origin;
    /**
     * Starts as a zero coefficient; editMetadata hands it to setOrigin and stores readOrigin back
     * into it.
     */
    private Coefficient scale;
    /**
     * Shared by all instances: showAt resolves it before the chooser opens, getInitialFile offers
     * it, and acceptFile overwrites it with the chosen file.
     */
    @Nullable protected static File lastDirectory;
    @Nullable protected static FileChooser.ExtensionFilter lastFilter;
    /**
     * Filled with the RVM loaders only, by applyFormatRules; showImportSummary reads it after the
     * batch ends.
     */
    private List<DocumentLoader2> importItems;
    /**
     * Indexed text table; its order is fixed by the decoding loop in the static initializer, so
     * each index used here depends on that order.
     */
    private static final String[] STRINGS;

    public static void open(AlwaysOnTopFrame parentFrame, Session3 controller, AppContext settings) {
        // Builds the dialog and opens the chooser at once; the path field is cleared first.
        new ImportDialog(parentFrame, controller, settings).showDialog(true, true);
    }

    public ImportDialog(Window parent, Session3 controller, AppContext settings) {
        super(parent, controller);
        // Closing the window disposes it, which runs the overridden dispose and unregisters the
        // controller hooks.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(true);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(STRINGS[47])));
        setTitle(Messages2.get(STRINGS[71]));

        // The settings and controller are stored before layout because showAt and the option
        // builders read them.
        this.appSettings = settings;
        this.controller = controller;
        this.origin = new Coefficient(0.0, 0.0, 0.0);
        this.scale = new Coefficient(0.0, 0.0, 0.0);

        final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child has focus.
        this.rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        MigLayout layout = new MigLayout(STRINGS[27], STRINGS[67], STRINGS[28]);
        getContentPane().setLayout(layout);
        // Builds every panel once so that refreshState finds the labels, boxes and buttons it
        // writes to.
        layoutComponents();

        // Paired with removeKeyHandler in dispose.
        this.controller.addKeyHandler(this);
    }

    /**
     * Can run many times: the path, format and button builders return early once built, while the
     * options panel is rebuilt with fresh check boxes on every call.
     */
    public void layoutComponents() {
        buildPathPanel();
        buildFormatPanel();
        buildOptionsPanel();
        buildButtonPanel();
        this.pack();
    }

    public void setFiles(List<File> result) {
        // Replaces the inherited selection, then rebuilds and refreshes so the controls match the
        // new files.
        this.selectedFiles = result;
        layoutComponents();
        this.refreshState();
        this.setLocationRelativeTo(this);
        setVisible(true);
    }

    /**
     * Collects every DocumentType that accepts at least one selected file; a file matching two
     * types adds both, duplicates collapse in the set, and an empty selection gives an empty set.
     */
    protected Set<DocumentType> detectFormats() {
        Set<DocumentType> recognizedFormats = new HashSet<>();
        for (File file : getSelectedFiles()) {
            for (DocumentType dt : DocumentType.values()) {
                if (dt.accepts(file)) {
                    recognizedFormats.add(dt);
                }
            }
        }
        return recognizedFormats;
    }

    private void buildPathPanel() {
        // countLabel is created only here, so a non-null label means the panel already exists.
        if (countLabel != null)
            return;
        JPanel panel = new JPanel();
        panel.setBorder(null);
        final Container contentPane = getContentPane();
        contentPane.add(panel, STRINGS[42]);
        MigLayout layout = new MigLayout("", STRINGS[20], STRINGS[32]);
        panel.setLayout(layout);

        countLabel = new JLabel();
        panel.add(countLabel, STRINGS[37]);

        pathField = new JTextField();
        pathField.addKeyListener(new ReleaseRepaintListener(this));
        panel.add(pathField, STRINGS[33]);
        // The field is display only; refreshState writes the joined file paths into it.
        pathField.setEditable(false);

        final JButton openButton = new JButton();
        // Opens the chooser again with init false, so a new pick rebuilds and refreshes this
        // dialog.
        openButton.addActionListener(event -> showAt(this, false));
		openButton.setIcon(IconLoader.getIcon(STRINGS[6], STRINGS[13], 16));
        openButton.setMaximumSize(new Dimension(30, 30));
        openButton.setFocusPainted(false);
        panel.add(openButton, STRINGS[30]);
        panel.revalidate();
    }

    private void buildFormatPanel() {
        // Returns early on later layouts so the unit and format choices survive a reselection.
        if (formatPanel != null)
            return;

        formatPanel = new JPanel();
        Container contentPane = getContentPane();
        contentPane.add(formatPanel, STRINGS[11]);
        MigLayout layout = new MigLayout("", STRINGS[8], STRINGS[0]);
        formatPanel.setLayout(layout);

        final JLabel unitsLabel = new JLabel(Messages2.get(STRINGS[16]));
        formatPanel.add(unitsLabel, STRINGS[57]);
        unitCombo = new JComboBox<>();
        final DefaultComboBoxModel<LengthUnit> model = new DefaultComboBoxModel<>(LengthUnit.values());
        unitCombo.setModel(model);
        // Metre is the starting unit; getSelectedUnit turns the choice into its factor for the
        // import transform.
        unitCombo.setSelectedItem(LengthUnit.METRE);
        formatPanel.add(unitCombo, STRINGS[60]);

        final JLabel formatLabel = new JLabel(Messages.format(STRINGS[29]));
        formatPanel.add(formatLabel, STRINGS[7]);
        formatLabel.setToolTipText(Messages.format(STRINGS[75]));

        // With null, and no combo yet, a plain combo is created and filled only when Settings3
        // reports flags; it then selects the session's default format.
        updateFormatCombo(null);
        formatPanel.add(formatCombo, STRINGS[74]);
    }

    /**
     * TRUE puts defaultFormat ahead of the session formats and selects it; FALSE or null adds no
     * custom entry and selects the session default. For example, refreshState passes true when
     * every handler accepts its file, so the list becomes defaultFormat followed by the base
     * formats, with defaultFormat selected.
     */
    private void updateFormatCombo(Boolean includeCustom) {
        String[] flags = Settings3.getFlags();
        ListItem[] formats = {defaultFormat};
        if (!Boolean.TRUE.equals(includeCustom)) {
            formats = new ListItem[0];
        }
        final ListItem[] elements = formats;

        // An existing combo is refilled in place, keeping the instance that formatPanel already
        // holds.
        if (formatCombo != null) {
            fillFormatCombo(formatCombo, elements);
        } else {
            formatCombo = includeCustom == null ? new JComboBox<>() : createFormatCombo(elements);
            if (flags != null)
                fillFormatCombo(formatCombo, elements);
        }

        formatCombo.setSelectedItem(elements.length == 0 ? Session2.current().getDefaultFormat() : elements[0]);
    }

    /**
     * True only when the selected files together match exactly one type and it is the given one:
     * two files matching only A give {A}, so A passes; adding a file of type B makes the set size
     * 2, so it fails.
     */
    protected boolean supportsAll(DocumentType selectedFileType) {
        final Set<DocumentType> formatsDetected = detectFormats();
        return formatsDetected.size() == 1 && formatsDetected.contains(selectedFileType);
    }

    private void editMetadata() {
        final JFrame parent = EventBus.getInstance().getMainFrame();

        final AppContext4 appSettings = Session2.getProject();
        // The metadata dialog is seeded with the current origin, scale, format and unit, and its
        // results are copied back only when it does not end in CANCEL_OPTION.
        final ImportExportDialog dialog = new ImportExportDialog(parent, null, appSettings, DialogMode.IMPORT);
        dialog.setPosition(this.origin);
        dialog.setOrigin(this.scale);
        dialog.setFromFrame((ListItem) this.formatCombo.getSelectedItem());
        dialog.setFromUnit(((LengthUnit) this.unitCombo.getSelectedItem()));
        dialog.setVisible(true);

        if (dialog.getState() == JOptionPane.CANCEL_OPTION)
            return;

        this.origin = dialog.readPosition();
        this.scale = dialog.readOrigin();
        // Selecting the returned format and unit keeps the combos in step with what the metadata
        // dialog accepted.
        this.formatCombo.setSelectedItem(dialog.getFromFrame());
        this.unitCombo.setSelectedItem(dialog.getFromUnit());
    }

    public Coefficient getOrigin() {
        return this.origin;
    }

    public Coefficient getScale() {
        return this.scale;
    }

    public static JComboBox<ListItem> createFormatCombo() {
        return createFormatCombo(new ListItem[0]);
    }

    public static JComboBox<ListItem> createFormatCombo(ListItem[] custom) {
        final JComboBox<ListItem> formatCombo = new JComboBox<>();
        fillFormatCombo(formatCombo, custom);
        return formatCombo;
    }

    /**
     * Null yields only the session's base formats; otherwise the given entries come first and the
     * base formats follow, joined by CollectionUtil.concat.
     */
    public static ListItem[] formatsOrDefault(ListItem[] combinedFormats) {
        final ListItem[] baseFormats = Session2.getFormats(true);
        final ListItem[] formatArray = combinedFormats == null ? baseFormats
                : CollectionUtil.concat(combinedFormats, baseFormats);
        return formatArray;
    }

    /**
     * Replaces both renderer and model on each call, so any earlier entries and selection are
     * dropped.
     */
    public static void fillFormatCombo(JComboBox<ListItem> formatCombo, ListItem[] custom) {
        final ComboRenderer renderer = new ComboRenderer();
        formatCombo.setRenderer(renderer);
        final DefaultComboBoxModel<ListItem> model = new DefaultComboBoxModel<>(formatsOrDefault(custom));
        formatCombo.setModel(model);
    }

    /**
     * Always rebuilds: the panel is cleared and its check boxes are recreated, so their selection
     * and enabled states go back to the defaults set here until refreshState adjusts them.
     */
    private void buildOptionsPanel() {
        String[] flags = Settings3.getFlags();
        if (this.optionsPanel == null) {
            this.optionsPanel = new JPanel();
            if (flags != null) {
                this.optionsPanel.removeAll();
            }
        } else {
            this.optionsPanel.removeAll();
        }

        Container contentPane = getContentPane();
        // Adds the panel to the content pane again with its constraint on each rebuild.
        contentPane.add(this.optionsPanel, STRINGS[4]);
        this.optionsPanel.setLayout(new MigLayout(STRINGS[50], STRINGS[21], ""));

        this.keepOriginalBox = new JCheckBox(Messages2.get(STRINGS[22]));
        this.optionsPanel.add(this.keepOriginalBox);
        this.readOnlyBox = new JCheckBox(Messages2.get(STRINGS[23]));
        // The read-only box is always ticked and never enabled, so the user cannot change it.
        this.readOnlyBox.setSelected(true);
        this.readOnlyBox.setEnabled(false);
        this.optionsPanel.add(this.readOnlyBox);

        this.metadataBox = new JCheckBox(Messages2.get(STRINGS[17]));
        this.optionsPanel.add(this.metadataBox);

        this.metadataBox.setSelected(true);
        // The enabled state set here holds only until refreshState applies the per-file handler
        // result.
        this.metadataBox.setEnabled(extendedImportEnabled);

        this.verifyBox = new JCheckBox(Messages2.get(STRINGS[54]));
        this.verifyBox.setSelected(true);
        this.optionsPanel.add(this.verifyBox);

        // The scale box starts from the shared AttributeRegistry choice, and startImport writes
        // the user's choice back there.
        this.scaleBox = new JCheckBox((Icon) null, AttributeRegistry.getInstance().isScaleSelected());
        this.scaleBox.setText(Messages.format(STRINGS[39]));
        this.scaleBox.setToolTipText(Messages.format(STRINGS[53]));
        this.optionsPanel.add(this.scaleBox);
    }

    private void buildButtonPanel() {
        // cancelButton marks the panel as built; a second build would add a duplicate button row.
        if (this.cancelButton != null)
            return;

        JPanel panel = new JPanel();
        panel.setBorder(null);
        Container contentPane = getContentPane();
        contentPane.add(panel, STRINGS[15]);
        MigLayout layout = new MigLayout("", STRINGS[56], STRINGS[19]);
        panel.setLayout(layout);

        this.cancelButton = new JButton(Messages2.get(STRINGS[35]));
		this.cancelButton.setIcon(IconLoader.getIcon(STRINGS[26], STRINGS[51], 12));
        panel.add(this.cancelButton, STRINGS[70]);
        this.cancelButton.addActionListener(event -> dispose());
        this.cancelButton.setActionCommand(STRINGS[62]);

        this.importButton = new JButton(Messages2.get(STRINGS[5]));
		this.importButton.setIcon(IconLoader.getIcon(STRINGS[59], STRINGS[49], 16));
        panel.add(this.importButton, STRINGS[55]);
        this.importButton.addActionListener(event -> startImport());
        this.importButton.setActionCommand(STRINGS[69]);

        // Enter anywhere in the dialog triggers the Import button, that is, startImport.
        this.getRootPane().setDefaultButton(this.importButton);
    }

    final void updateImportButton() {
        boolean enabled = false;
        String path = pathField.getText().trim();
        final String valuesDelim = pathField.getText().trim();
        final String[] values = valuesDelim.split("");
        if (values != null && values.length > 0) {
            path = values[0];
        }

        final File pathFile = new File(path);
        // The button is enabled only when the path read from the field exists on disk.
        if (pathFile.exists()) {
            enabled = true;
        }

        importButton.setEnabled(enabled);
    }

    public void showDialog(boolean show, boolean clearPathField) {
        if(clearPathField)
            pathField.setText("");
        if(show)
            this.showAt(this.getParent(), true);
    }

    /**
     * Called with the owner window from showDialog or with this dialog from the open button; a
     * null parent falls back to the controller's main frame.
     */
    private void showAt(Component parent, boolean init) {
        final Config2 config = Services.getInstance().getProject();
        final JFrame frame = this.controller.getMainFrame();

        // Resets the main frame cursor before the chooser opens.
        frame.setCursor(Cursor.getDefaultCursor());
        if (parent == null)
            parent = frame;

        // Resolved before the inherited showDialog() runs so that getInitialFile offers an
        // up-to-date location.
        lastDirectory = FileChooserDialog4.resolveFile(lastDirectory, appSettings, config);

        // A true result from the chooser rebuilds and refreshes the dialog for the new selection;
        // otherwise the dialog is disposed and its hooks removed.
        if (showDialog()) {
            this.layoutComponents();
            this.refreshState();
            this.setLocationRelativeTo(parent);
            this.setVisible(true);
        } else {
            this.dispose();
        }
    }

    /**
     * Disables the option boxes first and then enables them from the selected files, so the boxes
     * reflect the current selection only. For each file whose GROUP filter is a FileFilterHandler,
     * the keep-original, format-panel and metadata flags are overwritten, so the last such file
     * decides them. The custom-format flag stays false once any handler rejects its file. Files
     * without a handler leave all flags unchanged.
     */
    public void refreshState() {
        String[] flags = Settings3.getFlags();
        this.metadataBox.setEnabled(false);
        this.verifyBox.setEnabled(false);
        keepOriginalBox.setEnabled(false);
        final StringBuilder pathBuffer = new StringBuilder();
        boolean formatPanelEnabled = true;
        boolean keepOriginalEnabled = true;
        boolean verifyEnabled = true;
        boolean metadataEnabled = true;
        boolean customFormatAllowed = true;
        for (File f : getSelectedFiles()) {
            FilterFactory factory = new FilterFactory(f);
            if (SelectionMode.GROUP.findFilter(factory) instanceof FileFilterHandler handler) {
                keepOriginalEnabled = handler.isAcceptedAll();
                if (customFormatAllowed) {
                    customFormatAllowed = handler.acceptsFile(f);
                }
                formatPanelEnabled = handler.isAccepted();
                metadataEnabled = handler.isRecursive();
            }
            pathBuffer.append(f.getPath());
            // The separator is appended after every path, the last one included.
            pathBuffer.append(STRINGS[63]);
        }
        keepOriginalBox.setEnabled(keepOriginalEnabled);
        metadataBox.setVisible(metadataEnabled);
        metadataBox.setEnabled(metadataEnabled);
        verifyBox.setEnabled(verifyEnabled);
        pathField.setText(pathBuffer.toString());
        updateFormatCombo(customFormatAllowed);

        int count = getSelectedFiles().size();
        // One file picks the singular label text; zero or several pick the plural text.
        countLabel.setText(Messages2.get(count == 1 ? STRINGS[58] : STRINGS[41]));
        // The count fills the placeholder in the chosen text, so with three files the plural text
        // is formatted with 3.
        importButton.setText(String.format(Messages2.get(count == 1 ? STRINGS[10] : STRINGS[61]), count));

        // enabled only when every selected file can be verified
        boolean allVerifiable = true;
        // Any file whose type is unknown clears allVerifiable; when Settings3 reports no flags,
        // the scan stops at the first such file.
        for (File f : getSelectedFiles()) {
            if (!DocumentLoader2.isUnknownType(f)) {
                continue;
            }
            allVerifiable = false;
            if (flags == null) {
                break;
            }
        }
        verifyBox.setEnabled(allVerifiable);
        // The box is ticked again on each refresh, even when it is disabled.
        verifyBox.setSelected(true);

        SwingStyles.setEnabledRecursive(formatPanel, formatPanelEnabled);
        if (scaleBox != null)
            scaleBox.setSelected(AttributeRegistry.getInstance().isScaleSelected());
        this.importButton.requestFocus();
        // The Import button is enabled and focused after each refresh, whatever the selection
        // holds.
        this.importButton.setEnabled(true);
    }

    /**
     * Counts paths that ReportFiles supports and that ZipUtils finds a prefixed entry in; an
     * IOException is logged and that path is skipped, and the result is true when at least one
     * path counts.
     */
    private boolean hasValidPaths() {
        String pathDelim = pathField.getText().trim();
        final String[] paths = pathDelim.split("");

        int nonEmptyCount = 0;
        for (String path : paths) {
            path = path.trim();
            final FilterFactory factory = new FilterFactory(path);
            if (!ReportFiles.isSupportedValue(factory))
                continue;
            try {
                if (ZipUtils.hasPrefixedEntry(path)) {
                    nonEmptyCount++;
                }
            } catch (IOException e) {
                Log.LOGGER.error(STRINGS[48] + path + STRINGS[46] + e.getMessage());
            }
        }

        return nonEmptyCount > 0;
    }

    /**
     * Passed to DocumentBatchTask as its completion action; it expects startImport to have created
     * progressDialog.
     */
    public void onImportFinished() {
        progressDialog.setVisible(false);
        Log.LOGGER.info(STRINGS[36]);

        showImportSummary();
    }

    private void startImport() {
        // The scale choice is saved to the shared registry so that the next dialog opens with it.
        AttributeRegistry.getInstance().setScaleSelected(scaleBox.isSelected());
        controller.register((Object) this);
        Thread.yield();
        importButton.setEnabled(false);
        cancelButton.setEnabled(false);
        String[] flags = Settings3.getFlags();
        // The label change is posted to the event queue, so it shows after the current handler
        // returns.
        SwingUtilities.invokeLater(() -> importButton.setText(STRINGS[43]));
        Thread.yield();
        String pathDelim = pathField.getText().trim();
        final String[] paths = pathDelim.split("");
        AppContext4 config = Session2.getProject();
        NodeFactory factory = config.getNodeFactory();
        Item4 importedFiles = factory.getGroup(ItemKind2.ImportedFiles);
        Item4 otherGroup = factory.getRootGroup();
        int count = 0;
        importItems = new ArrayList<>();
        int num = paths.length;
        progressDialog = new ProgressDialog(this, Dialog.ModalityType.APPLICATION_MODAL,
                Messages.format(STRINGS[65], num), true, true, STRINGS[52]);
        // Converts the task's 0 to 100 percentage to a fraction, so 50 becomes 0.5, and shows the
        // current file name.
        BiConsumer<Float, String> callback = (percentage, currentFileName) -> {
            if (progressDialog == null)
                return;
            progressDialog.setProgress(percentage / 100f);
            progressDialog.getStatusLabel().setText(currentFileName);
        };
        importTask = new DocumentBatchTask(null, progressDialog, callback, this::onImportFinished);
        Reporter reporter = (Reporter) EventBus.getInstance().getBackend().create(STRINGS[40], STRINGS[64], 0f);
        // The reporter must be set before the loop, because createImportItem reads it through
        // getReporter and writes a status line to it.
        importTask.setReporter(reporter);
        List<DocumentLoader2> taskList = importTask.getItems();
        // Without verification, items bind to the root group's selection; with it, they bind to
        // the ImportedFiles group's selection.
        boolean keepUnlocked = !verifyBox.isSelected();
        Item4 group = keepUnlocked ? otherGroup : importedFiles;
        DocumentBinding selection = group.getBinding();

        for (String path : paths) {
            path = path.trim();
            count++;
            DocumentLoader2 importItem = createImportItem(config, importItems, keepUnlocked, selection, path);
            taskList.add(importItem);
        }
        // The dialog is disposed before the task starts, which unregisters it from the controller;
        // the progress dialog is shown afterwards.
        dispose();

        // With nothing queued, an error is logged, and the method returns when Settings3 reports
        // no flags.
        if (importItems.isEmpty() && taskList.isEmpty()) {
            Log.LOGGER.error(STRINGS[45]);
            if (flags == null) {
                return;
            }
        }

        if (!importTask.getItems().isEmpty()) {
            reporter.setTitle(Messages.format(STRINGS[44], importTask.getItems().size()));
            // The task runs only when it holds at least one loader; the modal progress dialog
            // opens right after execute.
            importTask.execute();
            progressDialog.setVisible(true);
        }
    }

    /**
     * Creates and configures the loader for one path.
     *
     * @param config       The settings in which the item is created
     * @param children     Collects the items whose summary is shown after the import
     * @param keepUnlocked True, if the files are not verified on import
     * @param selection    The selection of the group in which this item will be inserted
     * @param path         the path of the file to import
     * @return the created loader
     */
    public DocumentLoader2 createImportItem(Config2 config,
                                         List<DocumentLoader2> children, boolean keepUnlocked,
                                         DocumentBinding selection, String path) {
        // Needs startImport to have assigned importTask, since getReporter returns null otherwise.
        String name = new File(path).getName();
        DocumentLoader2 item = new DocumentLoader2(controller, new File(path));
        item.setForced(keepUnlocked);
        item.setHidden(false);
        item.applyOptionFlags(false, false, false);
        item.setReady(false);
        item.setEditable(unusedFlagOn);
        item.setCheckable(unusedFlagOn);
        // Exportable is the inverse of keepUnlocked, so verified imports are exportable and
        // unverified ones are forced.
        item.setExportable(!keepUnlocked);
        item.setLocked(unusedFlagOn);
        item.setSelection(selection);
        item.setTemporary(false);
        item.setModified(false);
        // Enabled follows the metadata box at the moment the item is built.
        item.setEnabled(metadataBox.isSelected());
        FileFilterHandler filterForImport = (FileFilterHandler) item.getFormat();
        Reporter reporter = getReporter();
        String formatName = filterForImport.getLabel();
        reporter.setStatus(STRINGS[66] + formatName);

        // A file that several types accept gets the rules of each type in enum order.
        for (DocumentType dt : DocumentType.values()) {
            if (dt.accepts(item.getFile())) {
                applyFormatRules(children, name, item, dt);
            }
        }

        final double impOrigUnit = getSelectedUnit();

        // The base transform comes from the detected format, the file path, the chosen target
        // format, the unit factor and the config.
        Matrix2 flip = DocumentExporter.buildResult(filterForImport, item.getFile().toPath(), (ListItem) this.formatCombo.getSelectedItem(), impOrigUnit, config);
        // The flip is appended when the format's unit support equals the keep-original choice:
        // supported with the box ticked flips, and supported with it cleared does not.
        boolean zFlip = ReportFiles.isSupportedUnit(filterForImport) == keepOriginalBox.isSelected();
        if (zFlip) {
            flip = MatrixUtil.combine(new Matrix2[]{flip, GeometryUtils.flipMatrix4d});
        }
        item.setTransform(flip);

        return item;
    }

    @Nullable
    public Reporter getReporter() {
        if (importTask == null)
            return null;
        return importTask.getReporter();
    }

    /**
     * MSZ only checks the name case; OBJ goes straight to the metadata step; RVM gets a summary
     * consumer and joins children, and reaches the metadata step only when Settings3 reports
     * flags; any other type does nothing.
     */
    private void applyFormatRules(List<DocumentLoader2> children, String name, DocumentLoader2 item, DocumentType dt) {
        String[] flags = Settings3.getFlags();
        switch (dt) {
            case MSZ:
                markCaseChange(item);
                return;
            case OBJ:
                break;
            case RVM:
                createSummaryConsumer(name, item);
                children.add(item);
                if (flags != null) {
                    break;
                }
                return;
            default:
                return;
        }
        // Metadata is forced only when the box is ticked and extendedImportEnabled is set.
        if (!metadataBox.isSelected() || !extendedImportEnabled) {
            return;
        }
        item.setForceMetadata(Boolean.TRUE);
        if (flags == null) {
            return;
        }
        // Reached only when flags are present.
        markCaseChange(item);
    }

    /**
     * Compares the name of an existing ImportedFiles document, or else the lower-cased file name,
     * with the file name, ignoring case. An equal result clears writable, so with no existing
     * document it is always cleared. An existing "Plant.rvm" against "plant.RVM" also clears it;
     * only a name differing beyond case sets it.
     */
    private void markCaseChange(DocumentLoader2 item) {
        String fileName = item.getFile().getName();
        final Document2 existing = Document2.find(item.getFile().toPath(), ItemKind2.ImportedFiles);
        boolean changeCase = true;
        if ((existing != null ? existing.getName() : fileName.toLowerCase()).equalsIgnoreCase(fileName))
            changeCase = false;
        item.setWritable(changeCase);
    }

    /**
     * The consumer counts the children of a document or group that are ImportedNode instances,
     * logs the count, and opens a text viewer with the loader's log, centred on the screen.
     */
    private void createSummaryConsumer(String name, DocumentLoader2 item) {
        Consumer<Item4> c = docOrGroup -> {
            int[] vtxCount = new int[1];
            vtxCount[0] = 0;
            docOrGroup.forEachChild(child -> {
                if (child instanceof DataNode) {
                    if (child instanceof ImportedNode) {
                        vtxCount[0]++;
                    }
                }
            });
            Log.LOGGER.debug(String.format(STRINGS[18], vtxCount[0], name, vtxCount));
            String formatString = String.format(STRINGS[12], STRINGS[9], STRINGS[73]);
            final TextViewerDialog dialog = new TextViewerDialog(ImportDialog.this, STRINGS[14], formatString, item.getLogger().toText());
            dialog.setVisible(true);
            Toolkit tk = Toolkit.getDefaultToolkit();
            Dimension screensize = tk.getScreenSize();
            dialog.setLocation(screensize.width / 2 - dialog.getSize().width / 2, screensize.height / 2 - dialog.getSize().height / 2);
        };
    }

    /**
     * Returns without a message when no RVM items were collected. Otherwise it sums start and end
     * indices over the items, appends each path with its log, and counts ERROR-level messages as
     * warnings. For example, two items with three errors in one give a count of 2 and the plural
     * file text, and because the warnings are above zero, the warning summary text is used.
     */
    private void showImportSummary() {
        String par;
        int fileCount = importItems.size();
        if (fileCount <= 0)
            return;
        String msg = "";
        int vertexCount = 0;
        int inverseCount = 0;
        int warnings = 0;
        for (DocumentLoader2 item : importItems) {
            vertexCount += item.getStartIndex();
            inverseCount += item.getEndIndex();
            par = STRINGS[76];
            msg += "\n" + Messages2.get(par) + item.getFile().getAbsolutePath() + STRINGS[2];
            msg += item.getLogger().toText() + STRINGS[38];
            msg += STRINGS[31];
            final List<?> errors = item.getLogger().getMessages(LogLevel.ERROR.getLevel());
            if (!CollectionUtil.isEmpty(errors)) {
                warnings += errors.size();
            }
        }

        Messages fileMsg;
        // A single file names it in the message, while several files use a generic text.
        if (fileCount == 1) {
            String pathString = importItems.get(0).getFile().getName();
            fileMsg = new Messages(STRINGS[24], pathString);
        } else {
            fileMsg = new Messages(STRINGS[1]);
        }
        par = STRINGS[68];
        if (warnings > 0) {
            par = STRINGS[3];
        }
        Messages summary = new Messages(par, fileCount, fileMsg, vertexCount, inverseCount, warnings);
        final Messages title = new Messages(STRINGS[34]);
        controller.showMessage(this, title, summary, msg);
    }

    /**
     * Returns the selected LengthUnit's factor, which buildResult uses to scale the input.
     */
    private double getSelectedUnit() {
        final LengthUnit fromUnit = (LengthUnit) this.unitCombo.getSelectedItem();
        final double factor = fromUnit.getFactor();
        return factor;
    }

    @Override
    public void dispose() {
        // Undoes the register from startImport and the key handler from the constructor before the
        // window is released.
        controller.unregister((Object) this);
        controller.removeKeyHandler(this);
        super.dispose();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    /**
     * Stops at the first selected file the factory accepts; an empty selection gives false.
     */
    protected boolean isAnyAccepted(@NotNull FilterFactory mode) {
        for (File file : getSelectedFiles()) {
            if (mode.accepts(file.toPath())) {
                return true;
            }
        }
        return false;
    }

    // Decodes the string table used by this dialog.
    static {
        // The packed text is split into segments, each preceded by its length character, except
        // the first, whose length is set here. Each character is XORed with the key combined with
        // a mask that cycles through seven values by position in the segment. Each result is
        // interned and stored in order.
        String[] decoded = new String[77];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0016';
        int position = -1;
        int key = 68;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The next segment's length is the character just past this one, and the position++ at
            // the loop top skips over it.
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // After the first block ends, a second block with its own key and initial length is
            // decoded; the loop ends when that one ends.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = '"';
            position = -1;
            key = 113;
        }
        STRINGS = decoded;

        // Built after STRINGS is assigned, because its label is read from the table.
        defaultFormat = new ListItem(
                null, null, ConfigKind.USER_DEFINED, STRINGS[25], null);
        extendedImportEnabled = true;
        fileFilter = null;
        lastDirectory = null;
        lastFilter = null;
    }

    @Override
    protected boolean acceptFilter(FileChooser.ExtensionFilter selectedItem) {
        // Remembers the chosen filter for the next chooser and accepts it.
        lastFilter = selectedItem;
        return !unusedFlagOff;
    }

    @Override
    public boolean acceptFile(File toOpen) {
        // Records the chosen file so that later choosers start from it, and accepts every file.
        lastDirectory = toOpen;
        return true;
    }

    @Override
    public FileChooser.ExtensionFilter getSelectedFilter() {
        return lastFilter;
    }

    @Override
    public List<FileChooser.ExtensionFilter> getExtensionFilters() {
        return SelectionMode.GROUP.getExtensionFilters(false, false);
    }

    @Override
    public ChooserMode getInitialDirectory() {
        // Returns the multiple-selection open mode, so the chooser can return several files.
        return ChooserMode.OPEN_MULTIPLE;
    }

    @Override
    public File getInitialFile() {
        return lastDirectory;
    }

    @Override
    protected Messages getDialogTitle() {
        return new Messages(STRINGS[72]);
    }
}
