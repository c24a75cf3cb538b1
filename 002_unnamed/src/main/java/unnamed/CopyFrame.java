/*
 * Builds and runs a Swing window that copies scanned jobs from a chosen source directory into an
 * output directory, and estimates the disk space the copy needs. The user picks a source through
 * the browse button, a drop, or the key listener on the field. validateSource then builds a
 * FileTracker for that directory, fills in a default output path and calls validateOutput, which
 * reads the usable space and calls checkSpace to compare it with the estimate. The start button
 * runs startCopy off the event thread; it reads the option widgets and hands each CopyJob to
 * copyFiles, which updates labels, progress panels and the log as it goes. Most widgets and the
 * chooser are static fields filled for the single frame that main creates.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class CopyFrame extends JFrame
{
    private static final long serialVersionUID = 1L;
    /**
     * The frame created by main, used as the parent of the dialogs and as the focus target after a
     * chooser closes.
     */
    private static CopyFrame instance;
    // the bytes to copy and the bytes already at the target, as the file tracker counts them
    long totalSize;
    long existingSize;
    /**
     * Null until a source validates; validateSource replaces it each time, and the start button
     * reads its items when clicked.
     */
    private FileTracker tracker;
    private static JButton browseSourceButton;
    private static JButton startButton;
    private static JButton exitButton;
    private StatusProgressPanel statusPanelA;
    private StatusProgressPanel statusPanelB;
    private static JTextField sourceField;
    /**
     * Shared by both browse actions and reconfigured before each use; it is only assigned in main,
     * after the frame is built.
     */
    private static ConfiguredFileChooser fileChooser;
    /**
     * Starts empty from the static block and is overwritten with the source field's text each time
     * chooseSource opens on a valid source.
     */
    private static String lastSourcePath;
    private static JLabel statusLabel;
    private static JPanel outputPanel;
    /**
     * Passed to each new FileTracker, together with scanProgress, so the scan can report into the
     * input panel.
     */
    static JLabel sourceStatusLabel;
    private JScrollPane logScroll;
    private LogArea logArea;
    private JPanel logPanel;
    private static final ExecutorService executor;
    private JPanel inputPanel;
    private JLabel currentFileLabel;
    private JLabel countLabel;
    private JSpinner limitSpinner;
    private JLabel limitSuffixLabel;
    private JRadioButton copyRadio;
    private JRadioButton disabledRadio;
    /**
     * Makes copyRadio and disabledRadio mutually exclusive; startCopy only copies when copyRadio
     * is the selected one.
     */
    private final ButtonGroup copyModeGroup;
    private JTextField outputField;
    private JLabel outputLabel;
    private JLabel freeSpaceLabel;
    private JButton outputBrowseButton;
    private JPanel typesPanel;
    /**
     * Hidden at construction and handed to FileTracker as its progress display.
     */
    private StatusProgressPanel scanProgress;
    BorderedLabel2 countLabel1;
    private BorderedLabel2 countLabel2;
    BorderedLabel2 countLabel3;
    BorderedLabel2 countLabel4;
    BorderedLabel2 countLabel5;
    BorderedLabel2 countLabel6;
    BorderedLabel2 countLabel7;
    private JLabel requiredSpaceLabel;
    private JPanel spacePanel;
    private final ButtonGroup spareGroup;
    /**
     * Set by validateSource; it drives the start button and the output panel's enabled state, and
     * makes chooseSource open at the current source.
     */
    private boolean sourceValid;
    /**
     * Set from checkSpace in validateOutput; chooseOutput only opens at the current output's
     * parent when it is true.
     */
    private boolean outputValid;
    /**
     * Usable bytes on the root of the output path, read in validateOutput and shown by checkSpace.
     */
    private long freeBytes;
    /**
     * The estimate checkSpace derives from the counts and factors below, compared against
     * freeBytes.
     */
    private long requiredBytes;
    /**
     * Bytes estimated per item: with itemCount 1000 the item requirement is 1500.
     */
    private float itemFactor;
    /**
     * Per-unit weight of extraCount, applied once when subfolders are on and again when
     * compression uses the matching mode.
     */
    private float extraFactor;
    /**
     * Per-unit weight of extraCount when compression is on but the mode does not match.
     */
    private float matchFactor;
    /**
     * Counts that checkSpace multiplies by the factors above; both start at zero.
     */
    int itemCount;
    long extraCount;
    /**
     * While false, each valid source overwrites the output field with a default path beside the
     * source.
     */
    boolean outputCustomized;
    /**
     * True for the duration of startCopy; exit asks for confirmation only while it is set.
     */
    boolean running;
    private JSpinner delaySpinner;
    private JLabel delayUnitLabel;
    private JCheckBox delayCheck;
    private JCheckBox limitCheck;
    private JPanel limitPanel;
    /**
     * Used by formatDecimal to decide how many zeros to pad in front of the fractional digits.
     */
    private static final int[] powersOfTen;
    private JCheckBox verifyCheck;
    private JPanel optionsPanel;
    JCheckBox subfolderCheck;
    JCheckBox extraCheck;
    JCheckBox compressCheck;
    private JCheckBox flagCheck;
    private JRadioButton primaryRadio;
    private JRadioButton secondaryRadio;
    /**
     * Makes primaryRadio and secondaryRadio mutually exclusive.
     */
    private final ButtonGroup placementGroup;
    private JComboBox modeCombo;
    JPanel compressPanel;
    /**
     * The decoded text table; labels, layout constraints, font names, format patterns and log
     * messages are all looked up by index.
     */
    private static final String[] STRINGS;
    
    public CopyFrame() {
        this.copyModeGroup = new ButtonGroup();
        this.tracker = null;
        this.spareGroup = new ButtonGroup();
        this.sourceValid = false;
        this.outputValid = false;
        this.freeBytes = 0L;
        this.requiredBytes = 0L;
        this.itemFactor = 1.5f;
        this.extraFactor = 28.0f;
        this.matchFactor = 1.0f;
        this.itemCount = 0;
        this.extraCount = 0L;
        this.outputCustomized = false;
        this.running = false;
        this.placementGroup = new ButtonGroup();
        // WindowCloser is handed the frame so that closing the window can be routed through it.
        this.addWindowListener(new WindowCloser(this));
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(CopyFrame.class.getResource(CopyFrame.STRINGS[99])));
        this.setTitle(CopyFrame.STRINGS[154]);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Every layout and component constraint below comes from STRINGS, so the placement of a
        // widget can only be changed through that table.
        this.getContentPane().setLayout(new MigLayout("", CopyFrame.STRINGS[71], CopyFrame.STRINGS[32]));
        this.inputPanel = new JPanel();
        final TitledBorder inputPanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), CopyFrame.STRINGS[18], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0));
        inputPanelBorder.setTitleFont(inputPanelBorder.getTitleFont().deriveFont(Font.BOLD | Font.ITALIC));
        this.inputPanel.setBorder(inputPanelBorder);
        this.getContentPane().add(this.inputPanel, CopyFrame.STRINGS[8]);
        this.inputPanel.setLayout(new MigLayout("", CopyFrame.STRINGS[76], CopyFrame.STRINGS[4]));
        // Registers the whole input panel as a drop target whose dropped files go to
        // setSourceFile, alongside the drop handler on the field itself.
        new FileDropHandler(this.inputPanel, UiStyles.titledLineBorder(Color.BLUE, CopyFrame.STRINGS[18]), true, this::setSourceFile);
        final JLabel lblNewLabel = new JLabel(CopyFrame.STRINGS[85]);
        this.inputPanel.add(lblNewLabel, CopyFrame.STRINGS[106]);
        this.scanProgress = new StatusProgressPanel();
        this.inputPanel.add(this.scanProgress, CopyFrame.STRINGS[105]);
        CopyFrame.sourceStatusLabel = new JLabel(CopyFrame.STRINGS[109]);
        this.inputPanel.add(CopyFrame.sourceStatusLabel, CopyFrame.STRINGS[151]);
        CopyFrame.sourceStatusLabel.setHorizontalAlignment(SwingConstants.LEFT);
        CopyFrame.sourceField = new JTextField();
        this.inputPanel.add(CopyFrame.sourceField, CopyFrame.STRINGS[87]);
        CopyFrame.sourceField.setFont(new Font(CopyFrame.STRINGS[5], Font.PLAIN, 10));
        // Typing in the source field is handled by PathKeyListener3, which is given the frame so
        // it can reach the validation methods.
        CopyFrame.sourceField.addKeyListener(new PathKeyListener3(this));
        CopyFrame.sourceField.setColumns(10);
        new FileDropHandler(CopyFrame.sourceField, this::setSourceFile);
        CopyFrame.browseSourceButton = new JButton(CopyFrame.STRINGS[46]);
        this.inputPanel.add(CopyFrame.browseSourceButton, CopyFrame.STRINGS[79]);
        CopyFrame.browseSourceButton.addActionListener(e -> this.chooseSource());
        (this.copyRadio = new JRadioButton(CopyFrame.STRINGS[81])).setSelected(true);
        this.copyModeGroup.add(this.copyRadio);
        this.inputPanel.add(this.copyRadio, CopyFrame.STRINGS[69]);
        this.copyRadio.addActionListener(e -> this.refreshOptions(this.copyRadio));
        this.typesPanel = new JPanel();
        this.typesPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        this.inputPanel.add(this.typesPanel, CopyFrame.STRINGS[11]);
        this.countLabel1 = new BorderedLabel2(CopyFrame.STRINGS[27]);
        this.typesPanel.add(this.countLabel1, CopyFrame.STRINGS[146]);
        this.countLabel2 = new BorderedLabel2(CopyFrame.STRINGS[63]);
        this.typesPanel.add(this.countLabel2, CopyFrame.STRINGS[103]);
        this.countLabel3 = new BorderedLabel2(CopyFrame.STRINGS[157]);
        this.typesPanel.add(this.countLabel3, CopyFrame.STRINGS[39]);
        this.countLabel4 = new BorderedLabel2(CopyFrame.STRINGS[36]);
        this.typesPanel.add(this.countLabel4, CopyFrame.STRINGS[60]);
        this.countLabel5 = new BorderedLabel2(CopyFrame.STRINGS[118]);
        this.typesPanel.add(this.countLabel5, CopyFrame.STRINGS[147]);
        this.countLabel6 = new BorderedLabel2(CopyFrame.STRINGS[104]);
        this.typesPanel.add(this.countLabel6, CopyFrame.STRINGS[90]);
        this.countLabel7 = new BorderedLabel2(CopyFrame.STRINGS[16]);
        this.typesPanel.add(this.countLabel7, CopyFrame.STRINGS[111]);
        this.typesPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        CopyFrame.outputPanel = new JPanel();
        final JLabel titleLabel = new JLabel(CopyFrame.STRINGS[88]);
        titleLabel.setOpaque(true);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        final EtchedTitleBorder border = new EtchedTitleBorder(titleLabel, CopyFrame.outputPanel, BorderFactory.createEtchedBorder());
        CopyFrame.outputPanel.setBorder(border);
        // Drops on the output panel go to setOutputFile, in the same way as the input panel's
        // handler.
        new FileDropHandler(CopyFrame.outputPanel, UiStyles.titledLineBorder(Color.BLUE, titleLabel.getText()), true, this::setOutputFile);
        this.getContentPane().add(CopyFrame.outputPanel, CopyFrame.STRINGS[40]);
        CopyFrame.outputPanel.setLayout(new MigLayout("", CopyFrame.STRINGS[28], CopyFrame.STRINGS[152]));
        this.outputLabel = new JLabel(CopyFrame.STRINGS[108]);
        CopyFrame.outputPanel.add(this.outputLabel, CopyFrame.STRINGS[136]);
        this.outputField = new JTextField();
        this.outputField.setFont(new Font(CopyFrame.STRINGS[5], Font.PLAIN, 10));
        this.outputField.setColumns(10);
        // OutputKeyListener gets the frame, so edits to the output field can reach validateOutput
        // and outputCustomized.
        this.outputField.addKeyListener(new OutputKeyListener(this));
        CopyFrame.outputPanel.add(this.outputField, CopyFrame.STRINGS[64]);
        this.outputBrowseButton = new JButton(CopyFrame.STRINGS[72]);
        this.outputBrowseButton.addActionListener(e -> this.chooseOutput());
        CopyFrame.outputPanel.add(this.outputBrowseButton, CopyFrame.STRINGS[149]);
        this.limitPanel = new JPanel();
        CopyFrame.outputPanel.add(this.limitPanel, CopyFrame.STRINGS[97]);
        this.limitPanel.setLayout(new MigLayout("", CopyFrame.STRINGS[91], CopyFrame.STRINGS[128]));
        (this.limitCheck = new JCheckBox(CopyFrame.STRINGS[44])).addActionListener(e -> this.refreshOptions(this.limitCheck));
        this.limitPanel.add(this.limitCheck, CopyFrame.STRINGS[50]);
        // The limit is on by default, so startCopy passes the spinner value as the file limit
        // unless the user clears it.
        this.limitCheck.setSelected(true);
        this.limitSpinner = new JSpinner();
        this.limitSpinner.setFont(new Font(CopyFrame.STRINGS[5], Font.BOLD, 11));
        this.limitPanel.add(this.limitSpinner, CopyFrame.STRINGS[117]);
        // The limit starts at 40, cannot go below 0, has no upper bound and steps by 10.
        this.limitSpinner.setModel(new SpinnerNumberModel(new Integer(40), new Integer(0), null, new Integer(10)));
        this.limitSpinner.setMinimumSize(new Dimension(50, 20));
        this.limitSuffixLabel = new JLabel("");
        this.limitSuffixLabel.setFont(new Font(CopyFrame.STRINGS[5], Font.BOLD, 11));
        this.limitPanel.add(this.limitSuffixLabel, CopyFrame.STRINGS[102]);
        (this.delayCheck = new JCheckBox(CopyFrame.STRINGS[9])).setEnabled(false);
        this.delayCheck.addActionListener(e -> this.refreshOptions(this.delayCheck));
        this.limitPanel.add(this.delayCheck, CopyFrame.STRINGS[86]);
        (this.delaySpinner = new JSpinner()).setFont(new Font(CopyFrame.STRINGS[5], Font.BOLD, 11));
        this.delaySpinner.setEnabled(false);
        this.limitPanel.add(this.delaySpinner, CopyFrame.STRINGS[114]);
        // Delay values run from 1 to 50 in steps of 1, starting at 3.
        this.delaySpinner.setModel(new SpinnerNumberModel(3, 1, 50, 1));
        this.delaySpinner.setMinimumSize(new Dimension(50, 20));
        this.delayUnitLabel = new JLabel(CopyFrame.STRINGS[124]);
        this.delayUnitLabel.setFont(new Font(CopyFrame.STRINGS[5], Font.BOLD, 11));
        this.limitPanel.add(this.delayUnitLabel, CopyFrame.STRINGS[57]);
        this.logPanel = new JPanel();
        this.getContentPane().add(this.logPanel, CopyFrame.STRINGS[74]);
        this.logPanel.setLayout(new MigLayout(CopyFrame.STRINGS[35], CopyFrame.STRINGS[43], CopyFrame.STRINGS[125]));
        this.logArea = new LogArea();
        this.logArea.setFont(new Font(CopyFrame.STRINGS[77], Font.PLAIN, 11));
        this.logArea.setLineWrap(true);
        this.logScroll = new JScrollPane(this.logArea);
        this.logPanel.add(this.logScroll, CopyFrame.STRINGS[41]);
        final JPanel bottomPanel = new JPanel();
        this.getContentPane().add(bottomPanel, CopyFrame.STRINGS[6]);
        bottomPanel.setLayout(new MigLayout(CopyFrame.STRINGS[73], CopyFrame.STRINGS[148], CopyFrame.STRINGS[119]));
        final JPanel panel = new JPanel();
        bottomPanel.add(panel, CopyFrame.STRINGS[131]);
        panel.setLayout(new MigLayout("", CopyFrame.STRINGS[3], CopyFrame.STRINGS[20]));
        CopyFrame.statusLabel = new JLabel("");
        panel.add(CopyFrame.statusLabel, CopyFrame.STRINGS[121]);
        this.countLabel = new JLabel(CopyFrame.STRINGS[54]);
        panel.add(this.countLabel, CopyFrame.STRINGS[139]);
        this.statusPanelB = new StatusProgressPanel();
        panel.add(this.statusPanelB, CopyFrame.STRINGS[68]);
        this.currentFileLabel = new JLabel(CopyFrame.STRINGS[33]);
        panel.add(this.currentFileLabel, CopyFrame.STRINGS[75]);
        this.statusPanelA = new StatusProgressPanel();
        panel.add(this.statusPanelA, CopyFrame.STRINGS[0]);
        CopyFrame.exitButton = new JButton(CopyFrame.STRINGS[129]);
        CopyFrame.exitButton.addActionListener(e -> this.exit());
        (CopyFrame.startButton = new JButton(CopyFrame.STRINGS[93])).setEnabled(false);
        // runAsync moves the copy off the Swing event thread so the window keeps repainting; the
        // tracker's items are fetched on the worker at the moment of the click, and the labels and
        // progress panels are then updated from that worker thread.
        CopyFrame.startButton.addActionListener(e -> CompletableFuture.runAsync(() -> this.startCopy(this.tracker.getItems())));
        bottomPanel.add(CopyFrame.startButton, CopyFrame.STRINGS[92]);
        // The start button stays disabled until validateSource finds a usable source.
        CopyFrame.startButton.setEnabled(false);
        bottomPanel.add(CopyFrame.exitButton, CopyFrame.STRINGS[150]);
        this.spacePanel = new JPanel();
        CopyFrame.outputPanel.add(this.spacePanel, CopyFrame.STRINGS[135]);
        this.spacePanel.setLayout(new MigLayout(CopyFrame.STRINGS[73], CopyFrame.STRINGS[70], CopyFrame.STRINGS[137]));
        this.freeSpaceLabel = new JLabel(CopyFrame.STRINGS[26]);
        this.spacePanel.add(this.freeSpaceLabel, CopyFrame.STRINGS[103]);
        this.requiredSpaceLabel = new JLabel(CopyFrame.STRINGS[1]);
        this.spacePanel.add(this.requiredSpaceLabel, CopyFrame.STRINGS[98]);
        // The scan progress bar stays hidden until the tracker has a scan to report.
        this.scanProgress.setVisible(false);
        // Runs before disabledRadio exists, which works only because applyFont skips null buttons.
        this.refreshOptions(this.copyRadio);
        (this.primaryRadio = new JRadioButton(CopyFrame.STRINGS[155])).setSelected(true);
        this.placementGroup.add(this.primaryRadio);
        this.inputPanel.add(this.primaryRadio, CopyFrame.STRINGS[14]);
        (this.disabledRadio = new JRadioButton(CopyFrame.STRINGS[34])).setEnabled(false);
        this.disabledRadio.setSelected(false);
        this.copyModeGroup.add(this.disabledRadio);
        this.inputPanel.add(this.disabledRadio, CopyFrame.STRINGS[89]);
        this.secondaryRadio = new JRadioButton(CopyFrame.STRINGS[42]);
        this.placementGroup.add(this.secondaryRadio);
        this.inputPanel.add(this.secondaryRadio, CopyFrame.STRINGS[115]);
        this.disabledRadio.addActionListener(e -> this.refreshOptions(this.disabledRadio));
        this.pack();
        // Fixes the packed size as the minimum; the options panel is added after pack, so its size
        // is not part of that minimum.
        this.setMinimumSize(this.getSize());
        this.setLocationRelativeTo(null);
        // The output controls stay disabled until a source validates.
        this.setEnabledState(CopyFrame.outputPanel, false);
        this.optionsPanel = new JPanel();
        CopyFrame.outputPanel.add(this.optionsPanel, CopyFrame.STRINGS[53]);
        this.optionsPanel.setLayout(new MigLayout("", CopyFrame.STRINGS[13], CopyFrame.STRINGS[20]));
        (this.subfolderCheck = new JCheckBox(CopyFrame.STRINGS[48])).addActionListener(new SubfolderToggleListener(this));
        // Subfolders are on by default, so checkSpace counts extraCount times extraFactor from the
        // start.
        this.subfolderCheck.setSelected(true);
        this.optionsPanel.add(this.subfolderCheck, CopyFrame.STRINGS[50]);
        (this.extraCheck = new JCheckBox(CopyFrame.STRINGS[7])).addActionListener(new ExtraToggleListener(this));
        this.optionsPanel.add(this.extraCheck, CopyFrame.STRINGS[95]);
        this.compressPanel = new JPanel();
        this.optionsPanel.add(this.compressPanel, CopyFrame.STRINGS[55]);
        this.compressPanel.setLayout(new MigLayout(CopyFrame.STRINGS[73], CopyFrame.STRINGS[110], CopyFrame.STRINGS[145]));
        this.compressCheck = new JCheckBox(CopyFrame.STRINGS[29]);
        this.compressPanel.add(this.compressCheck, CopyFrame.STRINGS[15]);
        this.flagCheck = new JCheckBox(CopyFrame.STRINGS[12]);
        this.compressPanel.add(this.flagCheck, CopyFrame.STRINGS[139]);
        this.modeCombo = new JComboBox();
        this.compressPanel.add(this.modeCombo, CopyFrame.STRINGS[142]);
        this.modeCombo.addActionListener(new ModeSelectionListener(this));
        this.modeCombo.setModel(new DefaultComboBoxModel(new String[] { CopyFrame.STRINGS[52], CopyFrame.STRINGS[58] }));
        this.modeCombo.setSelectedIndex(0);
        this.modeCombo.setMaximumRowCount(2);
        this.modeCombo.setEditable(false);
        this.compressCheck.addActionListener(new CompressToggleListener(this));
        this.verifyCheck = new JCheckBox(CopyFrame.STRINGS[66]);
        this.optionsPanel.add(this.verifyCheck, CopyFrame.STRINGS[78]);
        // The compression controls are enabled only while extraCheck is selected, and it starts
        // unselected.
        UiStyles.setEnabledRecursive(this.compressPanel, this.extraCheck.isSelected());
        this.revalidate();
        this.setVisible(true);
    }
    
    /**
     * Quits the process with status 2; while a copy is running it asks first, and a No answer
     * leaves everything as it is.
     */
    public void exit() {
        int selection = JOptionPane.YES_OPTION;
        if (this.running) {
            selection = JOptionPane.showConfirmDialog(CopyFrame.instance, CopyFrame.STRINGS[101], CopyFrame.STRINGS[21], JOptionPane.YES_NO_OPTION);
        }
        if (selection == JOptionPane.YES_OPTION) {
            this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            System.exit(2);
        }
    }
    
    /**
     * Applies the theme properties and look and feel before any component exists; if that fails,
     * the error is logged at debug level and the default look stays in place.
     */
    public static void main(final String[] args) {
        final Properties props = new Properties();
        props.put(CopyFrame.STRINGS[38], "");
        props.put(CopyFrame.STRINGS[123], CopyFrame.STRINGS[122]);
        props.put(CopyFrame.STRINGS[107], CopyFrame.STRINGS[47]);
        props.put(CopyFrame.STRINGS[51], CopyFrame.STRINGS[47]);
        props.put(CopyFrame.STRINGS[132], CopyFrame.STRINGS[67]);
        props.put(CopyFrame.STRINGS[24], CopyFrame.STRINGS[126]);
        props.put(CopyFrame.STRINGS[80], CopyFrame.STRINGS[133]);
        try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(CopyFrame.STRINGS[31]);
        }
        catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
        Log.info(CopyFrame.STRINGS[22]);
        // The constructor already makes the frame visible, so the next call only repeats it.
        CopyFrame.instance = new CopyFrame();
        CopyFrame.instance.setVisible(true);
        // The chooser is created after the frame, so chooseSource and chooseOutput depend on main
        // having reached this line.
        CopyFrame.fileChooser = new ConfiguredFileChooser();
    }
    
    /**
     * Ignores its argument and re-renders all four toggles each time: selected buttons get the
     * selected font, and each spinner and its unit label are shown only while their checkbox is
     * ticked.
     */
    private void refreshOptions(final AbstractButton option) {
        this.applyFont(this.copyRadio);
        this.applyFont(this.disabledRadio);
        this.applyFont(this.delayCheck);
        this.delaySpinner.setVisible(this.delayCheck.isSelected());
        this.delayUnitLabel.setVisible(this.delayCheck.isSelected());
        this.applyFont(this.limitCheck);
        this.limitSpinner.setVisible(this.limitCheck.isSelected());
        this.limitSuffixLabel.setVisible(this.limitCheck.isSelected());
    }
    
    /**
     * Null buttons are skipped, which lets refreshOptions run before every button has been
     * created.
     */
    private void applyFont(final AbstractButton option) {
        if (option != null) {
            if (option.isSelected()) {
                option.setFont(Palette2.selectedFont);
                return;
            }
            option.setFont(Palette2.plainFont);
        }
    }
    
    /**
     * Accepts the source only if the path exists and its real path has a root. An IOException
     * while resolving leaves it invalid and is logged at debug level. On success it replaces the
     * tracker, starts loading the directory and, unless the user customized the output, proposes a
     * default output and validates it. Whether the result is valid or not, the start button and
     * the output panel end up matching sourceValid.
     */
    final boolean validateSource() {
        this.sourceValid = false;
        final String path = CopyFrame.sourceField.getText();
        final File dir = new File(path);
        if (dir.exists()) {
            Path root = null;
            try {
                root = Paths.get(path).toRealPath().getRoot();
            }
            catch (IOException e) {
                Log.logger.debug(Log.describe(e));
            }
            if (root != null) {
                System.out.println(root);
                this.sourceValid = true;
                if (this.tracker != null) {
                    this.tracker = null;
                }
                // A fresh tracker per validation, so counts from a previous source do not carry
                // over.
                this.tracker = new FileTracker(this, dir, CopyFrame.sourceStatusLabel, this.scanProgress);
                this.tracker.loadDirectory(dir);
                if (!this.outputCustomized) {
                    // The default output is a sibling of the source: a source of /data/photos
                    // yields /data followed by the separator and STRINGS[84].
                    final String dst = dir.getParent().toString() + File.separator + CopyFrame.STRINGS[84];
                    this.outputField.setText(dst);
                    this.validateOutput();
                }
            }
        }
        CopyFrame.startButton.setEnabled(this.sourceValid);
        this.setEnabledState(CopyFrame.outputPanel, this.sourceValid);
        return this.sourceValid;
    }
    
    /**
     * Measures free space at the root of the output path; a relative path has no root and leaves
     * freeBytes unchanged. The start button, the output panel and the return value follow
     * sourceValid, while outputValid only records the result of checkSpace.
     */
    final boolean validateOutput() {
        this.outputValid = false;
        final String path = this.outputField.getText();
        final String cufs = CopyFrame.STRINGS[65];
        File dir = new File(path);
        // When the path ends with the STRINGS[65] suffix, the parent directory is checked instead
        // of the path itself.
        if (path.endsWith(cufs)) {
            dir = new File(dir.getParent());
        }
        if (dir.exists()) {
            Path root = null;
            root = dir.toPath().getRoot();
            if (root != null) {
                this.freeBytes = root.toFile().getUsableSpace();
                System.out.println(root);
                this.outputValid = this.checkSpace();
            }
        }
        CopyFrame.startButton.setEnabled(this.sourceValid);
        this.setEnabledState(CopyFrame.outputPanel, this.sourceValid);
        return this.sourceValid;
    }
    
    /**
     * The first two divisions are long divisions and truncate, and only the last one is a float
     * division: 5,368,709,120 bytes gives 5120 MiB and then 5.0.
     */
    private float toGiB(final long bytes) {
        return bytes / 1024L / 1024L / 1024.0f;
    }
    
    /**
     * Builds two independent estimates and keeps the larger one. The item estimate is itemCount
     * times 1.5. The extra estimate adds extraCount times 28 when subfolders are on, plus
     * extraCount times 28 or times 1 when compression is on, depending on the mode. For example,
     * itemCount 1000 and extraCount 100, with subfolders on and the non-matching mode, give
     * max(1500, 2800+100) = 2900. It then writes both labels and returns whether the space fits.
     */
    final boolean checkSpace() {
        long itemReq = (long)(this.itemCount * this.itemFactor);
        long extraReq = 0L;
        if (this.subfolderCheck.isSelected()) {
            extraReq = (long)(this.extraCount * this.extraFactor);
        }
        if (this.compressCheck.isSelected()) {
            // The selected mode is compared case-insensitively with STRINGS[23]; any other
            // selection uses matchFactor.
            if (this.modeCombo.getSelectedItem().toString().equalsIgnoreCase(CopyFrame.STRINGS[23])) {
                extraReq += (long)(this.extraCount * this.extraFactor);
            }
            else {
                extraReq += (long)(this.extraCount * this.matchFactor);
            }
        }
        this.requiredBytes = Math.max(itemReq, extraReq);
        float freeGiB = this.toGiB(this.freeBytes);
        String str = CopyFrame.STRINGS[19];
        str += String.format(CopyFrame.STRINGS[134], freeGiB);
        str += CopyFrame.STRINGS[153];
        this.freeSpaceLabel.setText(str);
        freeGiB = this.toGiB(this.requiredBytes);
        str = CopyFrame.STRINGS[116];
        str += String.format(CopyFrame.STRINGS[61], freeGiB);
        str += CopyFrame.STRINGS[82];
        this.requiredSpaceLabel.setText(str);
        // Allows 0.1 percent of slack: with 1,000,000 free bytes, a requirement of up to 1,001,000
        // still passes.
        final boolean okay = this.requiredBytes <= 1.001 * this.freeBytes;
        // A shortfall turns both labels red; the other branch restores the palette colour, so the
        // labels recover once space suffices.
        if (!okay) {
            this.freeSpaceLabel.setForeground(Color.RED);
            this.freeSpaceLabel.setFont(new Font(CopyFrame.STRINGS[62], Font.BOLD, 12));
            this.requiredSpaceLabel.setForeground(Color.RED);
            this.requiredSpaceLabel.setFont(new Font(CopyFrame.STRINGS[5], Font.BOLD, 12));
        }
        else {
            this.freeSpaceLabel.setForeground(Palette2.textColor);
            this.freeSpaceLabel.setFont(new Font(CopyFrame.STRINGS[5], Font.BOLD, 12));
            this.requiredSpaceLabel.setForeground(Palette2.textColor);
            this.requiredSpaceLabel.setFont(new Font(CopyFrame.STRINGS[5], Font.BOLD, 12));
        }
        return okay;
    }
    
    /**
     * Only the first dropped file is used, and only if it exists; an empty drop is ignored.
     */
    private void setSourceFile(final File[] files) {
        if (files.length > 0) {
            final File file = files[0];
            if (file.exists()) {
                final String srcPath = file.getAbsolutePath();
                CopyFrame.sourceField.setText(srcPath);
                this.validateSource();
            }
        }
    }
    
    /**
     * Takes the first dropped file and ignores it when it is null or does not exist.
     */
    private void setOutputFile(final File[] files) {
        final File file = files[0];
        if (file != null && file.exists()) {
            final String outPath = file.getAbsolutePath();
            this.outputField.setText(outPath);
            this.validateOutput();
        }
    }
    
    /**
     * Opens at the current source when one is valid, and accepts directories only. A selection
     * that does not exist is replaced by its parent, and cancelling changes nothing.
     */
    private void chooseSource() {
        if (this.sourceValid) {
            CopyFrame.lastSourcePath = CopyFrame.sourceField.getText();
            final File srcDir = new File(CopyFrame.lastSourcePath);
            CopyFrame.fileChooser.setCurrentDirectory(srcDir);
        }
        CopyFrame.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        CopyFrame.fileChooser.setDialogTitle(CopyFrame.STRINGS[17]);
        final int opt = CopyFrame.fileChooser.showOpenDialog(CopyFrame.instance);
        // Focus goes back to the frame after the modal dialog closes.
        CopyFrame.instance.requestFocus();
        switch (opt) {
            case JFileChooser.APPROVE_OPTION: {
                if (CopyFrame.fileChooser.getSelectedFile() != null) {
                    File selectedDir2;
                    if (CopyFrame.fileChooser.getSelectedFile().exists()) {
                        selectedDir2 = CopyFrame.fileChooser.getSelectedFile();
                    }
                    else {
                        selectedDir2 = new File(CopyFrame.fileChooser.getSelectedFile().getParent());
                    }
                    CopyFrame.sourceField.setText(selectedDir2.getAbsolutePath());
                    this.validateSource();
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Mirrors chooseSource for the output field, except that it opens at the parent of the current
     * output and validates through validateOutput.
     */
    private void chooseOutput() {
        if (this.outputValid) {
            final String dstPath = this.outputField.getText();
            final File dstFile = new File(this.outputField.getText());
            final File dstDir = new File(dstFile.getParent());
            CopyFrame.fileChooser.setCurrentDirectory(dstDir);
        }
        CopyFrame.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        CopyFrame.fileChooser.setDialogTitle(CopyFrame.STRINGS[120]);
        final int opt = CopyFrame.fileChooser.showOpenDialog(CopyFrame.instance);
        CopyFrame.instance.requestFocus();
        switch (opt) {
            case JFileChooser.APPROVE_OPTION: {
                if (CopyFrame.fileChooser.getSelectedFile() != null) {
                    File selectedDir2;
                    if (CopyFrame.fileChooser.getSelectedFile().exists()) {
                        selectedDir2 = CopyFrame.fileChooser.getSelectedFile();
                    }
                    else {
                        selectedDir2 = new File(CopyFrame.fileChooser.getSelectedFile().getParent());
                    }
                    this.outputField.setText(selectedDir2.getAbsolutePath());
                    this.validateOutput();
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * After UiStyles toggles the container's children, refreshOptions(null) re-applies the toggle
     * fonts and the visibility of the spinners.
     */
    public void setEnabledState(final Container items, final boolean enabled) {
        UiStyles.setEnabledUnlessTip(items, enabled);
        this.refreshOptions(null);
    }
    
    /**
     * Adds the separator only when it is missing: "out" becomes "out" plus the separator, and a
     * path that already ends with one is unchanged.
     */
    private static String withSeparator(String path) {
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path;
    }
    
    /**
     * Runs on the worker thread started by the start button. It creates the destination, then
     * reads the limit and delay, writing 0 for any option whose checkbox is clear. It logs a
     * header, copies only when copyRadio is selected, then clears running and logs the elapsed
     * time measured from startTime.
     */
    public void startCopy(final List<CopyJob> lst) {
        this.running = true;
        withSeparator(CopyFrame.sourceField.getText());
        final String dst = withSeparator(this.outputField.getText());
        final File dstDir = new File(dst);
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }
        Log.info(dstDir.getPath() + CopyFrame.STRINGS[2]);
        int maxFiles = 0;
        double delaySeconds = 0.0;
        if (this.limitCheck.isSelected()) {
            maxFiles = Integer.parseInt(this.limitSpinner.getValue().toString());
        }
        if (this.delayCheck.isSelected()) {
            // The spinner value is divided by 1000, so the default of 3 becomes 0.003.
            delaySeconds = Double.parseDouble(this.delaySpinner.getValue().toString()) / 1000.0;
        }
        this.logArea.appendLine(CopyFrame.STRINGS[96]);
        this.logArea.appendLine(CopyFrame.STRINGS[10]);
        this.logArea.appendLine(CopyFrame.STRINGS[56] + dst);
        this.logArea.appendLine(CopyFrame.STRINGS[158] + lst.size());
        this.logArea.appendLine(CopyFrame.STRINGS[30] + maxFiles + CopyFrame.STRINGS[130]);
        this.logArea.appendLine(CopyFrame.STRINGS[94]);
        final long startTime = Calendar.getInstance().getTimeInMillis();
        if (this.copyRadio.isSelected()) {
            String compressMode = "";
            if (this.compressCheck.isSelected()) {
                // Compression contributes a prefix only when its checkbox is ticked; otherwise the
                // prefix stays empty.
                compressMode = CopyFrame.STRINGS[144];
            }
            final String compressionCode = this.modeCombo.getSelectedItem().toString();
            this.copyFiles(dst, lst, new Point2(0.0, 0.0), maxFiles, delaySeconds, this.subfolderCheck.isSelected(), this.extraCheck.isSelected(), compressMode, compressionCode, this.verifyCheck.isSelected(), this.logArea, this.currentFileLabel, this.statusPanelA, this.countLabel, this.statusPanelB);
        }
        // running is cleared even when copyFiles gave up early, because copyFiles catches its own
        // exceptions.
        this.running = false;
        final String duration = BusyState.format(CopyFrame.STRINGS[59], startTime);
        this.logArea.appendLine("");
        this.logArea.appendLine(duration);
    }
    
    /**
     * Processes the jobs in list order, one at a time on the calling thread. For each job it
     * updates the current-file label, the counter and the overall progress, then lets the job copy
     * itself, with per-item progress reported through statusPanelA, and logs the time it took. Any
     * exception stops the remaining jobs; it is logged at debug level and its message printed.
     */
    public void copyFiles(final String dstFolder, final List<CopyJob> lst, final Point2 start, final int limit, final double delay, final boolean generateDirs, final boolean includeSubdirs, final String prefix, final String compressionLevel, final boolean verify, final LogArea logArea, final JLabel currentLabel, final StatusProgressPanel statusPanelA, final JLabel countLabel, final StatusProgressPanel progressPanel) {
        try {
            final File dstDir = new File(dstFolder);
            try {
                if (!dstDir.exists()) {
                    dstDir.mkdirs();
                }
            }
            catch (Exception e) {
                throw wrapException(e);
            }
            final File dstBase = new File(dstFolder);
            try {
                if (!dstBase.exists()) {
                    dstBase.mkdirs();
                }
            }
            catch (Exception e) {
                throw wrapException(e);
            }
            int index = 0;
            final int itemCount = lst.size();
            // The product is computed in int and then widened, so 40 gives 1600, but limits above
            // 46340 wrap before the conversion.
            final double limitSquared = limit * limit;
            final Iterator<CopyJob> iterator = lst.iterator();
            while (iterator.hasNext()) {
                final CopyJob item = iterator.next();
                ++index;
                // Overall percent after finishing this job, truncated: job 3 of 8 gives 37.5 and
                // then 37, and the last job always gives 100.
                final float ratio = index * 100.0f / itemCount;
                final int progress = (int)ratio;
                // UI updates are skipped when no label is supplied; when one is, countLabel and
                // progressPanel must also be non-null.
                if (currentLabel != null) {
                    final String text = item.getName();
                    currentLabel.setText(CopyFrame.STRINGS[49] + text);
                    countLabel.setText(String.format(CopyFrame.STRINGS[37], index, itemCount));
                    progressPanel.setProgressPercent(progress);
                    final String msg = CopyFrame.STRINGS[143] + item.getName() + CopyFrame.STRINGS[25] + index + "" + itemCount + CopyFrame.STRINGS[113] + progress + CopyFrame.STRINGS[127];
                    logArea.appendLine(msg);
                }
                System.out.println(CopyFrame.STRINGS[83] + item.getName() + CopyFrame.STRINGS[140] + index + "" + itemCount + CopyFrame.STRINGS[112] + progress + CopyFrame.STRINGS[159]);
                // Each job reports its own progress into statusPanelA, separately from the overall
                // bar.
                final IntConsumer step = statusPanelA::setProgressPercent;
                final long startTime = System.currentTimeMillis();
                item.execute(dstFolder, prefix, this.flagCheck.isSelected(), generateDirs, verify, includeSubdirs, compressionLevel, step, limitSquared);
                final long endTime = System.currentTimeMillis();
                System.out.println();
                // Elapsed milliseconds are converted to seconds as a float before formatting.
                final String elapsed = String.format(CopyFrame.STRINGS[45], (endTime - startTime) / 1000.0f);
                final String text2 = CopyFrame.STRINGS[138] + elapsed + CopyFrame.STRINGS[100];
                System.out.println(text2);
                System.out.println("");
                logArea.appendLine(text2);
            }
            System.out.println(CopyFrame.STRINGS[141]);
            System.out.println(CopyFrame.STRINGS[156]);
            System.out.println("");
        }
        catch (Exception ex) {
            Log.logger.debug(Log.describe(ex));
            System.out.println(ex.getMessage());
        }
    }
    
    /**
     * Rounds the magnitude half-up to five decimal places and writes the integer part, a dot, and
     * the fraction padded to five digits. For example, 2.00042 scales to 200042, giving integer
     * part 2 and remainder 42; the loop pads three zeros, producing "2.00042". The value -1.5
     * gives "-1.50000", and a remainder of 0 gives ".00000". It returns the whole builder,
     * including any text it held before.
     */
    static String formatDecimal(final double value, final StringBuilder builder) {
        double n = value;
        if (n < 0.0) {
            builder.append('-');
            n = -n;
        }
        final long scaled = 100000;
        final long temp = (long)(n * scaled + 0.5);
        builder.append(temp / scaled).append('.');
        long x = temp % scaled;
        // Each power of ten that exceeds the remainder adds one leading zero, and the loop stops
        // at the first power the remainder reaches.
        for (int i = 4; i > 0; --i) {
            if (x >= CopyFrame.powersOfTen[i]) {
                break;
            }
            builder.append('0');
        }
        builder.append(x);
        return builder.toString();
    }
    
    /**
     * Returns the same exception unchanged, so the rethrow in copyFiles reaches its outer catch as
     * the original exception.
     */
    private static Exception wrapException(final Exception e) {
        return e;
    }
    
    static {
        // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own key.
        final String[] decoded = new String[160];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 13;
        int position = -1;
        int key = 33;
        boolean secondBlock = false;
        while (true) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven constants by character position, and each one is
                // XORed with the block's key before being applied to the character.
                switch (index % 7) {
                    case 0: {
                        mask = 26;
                        break;
                    }
                    case 1: {
                        mask = 8;
                        break;
                    }
                    case 2: {
                        mask = 52;
                        break;
                    }
                    case 3: {
                        mask = 70;
                        break;
                    }
                    case 4: {
                        mask = 25;
                        break;
                    }
                    case 5: {
                        mask = 75;
                        break;
                    }
                    default: {
                        mask = 29;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            // Each decoded chunk fills the next slot of the 160-entry table and is interned.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // The character that follows a chunk holds the length of the next chunk.
                chunkLength = data.charAt(position);
                continue;
            }
            // After the first block runs out, the loop restarts with the second block, its own
            // starting chunk length and its own key, and stops when that block is done too.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = 29;
            position = -1;
            key = 69;
        }
        STRINGS = decoded;
        lastSourcePath = "";
        // A fixed pool with one thread per available processor.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        // Indices 1 through 4 are the ones formatDecimal uses for zero padding.
        powersOfTen = new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000 };
    }
}
