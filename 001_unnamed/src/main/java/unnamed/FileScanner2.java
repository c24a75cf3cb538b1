package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class FileScanner2 {

    private boolean showDebugButton = false;

    private static final String[] stringTable = decodeStrings();

    private static final String licenseKeyA = stringTable[36];
    private static final String licenseKeyB = stringTable[80];

    static AppState appState = new AppState();

    private static final AppContext2 appContext = AppContext2.getInstance();

    private static final int iconSize = 32;

    // The table is stored as two encoded blocks of length-prefixed entries, each XOR-ed with a per-block key.
    private static String[] decodeStrings() {
        String[] table = new String[147];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u000b', '\t'};
        int[] keys = {24, 16};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            char entryLength = firstLengths[block];
            int pos = -1;
            while (true) {
                pos++;
                table[count++] = decodeEntry(data.substring(pos, pos + entryLength), keys[block]);
                pos += entryLength;
                if (pos >= length) {
                    break;
                }
                entryLength = data.charAt(pos);
            }
        }
        return table;
    }

    private static String decodeEntry(String entry, int key) {
        char[] chars = entry.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) {

        System.out.println(stringTable[113]);

        new JFXPanel();

        EventQueue.invokeLater(() -> {
            try {
                Path pathLog = Paths.get(System.getProperty(stringTable[16]), stringTable[45]);

                try {
                    Log.init(pathLog, stringTable[145]);
                    Messages2.init();
                    appContext.init(FileScanner2.class);

                    if (!LicenseChecker.isLicensed(appContext, Feature.MSCREATOR_SCAN)) {
                        JOptionPane.showMessageDialog(null, stringTable[64],
                                stringTable[7], JOptionPane.WARNING_MESSAGE);
                        System.exit(0);

                    }
                } catch (Throwable ex) {
                    throw ex;
                }
                ;

                Map<ArgParser, String> argMap = ArgParser.parse(args);
                Path outputPath = null;

                if (argMap.containsKey(ArgParser.FOLDER_OUTPUT_PATH)) {
                    outputPath = Paths.get(argMap.get(ArgParser.FOLDER_OUTPUT_PATH));
                }


                FileScanner2 window = new FileScanner2(outputPath);

                BufferedImage iconImage = IconLoader.loadImage(stringTable[37]);

                try {
                    if (iconImage != null) {
                        window.frame.setIconImage(iconImage);
                    }
                } catch (Throwable ex) {
                    throw ex;
                }
                ;

                window.frame.setVisible(true);

                MemoryUtil.collect(false);


            } catch (Throwable ex) {
                System.err.println(stringTable[54] + ex);
                Log.logger.debug(Log.stackTrace(ex));
            }
        });
    }


    PasswordDialog2 optionsDialog = null;

    private int cpuCount = Runtime.getRuntime().availableProcessors();
    private int threadCount = 1;

    private ColumnTable fileTable;
    private ProgressPanel progressBar;
    private JTextField outputPathField;
    private JLabel statusLabel;
    private JToggleButton startButton;
    private JFrame frame;
    private File selectedFile = null;

    private Path outputPath = null;

    private boolean outputPathIsDefault = true;
    private JButton browseButton;
    private int currentIndex = 0;
    private JTextField filterField;
    private JButton removeButton;
    private JCheckBox option1Box;
    private JCheckBox option2Box;
    private JCheckBox option3Box;
    private JCheckBox option4Box;
    private JSpinner offsetSpinner;
    private JLabel elapsedLabel;
    private long startTime;
    private JButton clearButton;
    private JButton checkButton;
    private JSpinner threadSpinner;
    private long processedCount = 0;
    private JCheckBox preserveTreeBox;
    private JCheckBox option5Box;
    private JCheckBox option6Box;


    public FileScanner2() {
        this(null);
    }

    public FileScanner2(Path outputpath) {

        outputPath = outputpath;
        outputPathIsDefault = outputPath == null;

        initUi();
    }


    private void initUi() {


        try {
            UIManager.setLookAndFeel(stringTable[124]);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        frame = new JFrame();

        optionsDialog = new PasswordDialog2(frame);

        try {

            frame.setTitle(getTitle());

            frame.setBounds(100, 100, 874, 607);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            frame.getContentPane().setLayout(new MigLayout("", stringTable[146],
                    stringTable[128]));

            //BUTTON PANEL
            frame.getContentPane().add(createButtonPanel(), stringTable[127]);

            //TABLE PANEL
            frame.getContentPane().add(createTablePanel(), stringTable[87]);

            //INPUT PANEL
            frame.getContentPane().add(createInputPanel(), stringTable[8]);

            //DEBUG PANEL
            if (showDebugButton) {
                final JButton debugButt = new JButton(stringTable[47]);
                debugButt.setEnabled(false);
                debugButt.addActionListener((ActionEvent e) -> {
                });
                frame.getContentPane().add(debugButt, stringTable[121]);
            }

            final JButton dialogButt = new JButton(stringTable[82]);
            dialogButt.setEnabled(true);

            dialogButt.addActionListener((ActionEvent e) -> {
                showPreferences();
            });
            frame.getContentPane().add(dialogButt, stringTable[12]);

            //STATUS PANEL
            frame.getContentPane().add(createStatusPanel(), stringTable[99]);

            new FileDropTarget(frame.getContentPane(), files -> {
                scanFiles(files);

            });

        } catch ( Exception e ) {
            Log.logger.error( stringTable[41], Log.stackTrace( e ) );
        }

    }

    private void showPreferences() {
        LicenseInfo info = appContext.getLicenseInfo();
        ListDialog dialog = new ListDialog(frame, info, new String[]{stringTable[36], stringTable[80]});
        dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }

    private JPanel createStatusPanel() {
        JPanel panel_1 = new JPanel();
        panel_1.setLayout(new MigLayout(stringTable[126], stringTable[33],
                stringTable[67]));

        statusLabel = new JLabel(stringTable[39]);
        panel_1.add(statusLabel, stringTable[25]);

        startButton = new JToggleButton();
        ComponentUtil.configureButton(stringTable[112], stringTable[10], iconSize, stringTable[14], startButton);
        panel_1.add(startButton, stringTable[85]);
        startButton.setFont(new Font(stringTable[123], Font.BOLD, 11));
        startButton.addActionListener((ActionEvent e) -> {
            runJobs();
        });
        startButton.setEnabled(false);

        progressBar = new ProgressPanel(false);
        progressBar.configure(true, false, false, "", 0);
        panel_1.add(progressBar, stringTable[43]);

        elapsedLabel = new JLabel(stringTable[62]);
        elapsedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        elapsedLabel.setVisible(false);
        panel_1.add(elapsedLabel, stringTable[56]);

        return panel_1;
    }

    private JPanel createInputPanel() {
        JPanel panel_2 = new JPanel();
        panel_2.setLayout(new MigLayout(stringTable[126], stringTable[49],
                stringTable[134]));

        filterField = new JTextField();
        filterField.setText("");
        panel_2.add(filterField, stringTable[17]);
        filterField.setColumns(10);

        panel_2.add(createOptionsPanel(), stringTable[144]);

        JLabel lblNewLabel = new JLabel(stringTable[101]);
        lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel_2.add(lblNewLabel, stringTable[22]);

        offsetSpinner = new JSpinner();
        offsetSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
        offsetSpinner.addChangeListener(
                (ChangeEvent e) -> {
                    onOptionChanged(offsetSpinner);
                });
        panel_2.add(offsetSpinner, stringTable[59]);

        addThreadPanel(panel_2);

        JLabel lblPath = new JLabel(stringTable[118]);
        panel_2.add(lblPath, stringTable[77]);

        preserveTreeBox = new JCheckBox(stringTable[18]);
        panel_2.add(preserveTreeBox, stringTable[24]);

        outputPathField = new JTextField();
        panel_2.add(outputPathField, stringTable[5]);
        outputPathField.setColumns(10);

        if (outputPath != null) {
            outputPathField.setText(outputPath.toString());
        }

        outputPathField.setEnabled(outputPathIsDefault);

        JLabel lblDirectory = new JLabel(stringTable[109]);
        lblDirectory.setHorizontalAlignment(SwingConstants.LEFT);
        panel_2.add(lblDirectory, stringTable[141]);

        browseButton = new JButton(stringTable[90]);
        browseButton.setEnabled(outputPathIsDefault);
        if (outputPathIsDefault) {
            browseButton.addActionListener((ActionEvent e) -> {
                Path p = browseOutputPath();
                outputPathField.setText((p == null) ? "" : p.toString());
            });
        }
        panel_2.add(browseButton, stringTable[94]);
        return panel_2;
    }

    private void addThreadPanel(JPanel panel_2) {
        JPanel threadPanel = new JPanel();
        panel_2.add(threadPanel, stringTable[26]);
        threadPanel.setLayout(new MigLayout(stringTable[126], stringTable[30], stringTable[67]));

        JLabel lblThreads = new JLabel(stringTable[84]);
        threadPanel.add(lblThreads, stringTable[75]);

        threadSpinner = new JSpinner();
        threadSpinner.setModel(new SpinnerNumberModel(threadCount, 1, cpuCount, 1));

        threadPanel.add(threadSpinner, stringTable[48]);
    }

    private JPanel createOptionsPanel() {
        JPanel panel_6 = new JPanel();
        panel_6.setBorder(new TitledBorder(UIManager.getBorder(stringTable[76]), stringTable[103],
                TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        panel_6.setLayout(new MigLayout(stringTable[2], stringTable[88], stringTable[136]));

        option1Box = new JCheckBox(stringTable[138]);
        option1Box.addActionListener((ActionEvent e) -> {
            onOptionChanged(option1Box);
        });
        option1Box.setSelected(true);
        panel_6.add(option1Box, stringTable[68]);

        option2Box = new JCheckBox(stringTable[55]);
        option2Box.addActionListener((ActionEvent e) -> {
            onOptionChanged(option2Box);
        });
        panel_6.add(option2Box, stringTable[74]);

        option3Box = new JCheckBox(stringTable[132]);
        option3Box.addActionListener((ActionEvent e) -> {
            onOptionChanged(option3Box);
        });
        panel_6.add(option3Box, stringTable[142]);

        option4Box = new JCheckBox(stringTable[104]);
        option4Box.addActionListener((ActionEvent e) -> {
            onOptionChanged(option4Box);
        });

        panel_6.add(option4Box, stringTable[31]);

        option5Box = new JCheckBox(stringTable[61]);
        option5Box.setSelected(true);
        option5Box.addActionListener((ActionEvent e) -> {
            onOptionChanged(option5Box);
        });
        panel_6.add(option5Box, stringTable[73]);

        option6Box = new JCheckBox(stringTable[139]);
        option6Box.setSelected(true);
        option6Box.addActionListener((ActionEvent e) -> {
            onOptionChanged(option6Box);
        });
        panel_6.add(option6Box, stringTable[63]);
        return panel_6;
    }


    private JPanel createTablePanel() {
        JPanel panel_7 = new JPanel();
        panel_7.setLayout(new MigLayout(stringTable[126], stringTable[93],
                stringTable[0]));

        fileTable = new ColumnTable();

        fileTable.getTable().getSelectionModel().addListSelectionListener(this::onTableSelectionChanged);

        JScrollPane scrollPane = new JScrollPane( fileTable.getTable() );
        scrollPane.setViewportView( fileTable.getTable() );

        fileTable.hideColumn( Column.FILEPATH.index() );
        fileTable.hideColumn( Column.FILEEXT.index() );
        fileTable.hideColumn( Column.ID.index() );
        fileTable.hideColumn( Column.STATE.index() );

        fileTable.getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setPreferredWidth(40);
        fileTable.getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setMaxWidth(40);
        fileTable.getTable().getColumnModel().getColumn(Column.FILENAME.index()).setPreferredWidth(100);
        fileTable.getTable().getColumnModel().getColumn(Column.FILENAME.index()).setMaxWidth(400);
        fileTable.getTable().getColumnModel().getColumn(Column.STATUS.index()).setPreferredWidth(150);
        fileTable.getTable().getColumnModel().getColumn(Column.STATUS.index()).setMaxWidth(400);
        fileTable.getTable().getColumnModel().getColumn(Column.COMMENT.index()).setPreferredWidth(150);

        panel_7.add(scrollPane, stringTable[32]);

        JPopupMenu popup = new JPopupMenu();
        addPopupMenu(scrollPane, popup);
        addPopupMenu(fileTable.getTable(), popup);

        popup.add(new JLabel(stringTable[137]));
        popup.addSeparator();

        JMenuItem menuItem_2 = new JMenuItem(stringTable[57]);
        popup.add(menuItem_2);
        menuItem_2.addActionListener((ActionEvent e) -> {
            copyRowsToClipboard(false);
        });

        JMenuItem menuItem_4 = new JMenuItem(stringTable[23]);
        popup.add(menuItem_4);
        menuItem_4.addActionListener((ActionEvent e) -> {
            copyRowsToClipboard(true);
        });

        return panel_7;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(stringTable[126], stringTable[20],
                stringTable[92]));

        JButton btnDir = new JButton();
        ComponentUtil.configureButton("", stringTable[35], iconSize, stringTable[106],
                btnDir);
        btnDir.setEnabled( false );
        btnDir.addActionListener( (ActionEvent e) -> {
            Path path = chooseDirectory( Paths.get( System.getProperty( stringTable[50] ) ) );
            if ( path != null ) {
                scanDirectory( path, stringTable[81] );
            }
        } );
        panel.add(btnDir, stringTable[51]);

        JButton btnFiles = new JButton();
        ComponentUtil.configureButton("", stringTable[46], iconSize, stringTable[40],
                btnFiles);
        btnFiles.setEnabled(false);
        panel.add(btnFiles, stringTable[105]);

        removeButton = new JButton();
        ComponentUtil.configureButton("", stringTable[65], iconSize, stringTable[108], removeButton);
        removeButton.addActionListener((ActionEvent e) -> {
            removeSelectedRows();
        });
        removeButton.setEnabled(false);
        panel.add(removeButton, stringTable[114]);

        JButton btnOptions = new JButton();
        ComponentUtil.configureButton("", stringTable[86], iconSize, stringTable[117],
                btnOptions);
        btnOptions.addActionListener((ActionEvent e) -> {
            optionsDialog.setVisible(true);
        });
        panel.add(btnOptions, stringTable[70]);

        checkButton = new JButton();
        ComponentUtil.configureButton("", stringTable[11], iconSize, stringTable[115],
                checkButton);
        checkButton.addActionListener((ActionEvent e) -> {
            refreshAll();
        });
        panel.add(checkButton, stringTable[66]);

        clearButton = new JButton();
        ComponentUtil.configureButton("", stringTable[119], iconSize, stringTable[110],
                clearButton);
        clearButton.addActionListener((ActionEvent e) -> {
            fileTable.clearRows();
            resetOutputPath();
            if (startButton != null) {
                startButton.setEnabled(false);
            }
        });
        panel.add(clearButton, stringTable[28]);

        return panel;
    }

    private String getTitle() {
        return stringTable[133];
    }

    private void resetOutputPath() {
        if (outputPathIsDefault) {
            outputPath = null;
        }
    }

    private void updateRemoveButton(JTable table) {
        int rowCount = table.getSelectedRows().length;
        removeButton.setEnabled(false);
        if (rowCount > 0) {
            removeButton.setEnabled(true);
            if (rowCount > 1) {
                removeButton.setToolTipText(stringTable[4] + rowCount
                        + stringTable[79]);
            } else {
                removeButton.setToolTipText(stringTable[38]);
            }
        } else {
            removeButton.setToolTipText(stringTable[120]);
        }
    }

    private void removeSelectedRows() {
        removeButton.setEnabled(false);
        int increment = 0;
        int[] selectedRows = fileTable.getTable().getSelectedRows();
        int len = fileTable.getTable().getSelectedRows().length;
        if (len > 0) {
            for (int selectedRow : selectedRows) {

                fileTable.removeRow(selectedRow - increment);

                increment += 1;
            }
        }

        if (fileTable.getTable().getRowCount() == 0) {
            resetOutputPath();
            startButton.setEnabled(false);
        }
    }

    private void onTableSelectionChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            updateRemoveButton(fileTable.getTable());
        }
    }

    private void copyRowsToClipboard(boolean includeCols) {
        int[] selectedRows = fileTable.getTable().getSelectedRows();
        int len = fileTable.getTable().getSelectedRows().length;
        if (len > 0) {
            StringBuilder sb = new StringBuilder();
            if (includeCols) {
                sb.append(stringTable[91] + stringTable[78]);
            }

            for (int idx : selectedRows) {
                ExportSource row = fileTable.getRow(idx);
                String text;
                if (includeCols) {
                    text = row.getPath() + "\t" + row.getFileName() + "\t" + row.getTargetName() + "\t" + row.getFileType() + "\t" + row.getExtension() + "\t" + row.getStatus() + "\t" + row.getComment() + "\t" + row.getStateText();
                } else {
                    text = row.getTargetName();
                }
                sb.append(text).append(stringTable[52]);
            }

            StringSelection stringSelection = new StringSelection(sb.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        }
    }


    private void onOptionChanged(Object sender) {

        if (!option2Box.isSelected() && !option3Box.isSelected() && !option4Box.isSelected()) {
            option1Box.setSelected(true);
            option1Box.setEnabled(false);
        } else {
            option1Box.setEnabled(true);
        }

        applyOptionsToRows();
    }

    private void applyOptionsToRows() {

        int offset = (int) offsetSpinner.getValue();

        for (int i = 0; i < fileTable.getRowCount2(); i++) {
            ExportSource row = fileTable.getRow(i);
            row.applyOptions(offset + i, option2Box.isSelected(), option3Box.isSelected(), option1Box.isSelected(),
                    option4Box.isSelected(), option5Box.isSelected(), option6Box.isSelected());
        }

        refreshAll();

        fileTable.getTable().repaint();
    }

    private void refreshAll() {
        updateRunEnabled();
        selectDuplicates();
    }

    private void setControlsEnabled(boolean enabled) {
        if (outputPathIsDefault) {
            outputPathField.setEnabled(!enabled);
            outputPathField.setEditable(!enabled);
            browseButton.setEnabled(!enabled);
        }

        clearButton.setEnabled(!enabled);
        checkButton.setEnabled(!enabled);
    }

    private void scanDirectory(Path path, String include) {
        try {
            path = path.toAbsolutePath();

            String pattern = include;
            if (!pattern.startsWith(stringTable[95])) {
                pattern = stringTable[122] + pattern;
            }
            FileCollector finder = new FileCollector(pattern);
            Files.walkFileTree(path, finder);
            finder.finish();

            outputPath = Paths.get(outputPathField.getText());

            int runningIndex = ((int) offsetSpinner.getValue()) + fileTable.getRowCount2();
            int rowsAdded = 0;

            for (String p : finder.paths) {
                rowsAdded += scanFile(new File(p), runningIndex + rowsAdded);
            }

            startProcessing();
        } catch (IOException e1) {
            Log.logger.debug(Log.stackTrace(e1));
        }
    }

    private void scanFiles(File[] files) {
        int runningIndex = ((int) offsetSpinner.getValue()) + fileTable.getRowCount2();
        int rowsAdded = 0;

        for (File file : files) {
            rowsAdded += scanFile(file, runningIndex + rowsAdded);
        }

        startProcessing();
    }

    private int scanFile(File fileObj, int i) {
        Counter counter = new Counter(i);

        List<ExportSource> rows = ExportSource.fromFile(fileObj, counter, this.optionsDialog.getPassword(), fileTable,
                option2Box.isSelected(), option3Box.isSelected(), option1Box.isSelected(),
                option4Box.isSelected(), option5Box.isSelected(), option6Box.isSelected());
        if (CollectionUtils.isEmpty(rows)) {
            return 0;
        }

        Path outputPath2 = fileObj.toPath().getParent().toAbsolutePath();

        if (outputPath == null) {
            outputPath = outputPath2;
            outputPathField.setText(outputPath.toString());
        }

        for (ExportSource e : rows) {
            fileTable.refreshRow(e);
        }

        return rows.size();
    }

    private void updateRunEnabled() {
        List<ExportSource> items = new ArrayList();

        for (int i = 0; i < fileTable.getRowCount2(); i++) {
            items.add(fileTable.getRow(i));
        }

        List<String> conflicts = ExportSource.findConflicts(items, null);

        boolean allGood = CollectionUtils.isEmpty(conflicts);

        startButton.setEnabled(allGood && (fileTable.getRowCount2() > 0));
    }

    private void selectDuplicates() {
        List<ExportSource> items = new ArrayList();

        for (int i = 0; i < fileTable.getRowCount2(); i++) {
            items.add(fileTable.getRow(i));
        }

        List<String> duplicates = ExportSource.findDuplicates(items, null);

        if (!CollectionUtils.isEmpty(duplicates)) {
            this.fileTable.getTable().clearSelection();

            for (int i = 0; i < fileTable.getRowCount2(); i++) {
                ExportSource row = fileTable.getRow(i);
                if (row.getState() == DuplicateState.DUPLICATEPOSITION.code()) {
                    this.fileTable.getTable().addRowSelectionInterval(i, i);
                }
            }
        }
    }

    private Path chooseDirectory(Path rootPath) {
        boolean pathExists = (rootPath != null) && rootPath.toFile().exists();

        File selectedFile = null;
        Path srcPath = null;

        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setTitle(Messages.get(stringTable[97], new Object[0]));

        if (pathExists) {
            directoryChooser.setInitialDirectory(rootPath.toFile());
        }

        selectedFile = new FileDialogs(directoryChooser).showDialog();

        if (selectedFile != null) {
            if (selectedFile.exists()) {
                srcPath = selectedFile.toPath();
            } else if (selectedFile.getParentFile().exists()) {
                srcPath = selectedFile.getParentFile().toPath();
            }
        }
        return srcPath;
    }

    private Path browseOutputPath() {
        outputPath = Paths.get(outputPathField.getText());
        Path path = outputPath;
        Path browsePath = chooseDirectory(outputPath);
        if (browsePath != null) {
            path = browsePath.toAbsolutePath();
        }
        return path;
    }

    private void startProcessing() {
        this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        startButton.setEnabled(false);
        startButton.setText(stringTable[131]);


        CleanupTask task = new CleanupTask(optionsDialog.getPassword(), fileTable, progressBar);

        task.addPropertyChangeListener( progressBar );
        task.setCallback( this::onProcessingDone );
        task.execute();

    }

    private void onProcessingDone() {
        System.out.println(stringTable[1]);
        fileTable.refresh();

        progressBar.setProgress(0);

        setRunButtonState(true);

        refreshAll();

        int processed = fileTable.getRowCount2();

        String statusMsg = stringTable[89] + processed;
        statusLabel.setText(statusMsg);

        this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void runJobs() {
        if (!checkLicense()) {
            return;
        }
        setControlsEnabled(true);

        elapsedLabel.setVisible(true);
        startTime = System.currentTimeMillis();

        outputPath = Paths.get(outputPathField.getText());

        String runningPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
        runningPath = runningPath.replace(stringTable[21], " ");
        runningPath.substring(0, runningPath.lastIndexOf(File.separator));

        setRunButtonState(false);


        processedCount = 0;
        progressBar.setProgress(0);

        currentIndex = -1;

        threadCount = (int) threadSpinner.getValue();

        Log.logger.info(stringTable[140], threadCount);

        for (int i = 1; i <= threadCount; i++) {
            ExportSource fileObj = fileTable.getRow(currentIndex + 1);

            if (fileObj != null) {
                ++currentIndex;

                int fileIndex = currentIndex + 1;
                int fileCount = fileTable.getRowCount2();
                String msg = stringTable[125] + fileIndex
                        + stringTable[143] + fileCount;
                statusLabel.setText(msg);

                Path destPath = resolveOutputPath(outputPath, fileObj);

                ExportTask5 task = new ExportTask5(this.optionsDialog.getPassword(), fileObj, fileObj.getProgressListener(), false, destPath,
                        filterField.getText());

                if (i == 1) {
                    try {
                        ExportSource.prepareOutput(destPath);
                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                    }

                }

                task.addPropertyChangeListener(fileObj.getProgressListener());

                task.setCallback(() -> {
                    onFileDone(fileObj);
                });

                task.execute();

                MemoryUtil.collect(false);
            }
        }
    }

    private boolean checkLicense() {
        LicenseInfo appInfo = appContext.getLicenseInfo();
        if (appInfo == null) {
            return false;
        }
        LicenseType type = appInfo.getLicenseType();

        if (type == LicenseType.DISTRIB) {
            return true;
        }

        int len = fileTable.countMatching(FileType2.secondaryTypes());
        if (len > 0) {
            if (!checkRequirement(appInfo, licenseKeyB, len)) {
                return false;
            }
        }

        len = fileTable.countMatching(FileType2.primaryTypes());
        if (len > 0) {
            if (!checkRequirement(appInfo, stringTable[27], len)) {
                return false;
            }
        }

        return true;
    }

    private boolean checkRequirement(LicenseInfo appInfo, String featureId, int len) {
        LicenseMeter obj;
        obj = appInfo.getMeterInfo(featureId);
        if (obj == null) {
            showError(stringTable[71], featureId == stringTable[100]);
            return false;
        }

        if (obj.getAvailable() < len) {
            showError(stringTable[29], featureId == licenseKeyB);
            return false;
        }

        return true;
    }

    private void showError(String error, boolean isType) {
        System.err.println(error);
        StringBuilder message = new StringBuilder();
        String title = "";
        if (error == (stringTable[135])) {
            message.append(stringTable[53]);
            message.append(isType ? stringTable[129] : stringTable[44]);

            title = stringTable[69];
            JOptionPane.showMessageDialog(frame, message.toString(), title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (error == (stringTable[96])) {
            message.append(stringTable[19]);
            message.append(isType ? stringTable[58] : stringTable[13]);

            title = stringTable[111];
        }
        JOptionPane.showMessageDialog(frame, message.toString(), title, JOptionPane.ERROR_MESSAGE);
    }

    private Path resolveOutputPath(Path destPath, ExportSource fileObj) {

        if (preserveTreeBox.isSelected()) {
            Path ffilePath = fileObj.getPath();
            String qqnormName = FilenameUtils.getPrefix(ffilePath.toString());
            String ssubPath = ffilePath.toString().substring(qqnormName.length());
            destPath = outputPath.resolve(ssubPath);
        }

        Log.logger.info(stringTable[34], fileObj.getId(), destPath);

        if (!destPath.toFile().exists()) {
            if (!destPath.toFile().mkdirs()) {
                Log.logger.error(stringTable[130], destPath);

            }
        }

        return destPath;
    }

    private void onFileDone(ExportSource fileObj) {
        ++processedCount;

        if (fileObj.getStatus() == 1) {
            LicenseInfo appInfo = appContext.getLicenseInfo();
            if (FileType2.isPrimary(fileObj.getFileType())) {
                if (!appInfo.consume(licenseKeyA, 1)) {
                    Log.logger.error(stringTable[83], licenseKeyA);
                }
            } else if (FileType2.isSecondary(fileObj.getFileType())) {
                if (!appInfo.consume(licenseKeyB, 1)) {
                    Log.logger.error(stringTable[98], licenseKeyB);
                }
            }
        }
        int percent = (int) ((processedCount * 100f) / fileTable.getRowCount2());

        progressBar.setProgress(percent);


        Log.logger.info(stringTable[6], fileObj.getFileName());

        MemoryUtil.collect(false);

        fileTable.refresh();

        ++currentIndex;
        ExportSource fileObj2 = fileTable.getRow(currentIndex);
        int max = fileTable.getRowCount2();
        if ((fileObj2 != null) && (fileObj2.getStatus() == -1)) {
            int fileIndex = currentIndex + 1;

            String msg = stringTable[107] + fileIndex
                    + stringTable[72] + max;
            statusLabel.setText(msg);

            Path destPath = resolveOutputPath(outputPath, fileObj2);

            ExportTask5 task = new ExportTask5(this.optionsDialog.getPassword(), fileObj2, fileObj2.getProgressListener(), false, destPath,
                    filterField.getText());

            task.addPropertyChangeListener(fileObj2.getProgressListener());

            task.setCallback(() -> {
                onFileDone(fileObj2);
            });

            task.execute();
            fileTable.refresh();
            return;

        }

        Log.logger.info(stringTable[15]);
        setControlsEnabled(false);

        setRunButtonState(true);

        this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        String statusMsg = stringTable[116] + max + stringTable[3];
        statusLabel.setText(statusMsg);

        fileTable.refresh();
    }

    private void setRunButtonState(boolean ready) {
        if (startButton == null) {
            return;
        }

        int rowCount = fileTable == null ? 0 : fileTable.getRowCount2();

        startButton.setEnabled(ready && (rowCount > 0));
        startButton.setSelected(false);
        String buttonText = ready ? stringTable[60] : stringTable[9];
        startButton.setText(buttonText);
        String iconPath = (ready) ? stringTable[42] : stringTable[102];
        startButton.setIcon(IconLoader.loadIcon(iconPath, iconSize));
        startButton.setRolloverIcon(IconLoader.loadIcon(iconPath, iconSize + 6)); // rollover
    }

    private static void addPopupMenu(Component component, final JPopupMenu popup) {
        component.addMouseListener(new PopupTriggerListener2(popup));
    }

}
