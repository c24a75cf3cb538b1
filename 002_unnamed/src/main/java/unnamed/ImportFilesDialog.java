package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import capture.DialogMode;
import capture.ImportExportDialog;

import geometry.Transform;
import geometry.Vector3;

import java.awt.Component;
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
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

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

public class ImportFilesDialog extends FileChooserDialog implements KeyHandler {

    private static final boolean FLAG_OFF = false;
    private static final boolean FLAG_ON = true;

    public static final Camera defaultCamera;

    private static final long serialVersionUID = 1L;

    private static boolean allowDelete;

    @Nullable
    public ProgressDialog progressDialog;

    @Nullable
    ImportWorker importWorker;
    private JButton importButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel infoLabel;
    private JCheckBox copyBox;
    private JCheckBox verifyBox;
    private JCheckBox replaceBox;
    @Nullable
    private JCheckBox rememberBox;
    private JComboBox<LengthUnit> unitBox;
    private JComboBox<ComboItem> formatBox;
    private JCheckBox forceBox;
    private AppContext2 importContext;
    private AppContext4 appContext;
    private JPanel formatPanel;
    private JPanel checkPanel;
    private static FileFormat2 session;
    ActionListener escapeAction;
    private Vector3 origin;
    private Vector3 offset;

    @Nullable
    protected static File selectedFile;

    @Nullable
    protected static ExtensionFilter selectedFilter;
    private List<DocumentLoader> importedItems;

    private static final String[] texts;

    public static void show(WindowFrame owner, AppContext4 appContext, AppContext2 importContext) {
        ImportFilesDialog dlg = new ImportFilesDialog(owner, appContext, importContext);
        dlg.reset(true, true);
    }

    public ImportFilesDialog(Window window, AppContext4 appContext, AppContext2 importContext) {
        super(window, AppContext3.getInstance());
        formatPanel = null;
        checkPanel = null;
        escapeAction = event -> dispose();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(true);
        setIconImage(Toolkit.getDefaultToolkit()
                            .getImage(ResourceLocator.resolveUrl(texts[61])));
        setTitle(Localizer.translate(texts[41]));
        this.importContext = importContext;
        this.appContext = appContext;
        this.origin = new Vector3(0.0, 0.0, 0.0);
        this.offset = new Vector3(0.0, 0.0, 0.0);
        KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(this.escapeAction, escKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().setLayout(new MigLayout(texts[37], texts[35], texts[8]));
        buildLayout();
        this.appContext.addKeyHandler(this);
    }

    public void buildLayout() {
        buildPathPanel();
        buildFormatPanel();
        buildCheckPanel();
        buildButtonPanel();
        this.pack();
    }

    public void showFiles(List<File> files) {
        selectedFiles = files;

        buildLayout();

        updateSummary();
        setLocationRelativeTo(this);
        setVisible(true);
    }


    protected Set<Classification> detectFormats() {
        Set<Classification> formats = new HashSet<>();
        for (File file : getSelectedFiles()) {
            for (Classification c : Classification.values()) {
                if (c.accepts(file)) {
                    formats.add(c);
                }
            }
        }
        return formats;
    }

    private void buildPathPanel() {
        if (this.infoLabel != null) return;

        JPanel pathPanel = new JPanel();
        pathPanel.setBorder(null);
        getContentPane().add(pathPanel, texts[27]);
        pathPanel.setLayout(new MigLayout("", texts[34], texts[31]));

        infoLabel = new JLabel();
        pathPanel.add(infoLabel, texts[23]);

        pathField = new JTextField();
        pathField.addKeyListener(new KeyHandler3(this));
        pathPanel.add(pathField, texts[72]);
        pathField.setEditable(false);

        JButton changeDirButton = new JButton();
        changeDirButton.addActionListener(event -> showDialog(this, false));
        changeDirButton.setIcon(IconLoader.load(texts[69], texts[44], 16));
        changeDirButton.setMaximumSize(new Dimension(30, 30));
        changeDirButton.setFocusPainted(false);
        pathPanel.add(changeDirButton, texts[10]);
        pathPanel.revalidate();
    }

    private void buildFormatPanel() {
        if (this.formatPanel != null) return;

        // Unit and format selection panel
        this.formatPanel = new JPanel();
        getContentPane().add(this.formatPanel, texts[5]);
        this.formatPanel.setLayout(new MigLayout("", texts[53], texts[55]));

        JLabel formatLabel = new JLabel(Localizer.translate(texts[56]));
        this.formatPanel.add(formatLabel, texts[75]);

        unitBox = new JComboBox<>();
        unitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        unitBox.setSelectedItem(LengthUnit.METRE);
        this.formatPanel.add(unitBox, texts[39]);

        JLabel label = new JLabel(Messages.format(texts[14]));
        this.formatPanel.add(label, texts[51]);
        label.setToolTipText(Messages.format(texts[62]));

        refreshFormatBox(null);
        this.formatPanel.add(formatBox, texts[20]);
    }

    private void refreshFormatBox(Boolean allFormats) {
        ComboItem[] newItems = {defaultCamera};
        if (!Boolean.TRUE.equals(allFormats)) {
            newItems = new ComboItem[0];
        }

        if (formatBox == null) {
            formatBox = allFormats == null ? new JComboBox<>()
                                           : createFormatBox(newItems);
        } else {
            fillFormatBox(formatBox, newItems);
        }
        formatBox.setSelectedItem(newItems.length == 0 ? SelectionManager.getInstance().getDefaultItem() : newItems[0]);
    }


    protected boolean isSingleFormat(Classification format) {
        Set<Classification> detected = detectFormats();
        //noinspection RedundantIfStatement
        if (detected.size() == 1 && detected.contains(format)) {
            return true;
        }
        else {
            return false;
        }
    }

    private void editSettings() {
        JFrame mainFrame = AppContext3.getInstance().getFrame();
        ImportExportDialog dlg =
            new ImportExportDialog(
                mainFrame,
                null,
                SelectionManager.getLastDocument(),
                DialogMode.IMPORT
            );
        dlg.showCurrentValues(this.origin);
        dlg.showSavedValues(this.offset);
        dlg.setExportItem(((ComboItem)this.formatBox.getSelectedItem()));
        dlg.setXUnit(((LengthUnit)this.unitBox.getSelectedItem()));
        dlg.setVisible(true);
        if (dlg.getResultCode() == 2) {
            return;
        }

        this.origin = dlg.readCurrentValues();
        this.offset = dlg.readSavedValues();
        this.formatBox.setSelectedItem(dlg.getExportItem());
        this.unitBox.setSelectedItem(dlg.getXUnit());
    }

    public Vector3 getOrigin() {
        return this.origin;
    }

    public Vector3 getOffset() {
        return this.offset;
    }


    public static JComboBox<ComboItem> createEmptyFormatBox() {
        return createFormatBox(new ComboItem[0]);
    }

    public static JComboBox<ComboItem> createFormatBox(ComboItem[] formats) {
        JComboBox<ComboItem> formatBox = new JComboBox<>();

        fillFormatBox(formatBox, formats);
        return formatBox;
    }


    public static ComboItem[] mergeFormats(ComboItem[] formats) {
        ComboItem[] mainItems = SelectionManager.getItems(true);
        if (formats == null) {
            return mainItems;
        }

        return CollectionUtils.concat(formats, mainItems);
    }

    public static void fillFormatBox(
        JComboBox<ComboItem> formatBox,
        ComboItem[] formats
    ) {
        formatBox.setRenderer(new FormatRenderer());

        formatBox.setModel(new DefaultComboBoxModel<>(mergeFormats(formats)));
    }


    private void buildCheckPanel() {
        if (this.checkPanel == null) {
            this.checkPanel = new JPanel();
        }
        else {
            this.checkPanel.removeAll();
        }
        getContentPane().add(this.checkPanel, texts[12]);
        this.checkPanel.setLayout(new MigLayout(texts[38], texts[47], ""));

        copyBox = new JCheckBox(Localizer.translate(texts[36]));
        checkPanel.add(copyBox);
        forceBox = new JCheckBox(Localizer.translate(texts[17]));
        forceBox.setSelected(FLAG_ON);
        forceBox.setEnabled(FLAG_OFF);
        checkPanel.add(forceBox);
        verifyBox = new JCheckBox(Localizer.translate(texts[9]));
        checkPanel.add(verifyBox);
        verifyBox.setSelected(FLAG_ON);
        verifyBox.setEnabled(allowDelete);
        replaceBox = new JCheckBox(Localizer.translate(texts[74]));
        replaceBox.setSelected(FLAG_ON);
        checkPanel.add(replaceBox);
        rememberBox = new JCheckBox(
            (Icon) null,
            AttributeRegistry.getInstance().isRemembered()
        );
        rememberBox.setText(Messages.format(texts[3]));
        rememberBox.setToolTipText(Messages.format(texts[40]));
        checkPanel.add(rememberBox);
    }

    private void buildButtonPanel() {
        if (cancelButton != null) return;

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        getContentPane().add(buttonPanel, texts[1]);
        buttonPanel.setLayout(new MigLayout("", texts[73], texts[29]));

        cancelButton = new JButton(Localizer.translate(texts[6]));
        cancelButton.setIcon(IconLoader.load(texts[4], texts[21], 12));
        buttonPanel.add(cancelButton, texts[24]);

        cancelButton.addActionListener(event -> dispose());
        cancelButton.setActionCommand(texts[68]);

        importButton = new JButton(Localizer.translate(texts[2]));
        importButton.setIcon(IconLoader.load(texts[58], texts[32], 16));
        buttonPanel.add(importButton, texts[13]);

        importButton.addActionListener(event -> startImport());
        importButton.setActionCommand(texts[45]);
        this.getRootPane().setDefaultButton(importButton);
    }

    final void updateImportEnabled() {
        boolean enabled = false;
        String text = pathField.getText().trim();
        final String[] lines = pathField.getText().trim().split("");
        if (lines != null && lines.length > 0) {
            text = lines[0];
        }

        File file = new File(text);
        if (file.exists()) {
            enabled = true;
        }
        importButton.setEnabled(enabled);
    }

    public void reset(boolean autoShow, final boolean force) {
        if (force) {
            pathField.setText("");
        }
        if (autoShow) {
            showDialog(getParent(), true);
        }
    }

    private void showDialog(Component parent, boolean resetTitle) {
        Document5 file = AppContext5.getInstance()
                                          .getDocument();
        final JFrame mainFrame = appContext.getMainView();
        mainFrame.setCursor(
            Cursor.getDefaultCursor());
        Component effectiveParent = parent == null ? mainFrame : parent;
        selectedFile = FileChooserDialog.resolveFile(
            selectedFile,
            importContext,
            file
        );
        if (!showDialog()) {
            dispose();
            return;
        }

        buildLayout();

        updateSummary();
        setLocationRelativeTo(effectiveParent);
        setVisible(true);
    }

    public void updateSummary() {
        verifyBox.setEnabled(FLAG_OFF);
        replaceBox.setEnabled(FLAG_OFF);
        copyBox.setEnabled(FLAG_OFF);
        StringBuilder filenames = new StringBuilder();

        boolean formatVisible = FLAG_ON;
        boolean copyVisible = FLAG_ON;
        boolean replaceVisible = FLAG_ON;
        boolean verifyVisible = FLAG_ON;
        boolean anyFormat = FLAG_ON;

        for (File path: getSelectedFiles()) {
            DefaultFileExtension newFile = new DefaultFileExtension(path);
            if (Classifier.GROUP.classify(newFile) instanceof FileFormat2 loader) {
                copyVisible = loader.supportsCopy();
                if (anyFormat) {
                    anyFormat = loader.supportsCamera(path);
                }
                formatVisible = loader.hasUnitSettings();
                verifyVisible = loader.supportsVerify();
            }
            filenames.append(path.getPath()).append(texts[67]);
        }
        copyBox.setEnabled(copyVisible);
        verifyBox.setVisible(verifyVisible);
        verifyBox.setEnabled(verifyVisible);
        replaceBox.setEnabled(replaceVisible);
        pathField.setText(filenames.toString());
        refreshFormatBox(anyFormat);

        int numFiles = getSelectedFiles().size();
        infoLabel.setText(Localizer.translate(numFiles == 1 ? texts[63]
                                                    : texts[59]));
        importButton.setText(
                String.format(
                    Localizer.translate(
                        numFiles == 1
                        ? texts[18]
                        : texts[11]),
                    numFiles));

        boolean duplicates = FLAG_ON;
        for (File file1 : getSelectedFiles()) {
            if (!DocumentLoader.isUnrecognized(file1)) {
                duplicates = FLAG_OFF;
                break;
            }
        }
        replaceBox.setEnabled(duplicates);
        replaceBox.setSelected(FLAG_ON);

        UiStyles.setEnabledRecursive(this.formatPanel, formatVisible);

        if (this.rememberBox != null) {
            this.rememberBox.setSelected(AttributeRegistry.getInstance().isRemembered());
        }
        importButton.requestFocus();
        importButton.setEnabled(FLAG_ON);
    }

    private boolean hasValidFiles() {
        String[] fileNames = pathField.getText().trim().split("");
        int success = 0;
        for (String name : fileNames) {
            name = name.trim();
            if (! FileType.isStandardUnit(new DefaultFileExtension(name))) {
                continue;
            }
            try {
                if (ZipUtils.hasFileEntry(name)) {
                    success++;
                }
            }
            catch (IOException e) {
                Log.LOGGER.error(
                    texts[65]
                    + name
                    + texts[76]
                    + e.getMessage());
            }
        }
        return success > 0;
    }

    public void onImportDone() {
        progressDialog.setVisible(FLAG_OFF);
        Log.LOGGER.info(texts[46]);
        showResults();
    }

    private void startImport() {
        AttributeRegistry.getInstance()
                                          .setRemembered(this.rememberBox.isSelected());
        appContext.register((Object) this);
        Thread.yield();

        importButton.setEnabled(FLAG_OFF);

        cancelButton.setEnabled(FLAG_OFF);
        SwingUtilities.invokeLater(() -> importButton.setText(
            texts[52]));
        Thread.yield();

        String text = pathField.getText()
                                           .trim();

        final String[] list = text.split("");

        Document3 transformation = SelectionManager.getDocument();
        CellHolder document1 = transformation.getHolder();
        Document3 node = document1.getFolder(
                ChangeOrigin.ImportedFiles);
        Document3 existingFiles = document1.getDefaultFolder();
        importedItems = new ArrayList<>();
        int selectionSize = list.length;
        progressDialog = new ProgressDialog(
                this, Dialog.ModalityType.APPLICATION_MODAL,
                Messages.format(texts[22],
                                selectionSize), FLAG_ON, FLAG_ON,
                texts[48]);

        BiConsumer<Float, String> updateReceiver = (f, msg) -> {
            if (progressDialog == null) return;

            progressDialog.setProgress(f / 100.f);
            final JLabel label = progressDialog.getMessageLabel();
            label.setText(msg);
        };
        importWorker = new ImportWorker(
            null,
            progressDialog,
            updateReceiver,
            this::onImportDone);
        Log2 log =
            ComponentFactory2.create(
                texts[50],
                texts[33],
                0.0F);
        importWorker.setStatus(log);
        List logs = importWorker.getTasks();
        DirNode top =
            (!this.replaceBox.isSelected())
            ? existingFiles.getRoot()
            : node.getRoot();
        int count = 0;
        for (String aList : list) {
            String filename = aList.trim();
            count++;
            final DocumentLoader importItem = createItem(
                transformation,
                importedItems,
                !this.replaceBox.isSelected(),
                top,
                filename);
            logs.add(importItem);

        }

        dispose();
        if (importedItems.isEmpty() && logs.isEmpty()) {
            Log.LOGGER.error(texts[57]);
            return;
        }

        if (!importWorker.getTasks().isEmpty()) {
            log.setHeader(
                Messages.format(
                    texts[42],
                    importWorker.getTasks()
                                                                                  .size()));
            importWorker.execute();
            progressDialog.setVisible(FLAG_ON);
        }
    }

    public DocumentLoader createItem(
        Document3 transformation,
        List<DocumentLoader> importedItems,
        boolean replace,
        DirNode parent,
        String filename
    ) {
        File file = new File(filename);
        String name = file.getName();
        DocumentLoader importItem = new DocumentLoader(owner, new File(filename));
        importItem.setReadOnly(replace);
        importItem.setReady(FLAG_OFF);
        importItem.setOptionFlags(FLAG_OFF, FLAG_OFF, FLAG_OFF);
        importItem.setStarted(FLAG_OFF);
        importItem.setStrict(FLAG_ON);
        importItem.setCacheable(FLAG_ON);
        importItem.setVerbose(!replace);
        importItem.setDirty(FLAG_ON);
        importItem.setSettings(parent);
        importItem.setSuppressed(FLAG_OFF);
        importItem.setChecking(FLAG_OFF);
        importItem.setActive(this.verifyBox.isSelected());
        FileFormat2 format1 = importItem.getFormat();
        Log2 sessionInfo = getJobStatus();
        sessionInfo.setDetail(
                texts[43]
                + format1.getLabel());

        if (format1 instanceof Classification) {
            addByFormat(importedItems, name, importItem, (Classification)format1);
        }

        double scale = getSelectedScale();
        Transform converter
            = ImportService.createTransform(
                format1,
                importItem.getFile()
                          .toPath(),
                (ComboItem)this.formatBox.getSelectedItem(),
                scale,
                transformation
            );
        if (FileType.isStandardType(format1) == copyBox.isSelected()) {
            converter =
                AngleConverter.chain(
                    new Transform[]{converter,
                    CoordinateConverter.DEFAULT});
        }

        importItem.setEventSink(converter);

        return importItem;
    }

    @Nullable
    public Log2 getJobStatus() {
        return importWorker == null
               ? null
               : importWorker.getStatus();
    }

    private void addByFormat(
        List<DocumentLoader> importedItems,
        String filename,
        DocumentLoader importItem,
        Classification format
    ) {
        switch (format) {

        case OBJ:
            if (!this.verifyBox.isSelected() || !allowDelete) {
                break;
            }
            importItem.setUserData(Boolean.TRUE);
            break;

        case MSZ:
            updateDuplicateFlag(importItem);
            break;

        case RVM:
            scanFile(filename, importItem);
            importedItems.add(importItem);
        }
    }

    private void updateDuplicateFlag(DocumentLoader importItem) {
        String name = importItem.getFile()
                                .getName();
        DownloadEntry found = DownloadEntry
                                                                 .find(
                                                                     importItem.getFile()
                                                                               .toPath(),
                                                                     ChangeOrigin.ImportedFiles);
        String found2 = found == null ? name.toLowerCase() : found.getName();
        boolean autoLoad = !found2.equalsIgnoreCase(name);
        importItem.setAutoLoad(autoLoad);
    }

    private void scanFile(
        String filename,
        DocumentLoader importItem
    ) {
        Consumer<Document3>
                    postProcess =
            document -> {
                final int[] count = new int[1];
                count[0] = 0;
                document.forEachSolid(
                    item -> {
                        if (
                            item instanceof Cylinder && item instanceof Flagged
                        ) {
                            count[0]++;
                        }
                    });
                Log.LOGGER.debug(
                    String.format(
                        texts[16]
                        , count[0]
                        , filename
                        , count));

                String title = String.format(
                    texts[66]
                    , texts[0]
                    , texts[25]);

                TextViewDialog dialog = new TextViewDialog(
                    this
                    , texts[28]
                    , title
                    , importItem.getSessionInfo()
                                .getText()
                );
                dialog.setVisible(FLAG_ON);
                Dimension sSize = Toolkit.getDefaultToolkit()
                                         .getScreenSize();
                dialog.setLocation(sSize.width / 2 - dialog.getSize().width / 2, (sSize.height / 2 - dialog.getSize().height / 2));
            };
    }

    private void showResults() {
        int importItemsSize = this.importedItems.size();
        if (importItemsSize <= 0) {
            return;
        }

        String resultText = "";
        int rows = 0;
        int columns = 0;
        int warnings = 0;
        for (DocumentLoader importItem : this.importedItems) {
            rows += importItem.getRows();
            columns += importItem.getColumns();
            resultText +=
                "\n"
                + Localizer.translate(texts[15])
                + importItem.getFile()
                            .getAbsolutePath()
                + texts[64];
            resultText +=
                importItem.getSessionInfo()
                          .getText()
                + texts[19];
            resultText += texts[30];
            List warningLogs =
                importItem.getSessionInfo()
                          .getValues(Severity2.ERROR.getLevel());
            if (!CollectionUtils.isEmpty((
                Collection)warningLogs)) {
                warnings += warningLogs.size();
            }
        }

        Messages modelName;
        if (importItemsSize == 1) {
            String name1 = this.importedItems.get(0)
                                             .getFile()
                                             .getName();
            modelName = new Messages(texts[54], name1);
        }
        else {
            modelName = new Messages(texts[60]);
        }
        String template = warnings > 0 ? texts[7] : texts[49];
        Messages msg = new Messages(template, importItemsSize, modelName, rows, columns, warnings);
        Messages title = new Messages(texts[70]);

        this.appContext.showReport(this
            , title
            , msg
            , resultText);
    }

    private double getSelectedScale() {
        return ((LengthUnit)unitBox.getSelectedItem()).getFactor();
    }

    @Override
    public void dispose() {
        appContext.unregister((Object)this);
        appContext.removeKeyHandler(this);
        super.dispose();
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return true;
    }

    protected boolean anyMatch(@NonNull FileExtension matcher) {
        for (File file : getSelectedFiles()) {
            if (matcher.matches(file)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<ExtensionFilter> getFileFilters() {
        return Classifier.GROUP.getExtensionFilters(
            false,
            false);
    }

    @Override
    public ChooserMode getChooserType() {
        return ChooserMode.OPEN_MULTIPLE;
    }

    @Override
    public File getInitialFile() {
        return selectedFile;
    }

    @Override
    public boolean isFileAccepted(File file) {
        selectedFile = file;
        return FLAG_ON;
    }

    @Override
    public ExtensionFilter getSelectedFilter() {
        return selectedFilter;
    }

    @Override
    protected boolean isFilterAccepted(ExtensionFilter filter) {
        selectedFilter = filter;
        return FLAG_ON;
    }

    @Override
    protected Messages getChooserTitle() {
        return new Messages(texts[71]);
    }

    static {
        // Decodes the string table from its two encoded parts
        final String[] values = new String[77];
        int index = 0;
        String encodedText = "";
        int length = encodedText.length();
        char partLength = '\u0002';
        int pos = -1;
        int key = 85;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = encodedText.substring(pos, pos + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 92;
                    break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            values[index++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = encodedText.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encodedText = "";
            length = encodedText.length();
            partLength = '\u001c';
            pos = -1;
            key = 24;
            lastPart = true;
        }
        texts = values;

        defaultCamera = new Camera(
            null
            , null
            , Camera.Origin.USER_DEFINED
            , texts[26]
            , null);

        allowDelete = FLAG_ON;
        session = null;
        selectedFile = null;
        selectedFilter = null;
    }

}
