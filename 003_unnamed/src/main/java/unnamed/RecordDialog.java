package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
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

public class RecordDialog extends JDialog implements KeyHandler, RequestSender {

    private static final long serialVersionUID = 1L;

    @NotNull
    private final AppContext2 workspace;

    ActionListener cancelListener = event -> cancel();

    private boolean modified = false;
    private static int recordMode;
    private JButton okButton;
    private JTextField pathField;
    private JTextField nameField;

    @NotNull
    private final Document2 item;
    private JTextField versionField;
    private JTextField keyField;
    @NotNull
    private Result result = new Result();
    private JTextArea notesArea;

    private String baseName = "";
    private JButton removeButton;
    private JButton doneButton;
    private final ButtonGroup buttonGroup = new ButtonGroup();

    private ValidationMode mode = ValidationMode.DEFAULT;
    private Config config;
    private ShareActionHandler updater;
    private boolean pending;
    private boolean viewOnly = false;
    @Nullable
    private ExportOptions document;
    JComboBox<File> folderCombo;
    JTextField tempField = new JTextField();

    public RecordDialog(@Nullable Window owner, @NotNull AppContext2 workspace, @NotNull DocumentBinding document,
                        boolean viewOnly) {
        this(owner, workspace, viewOnly, document.getDocument());
        this.document = AppContext3.getInstance().getStore().find(document.getPath());
    }

    private RecordDialog(@Nullable Window owner, @NotNull AppContext2 workspace, boolean viewOnly,
                         @NotNull Document2 item) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);

        this.item = Objects.requireNonNull(item);
        this.workspace = Objects.requireNonNull(workspace);

        setIconImage(Toolkit.getDefaultToolkit().getImage(RecordDialog.class.getResource(strings[13])));
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        config = AppContext4.getInstance().getConfig();
        mode = AppContext4.getInstance().getValidationWatcher().getMode();
        updater = AppContext4.getInstance().getValidationWatcher().getValidator();
        this.viewOnly = viewOnly;
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        addWindowListener(new OpenedNotifyListener(this));
    }

    public RecordDialog(@Nullable Window owner, @NotNull AppContext2 aggregate, @NotNull Document2 item) {
        this(owner, aggregate, false, item);
        this.document = findDocument(this.item);

        buildUi(owner);
    }

    protected static ExportOptions findDocument(Document2 item) {
        ExportOptions doc = null;
        if (item == null) {
            return null;
        }
        Object loc = item.getProperty(Keys.LOCATION.name());
        if (loc != null) {
            Path docLoc = Paths.get(loc.toString());
            doc = AppContext3.getInstance().getStore().find(docLoc);
        }
        return doc;
    }

    public final void buildUi(Window owner) {
        try {

            setBounds(100, 100, 550, 400);
            ActionSpec actionSpec = new ActionSpec(strings[69], strings[74], strings[106]);
            getContentPane().setLayout(actionSpec.createLayout());
            {
                JPanel rentPanel = new JPanel();
                rentPanel.setFocusTraversalKeysEnabled(false);
                rentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                getContentPane().add(rentPanel, strings[2]);
                rentPanel.setLayout(new MigLayout("", strings[4], strings[31]));
                {
                    JLabel statusLabel = new JLabel(Messages.get(strings[29]));
                    rentPanel.add(statusLabel, strings[84]);

                    JRadioButton pendingButton = new JRadioButton(Messages.get(strings[61]));
                    JRadioButton activeButton = new JRadioButton(Messages.get(strings[100]));

                    pathField = new JTextField();
                    pathField.setEnabled(false);
                    pathField.setEditable(false);

                    ActionListener modeListener = event -> {

                        if (pendingButton.isSelected()) {
                            pending = true;
                            pathField.setEnabled(false);
                        }
                        if (activeButton.isSelected()) {
                            pending = false;
                            pathField.setEnabled(false);
                        }
                    };
                    {
                        buttonGroup.add(pendingButton);
                        rentPanel.add(pendingButton, strings[36]);
                        pendingButton.addActionListener(modeListener);
                    }
                    {
                        activeButton.setSelected(true);
                        buttonGroup.add(activeButton);
                        rentPanel.add(activeButton, strings[7]);
                        activeButton.addActionListener(modeListener);
                    }
                    switch (mode) {
                        case DEFAULT:
                            if (!activeButton.isSelected()) {
                                activeButton.setSelected(true);
                            }
                            activeButton.setEnabled(true);
                            pendingButton.setEnabled(false);
                            pending = false;
                            break;
                        case MANDATORYVALIDATION:
                            if (!pendingButton.isSelected()) {
                                pendingButton.setSelected(true);
                            }
                            activeButton.setEnabled(false);
                            pending = true;
                            break;
                        case VALIDATION:
                            activeButton.setEnabled(true);
                            pendingButton.setEnabled(true);
                            pending = false;

                            if (isInProgress(item)) {

                                activeButton.setEnabled(false);
                                activeButton.setSelected(false);
                                pendingButton.doClick();

                            }

                            break;
                        default:
                            if (Log.LOGGER != null) {
                                Log.LOGGER.error(strings[103]);
                            }
                            break;
                    }
                    if (viewOnly) {

                        pendingButton.doClick();
                        pendingButton.setVisible(false);
                        activeButton.setVisible(false);
                        statusLabel.setText(strings[22]);
                    }
                }
            }

            JPanel locationPanel = new JPanel();
            getContentPane().add(locationPanel, strings[42]);
            locationPanel.setLayout(new MigLayout("", strings[76], strings[97]));
            {
                JLabel warnLabel = new JLabel("");
                warnLabel.setIcon(IconLoader.load(strings[81], strings[27], 18));
                locationPanel.add(warnLabel, strings[45]);
                locationPanel.add(pathField, strings[44]);
                Path defaultPath = defaultFolder();
                if (!Strings2.isEmpty(defaultPath)) {
                    pathField.setText(defaultPath.toString());
                }

                addFolderSelector();
            }
            JPanel selectionPanel = new JPanel();
            getContentPane().add(selectionPanel, strings[47]);

            selectionPanel.setLayout(new MigLayout("", strings[90], strings[105]));
            {
                JLabel nameLabel = new JLabel(Messages.get(strings[99]));
                selectionPanel.add(nameLabel, strings[71]);
            }

            nameField = new JTextField();
            selectionPanel.add(nameField, strings[93]);

            {
                JLabel versionLabel = new JLabel(Messages.get(strings[67]));
                selectionPanel.add(versionLabel, strings[26]);
            }
            {
                JLabel keyLabel = new JLabel(Messages.get(strings[57]));
                selectionPanel.add(keyLabel, strings[14]);
            }
            keyField = new JTextField();
            keyField.setEditable(false);
            selectionPanel.add(keyField, strings[79]);

            versionField = new JTextField();
            selectionPanel.add(versionField, strings[46]);

            JPanel notesPanel = new JPanel();
            notesPanel.setBorder(
                    new TitledBorder(null, Messages.get(strings[59]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            getContentPane().add(notesPanel, strings[98]);
            notesPanel.setLayout(new MigLayout(strings[32], strings[94], strings[94]));
            {
                notesArea = new JTextArea();
                ComponentUtil.addTextChangeListener(notesArea, event -> updateSaveButton());

                notesPanel.add(notesArea, strings[44]);
            }

            JPanel actionPanel = new JPanel();
            getContentPane().add(actionPanel, strings[95]);
            actionPanel.setLayout(new MigLayout("", strings[15], strings[0]));
            {

                JCheckBox attachmentCheck = new JCheckBox(Messages.get(strings[104]));
                attachmentCheck.setEnabled(false);
                actionPanel.add(attachmentCheck, strings[71]);
            }

            JPanel buttonPanel = new JPanel();
            getContentPane().add(buttonPanel, strings[101]);
            buttonPanel.setLayout(new MigLayout(strings[89], strings[58], strings[94]));
            {
                if (viewOnly) {
                    okButton = new JButton(Messages.get(strings[63]));
                    okButton.setIcon(IconLoader.load(strings[82], strings[5], 16));
                } else {
                    okButton = new JButton(Messages.get(strings[51]));
                    okButton.setIcon(IconLoader.load(strings[62], strings[68], 16));
                }

                okButton.setToolTipText(strings[23]);
                okButton.setActionCommand(strings[91]);
                okButton.setEnabled(true);
                okButton.addActionListener(event -> {
                    if (!nameField.getText().isEmpty()) {
                        save();
                    } else {
                        JOptionPane.showMessageDialog(RecordDialog.this, strings[49], strings[80],
                                JOptionPane.ERROR_MESSAGE);
                    }
                });
                buttonPanel.add(okButton, strings[78]);
            }

            JButton cancelButton = new JButton(Messages.get(strings[70]));
            {
                cancelButton.setIcon(IconLoader.load(strings[62], strings[107], 16));
                cancelButton.setActionCommand(strings[65]);
                cancelButton.addActionListener(event -> RecordDialog.this.cancel());
                cancelButton.setToolTipText(strings[12]);
                buttonPanel.add(cancelButton, strings[44]);
            }
            if (!viewOnly) {

                removeButton = new JButton(Messages.get(strings[88]));
                removeButton.setIcon(IconLoader.load(strings[62], strings[37], 24));
                removeButton.setRolloverIcon(IconLoader.load(strings[62], strings[108], 24));
                removeButton.setActionCommand(strings[73]);
                removeButton.addActionListener(event -> confirmRemove());
                buttonPanel.add(removeButton, strings[53]);
            } else {
                // only the view-only dialog gets the done button
                doneButton = new JButton(Messages.get(strings[60]));
                doneButton.setEnabled(!notesArea.getText().isEmpty());
                doneButton.setIcon(IconLoader.load(strings[66], strings[35], 24));
                doneButton.setRolloverIcon(IconLoader.load(strings[66], strings[25], 24));
                doneButton.setActionCommand(strings[3]);
                doneButton.addActionListener(event -> {
                    if (document != null) {
                        document.setComment(notesArea.getText());
                        updater.handleRefused(document);

                        document.save();
                        close();
                    } else {
                        if (Log.LOGGER != null) {
                            Log.LOGGER.error(strings[52]);
                        }
                    }

                });
                buttonPanel.add(doneButton, strings[19]);
            }

            if ((removeButton != null) && pending) {
                removeButton.setEnabled(false);

            }
            setLocationRelativeTo(owner);
            updateFields();
        } catch (Exception e) {
            Log.LOGGER.error(Log.format(e));
        }
    }

    private void addFolderSelector() {
        File[] existingFolders = listFolders(new File[0]);

        JPanel pathPanel = new JPanel();
        getContentPane().add(pathPanel, strings[96]);
        pathPanel.setLayout(new MigLayout("", strings[33], strings[15]));

        JLabel pathLabel = new JLabel(Messages.get(strings[85]));
        pathPanel.add(pathLabel, strings[54]);

        folderCombo = new JComboBox<>(existingFolders);
        folderCombo.setRenderer((list, value, index, isSelected, cellHasFocus) -> {
            JLabel label = new JLabel();
            if (value != null) {
                if ((index == -1 && folderCombo.getSelectedIndex() == 0) || index == 0) {
                    label.setText(" ");
                } else {
                    label.setText(value.getName());
                }
            }
            return label;
        });
        folderCombo.addActionListener(e -> {
            if (folderCombo.getSelectedItem() != null) {
                pathField.setText(folderCombo.getSelectedItem().toString());
            }
        });
        folderCombo.setSelectedItem(defaultFolder().toFile());
        pathPanel.add(folderCombo, strings[19]);

        JButton addButton = new JButton(strings[40]);
        addButton.addActionListener(e -> {
            Path newFolder = createFolder();
            if (newFolder != null) {
                DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) folderCombo.getModel();
                model.removeAllElements();
                File[] folders = listFolders(existingFolders);
                for (File f : folders) {
                    model.addElement(f);
                }
                model.setSelectedItem(newFolder.toFile());
            }
        });
        pathPanel.add(addButton, strings[110]);

        folderCombo.setEnabled(!item.isStored());
        addButton.setEnabled(!item.isStored());
    }

    private Path defaultFolder() {
        Path location = Paths.get(item.getString(Keys.LOCATION));
        Path defaultPath = null;
        if (location != null) {
            defaultPath = location.getParent();
        }
        if (defaultPath == null) {
            defaultPath = workspace.getRootPath();
        }
        return defaultPath;
    }

    public Path createFolder() {
        Consumer<NameDialog> consumer = nameDialog -> {
            String name = nameDialog.getInput();
            Pattern pattern = Pattern.compile(strings[28]);
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                nameDialog.setMessage(Messages.get(strings[48]));
                SwingUtilities.invokeLater(nameDialog::pack);
                return;
            }
            Path target = workspace.getRootPath().resolve(name);

            if (Strings2.isBlank(name)) {
                nameDialog.setMessage(Messages.get(strings[92]));
            } else if (PathUtils.exists(target)) {
                nameDialog.setMessage(Messages.get(strings[16]));
                SwingUtilities.invokeLater(nameDialog::pack);
            } else {
                nameDialog.dispose();
            }
        };

        NameDialog dialog = new NameDialog(Messages.get(strings[83]), Messages.get(strings[24]), consumer);
        String input = dialog.showDialog(RecordDialog.this);
        String newName = PathUtils.sanitize(input).toString();
        Path path = null;

        try {
            if (Strings2.isBlank(newName)) {
                return path;
            }
            if (PathUtils.exists(path)) {
                Log.LOGGER.error(Messages.get(strings[55]));
                return path;
            }
            path = Files.createDirectories(workspace.getRootPath().resolve(newName));
        } catch (Exception e) {
            Log.LOGGER.error(Messages.get(strings[56]));
        }
        return path;

    }

    private File[] listFolders(@NotNull File[] existingFolders) {
        File[] dirs;
        Path p;
        p = workspace.getRootPath();
        if (p != null) {
            File dir = p.toFile();
            if (dir != null) {
                if (dir.exists() && dir.isDirectory()) {
                    dirs = dir.listFiles(File::isDirectory);
                    if (dirs != null) {
                        existingFolders = new File[dirs.length + 1];
                        existingFolders[0] = workspace.getRootPath().toFile();
                        for (int i = 1; i <= dirs.length; i++) {
                            existingFolders[i] = dirs[i - 1];
                        }
                    }
                }
            }
        }
        return existingFolders;
    }

    private void updateSaveButton() {
        if (doneButton != null) {
            doneButton.setEnabled(!notesArea.getText().isEmpty());
        }
    }

    private void updateFields() {
        try {
            modified = false;
            if (removeButton != null) {
                removeButton.setVisible(false);
            }

            String key = item.getKey();
            String name;
            String recordPath;

            if (document != null) {

                setTitle(Messages.get(strings[75]));
                name = document.getName();
                recordPath = PathUtils.removeExtension(document.getPath().getFileName().toString());
                if (removeButton != null) {
                    if (item.isStored()) {
                        removeButton.setVisible(true);
                    }
                }
            } else {

                setTitle(Messages.get(strings[8]));
                name = defaultName();
                String base = workspace.getUserName();
                String suffix = strings[1] + name;

                if (!name.equals(base)) {
                    suffix += strings[11] + base + "";
                }
                recordPath = item.getKey() + suffix;

                String loc = item.getString(Keys.LOCATION);

                if (!Strings2.isBlank(loc)) {
                    baseName = FilenameUtils.getBaseName(loc);

                    recordPath = baseName;

                    if (!viewOnly) {
                        name = item.getString(Keys.VERSION);
                    }
                    if (removeButton != null) {
                        removeButton.setVisible(true);
                    }
                    okButton.setText(Messages.get(strings[34]));
                }
            }

            keyField.setText(key);
            keyField.setToolTipText(strings[9]);

            versionField.setText(name);
            versionField.setToolTipText(strings[17]);
            Path uri = PathUtils.sanitize(recordPath);
            String p = uri.toString();

            nameField.setText(p);
            nameField.setToolTipText(strings[39]);

            String notes = "";
            if (document != null) {
                notes = document.getComment();
            }

            notesArea.setText(notes);
            notesArea.setToolTipText(strings[10]);

            Path defaultPath = defaultFolder();
            if (!Strings2.isEmpty(defaultPath)) {
                pathField.setText(defaultPath.toString());
            }
            pathField.setToolTipText(strings[86]);

        } catch (Exception e) {
            Log.LOGGER.error(strings[20] + Log.format(e));
        }
    }

    private String defaultName() {

        String result = workspace.getDisplayName();
        if (Strings2.isBlank(result)) {
            result = workspace.getUserName();
        }
        return result;
    }

    public void save() {

        if (folderCombo.getSelectedItem() == null) {
            return;
        }

        Path folder = ((File) folderCombo.getSelectedItem()).toPath();
        String resolved = PathUtils.sanitize(nameField.getText()).toString();
        Path target = folder.resolve(FileNameRules.FILE_NAMES.toFileName(resolved, false));
        document = AppContext3.getInstance().getStore().find(target);
        if (document == null) {

            createRecord(folder, resolved);
        }
        applyChanges();

        boolean validated = validateInput();
        if (validated) {

            String status = buildStatusText();

            String lastSaved = versionField.getText();
            String effectiveDate = "";

            boolean pendingFlag = pending || viewOnly;

            // the exporter takes the item's binding item and the recorded item itself (the record is an ExportOptions)
            Result exportResult = ExportRunner.runExport(this, item.getContext().getItem(), workspace, resolved, folder,
                    lastSaved, effectiveDate, notesArea.getText(), item, pendingFlag, status);

            if ((document.getStatus() != null) && (document.getStatus().equals(EntryStatus.ERROR))) {

                if (PathUtils.isValidFile(target)) {

                    document.setStatus(null, true);
                }
                document.save();
            }

            handleResult(exportResult);
            close();
        }

    }

    public void close() {
        setVisible(false);
        dispose();
    }

    public void createRecord(Path folder, String resolved) {
        Camera config = item.getCamera();

        String folderName = "";
        if (folder != null && folder.getFileName() != null) {
            folderName = folder.getFileName().toString();
        }

        Path path = folder.resolve(resolved + strings[21]);

        document = ExportOptions.create(path, FileFlags.Subscriptions, config);

        if (viewOnly) {
            document.setStatus(EntryStatus.PENDING, true);
        }
        document.setName(resolved);
        document.setModificationDate(item.getModified());
        document.setCreator(AppContext2.getInstance().getUserName());
        document.setEditor(AppContext2.getInstance().getUserName());
        document.setOwner(workspace.getOrganization());
        document.setId(IdGenerator.next());
        document.setFolder(folderName);
    }

    private void applyChanges() {

        item.setModified(new Date(), false);
        document.setModificationDate(item.getModified());
        document.setComment(notesArea.getText());
        document.setState(EntryState.UP_TO_DATE);
    }

    public boolean hasRecord() {
        if (document != null) {
            return !document.isOrphaned();
        }
        return false;
    }

    private boolean validateInput() {
        if (baseName.isEmpty()) {
            return true;
        }
        if (updater == null) {
            hasRecord();
            return true;
        }
        if (pending) {

            if (item.getSettings().getKindCode() == ImportKind.ValidationProcess.getCode()) {
                okButton.setEnabled(false);
                JOptionPane.showMessageDialog(this, strings[50], strings[30],
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

        }
        return true;
    }

    private String buildStatusText() {
        String status = "";
        if (this.pending) {
            String phase = String.valueOf(Phase.Pending);
            status = strings[6] + phase;
        }
        if (viewOnly) {
            String phase = String.valueOf(Phase.Validated);
            long revision = document.getTimestamp();
            status = strings[72] + phase + strings[77] + revision;
            document.save();
        }
        return status;
    }

    private void handleResult(@NotNull Result exportResult) {
        if (exportResult.getCode() == ResultCode.FILEOK) {
            result = exportResult;
            document.save();
            if (viewOnly) {
                updater.exportFile(document);

            }
        } else {
            Reporter rep = exportResult.getReporter();
            rep.addError(Messages.get(strings[87]));
            JOptionPane.showMessageDialog(this, Messages.get(strings[18]), Messages.get(strings[102]),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public static int getMode() {
        return recordMode;
    }

    public static void setMode(int value) {
        recordMode = value;
    }

    // the window closed by its frame: nothing is kept, and the result says so
    public void reset() {
        modified = false;
        result.setCode(ResultCode.CANCELED);
    }

    public final void cancel() {
        int n = 0;
        if (modified) {
            n = JOptionPane.showConfirmDialog(this, Messages.get(strings[38]), Messages.get(""),
                    JOptionPane.OK_CANCEL_OPTION);
        }
        if (n == JOptionPane.YES_OPTION) {
            result.setCode(ResultCode.CANCELED);
            close();
        }
    }

    private Outcome confirmRemove() {

        int n = JOptionPane.showConfirmDialog(this, Messages.get(strings[109]), Messages.get(strings[43]),
                JOptionPane.OK_CANCEL_OPTION);

        if (n == JOptionPane.YES_OPTION) {
            boolean hasRecord = hasRecord();
            if (hasRecord) {

                result.setCode(ResultCode.REMOVED);

                close();
                return Outcome.SUCCESS;
            } else {
                JOptionPane.showMessageDialog(this, strings[64], strings[41],
                        JOptionPane.WARNING_MESSAGE);
                return Outcome.FAIL;
            }
        }
        return Outcome.SKIP;
    }

    private static boolean isInProgress(Document2 item) {
        boolean isInprogress;

        if (item.getState() == null) {
            isInprogress = false;
        } else if (!item.getState().name().toUpperCase().contains(ResultCode.INPENDING.name())) {
            if (!item.getState().name().toUpperCase().contains(ResultCode.INREFUSED.name())) {
                if (!item.getState().name().toUpperCase().contains(ResultCode.INVALIDATED.name())) {
                    if (!item.getState().name().toUpperCase().contains(ResultCode.OUTPENDING.name())) {
                        if (!item.getState().name().toUpperCase().contains(ResultCode.OUTREFUSED.name())) {
                            isInprogress = item.getState().name().toUpperCase().contains(ResultCode.OUTVALIDATED.name());
                        } else {
                            isInprogress = true;
                        }
                    } else {
                        isInprogress = true;
                    }
                } else {
                    isInprogress = true;
                }
            } else {
                isInprogress = true;
            }
        } else {
            isInprogress = true;
        }
        return isInprogress;
    }

    public Result showAndGetResult() {
        setVisible(true);
        return result;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            App.getInstance().addWindow(this);
        } else {
            App.getInstance().removeWindow(this);
        }
        super.setVisible(visible);
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        return true;
    }

    private static final String[] strings;

    // decodes the dialog's string table from two encoded data blocks
    static {
        String[] decoded = new String[111];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0004';
        int position = -1;
        int key = 36;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '%';
            position = -1;
            key = 25;
            secondBlock = true;
        }
        strings = decoded;
    }
}
