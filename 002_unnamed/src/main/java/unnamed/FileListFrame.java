/*
 * Implements a Swing window that scans a chosen folder, reads a separated text file of per-key
 * entries, checks those keys against the scan, and edits the scanned files that qualify. Selecting
 * a path, by typing, browsing or dropping, runs loadPath, which builds a FolderScanner2 whose
 * config maps keys to FileEntry2 records. Selecting an entry file, by the output field, its browse
 * button or a drop, runs readEntries and then verifyEntries, which both need a loaded scanner. The
 * run button then calls processEntries, which uses the scanner config and the parsed settings
 * together. populateTable and copySelectedRows move scanned data to the right-hand table and from
 * its selection to the system clipboard.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Main window: a split pane with path, entry-file and separator controls on the left and the
 * scanned-file table on the right. The scanner, settings and pathValid fields carry state between
 * the listener-driven steps.
 */
public class FileListFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Passed as the parent of every dialog this class opens.
     */
    private static FileListFrame instance;
    /**
     * Compared against the replace word in processEntries; an empty scanned value qualifies when
     * the replace word equals this.
     */
    private String defaultFileName = STRINGS[74];
    /**
     * With emptyText, a replace word equal to either of these qualifies an entry without comparing
     * scanned values.
     */
    private String defaultText = STRINGS[12];
    private String emptyText = "";
    /**
     * Replaced on each successful loadPath; verifyEntries, processEntries and populateTable read
     * its config and need it non-null.
     */
    private FolderScanner2 scanner = null;
    /**
     * Rebuilt by every readEntries call; maps each upper-cased first field to a store holding that
     * line's four fields.
     */
    private SettingsStore settings;
    private JPanel contentPanel;
    private JTextField pathField;
    /**
     * Holds the auto and manual radios; auto starts selected and manual enables the manual panel.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Set only by loadPath; it gates the run button and the option controls.
     */
    private boolean pathValid = false;

    JTextField outputField;
    /**
     * Taken from the default locale's number format in the constructor.
     */
    private char decimalSeparator = '.';
    private StatusProgressPanel progress;
    private JLabel statusLabel;
    /**
     * The last path for which loadPath built a scanner.
     */
    private File currentFile = null;

    private JRadioButton manualRadio;
    private JRadioButton autoRadio;
    private JPanel buttonPanel;
    private JButton browseButton;
    private JButton runButton;
    private JPanel optionsPanel;
    private JPanel manualPanel;
    /**
     * Static and created in the constructor, so both chooser methods need a frame to exist first.
     */
    private static ConfiguredFileChooser chooser;
    private JLabel outputLabel;
    private JRadioButton commaRadio;
    private JRadioButton spaceRadio;
    private JRadioButton tabRadio;
    private JRadioButton customRadio;
    private JTextField customSeparatorField;
    private JPanel separatorPanel;
    private JLabel messageLabel;
    /**
     * Comma, space, tab and custom separators; being a group, at most one is selected, and comma
     * starts selected.
     */
    private final ButtonGroup separatorGroup = new ButtonGroup();
    private JCheckBox customCheck;
    private JTextField separatorField;
    private JPanel leftPanel;
    private JSplitPane splitPane;
    private JPanel rightPanel;
    FileListPanel fileTable;
    private JScrollPane tableScroll;
    private JButton startButton;
    private static final String[] STRINGS;

    // string table, decoded once when the class is loaded
    static {
        // Fills a 119-slot table from two packed runs, each decoded with its own seed.
        String[] table = new String[119];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; after each chunk, the next character gives the next chunk's
        // length.
        int chunkLength = 19;
        int pos = -1;
        while (true) {
            // Skips the length character that sits between chunks before reading the next chunk.
            pos++;
            table[count++] = decode(data.substring(pos, pos + chunkLength), 113);
            pos += chunkLength;
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "";
        dataLength = "".length();
        chunkLength = 27;
        pos = -1;
        while (true) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + chunkLength), 86);
            pos += chunkLength;
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = table;
    }

    /**
     * XORs each character with seed ^ key, where key cycles through seven values by position
     * modulo 7; for example, position 8 uses key 33 because 8 % 7 = 1.
     */
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 125;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (seed ^ key));
            pos++;
        } while (pos < chars.length);
        // Interning returns the pooled instance for equal strings.
        return new String(chars).intern();
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Theme properties are handed to the Aluminium theme before the look-and-feel is
        // installed.
        Properties props = new Properties();
        props.put(STRINGS[94], "");
        props.put(STRINGS[53], STRINGS[46]);
        props.put(STRINGS[108], STRINGS[51]);
        props.put(STRINGS[104], STRINGS[51]);
        props.put(STRINGS[77], STRINGS[100]);
        props.put(STRINGS[64], STRINGS[1]);
        props.put(STRINGS[70], STRINGS[106]);
        try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(STRINGS[29]);
        } catch (Exception e) {
            // A failure here is only logged at debug level, so the frame still opens with the
            // default look.
            Log.logger.debug(Log.stackTrace(e));
        }
        Log.info(STRINGS[20]);
        new FileListFrame().setVisible(true);
    }

    /**
     * Create the frame.
     */
    public FileListFrame() {

        int[] decodeKeys = ScanImportFrame.getDecodeKeys();
        setIconImage(Toolkit.getDefaultToolkit().getImage(FileListFrame.class.getResource(STRINGS[90])));
        setTitle(STRINGS[21]);
        // Closing the window ends the JVM, the same as the exit button.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 1005, 757);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", STRINGS[93], STRINGS[88]));
        Color tipText = Color.BLUE;
        String tip = STRINGS[40];

        splitPane = new JSplitPane();
        contentPanel.add(splitPane, STRINGS[55]);

        leftPanel = new JPanel();
        splitPane.setLeftComponent(leftPanel);
        leftPanel.setLayout(new MigLayout("", STRINGS[80], STRINGS[102]));

        JPanel pathPanel = new JPanel();
        leftPanel.add(pathPanel, STRINGS[66]);
        pathPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[81]), STRINGS[33], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        Border pathDrop = UiStyles.titledLineBorder(tipText, tip);
        // A drop on the path panel uses only the first dropped file, and only if it exists.
        FileDropHandler pathDropHandler = new FileDropHandler(pathPanel,
                pathDrop, true, (files) -> {
                    setPathFromFiles(files);
                });
        pathPanel.setLayout(new MigLayout("", STRINGS[37], STRINGS[25]));

        statusLabel = new JLabel(STRINGS[7]);
        pathPanel.add(statusLabel, STRINGS[31]);
        progress = new StatusProgressPanel();
        pathPanel.add(progress, STRINGS[112]);
        progress.setVisible(false);

        pathField = new JTextField();
        pathField.setFont(new Font(STRINGS[79], Font.PLAIN, 10));
        pathPanel.add(pathField, STRINGS[18]);
        pathField.setColumns(10);
        PathKeyListener pathListener = new PathKeyListener(this);
        pathField.addKeyListener(pathListener);
        browseButton = new JButton(STRINGS[43]);
        browseButton.addActionListener((event) -> {
            chooseDirectory();
        });
        pathPanel.add(browseButton, STRINGS[72]);
        customCheck = new JCheckBox(STRINGS[57]);
        // Toggling the custom-separator box enables its field and rescans at once, so the new
        // scanner sees the current separator.
        customCheck.addActionListener((event) -> {
            separatorField.setEnabled(customCheck.isSelected());
            loadPath();
        });
        pathPanel.add(customCheck, STRINGS[110]);
        separatorField = new JTextField();
        separatorField.setEnabled(false);
        separatorField.setText(STRINGS[23]);
        pathPanel.add(separatorField, STRINGS[68]);
        separatorField.setColumns(10);

        optionsPanel = new JPanel();
        leftPanel.add(optionsPanel, STRINGS[114]);
        optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[5]), STRINGS[117], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        optionsPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[11]));

        // A drop on the options panel is passed on only when exactly one file is dropped.
        FileDropHandler fileCatch = new FileDropHandler(optionsPanel,
                UiStyles.titledLineBorder(tipText, tip), true,
                (files) -> {
                    handleDroppedFiles(files);
                });
        separatorPanel = new JPanel();
        separatorPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(separatorPanel, STRINGS[2]);
        separatorPanel.setLayout(new MigLayout(STRINGS[85], STRINGS[28], STRINGS[87]));
        autoRadio = new JRadioButton(STRINGS[118]);
        separatorPanel.add(autoRadio, STRINGS[24]);
        // Switching modes only refreshes which controls are enabled; nothing is reloaded.
        autoRadio.addActionListener((event) -> {
            refreshControls();

        });

        modeGroup.add(autoRadio);
        autoRadio.setSelected(true);
        manualRadio = new JRadioButton(STRINGS[59]);
        manualRadio.setToolTipText("");
        manualRadio.addActionListener((event) -> {
            refreshControls();
        });

        modeGroup.add(manualRadio);
        optionsPanel.add(manualRadio, STRINGS[98]);
        messageLabel = new JLabel(STRINGS[41]);
        optionsPanel.add(messageLabel, STRINGS[15]);

        manualPanel = new JPanel();
        optionsPanel.add(manualPanel, STRINGS[10]);
        manualPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[99]));

        outputLabel = new JLabel(STRINGS[58]);
        manualPanel.add(outputLabel, STRINGS[47]);
        outputField = new JTextField();
        outputField.setFont(new Font(STRINGS[79], Font.PLAIN, 10));
        manualPanel.add(outputField, STRINGS[50]);
        outputField.setColumns(10);
        ExtKeyListener extListener = new ExtKeyListener(this);
        outputField.addKeyListener(extListener);
        JButton outputBrowse = new JButton(STRINGS[32]);
        outputBrowse.addActionListener(event -> {
            chooseOutputFile();
        });
        manualPanel.add(outputBrowse, STRINGS[97]);
        commaRadio = new JRadioButton(STRINGS[71]);
        separatorGroup.add(commaRadio);
        commaRadio.setSelected(true);
        manualPanel.add(commaRadio, STRINGS[13]);
        spaceRadio = new JRadioButton(STRINGS[16]);
        separatorGroup.add(spaceRadio);
        manualPanel.add(spaceRadio, STRINGS[13]);
        tabRadio = new JRadioButton(STRINGS[78]);
        separatorGroup.add(tabRadio);
        manualPanel.add(tabRadio, STRINGS[13]);
        customRadio = new JRadioButton(STRINGS[113]);
        separatorGroup.add(customRadio);
        manualPanel.add(customRadio, STRINGS[13]);
        customSeparatorField = new JTextField();
        customSeparatorField.setFont(new Font(STRINGS[79], Font.BOLD, 11));
        customSeparatorField.setHorizontalAlignment(SwingConstants.CENTER);
        manualPanel.add(customSeparatorField, STRINGS[13]);
        customSeparatorField.setColumns(10);

        // The options stay disabled until a path loads.
        UiStyles.setEnabledUnlessTip(optionsPanel, false);

        buttonPanel = new JPanel();
        leftPanel.add(buttonPanel, STRINGS[92]);
        buttonPanel.setLayout(new MigLayout("", STRINGS[9], STRINGS[73]));

        runButton = new JButton(STRINGS[63]);
        buttonPanel.add(runButton, STRINGS[66]);
        // The mode is read when the button is clicked: manual applies only keys from the entry
        // file, auto uses empty match words.
        runButton.addActionListener((event) -> {
            processEntries(manualRadio.isSelected());
        });

        JButton exitButton = new JButton(STRINGS[34]);
        buttonPanel.add(exitButton, STRINGS[48]);
        exitButton.addActionListener((event) -> {
            System.exit(0);
        });

        // Disabled until loadPath finds a valid path.
        runButton.setEnabled(false);

        startButton = new JButton(STRINGS[49]);
        StartActionListener startListener = new StartActionListener(this);
        startButton.addActionListener(startListener);
        leftPanel.add(startButton, STRINGS[98]);

        rightPanel = new JPanel();
        splitPane.setRightComponent(rightPanel);
        rightPanel.setLayout(new MigLayout("", STRINGS[27], STRINGS[61]));

        tableScroll = new JScrollPane();
        rightPanel.add(tableScroll, STRINGS[66]);

        fileTable = new FileListPanel();
        TableSelectionListener selection = new TableSelectionListener(this);
        fileTable.getTable().getSelectionModel().addListSelectionListener(selection);
        JScrollPane scrollPane = new JScrollPane(fileTable.getTable());
        scrollPane.setViewportView(fileTable.getTable());

        // Hides seven model columns, so the table shows only the remaining ones.
        fileTable.hideColumn(ResultColumn.FILETYPE.index());
        fileTable.hideColumn(ResultColumn.FILEPATH.index());
        fileTable.hideColumn(ResultColumn.FILEEXT.index());
        fileTable.hideColumn(ResultColumn.ID.index());
        fileTable.hideColumn(ResultColumn.POSITION.index());
        fileTable.hideColumn(ResultColumn.STATE.index());
        fileTable.hideColumn(ResultColumn.COMMENT.index());
        tableScroll.setViewportView(fileTable.getTable());

        separatorField.addKeyListener(new SeparatorKeyListener(this));

        Log.info(STRINGS[86]);

        chooser = new ConfiguredFileChooser();

        // Sets the initial enabled state from the default radio selection, with pathValid still
        // false.
        this.refreshControls();

        DecimalFormat df = (DecimalFormat) DecimalFormat
                .getInstance();
        decimalSeparator = df.getDecimalFormatSymbols()
                .getDecimalSeparator();
        // When Settings4 has a current value, ScanImportFrame receives a new four-element array;
        // several methods here branch on whether getDecodeKeys returns null.
        if (Settings4.getCurrent() != null) {
            int[] newArray = new int[4];
            ScanImportFrame.setDecodeKeys(newArray);
        }
    }

    /**
     * Syncs the controls with the mode radios and pathValid; the manual panel and message label
     * follow the manual radio.
     */
    private void refreshControls() {
        UiStyles.setEnabledUnlessTip(manualPanel, manualRadio.isSelected());
        messageLabel.setEnabled(manualRadio.isSelected());
        runButton.setEnabled(pathValid);
        runButton.setText(STRINGS[63]);
    }

    /**
     * Drop callback for the path panel: it copies the first file's absolute path into the field
     * and reloads.
     */
    private void setPathFromFiles(File[] files) {
        if (files.length > 0) {
            File droppedFile = files[0];
            if (droppedFile.exists()) {
                String newPath = droppedFile.getAbsolutePath();
                pathField.setText(newPath);
                loadPath();
            }
        }
    }

    /**
     * Clears pathValid and the status text, then rebuilds the scanner if the typed path exists and
     * its real path resolves. It returns the new pathValid and updates the run button, options
     * panel and radios to match.
     */
    final boolean loadPath() {
        pathValid = false;
        statusLabel.setText(STRINGS[45]);
        statusLabel.setFont(new Font(STRINGS[79], Font.PLAIN, 11));
        statusLabel.setForeground(Color.BLACK);
        String pathText = pathField.getText();
        File testFile = new File(pathText);
        if (testFile.exists()) {
            Path testPath = null;
            try {
                // toRealPath gives an absolute path, so its root is non-null; testPath stays null
                // only when resolving throws, and then pathValid stays false.
                testPath = Paths.get(pathText).toRealPath();
                testPath = testPath.getRoot();
            } catch (IOException f) {
                Log.logger.debug(Log.stackTrace(f));
            }
            if (testPath != null) {
                System.out.println(testPath);
                pathValid = true;
                if (scanner != null) {
                    scanner = null;
                }
                String customSeparator = null;
                // A custom separator is passed only while the checkbox has enabled the field and
                // the field is non-empty; otherwise the scanner gets null.
                if (separatorField.isEnabled() && !separatorField.getText().equals("")) {
                    customSeparator = separatorField.getText();
                }

                // The new scanner reports through statusLabel and progress while it loads the
                // directory.
                scanner = new FolderScanner2(testFile, statusLabel, customSeparator, progress);
                scanner.loadDirectory(testFile);
                currentFile = testFile;
            }
        }

        runButton.setEnabled(pathValid);
        runButton.setText(STRINGS[63]);
        // The options panel and both mode radios are enabled exactly when the path is valid.
        optionsPanel.setEnabled(pathValid);
        autoRadio.setEnabled(pathValid);
        manualRadio.setEnabled(pathValid);
        this.refreshControls();
        return pathValid;
    }

    private String formatNumber(Double d) {
        // The format pattern is a table prefix with the digit 5 appended; Locale.ROOT makes the
        // result independent of the default locale.
        String out = String.format(Locale.ROOT, STRINGS[95] + 5 + "", d);
        return out;
    }

    /**
     * Opens the shared chooser in directory mode, starting at the current path when it is valid
     * and exists.
     */
    private void chooseDirectory() {
        if (pathValid) {
            File f = new File(pathField.getText());
            if (f.exists()) {
                chooser.setCurrentDirectory(f);
            }
        }
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(STRINGS[109]);
        int response = chooser.showOpenDialog(instance);
        switch (response) {
            case JFileChooser.CANCEL_OPTION:

                break;
            case JFileChooser.APPROVE_OPTION:
                if (chooser.getSelectedFile() != null) {
                    File target;
                    if (chooser.getSelectedFile().exists()) {
                        target = chooser.getSelectedFile();
                    } else {
                        // A selection that does not exist is replaced by its parent, so typing
                        // /data/new gives /data; loadPath then runs on that folder.
                        target = new File(chooser.getSelectedFile().getParent());
                    }
                    pathField.setText(target.getAbsolutePath());
                    loadPath();
                }
                break;
            case JFileChooser.ERROR_OPTION:

                break;
            default:
                break;
        }
    }

    /**
     * Drop callback for the options panel: it passes a single dropped file to setOutputFile.
     */
    private void handleDroppedFiles(File[] files) {
        if (files.length == 1) {
            this.setOutputFile(files[0]);
        }
    }

    /**
     * Loads an entry file from outside the chooser, for example a drop. setSelected does not fire
     * action events, so refreshControls does not run here; verifyEntries re-enables the manual
     * panel instead. Nothing changes if the file does not exist.
     */
    void setOutputFile(File f) {
        messageLabel.setText(STRINGS[19]);
        messageLabel.setForeground(Color.RED);
        messageLabel.setFont(new Font(STRINGS[79], Font.BOLD, 11));
        if (f.exists()) {
            String newPath = f.getAbsolutePath();
            outputField.setText(newPath);
            manualRadio.setSelected(true);
            readEntries(f);
            verifyEntries();
            runButton.setEnabled(pathValid);
            // The run button gets a different label once an entry file is loaded.
            runButton.setText(STRINGS[89]);
        }
    }

    /**
     * Picks the chooser's starting folder: first the parent of the path in the output field, if
     * that parent exists, otherwise the scanned path. Then it reads and verifies the chosen file.
     */
    private void chooseOutputFile() {
        String startPath = "";
        if (!outputField.getText().equals("")) {
            File f = new File(outputField.getText());
            String parent = f.getParent();
            if (parent != null && new File(parent).exists()) {
                startPath = parent;
            }
        }
        if (startPath.equals("")) {
            if (pathValid) {
                File f = new File(pathField.getText());
                if (f.exists()) {
                    startPath = f.getAbsolutePath();
                }
            }
        }
        if (!startPath.equals("")) {
            chooser.setCurrentDirectory(new File(startPath));
        }
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle(STRINGS[115]);
        File target = null;
        int response = chooser.showOpenDialog(instance);
        switch (response) {
            case JFileChooser.CANCEL_OPTION:
                break;
            case JFileChooser.APPROVE_OPTION:
                if (chooser.getSelectedFile() != null) {
                    if (chooser.getSelectedFile().exists()) {
                        target = chooser.getSelectedFile();
                    } else {
                        // A selection is accepted whether or not it exists; for a missing file,
                        // FileReader throws in readEntries and the error is only logged.
                        target = chooser.getSelectedFile();
                    }
                    outputField.setText(target.getAbsolutePath());
                    readEntries(target);
                    verifyEntries();
                }
                break;
            case JFileChooser.ERROR_OPTION:
                break;
            default:
                break;
        }
    }


    /**
     * Parses the file into settings, one entry per line. Each line is split on the selected
     * separator, and only lines with exactly four fields are kept; other lines raise an error
     * dialog showing the separator.
     */
    private void readEntries(File f) {
        int[] decodeKeys = ScanImportFrame.getDecodeKeys();
        String separator = "";
        // Because the radios share a group, the separator comes from the one selected radio; the
        // custom radio uses the field text as typed.
        findSeparator: {
            if (spaceRadio.isSelected()) {
                separator = " ";
                if (decodeKeys != null) {
                    break findSeparator;
                }
            }
            if (commaRadio.isSelected()) {
                separator = ",";
                if (decodeKeys != null) {
                    break findSeparator;
                }
            }
            if (tabRadio.isSelected()) {
                separator = "\t";
                if (decodeKeys != null) {
                    break findSeparator;
                }
            }
            if (customRadio.isSelected()) {
                separator = customSeparatorField.getText();
            }
        }
        if (separator.equals("")) {
            separator = "";
        }
        int fields = 4;
        if (settings != null) {
            settings = null;
        }
        // A new store is made before reading, so a failed read leaves settings empty rather than
        // null.
        settings = new SettingsStore();
        try {
            FileReader input = new FileReader(f);
            BufferedReader bufRead = new BufferedReader(input);
            String myLine;
            while ((myLine = bufRead.readLine()) != null) {
                // String.split treats the separator as a regular expression, so a custom separator
                // such as | or . is read with regex meaning.
                String[] fieldArray = myLine.split(separator);
                if (fieldArray.length == fields) {
                    // With a comma separator, the line "abc, x ,.txt,note" gives key ABC, value x,
                    // extension .txt and comment note.
                    String key = fieldArray[0].trim().toUpperCase();
                    String value = fieldArray[1].trim();
                    String extension = fieldArray[2].trim();
                    String comment = fieldArray[3].trim();
                    SettingsStore entries = new SettingsStore();
                    entries.put(STRINGS[60], key);
                    entries.put(STRINGS[67], value);
                    entries.put(STRINGS[101], extension);
                    entries.put(STRINGS[8], comment);
                    settings.put(key, entries);
                    if (decodeKeys != null) {
                        continue;
                    }
                }
                JOptionPane.showMessageDialog(instance, STRINGS[52] + separator + STRINGS[107], STRINGS[36], JOptionPane.ERROR_MESSAGE);
                if (decodeKeys != null) {
                    break;
                }
            }
            // The readers are closed only when every line is read without an exception.
            bufRead.close();
            bufRead = null;
            input.close();
            input = null;
        } catch (Exception u) {
            Log.logger.error(STRINGS[105] + u);
            Log.logger.error(Log.stackTrace(u));
        }
    }

    /**
     * Compares key sets both ways: entry-file keys missing from the scan, and scanned keys missing
     * from the file. It needs a loaded scanner and a prior readEntries. Mismatches produce a
     * warning dialog and red counts; a full match produces a count in the ok colour.
     */
    private void verifyEntries() {
        int[] decodeKeys = ScanImportFrame.getDecodeKeys();
        // The manual panel stays disabled while the comparison runs.
        UiStyles.setEnabledUnlessTip(this.manualPanel, false);
        String invalidSettings = "";
        String unusedConfig = "";
        SettingsStore config = scanner.getConfig();
        Map.Entry entry;
        Set<Map.Entry<Object, Object>> settingsEntries = settings.entries();
        Iterator i = settingsEntries.iterator();
        boolean first = decodeKeys == null;
        while (first || i.hasNext()) {
            first = false;
            entry = (Map.Entry) i.next();
            String keySetting = (String) entry.getKey();
            if (!config.containsKey(keySetting)) {
                invalidSettings += keySetting + "\n";
                Log.logger.error(STRINGS[42] + keySetting + STRINGS[62]);
            }
        }
        Set<Map.Entry<Object, Object>> configEntries = config.entries();
        Iterator scanIterator = configEntries.iterator();
        first = decodeKeys == null;
        while (first || scanIterator.hasNext()) {
            first = false;
            entry = (Map.Entry) scanIterator.next();
            String keyScanned = (String) entry.getKey();
            if (!settings.containsKey(keyScanned)) {
                unusedConfig += keyScanned + "\n";
                Log.logger.error(STRINGS[91] + keyScanned + STRINGS[17]);
            }
        }

        // Example: file keys A and B against scanned keys B and C list A as invalid and C as
        // unused, and the label shows 2 and 2.
        if (!invalidSettings.equals("") || !unusedConfig.equals("")) {
            String panelMessage = "";
            if (!invalidSettings.equals("")) {
                panelMessage = panelMessage + STRINGS[22] + invalidSettings + STRINGS[84];
            }
            if (!unusedConfig.equals("")) {
                panelMessage = panelMessage + STRINGS[56] + unusedConfig + STRINGS[84];
            }
            JOptionPane.showMessageDialog(instance, panelMessage, STRINGS[103], JOptionPane.WARNING_MESSAGE);
            messageLabel.setText(STRINGS[82] + configEntries.size() + STRINGS[75] + settingsEntries.size());
            messageLabel.setForeground(Color.RED);
            messageLabel.setFont(new Font(STRINGS[79], Font.BOLD, 12));
            // With the key array present, the red mismatch text stays and the method returns
            // before the success text.
            if (!(decodeKeys == null)) {
                messageLabel.setEnabled(true);
                UiStyles.setEnabledUnlessTip(this.manualPanel, true);
                return;
            }
        }
        JLabel messageLabel = this.messageLabel;
        int size = settingsEntries.size();
        String text = STRINGS[30] + size + STRINGS[3];
        messageLabel.setText(text);
        messageLabel.setForeground(Palette2.okColor);
        messageLabel.setFont(new Font(STRINGS[79], Font.BOLD, 12));
        messageLabel.setEnabled(true);
        UiStyles.setEnabledUnlessTip(this.manualPanel, true);
    }

    /**
     * For each scanned entry, decides whether it qualifies and, if so, edits its file through
     * MediaFileUtils.replaceLinesInFile. It counts the qualifying entries, lists failed edits in a
     * warning dialog, and shows the count against the scan total on the run button.
     */
    private void processEntries(boolean manual) {
        UiStyles.setEnabledUnlessTip(this.manualPanel, false);
        String key, finalResult = "", notProcessed = "", matchWord = "", replaceWord = "",
                newWord = "";
        int[] decodeKeys = ScanImportFrame.getDecodeKeys();
        int amount = 0;
        SettingsStore config = scanner.getConfig();
        Map.Entry entry;
        Set<Map.Entry<Object, Object>> entrySet = config.entries();
        Iterator i = entrySet.iterator();
        boolean first = decodeKeys == null;
        while (first || i.hasNext()) {
            first = false;
            entry = (Map.Entry) i.next();
            key = (String) entry.getKey();
            FileEntry2 configData = (FileEntry2) entry.getValue();
            boolean succeeded = false;
            // In auto mode every scanned key is tried with the empty match, replace and new words
            // set above; in manual mode only keys present in settings are tried.
            if (!manual || settings != null && settings.containsKey(key)) {
                if (manual) {
                    SettingsStore settings1 = (SettingsStore) settings.get(key);
                    matchWord = settings1.getString(STRINGS[6], "");
                    replaceWord = settings1.getString(STRINGS[69], "");
                    newWord = settings1.getString(STRINGS[38], "");
                }
                SettingsStore fileSettings = configData.getSettings();
                // An entry qualifies when the replace word is the default or empty text, when the
                // file's value for the match word equals the replace word, or when that value is
                // empty and the replace word equals defaultFileName. For example, replace word x
                // against scanned value x qualifies, but against y it does not.
                check: {
                    if (fileSettings.containsKey(matchWord)) {
                        if (replaceWord.equals(defaultText) || replaceWord.equals(emptyText)) {
                            succeeded = true;
                            if (decodeKeys != null) {
                                break check;
                            }
                        }
                        String matchValue = fileSettings.getString(matchWord, "");
                        if (matchValue.equals("") && replaceWord.equals(defaultFileName)) {
                            succeeded = true;
                            if (decodeKeys != null) {
                                break check;
                            }
                        }
                        if (!matchValue.equals(replaceWord)) {
                            break check;
                        }
                        succeeded = true;
                        if (decodeKeys != null) {
                            break check;
                        }
                    }
                    if (replaceWord.equals(defaultText) || replaceWord.equals(emptyText)) {
                        succeeded = true;
                    }
                }
                // Entries that do not qualify are skipped without being counted or logged.
                if (!succeeded) {
                    continue;
                }
                amount++;
                // The final false argument is passed unchanged to MediaFileUtils for every entry.
                boolean success = MediaFileUtils
                        .replaceLinesInFile(configData.getFile(), matchWord, newWord, false);
                if (success) {
                    continue;
                }
                notProcessed += key + "\n";
                if (decodeKeys != null) {
                    continue;
                }
            }
            // Keys that reach here are logged as errors; in manual mode this covers scanned keys
            // with no entry in the file.
            finalResult += key + "\n";
            Log.logger.error(STRINGS[76] + key + STRINGS[116]);
        }
        if (!notProcessed.equals("")) {
            String message = STRINGS[65] + notProcessed + STRINGS[35];
            JOptionPane.showMessageDialog(instance, message, STRINGS[83], JOptionPane.WARNING_MESSAGE);
        }
        int total = entrySet.size();
        String message2 = STRINGS[96] + amount + STRINGS[54] + total + STRINGS[26];
        runButton.setText(message2);
        // The run button stays disabled after a run until loadPath or setOutputFile enables it
        // again.
        runButton.setEnabled(false);
        runButton.setFont(new Font(STRINGS[14], Font.BOLD, 12));
        UiStyles.setEnabledUnlessTip(this.manualPanel, true);
    }

    /**
     * Adds one table row per scanned entry, using the scanned file and key with UNDEFINED state,
     * progress 0, id -1 and an empty comment. It needs a loaded scanner.
     */
    final void populateTable() {
        int[] decodeKeys = ScanImportFrame.getDecodeKeys();
        SettingsStore config = scanner.getConfig();
        Map.Entry entry;
        boolean record = true;
        ArrayList<File> output = new ArrayList<File>();
        String identifier;
        int count = 0;
        Set<Map.Entry<Object, Object>> entrySet = config.entries();
        Iterator iterator = entrySet.iterator();
        boolean first = decodeKeys == null;
        while (first || iterator.hasNext()) {
            first = false;
            entry = (Map.Entry) iterator.next();
            identifier = (String) entry.getKey();
            FileEntry2 scannedFile = (FileEntry2) entry.getValue();
            record = true;
            PixelFormat state = PixelFormat.UNDEFINED;
            File file = scannedFile.getFile();
            int progress = 0;
            int id = -1;
            DataSource4 entryObj = new DataSource4(fileTable, file, state, identifier, progress, id, "");
            fileTable.refreshRow(entryObj);
            count++;
        }
    }

    public void logSelection(JTable table) {
        int selectCount = table.getSelectedRows().length;
    }

    public void reset() {

    }

    /**
     *
     * @param smart : includes headers and data separated by tabs
     */
    public void copySelectedRows(boolean smart) {
        int[] decodeKeys = ScanImportFrame.getDecodeKeys();
        int[] rowSelect = fileTable.getTable().getSelectedRows();
        if (fileTable.getTable().getSelectedRows().length > 0) {
            StringBuilder sb = new StringBuilder();
            if (smart) {
                sb.append(STRINGS[44] + STRINGS[39]);
            }
            for (int r : rowSelect) {
                // Selected row indices are passed unchanged to fileTable.getRow.
                int row = r;
                DataSource4 item = fileTable.getRow(row);
                String rowText = item.getFileName() + STRINGS[111];
                if (smart) {
                    rowText = item.getFileType() + "\t" + item.getFilePath() + "\t"
                            + item.getFileName() + "\t"
                            + item.getExtension() + "\t"
                            + item.getIdentifier() + "\t"
                            + item.getPosition() + "\t"
                            + item.getState() + "\t"
                            + item.getComment() + STRINGS[111];

                }
                sb.append(rowText);
            }
            StringSelection stringSelection = new StringSelection(sb.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        }
    }

}
