package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Modal dialog for creating or editing a submission.
 */
public class SubmissionDialog extends JDialog implements KeyHandler {

    ActionListener cancelAction = e -> cancel();

    private static final long serialVersionUID = 1L;

    @NotNull
    private final AppSettings workspace;
    private boolean modified = false;

    private JButton submitButton;
    private JTextField pathField;
    private JTextField nameField;
    @NotNull
    private final AnchorLink document;
    private JTextField sourceField;
    private JTextField idField;

    /**
     * Since this is a modal dialog we need some way to communicate the results
     * back to the caller.
     */
    @NotNull
    private ExportResult result = new ExportResult();
    private JTextArea notesArea;

    private String baseName = "";

    private JButton deleteButton;
    private JButton saveButton;



    private final ButtonGroup modeGroup = new ButtonGroup();
    private ValidationMode mode = ValidationMode.DEFAULT;
    private FileValidationWatcher settings;
    private ShareActionHandler tracker;
    private boolean pending;
    private boolean validated = false;

    @Nullable
    private Options currentFile;

    JComboBox<File> folderCombo;
    JTextField hiddenField = new JTextField();

    public SubmissionDialog(@Nullable Window owner, @NotNull AppSettings bundle,
                            @NotNull AnchorLink added) {
        this(owner, bundle, false, added);

        currentFile = openExisting(document);

        buildLayout(owner);
    }

    protected static Options openExisting(AnchorLink document) {
        if (document == null) {
            return null;
        }

        Object path = document.getAttribute(MetaKey.PATH);
        if (path != null) {
            return  AppContext5.getContext().getStore().
                    findByPath(Paths.get(path.toString()));
        }

        return null;
    }

    public SubmissionDialog(@Nullable Window owner, @NotNull AppSettings bundle,
                            @NotNull Options added, boolean validated) {
        this(owner, bundle, validated, added.getAnchor(true));
        this.currentFile = added;
    }

    private SubmissionDialog(@Nullable Window owner, @NotNull AppSettings bundle,
                             boolean validated, @NotNull AnchorLink added) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.document = Objects.requireNonNull(added);
        this.workspace = Objects.requireNonNull(bundle);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(SubmissionDialog.class.getResource(strings[38])));
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        settings = AppContext5.getContext().getFileWatcher();
        mode = settings.getMode();
        tracker = settings.getValidator();

        this.validated = validated;

        KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(this.cancelAction, escKey,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.addWindowListener(new SubmissionCloseListener(this));

    }

    public final void buildLayout(Window owner) {
        final SubmissionDialog dialog = this;


            try {
                this.setBounds(100, 100, 550, 400);
                LayoutBuilder layout = new LayoutBuilder(strings[102],
                        strings[96], strings[101]);
                this.getContentPane().setLayout(layout.build());
                {
                    JPanel validationTypePanel = new JPanel();
                    validationTypePanel.setFocusTraversalKeysEnabled(false);
                    validationTypePanel.setBorder(new EtchedBorder(
                            EtchedBorder.LOWERED, null, null));
                    this.getContentPane().add(validationTypePanel, strings[95]);
                    validationTypePanel.setLayout(new MigLayout("", strings[71], strings[36]));
                    final JLabel lblValidationType = new JLabel(Messages.format(strings[60]));
                    validationTypePanel.add(lblValidationType, strings[8]);
                    final JRadioButton radScheduled = new JRadioButton(Messages.format(strings[1]));
                    final JRadioButton radIndividual = new JRadioButton(Messages.format(strings[10]));

                    pathField = new JTextField();


                    pathField.setEnabled(false);
                    pathField.setEditable(false);

                    ActionListener actionListener = e -> {
                        if (radScheduled.isSelected()) {
                            pending = true;
                            pathField.setEnabled(false);
                        }
                        if (radIndividual.isSelected()) {
                            pending = false;
                            pathField.setEnabled(false);
                        }
                    };

                    this.modeGroup.add(radScheduled);
                    validationTypePanel.add(radScheduled, strings[108]);
                    radScheduled.addActionListener(actionListener);
                    radIndividual.setSelected(true);
                    this.modeGroup.add(radIndividual);
                    validationTypePanel.add(radIndividual, strings[37]);
                    radIndividual.addActionListener(actionListener);

                    switch (mode) {
                        case DEFAULT:
                            if (!radIndividual.isSelected()) {
                                radIndividual.setSelected(true);
                            }
                            radIndividual.setEnabled(true);
                            radScheduled.setEnabled(false);
                            pending = false;
                            break;
                        case VALIDATION:
                            radIndividual.setEnabled(true);
                            radScheduled.setEnabled(true);
                            pending = false;
                            if (isPendingStatus(document)) {
                                radIndividual.setEnabled(false);
                                radIndividual.setSelected(false);
                                radScheduled.doClick();
                            }
                            break;
                        case MANDATORYVALIDATION:
                            if (!radScheduled.isSelected()) {
                                radScheduled.setSelected(true);
                            }
                            radIndividual.setEnabled(false);
                             pending = true;

                            break;
                        default:
                            if (Log.log != null) {
                                Log.log.error(strings[87]);
                            }
                            break;
                    }

                    if (validated) {

                        radScheduled.doClick();
                        radScheduled.setVisible(false);
                        radIndividual.setVisible(false);
                        lblValidationType.setText(strings[58]);
                    }


                }
                {
                    JPanel folderPanel = new JPanel();
                    getContentPane().add(folderPanel, strings[61]);
                    folderPanel.setLayout(new MigLayout("", strings[23],
                            strings[56]));
                    JLabel buttonsLabel = new JLabel("");
                    buttonsLabel.setIcon(IconLoader.load(strings[6], strings[47], 18));
                    folderPanel.add(buttonsLabel, strings[78]);
                    folderPanel.add(pathField, strings[17]);
                    Path defaultFolder = defaultFolder();
                    if (!CollectionUtils.isEmptyPath(defaultFolder)) {
                        pathField.setText(defaultFolder.toString());
                    }
                    buildFolderPicker();
                }
                {
                    JPanel subPanel = new JPanel();
                    getContentPane().add(subPanel, strings[15]);
                    subPanel.setLayout(new MigLayout("", strings[85],
                            strings[44]));
                    subPanel.add(new JLabel(Messages.format(strings[59])),
                            strings[33]);
                    nameField = new JTextField();
                    subPanel.add(nameField, strings[69]);
                    subPanel.add(new JLabel(Messages.format(strings[41])),
                            strings[81]);
                    subPanel.add(new JLabel(Messages.format(strings[89])),
                            strings[62]);
                    idField = new JTextField();
                    idField.setEditable(false);
                    subPanel.add(idField, strings[18]);
                    sourceField = new JTextField();
                    subPanel.add(sourceField, strings[80]);

                    {
                        JPanel notesPanel = new JPanel();
                        notesPanel.setBorder(new TitledBorder(null, Messages.format(strings[105]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
                        getContentPane().add(notesPanel, strings[22]);
                        notesPanel.setLayout(new MigLayout(strings[107], strings[51], strings[51]));
                        {

                            notesArea = new JTextArea();
                            Swing.addDocumentChangeListener(notesArea, e -> updateSaveButton());
                            notesPanel.add(notesArea, strings[17]);
                        }
                    }

                    {
                        JPanel optionsPanel = new JPanel();
                        getContentPane().add(optionsPanel, strings[11]);
                        optionsPanel.setLayout(new MigLayout("", strings[44],
                                strings[82]));

                        JCheckBox chckbxUseOutputFolder = new JCheckBox(Messages.format(strings[3]));
                        chckbxUseOutputFolder.setEnabled(false);
                        optionsPanel.add(chckbxUseOutputFolder, strings[33]);
                    }
                    {
                        JPanel buttonPane = new JPanel();
                        getContentPane().add(buttonPane, strings[28]);
                        buttonPane.setLayout(new MigLayout(strings[109],
                                strings[46], strings[51]));

                        {
                            if (!validated) {
                                submitButton = new JButton(Messages.format(strings[106]));
                                submitButton.setIcon(IconLoader.load(strings[65], strings[34], 16));
                            } else {
                                submitButton = new JButton(Messages.format(strings[79]));
                                submitButton.setIcon(IconLoader.load(strings[110], strings[83], 16));
                            }

                            submitButton.setToolTipText(strings[4]);
                            submitButton.setActionCommand(strings[9]);
                            submitButton.setEnabled(true);
                            submitButton.addActionListener(e -> {
                                if (!nameField.getText().isEmpty()) {
                                    submit();
                                } else {
                                    JOptionPane.showMessageDialog(dialog, strings[99],
                                            strings[97], JOptionPane.ERROR_MESSAGE);
                                }
                            });

                            buttonPane.add(submitButton, strings[25]);
                        }
                        {
                            JButton cancelButton = new JButton(Messages.format(strings[66]));
                            cancelButton.setIcon(IconLoader.load(strings[65],
                                    strings[54], 16));
                            cancelButton.setActionCommand(strings[13]);
                            cancelButton.addActionListener(e -> cancel());

                            cancelButton.setToolTipText(strings[74]);

                            buttonPane.add(cancelButton, strings[17]);
                        }
                        {
                            if (!validated) {
                                deleteButton = new JButton(Messages.format(strings[64]));
                                deleteButton.setIcon(IconLoader.load(strings[65],
                                        strings[2], 24));
                                deleteButton.setRolloverIcon(
                                        IconLoader.load(strings[65],
                                                strings[72], 24));

                                deleteButton.setActionCommand(strings[27]);
                                deleteButton.addActionListener(e -> confirmDelete());
                                buttonPane.add(deleteButton, strings[52]);
                            } else {
                                saveButton = new JButton(Messages.format(strings[39]));
                                saveButton.setEnabled(!notesArea.getText().isEmpty());
                                saveButton.setIcon(IconLoader.load(strings[94],
                                        strings[75], 24));
                                saveButton.setRolloverIcon(
                                        IconLoader.load(strings[94],
                                                strings[91], 24));
                                saveButton.setActionCommand(strings[21]);
                                saveButton.addActionListener(e -> {
                                    if (currentFile != null) {
                                        currentFile.setNotes(notesArea.getText());
                                        tracker.handleRefused(currentFile);
                                        AppContext5.getContext().getStore().update(currentFile);
                                        closeDialog();
                                    } else {
                                        if (Log.log != null) {
                                            Log.log.error(strings[88]);
                                        }
                                    }
                                });

                                buttonPane.add(saveButton, strings[52]);
                            }

                            if (deleteButton != null) {
                                if (pending) {
                                    deleteButton.setEnabled(false);
                                }

                            }
                        }
                    }
                }

                this.setLocationRelativeTo(owner);
                this.refreshFields();
            } catch (Exception anException) {
                Log.log.error(Log.stackTrace(anException));
            }


    }

    private void buildFolderPicker() {

        File[] folders = listFolders(new File[0]);
        JPanel folderPanel = new JPanel();
        getContentPane().add(folderPanel, strings[20]);
        folderPanel.setLayout(new MigLayout("", strings[30], strings[48]));
        JLabel label = new JLabel(Messages.format(strings[45]));
        folderPanel.add(label, strings[12]);
        folderCombo = new JComboBox<>(folders);

        folderCombo.setRenderer((list, value, index, isSelected, cellHasFocus) -> {

            JLabel label1 = new JLabel();
            if ((value != null)) {
                if ((index == -1 && folderCombo.getSelectedIndex() == 0)
                        || index == 0) {
                    label1.setText(" "); // the home folder entry is shown blank
                    return label1;
                }

                label1.setText(value.getName());
            }
            return label1;
        });

        folderCombo.addActionListener(e -> {
            if (folderCombo.getSelectedItem() != null) {
                pathField.setText(folderCombo.getSelectedItem().toString());
            }
        });

        folderCombo.setSelectedItem(defaultFolder().toFile());

        folderPanel.add(folderCombo, strings[77]);
        JButton newFolderButton = new JButton(strings[0]);
        newFolderButton.addActionListener(e -> {
            Path path = createFolder();
            if (path != null) {
                DefaultComboBoxModel model = (DefaultComboBoxModel) folderCombo.getModel();
                model.removeAllElements();
                for (File file : listFolders(folders)) {
                    model.addElement(file);
                }
                model.setSelectedItem(path.toFile());
            }
        });

        folderPanel.add(newFolderButton, strings[7]);

        folderCombo.setEnabled(!document.isReadOnly());
        newFolderButton.setEnabled(!document.isReadOnly());
    }

    private Path defaultFolder() {
        Path defaultPath = Paths.get(document.getString(MetaKey.PATH));
        Path defaultFolder = null;
        if (defaultPath != null) {
            defaultFolder = defaultPath.getParent();
        }
        if (defaultFolder == null) {
            defaultFolder = workspace.getHomeDir();
        }
        return defaultFolder;
    }

    public Path createFolder() {
        final Consumer<FolderNameDialog> consumer = picker -> {
            String sanitized = picker.getInput();
            Pattern p = Pattern.compile(strings[35]);
            Matcher m = p.matcher(sanitized);
            if (m.find()) {
                picker.setMessage(Messages.format(strings[19]));
                SwingUtilities.invokeLater(picker::pack);
                return;

            }
            Path check = workspace.getHomeDir().resolve(sanitized);

            if (CollectionUtils.isEmpty(sanitized)) {
                picker.setMessage(Messages.format(strings[100]));
            } else if (Files2.exists(check)) {
                picker.setMessage(Messages.format(strings[29]));
                SwingUtilities.invokeLater(picker::pack);
            } else {
                picker.dispose();
            }
        };

        Path p = null;

            FolderNameDialog picker = new
                    FolderNameDialog(Messages.format(strings[70]),
                    Messages.format(strings[68]), consumer);
            String sanitized =
                    Files2.sanitize(picker.showAndGet(this)).toString();
            try {
                if (CollectionUtils.isEmpty(sanitized)) {
                    return p;
                }
                if (Files2.exists(p)) {
                    Log.log.error(Messages.format(strings[43]));
                    return p;
                }

                p =
                        Files.createDirectories(workspace.getHomeDir().resolve(sanitized));
            } catch (Exception ex) {
                Log.log.error(Messages.format(strings[73]));
            }

        return p;
    }

    private File[] listFolders(@NotNull File[] original) {
        File[] folders = original;
        Path homePath = workspace.getHomeDir();
        if (homePath != null) {
            File home = homePath.toFile();
            if (home != null && home.exists() && home.isDirectory()) {
                File[] subFolders = home.listFiles(File::isDirectory);
                if (subFolders != null) {
                    folders = new File[subFolders.length + 1];
                    folders[0] = workspace.getHomeDir().toFile();
                    for (int i = 1; i <= subFolders.length; i++) {
                        folders[i] = subFolders[i - 1];
                    }

                }

            }
        }
        return folders;
    }

    private void updateSaveButton() {
        if (saveButton != null) {
            saveButton.setEnabled(!notesArea.getText().isEmpty());
        }
    }

    private void refreshFields() {
            try {
                modified = false;

                if (deleteButton != null) {
                    deleteButton.setVisible(false);
                }

                String id = document.getPrefix();
                String name;
                String sanitized;
                if (currentFile != null) {
                    setTitle(Messages.format(strings[53]));
                    name = currentFile.getName();
                    sanitized = currentFile.getPath().getFileName().toString();
                    sanitized = Files2
                            .toDisplayName(sanitized);

                    if (deleteButton != null && document.isReadOnly()) {
                        deleteButton.setVisible(true);
                    }
                } else {
                    setTitle(Messages.format(strings[31]));
                    name = defaultName();

                    String shard = workspace.getDefaultDir();

                    String saveFile = strings[104] + name;

                    if (!name.equals(shard)) {
                        saveFile += strings[5] + shard + "";
                    }

                    sanitized = document.getPrefix() + saveFile;

                    String path = document.getString(MetaKey.PATH);

                    if (!CollectionUtils.isEmpty(path)) {
                        baseName = FilenameUtils.getBaseName(path);
                        sanitized = baseName;
                        if (!validated) {
                            name = document.getString(MetaKey.NAME);
                        }

                        if (deleteButton != null) {
                            deleteButton.setVisible(true);
                        }
                        submitButton.setText(Messages.format(strings[90]));
                    }
                }

                idField.setText(id);
                idField.setToolTipText(strings[103]);
                sourceField.setText(name);
                sourceField.setToolTipText(strings[92]);

                sanitized = Files2.sanitize(sanitized).
                        toString();

                nameField.setText(sanitized);
                nameField.setToolTipText(strings[16]);
                notesArea.setText(currentFile != null ? currentFile.getNotes() : "");
                notesArea.setToolTipText(strings[14]);

                Path defaultFolder = defaultFolder();
                if (!CollectionUtils.isEmptyPath(defaultFolder)) {
                    pathField.setText(defaultFolder.toString());
                }
                pathField.setToolTipText(strings[42]);

            } catch (Exception ex) {
                Log.log.error(strings[50] + Log.stackTrace(ex));
            }
    }

    private String defaultName() {
        String lastDir = workspace.getLastDir();
        if (CollectionUtils.isEmpty(lastDir)) {
            lastDir = workspace.getDefaultDir();
        }
        return lastDir;
    }

    public void submit() {

        if (folderCombo.getSelectedItem() == null) {
            return;
        }

        Path path = ((File) folderCombo.getSelectedItem()).toPath();

        String sanitized =
                Files2.sanitize(nameField.getText()).toString();

        Path pathCheck =
                path.resolve(FileNameRules.FILE_NAMES.toFileName(sanitized, false));

        currentFile = AppContext5.getContext().getStore().findByPath(pathCheck);
        if (currentFile == null) {
            createDocument(path, sanitized);
        }

        markUpToDate();

        if (!canSubmit()) {
            return;
        }

        String status = buildStatus();

        String importText = sourceField.getText();

        String defaultValue = "";

        boolean fireEvent = this.pending || validated;

        ExportResult file = DocumentOpener.importFile(this, document, workspace,
                sanitized, path, importText,
                defaultValue, notesArea.getText(), currentFile, fireEvent, status);

        if (currentFile.getProcessInfo() != null
            && currentFile.getProcessInfo().equals(ProcessInfo.ERROR)) {
            if (Files2.isLocked(pathCheck)) {
                currentFile.setStatus((ProcessInfo) null, true);
            }

            currentFile.refresh();
        }
        storeResult(file);
        closeDialog();
    }

    public void closeDialog() {
        this.setVisible(false);
        this.dispose();
    }

    public void createDocument(Path path, String value) {
        Project2 p = document.getProject();
        String name = path != null && path.getFileName() != null ? path.getFileName().toString() : "";
        currentFile = Options.create(path.resolve(value + strings[57]), ContentEncoding.Subscriptions,
        p);

        if (validated) {
            currentFile.setStatus(ProcessInfo.PENDING, true);
        }

        currentFile.setName(value);
        currentFile.setDate(document.getSavedAt());
        currentFile.setWorkDir(AppSettings.instance().getDefaultDir());
        currentFile.setOutputDir(AppSettings.instance().getDefaultDir());
        currentFile.setOwner(workspace.getOwnerId());
        currentFile.setOptions(ElementTypeOptions.defaultOptions());
        currentFile.setLabel(name);
    }

    private void markUpToDate() {
        document.touch(new Date(), false);
        currentFile.setDate(document.getSavedAt());
        currentFile.setNotes(notesArea.getText());
        currentFile.setState(Status.UP_TO_DATE);
    }

    public boolean isSaved() {
        if (currentFile != null) {
            return currentFile.isComplete();
        }
        return false;
    }

    private boolean canSubmit() {
        if (baseName.isEmpty()) {
            return true;
        }

        if (tracker == null) {
            isSaved();
            return true;
        }

        if (pending && document.getSettings().getKind() ==
            ContentEncoding.ValidationProcess.getCode()) {
            submitButton.setEnabled(false);
            JOptionPane.showMessageDialog(this,
                    strings[32], strings[49], JOptionPane.ERROR_MESSAGE);
                return false;
        }

        return true;
    }

    private String buildStatus() {
        String status = "";
        if (this.pending) {
            status = strings[98] + EntryState.Pending;
        }

        if (validated) {
            String state = String.valueOf(EntryState.Validated);
            String version = String.valueOf(currentFile.getVersion());
            status = strings[84] + state + strings[24] + version;
            AppContext5.getContext().getStore().update(currentFile);
        }
        return status;
    }

    public ExportResult showAndGetResult() {
        this.setVisible(true);

        return this.result;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            AppContext4.getWindowManager().register(this);
        } else {
            AppContext4.getWindowManager().unregister(this);
        }
        super.setVisible(visible);
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    final void cancel() {
        final int optChoice = modified
                ? JOptionPane.showConfirmDialog(this, Messages
                .format(strings[67]), Messages
                .format(""), JOptionPane.OK_CANCEL_OPTION) :
                0;

        if (optChoice == JOptionPane.OK_OPTION) {
            result.setType(ItemActionType.CANCELED);
            closeDialog();
        }
    }

    private DeleteOutcome confirmDelete() {

        if (JOptionPane.showConfirmDialog(this,
                Messages.format(strings[55]),
                Messages.format(strings[63]),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return DeleteOutcome.SKIP;
        }

        if (isSaved()) {
            result.setType(ItemActionType.REMOVED);
            closeDialog();
            return DeleteOutcome.SUCCESS;
        }

        JOptionPane
                .showMessageDialog(
                        this,
                        strings[76],
                        strings[86],
                        JOptionPane.WARNING_MESSAGE);

       return DeleteOutcome.FAIL;
    }

    private void storeResult(@NotNull ExportResult value) {
        ExportResult submissionResult = value;

        if (value.getType() == ItemActionType.FILEOK) {
            result = submissionResult;
            AppContext5.getContext().getStore().save(currentFile);
            if (!validated) {
                return;
            }

            tracker.exportFile(currentFile);

            return;
        }

        value.getReport().addError(Messages.format(strings[93]));
        JOptionPane.showMessageDialog(this,
                Messages.format(strings[40]), Messages.format(strings[26]),
                JOptionPane.ERROR_MESSAGE);
    }

    private static boolean isPendingStatus(AnchorLink document) {
        if (document.getStatusText() == null) {
            return false;
        }

        return document.getStatusText().toUpperCase()
                .contains(ItemActionType.INPENDING.name())
                || document.getStatusText().toUpperCase()
                .contains(ItemActionType.INREFUSED.name()) ||
                document.getStatusText().toUpperCase()
                        .contains(ItemActionType.INVALIDATED.name()) ||
                document.getStatusText().toUpperCase()
                        .contains(ItemActionType.OUTPENDING.name()) ||
                document.getStatusText().toUpperCase()
                        .contains(ItemActionType.OUTREFUSED.name()) ||
                document.getStatusText().toUpperCase()
                        .contains(ItemActionType.OUTVALIDATED.name());

    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[111];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0005';
        int offset = -1;
        int key = 105;
        boolean lastBlock = false;

        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }

            if (lastBlock) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            partLength = '\u0005';
            offset = -1;
            key = 33;
            lastBlock = true;
        }

        strings = decoded;
    }
}
