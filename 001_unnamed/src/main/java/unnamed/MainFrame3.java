/*
 * Builds and drives the converter's main Swing window. Initialization checks a license feature and
 * exits when it is missing, then lays out the input, output/work, option, matrix, log, gauge and
 * button panels. validateInput and the free-space checks set three flags that gate the start
 * button through isReady. A start click runs startProcessing, which reads the settings into
 * fields, fills a fresh Config and creates the OctreeEncoder; runPipeline then runs it
 * asynchronously, saves the result and can run a second PointCloudProcessor in the work folder.
 * While a job runs, a scheduled ticker refreshes the gauges and the progress window.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import lombok.Lombok;
import net.miginfocom.swing.MigLayout;

/**
 * Main window of the converter.
 *
 * This frame includes:
 * - Input/output configuration
 * - Conversion parameter controls
 * - Background file processing workers
 * - Logging and progress reporting GUI components
 */
public class MainFrame3 extends JFrame
{
  private static final long serialVersionUID = 1L;

  /**
   * Table filled once by the static initializer. Labels, titles, messages, layout constraints and
   * resource names below are read from it by index, so any index used must stay below its 302
   * entries.
   */
  private static final String[] strings;

  static {
    // Slots are filled in order, and count always points at the next free slot across both blocks.
    String[] decoded = new String[302];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // The first chunk of a block is 8 characters long ('\b' has the value 8). After each chunk,
    // the single character that follows it gives the length of the next chunk, so with a first
    // chunk at positions 0 to 7 the length sits at 8 and the next chunk starts at 9.
    char chunkLength = '\b';
    int position = -1;
    int key = 55;
    boolean secondBlock = false;
    while (true) {
      // position starts at -1, so this increment moves it onto the first character of a chunk,
      // stepping past the length character on later passes.
      position++;
      decoded[count++] = decode(data.substring(position, position + chunkLength), key);
      position += chunkLength;
      // While characters remain, the character at position is read as the next chunk length and
      // the loop continues in the same block.
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      // Once the first block is used up, the state is reset for a second block read with key 76;
      // the end of the second block stops the loop.
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      data = "";
      dataLength = data.length();
      chunkLength = '\b';
      position = -1;
      key = 76;
    }
    strings = decoded;
  }

  /**
   * Undo the character masking applied to a stored string.
   */
  private static String decode(String chunk, int key) {
    // Each character is XORed with key ^ mask, where mask cycles through seven fixed values by
    // index % 7; index 9, for example, uses slot 9 % 7 = 2. Applying the same XOR again restores
    // the input, so the routine is its own inverse.
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 13;
        break;
      case 1:
        mask = 6;
        break;
      case 2:
        mask = 36;
        break;
      case 3:
        mask = 5;
        break;
      case 4:
        mask = 25;
        break;
      case 5:
        mask = 28;
        break;
      default:
        mask = 119;
        break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    // Interning makes equal decoded values share one String instance.
    return new String(chars).intern();
  }

  /**
   * The same table entry is passed to IconLoader.load as the icon location for the start and close
   * buttons.
   */
  public static final String iconBase = strings[115];
  /**
   * Set by main after construction. It is used as the parent of the exit confirmation and of the
   * open-folder question, so it stays null when the frame is built some other way.
   */
  static MainFrame3 instance;

  public static int computeStartOffset() {
    return OffsetState.getDefaultOffset();
  }

  /**
   * Replaced by validateInput on each valid input. Its items feed the status text, the alignment
   * writer and the Dataset built in startProcessing.
   */
  private FileLibrary fileLibrary = null;

  /**
   * All three fonts share the family from strings[157] and differ only in style and size.
   */
  private static final Font smallFont = new Font(strings[157], Font.PLAIN, 10);
  private static final Font boldFont = new Font(strings[157], Font.BOLD, 11);
  static final Font headingFont = new Font(strings[157], Font.BOLD, 12);

  private static final String keyName = strings[35];

  /**
   * validateInput appends this name to the current working directory to form the default output
   * path.
   */
  static final String defaultOutputName = strings[141];
  /**
   * Appended to the input's parent folder, or to a dropped output folder, to form the default work
   * path. checkDirectorySpace also uses it as the suffix that switches the space check to the
   * parent folder.
   */
  static final String defaultWorkName = strings[152];

  private JButton browseInputButton;
  JButton startButton;
  private JButton closeButton;

  private ProgressPanel primaryGauge;
  private ProgressPanel secondaryGauge;
  private ProgressPanel combinedGauge;
  ProgressPanel tertiaryGauge;
  private ProgressPanel totalGauge;
  private JTextField inputPathField;

  JPanel outputPanel;
  JLabel statusLabel;
  private JScrollPane logScroll;
  private LogTextArea logArea;

  private JPanel mainPanel;
  private JPanel inputPanel;
  private JLabel inputSizeLabel;
  private JLabel secondSizeLabel;
  private JLabel thirdSizeLabel;

  private JSpinner qualitySpinner;
  private JLabel qualityHintLabel;
  private JCheckBox extraCheckBox;

  JSpinner vector1X;
  JSpinner vector1Y;
  JSpinner vector1Z;
  JSpinner vector2X;
  JSpinner vector2Y;
  JSpinner vector2Z;

  JCheckBox customMatrixCheckBox;
  private JSpinner scaleSpinner;
  JPanel matrixPanel;

  JTextField outputPathField;
  private JLabel outputTitleLabel;
  JLabel outputFreeLabel;
  JLabel outputNeededLabel;
  private JButton browseOutputButton;
  private JTextField workPathField;
  private JLabel workFreeLabel;
  private JLabel workNeededLabel;
  private JButton browseWorkButton;
  private JPanel formatPanel;
  private ProgressPanel progressGauge;

  LabelCell formatChoice1;
  LabelCell formatChoice2;
  LabelCell formatChoice3;
  LabelCell formatChoice4;
  LabelCell formatChoice5;
  LabelCell formatChoice6;
  LabelCell formatChoice7;
  JCheckBox warningCheckBox;

  /**
   * isReady needs all three flags. validateInput sets the input flag, and refreshOutputState and
   * refreshWorkState set the output and work flags.
   */
  private boolean inputValid = false;
  boolean outputValid = false;
  private boolean workValid = false;

  /**
   * Required sizes in bytes, compared with usable disk space in updateSpaceLabels. Both are
   * package-private, so other classes of the package can set them.
   */
  long outputCapacity = 0;
  long workCapacity = 0;
  float startFactor = 3f;
  float endFactor = 1.8f;
  /**
   * True while a job runs. The start listener then ignores clicks, and confirmExit asks before
   * quitting.
   */
  boolean canStop = false;
  /**
   * Set by setRunning and never cleared in this class. Once set, updateButtonState keeps the
   * threshold spinner and label disabled.
   */
  private boolean busy = false;
  /**
   * Value returned by AlignmentWriter.write. It is only kept after passing the Short.MAX_VALUE
   * check in startProcessing.
   */
  short bitDepth;
  private JToggleButton highlightButton;

  private JCheckBox reverseCheckBox;
  private final ButtonGroup formatGroup = new ButtonGroup();
  private JRadioButton modeRadioA;
  private JRadioButton modeRadioB;
  private JRadioButton modeRadioC;
  private JCheckBox autoFlagCheckBox;
  private JCheckBox previewCheckBox;
  private JLabel minScaleTitleLabel;
  private JLabel maxScaleTitleLabel;
  LabelCell formatChoice8;
  private JSpinner thresholdSpinner;
  private JLabel thresholdLabel;
  private JCheckBox thresholdCheckBox;
  private JCheckBox resizeCheckBox;
  private JPanel optionsPanel;
  private JPanel outputInnerPanel;
  private JPanel workPanel;
  private JCheckBox useWorkCheckBox;
  private JTextField firstInfoField;
  private JTextField secondInfoField;
  private OctreeEncoder pipeline;
  private PointCloudProcessor secondaryJob;
  private MeterPanel throughputMeter;
  private ProcessingStatusWindow progressWindow;
  private MeterPanel ratioMeter;
  JLabel warningLabel;
  private JPanel buttonPanel;
  private JToggleButton pauseButton;
  private JToggleButton logToggle;

  /**
   * Background of a freshly built toggle button, used by updateButtonColor to undo the accent
   * color.
   */
  private Color defaultBackground;
  private JSpinner minScaleSpinner;
  private JSpinner maxScaleSpinner;
  private JLabel minScaleLabel;
  private JLabel maxScaleLabel;

  private static final long BYTES_PER_MEGABYTE = 1024 * 1024;

  private JCheckBox customNameCheckBox;
  private JTextField customNameField;
  private JComboBox<Integer> jobCountCombo;

  /**
   * These two flags and fileList are package-private state that updateStatusText and
   * startProcessing read to choose between the single-file branch, the file-list branch or both.
   */
  boolean hasSingleFiles;
  boolean hasFileList;
  List<File> fileList;
  /**
   * True only when no output folder came from the options. When false, the work check box, path
   * field and browse button stay locked and no listeners are attached to them.
   */
  private boolean workEnabled = true;

  JCheckBox matrixCheckBox;
  JPanel formatOptionsPanel;

  public OctreeEncoder getPipeline() {
    return pipeline;
  }

  public JToggleButton getPauseButton() {
    return pauseButton;
  }

  public long getProgressValue() {
    return progressValue;
  }

  public void setProgressValue(long progressValue) {
    this.progressValue = progressValue;
  }

  /**
   * Last whole percent shown by the scanFiles callback, kept so the status label is rewritten only
   * when the percent changes.
   */
  private long progressValue = 0;

  /**
   * BoundsUpdateThread started by scanFiles. The progress callback only touches the status label
   * while this is non-null.
   */
  Thread workerThread = null;
  /**
   * Shared AppContext2 instance. initialize registers this class on it before the license feature
   * is checked.
   */
  private static final AppContext2 licenseChecker = AppContext2.getInstance();

  public MainFrame3(Map<ArgParser, String> map) {
    initialize(map);
  }

  /**
   * The log is configured under the folder named by a system property before anything else, so
   * later failures can be logged. The license check runs before any component is built; when the
   * feature is missing, a warning dialog (message type 2 is WARNING_MESSAGE) is shown and the
   * process exits with status 0.
   */
  private void initialize(Map<ArgParser, String> loadedOptions) {
    Path logPath = Paths.get(System.getProperty(strings[42]),
        strings[247]);
    Log.configure(logPath, strings[255]);
    licenseChecker.register(MainFrame3.class);
    Messages2.load();
    if (!LicenseChecker.isLicensed(licenseChecker, Feature.MSCREATOR_SCAN)) {
      JOptionPane.showMessageDialog(this, strings[9], strings[177], 2);
      System.exit(0);
    }
    applyOptions(loadedOptions);
  }

  /**
   * Collects the folder options, then builds the window. When primaryCheck returns false, the
   * input folder option also becomes the output folder. workEnabled is derived from the output
   * folder alone, so a given output folder, direct or copied, locks the work controls.
   */
  private void applyOptions(Map<ArgParser, String> loadedOptions) {
    String inputFolderArg = null;
    String outputFolderArg = null;
    boolean isDebug = OctreeNode.primaryCheck();
    for (Map.Entry<ArgParser, String> entry : loadedOptions.entrySet()) {
      switch (entry.getKey()) {
      case FOLDER_OUTPUT_PATH:
        outputFolderArg = entry.getValue();
        break;
      case FOLDER_INPUT_PATH:
        inputFolderArg = entry.getValue();
        if (!isDebug) {
          outputFolderArg = entry.getValue();
        }
        break;
      default:
        break;
      }
    }
    workEnabled = CollectionUtils.isEmpty(outputFolderArg);
    addWindowListener(new DialogOpenedListener(this));
    setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame3.class.getResource(strings[207])));
    setTitle(strings[145]);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(new MigLayout(strings[169], strings[226], strings[29]));
    // The builders run in this order on purpose: buildOutputPanel reads workEnabled, and
    // setContainerEnabled further down touches the start button and the threshold spinner, which
    // exist only after buildButtonPanel and buildOutputPanel have run.
    buildInputSection(inputFolderArg);
    buildOutputPanel(outputFolderArg);
    mainPanel = new JPanel();
    getContentPane().add(mainPanel, strings[130]);
    mainPanel.setLayout(new MigLayout(strings[196], strings[237], strings[236]));
    logArea = new LogTextArea();
    logArea.setFont(new Font(strings[268], Font.PLAIN, 11));
    logArea.setLineWrap(true);
    logScroll = new JScrollPane(logArea);
    mainPanel.add(logScroll, strings[142]);
    buildStatusPanel();
    buildButtonPanel();
    // The input loading gauge stays hidden until FileLibrary has something to report.
    progressGauge.setVisible(false);
    // The matrix controls start enabled only if the matrix check box is already ticked.
    setContainerEnabled(matrixPanel, matrixCheckBox.isSelected());
    // Prefilled paths from the options are checked immediately, so the panels and start button
    // reflect them without user input.
    if (!CollectionUtils.isEmpty(inputFolderArg)) {
      validateInput();
    }
    if (!CollectionUtils.isEmpty(outputFolderArg)) {
      refreshOutputState();
    }
  }

  /**
   * Instantiate the panel containing the target and working directory
   *
   * @param outputFolderArg the initial working directory, may be null
   */

  private void buildOutputPanel(String outputFolderArg) {
    // The panel is also a drop target: a dropped folder goes through setOutputFromFiles, which
    // fills the output path and, when allowed, the work path.
    outputPanel = new JPanel();
    JLabel outputPanelLabel = new JLabel(strings[23]);
    outputPanelLabel.setOpaque(true);
    outputPanelLabel.setFont(outputPanelLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
    LabeledBorder border = new LabeledBorder(outputPanelLabel, outputPanel, BorderFactory.createEtchedBorder());
    boolean isDebug = OctreeNode.primaryCheck();
    outputPanel.setBorder(border);
    new FileDropTarget(outputPanel, ComponentUtil.highlightBorder(Color.BLUE, outputPanelLabel.getText()),
        true, files -> setOutputFromFiles(files));
    getContentPane().add(outputPanel, strings[216]);
    outputPanel.setLayout(new MigLayout("", strings[163], strings[184]));
    outputInnerPanel = new JPanel();
    outputPanel.add(outputInnerPanel, strings[263]);
    outputInnerPanel
        .setLayout(new MigLayout("", strings[202], strings[272]));
    outputTitleLabel = new JLabel(strings[70]);
    outputInnerPanel.add(outputTitleLabel, strings[158]);
    outputFreeLabel = new JLabel(strings[242]);
    outputInnerPanel.add(outputFreeLabel, strings[98]);
    outputNeededLabel = new JLabel(strings[85]);
    outputInnerPanel.add(outputNeededLabel, strings[186]);
    outputPathField = new JTextField();
    outputInnerPanel.add(outputPathField, strings[230]);
    outputPathField.setFont(smallFont);
    outputPathField.setColumns(10);
    browseOutputButton = new JButton(strings[20]);
    outputInnerPanel.add(browseOutputButton, strings[267]);
    // The chosen folder gets strings[141] appended, the same default subfolder used by drops.
    browseOutputButton.addActionListener(event -> {
      JTextField textField = outputPathField;
      chooseDirectory(textField, null, strings[77], strings[141]);
    });
    // The output field is watched by TextInputListener, which is given this frame so it can act on
    // it when the text changes.
    outputPathField.getDocument().addDocumentListener(new TextInputListener(this));
    workPanel = new JPanel();
    outputPanel.add(workPanel, strings[231]);
    workPanel.setLayout(new MigLayout("", strings[96], strings[53]));
    // Selected by default, so a work folder is used unless unticked. isWorkEnabled reads this box,
    // not the workEnabled field.
    useWorkCheckBox = new JCheckBox(strings[274]);
    useWorkCheckBox.setSelected(true);
    useWorkCheckBox.setEnabled(workEnabled);
    useWorkCheckBox.setFocusable(workEnabled);
    workPanel.add(useWorkCheckBox, strings[165]);
    workFreeLabel = new JLabel(strings[110]);
    workPanel.add(workFreeLabel, strings[273]);
    workNeededLabel = new JLabel(strings[30]);
    workPanel.add(workNeededLabel, strings[270]);
    // Prefilled with the output folder option, which may be null.
    workPathField = new JTextField(outputFolderArg);
    workPathField.setEditable(workEnabled);
    workPanel.add(workPathField, strings[301]);
    workPathField.setFont(smallFont);
    workPathField.setColumns(10);
    browseWorkButton = new JButton(strings[20]);
    workPanel.add(browseWorkButton, strings[254]);
    browseWorkButton.setEnabled(workEnabled);
    // The listeners are only attached when the work controls are editable. The first refreshes the
    // space check and the second updates the fonts and dependent controls.
    if (workEnabled) {
      useWorkCheckBox.addActionListener(event -> refreshWorkState());
      useWorkCheckBox.addActionListener(event -> updateButtonState(useWorkCheckBox));
      browseWorkButton.addActionListener(event -> {
        JTextField field = workPathField; chooseDirectory(field, null, strings[117], MainFrame3.defaultWorkName);
      });
      workPathField.getDocument().addDocumentListener(new DocumentChangeListener(this));

      // With editable work controls and primaryCheck true, the panels are built and the method
      // returns before the listener removal below.
      if (isDebug) {
        buildOptionsPanel();
        buildMatrixPanel();
        return;
      }
    }
    // Otherwise the mouse listeners registered on the work check box are removed, so mouse clicks
    // no longer reach them. Both paths end with the same two builders.
    EventListener[] listeners = useWorkCheckBox.getListeners(MouseListener.class);
    int index = 0;
    boolean checkBounds = isDebug;
    while (!checkBounds || index < listeners.length) {
      checkBounds = true;
      MouseListener listener = (MouseListener) listeners[index++];
      useWorkCheckBox.removeMouseListener(listener);
    }
    buildOptionsPanel();
    buildMatrixPanel();
  }

  /**
   * Returns true only when the input, output and work flags are all true. The refresh methods use
   * it to enable the start button.
   */
  public boolean isReady() {
    if (!inputValid || !outputValid || !workValid)
      return false;
    return true;
  }

  /**
   * Construct and arrange the space transformation matrix GUI controls
   */

  private void buildMatrixPanel() {
    // ToggleListener is given this frame and watches the box for state changes; applyOptions sets
    // the initial enabled state of matrixPanel from this box.
    matrixCheckBox = new JCheckBox(strings[239]);
    matrixCheckBox.addChangeListener(new ToggleListener(this));
    outputPanel.add(matrixCheckBox, strings[73]);

    matrixPanel = new JPanel();
    matrixPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), strings[33], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
    outputPanel.add(matrixPanel, strings[162]);
    matrixPanel.setLayout(new MigLayout("", strings[49], strings[153]));
    matrixPanel.setToolTipText(strings[132]);

    JPanel matrixInnerPanel = new JPanel();
    matrixPanel.add(matrixInnerPanel, strings[47]);
    matrixInnerPanel.setLayout(new MigLayout(strings[36], strings[7], strings[119]));

    customMatrixCheckBox = new JCheckBox(strings[147]);
    matrixInnerPanel.add(customMatrixCheckBox, strings[62]);
    customMatrixCheckBox.setEnabled(true);

    JLabel scaleTitleLabel = new JLabel("");
    matrixPanel.add(scaleTitleLabel, strings[222]);
    vector1X = new JSpinner();
    // Each vector spinner uses a Double model starting at 0, with step 1 and no bounds.
    // startProcessing casts their values to double, which only works because the models hold
    // Double values.
    vector1X.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
    vector1X.setMinimumSize(new Dimension(50, 20));
    matrixPanel.add(vector1X, strings[260]);

    JLabel xAxisLabel = new JLabel(strings[129]);
    matrixPanel.add(xAxisLabel, strings[114]);

    JLabel yAxisLabel = new JLabel(strings[84]);
    matrixPanel.add(yAxisLabel, strings[0]);

    JLabel zAxisLabel = new JLabel(strings[299]);
    matrixPanel.add(zAxisLabel, strings[22]);

    JLabel sizeResetLabel = new JLabel(strings[183]);
    matrixPanel.add(sizeResetLabel, strings[28]);

    JLabel resetButtonEmptyLabel = new JLabel(strings[171]);
    matrixPanel.add(resetButtonEmptyLabel, strings[21]);

    matrixPanel.add(new JLabel(""), strings[56]);
    matrixPanel.add(new JLabel(""), strings[287]);

    vector1Y = new JSpinner();
    matrixPanel.add(vector1Y, strings[253]);
    vector1Y.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
    vector1Y.setMinimumSize(new Dimension(50, 20));

    vector1Z = new JSpinner();
    matrixPanel.add(vector1Z, strings[205]);
    vector1Z.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
    vector1Z.setMinimumSize(new Dimension(50, 20));

    // vector1 and vector2 give the two corners added to the BoundingBox that startProcessing
    // stores as the job grid when the matrix box is ticked.
    vector2X = new JSpinner();
    matrixPanel.add(vector2X, strings[78]);
    vector2X.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
    vector2X.setMinimumSize(new Dimension(50, 20));

    vector2Y = new JSpinner();
    matrixPanel.add(vector2Y, strings[58]);
    vector2Y.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
    vector2Y.setMinimumSize(new Dimension(50, 20));

    JLabel moveTitleLabel = new JLabel(strings[214]);
    matrixPanel.add(moveTitleLabel, strings[223]);

    vector2Z = new JSpinner();
    matrixPanel.add(vector2Z, strings[265]);
    vector2Z.setModel(new SpinnerNumberModel(new Double(0), null, null, new Double(1)));
    vector2Z.setMinimumSize(new Dimension(50, 20));

    // Empty labels only fill MigLayout cells so the spinners line up.
    JLabel matrixInput00Label = new JLabel("");
    matrixPanel.add(matrixInput00Label, strings[37]);
    JLabel matrixInput01Label = new JLabel("");
    matrixPanel.add(matrixInput01Label, strings[104]);
    JLabel matrixInput02Label = new JLabel("");
    matrixPanel.add(matrixInput02Label, strings[121]);

    scaleSpinner = new JSpinner();
    matrixInnerPanel.add(scaleSpinner, strings[235]);
    scaleSpinner.setMinimumSize(new Dimension(50, 20));

    matrixInnerPanel.add(new JLabel(""), strings[93]);
  }

  /**
   * Construct the secondary options panel.
   */

  private void buildOptionsPanel() {
    optionsPanel = new JPanel();
    optionsPanel.setBorder(new TitledBorder(null, strings[200], TitledBorder.LEADING, TitledBorder.TOP, null, null));
    outputPanel.add(optionsPanel, strings[135]);
    optionsPanel.setLayout(new MigLayout("", strings[67], strings[155]));

    // Selected by default, which keeps the quality spinner visible. startProcessing only reads the
    // spinner when this box is ticked and otherwise uses a block size of 130.
    resizeCheckBox = new JCheckBox(strings[94]);
    resizeCheckBox.addActionListener(event -> updateButtonState(resizeCheckBox));
    optionsPanel.add(resizeCheckBox, strings[266]);
    resizeCheckBox.setSelected(true);

    qualitySpinner = new JSpinner();
    qualitySpinner.setFont(boldFont);
    optionsPanel.add(qualitySpinner, strings[275]);
    qualitySpinner.setMinimumSize(new Dimension(50, 20));
    // Default block size used when resizing is on; parsed with Integer.parseInt in
    // startProcessing.
    qualitySpinner.setValue(Integer.valueOf(40));

    qualityHintLabel = new JLabel("");
    qualityHintLabel.setFont(boldFont);
    optionsPanel.add(qualityHintLabel, strings[65]);

    customNameCheckBox = new JCheckBox(strings[90]);
    customNameCheckBox.addActionListener(event -> updateButtonState(customNameCheckBox));
    optionsPanel.add(customNameCheckBox, strings[101]);
    customNameCheckBox.setSelected(false);

    customNameField = new JTextField(strings[39]);
    customNameField.setFont(new Font(strings[157], Font.BOLD, 11));
    customNameField.setHorizontalAlignment(SwingConstants.CENTER);
    optionsPanel.add(customNameField, strings[86]);

    // Created here but added after the preview box, so its place in the layout follows the preview
    // box.
    thresholdCheckBox = new JCheckBox(strings[243]);
    thresholdCheckBox.setSelected(true);
    thresholdCheckBox.addActionListener(event -> updateButtonState(thresholdCheckBox));

    previewCheckBox = new JCheckBox(strings[279]);
    optionsPanel.add(previewCheckBox, strings[103]);
    previewCheckBox.setFont(boldFont);
    previewCheckBox.setSelected(false);

    optionsPanel.add(thresholdCheckBox, strings[1]);

    thresholdSpinner = new JSpinner();
    thresholdSpinner.setFont(boldFont);
    optionsPanel.add(thresholdSpinner, strings[45]);
    // Range 1 to 50 with default 3. readSettings divides the value by 1000, so the default becomes
    // 0.003.
    thresholdSpinner.setModel(new SpinnerNumberModel(3.0, 1.0, 50.0, 1.0));
    thresholdSpinner.setMinimumSize(new Dimension(50, 20));

    thresholdLabel = new JLabel(strings[131]);
    thresholdLabel.setFont(boldFont);
    optionsPanel.add(thresholdLabel, strings[291]);

    minScaleTitleLabel = new JLabel(strings[286]);
    optionsPanel.add(minScaleTitleLabel, strings[60]);

    minScaleSpinner = new JSpinner();
    minScaleSpinner.setFont(boldFont);
    // Range 0.001 to 50 with default 1. readSettings divides it by 1000, giving a fine tolerance
    // of 0.001 for the default.
    minScaleSpinner.setModel(new SpinnerNumberModel(Double.valueOf(1), Double.valueOf(0.001), Double.valueOf(50), Double.valueOf(1)));
    minScaleSpinner.setMinimumSize(new Dimension(50, 20));
    optionsPanel.add(minScaleSpinner, strings[144]);

    minScaleLabel = new JLabel(strings[197]);
    minScaleLabel.setFont(boldFont);
    optionsPanel.add(minScaleLabel, strings[211]);

    maxScaleTitleLabel = new JLabel(strings[240]);
    optionsPanel.add(maxScaleTitleLabel, strings[170]);

    // Range 10 to 2048 in steps of 10. readSettings multiplies it by 1024 * 1024, so the default
    // 2048 becomes 2,147,483,648 bytes, which is also the cap the configure methods apply.
    maxScaleSpinner = new JSpinner(new SpinnerNumberModel(2048.0, 10.0, 2048.0, 10.0));
    maxScaleSpinner.setFont(boldFont);
    maxScaleSpinner.setMinimumSize(new Dimension(50, 20));
    optionsPanel.add(maxScaleSpinner, strings[75]);

    maxScaleLabel = new JLabel(strings[241]);
    maxScaleLabel.setFont(boldFont);
    optionsPanel.add(maxScaleLabel, strings[246]);

    JLabel jobCountLabel = new JLabel(strings[248]);
    optionsPanel.add(jobCountLabel, strings[4]);

    jobCountCombo = new JComboBox();
    jobCountCombo.setFont(new Font(strings[157], Font.BOLD, 11));
    // Nine text entries, with index 3 selected. The selection is later cast to String and parsed
    // with Integer.parseInt, so each entry must be integer text.
    jobCountCombo.setModel(new DefaultComboBoxModel(new String[] { strings[217], strings[66], strings[288], strings[146], strings[19], strings[297], strings[185], strings[64], strings[87]}));
    jobCountCombo.setSelectedIndex(3);
    ((JLabel) jobCountCombo.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
    optionsPanel.add(jobCountCombo, strings[11]);

    // All three radio buttons share formatGroup, so one at most is selected; getOutputFormat maps
    // A to 1, C to 3 and B to 4, and B is the default.
    modeRadioB = new JRadioButton(strings[250]);
    optionsPanel.add(modeRadioB, strings[213]);
    formatGroup.add(modeRadioB);
    modeRadioB.setSelected(true);

    modeRadioC = new JRadioButton(strings[257]);
    optionsPanel.add(modeRadioC, strings[220]);
    formatGroup.add(modeRadioC);

    modeRadioA = new JRadioButton(strings[178]);
    optionsPanel.add(modeRadioA, strings[55]);
    formatGroup.add(modeRadioA);

    reverseCheckBox = new JCheckBox(strings[61]);
    optionsPanel.add(reverseCheckBox, strings[159]);

    // Selected by default; its state is passed to the layout builders as the auto-scale flag.
    autoFlagCheckBox = new JCheckBox(strings[88]);
    optionsPanel.add(autoFlagCheckBox, strings[6]);
    autoFlagCheckBox.setSelected(true);
  }

  /**
   * Build the toggle buttons and the start/close button panel
   */

  private void buildButtonPanel() {
    highlightButton = new JToggleButton(strings[106]);
    // Captured before any accent color is applied, so it holds the look-and-feel default.
    defaultBackground = highlightButton.getBackground();
    // The highlight toggle decides whether messages are copied into the log area, and the log
    // toggle's inverse is passed as the second argument of each such appendLine.
    highlightButton.addActionListener(event -> updateButtonColor(highlightButton));
    getContentPane().add(highlightButton, strings[133]);
    logToggle = new JToggleButton(strings[12]);
    logToggle.addActionListener(event -> updateButtonColor(logToggle));
    getContentPane().add(logToggle, strings[281]);

    buttonPanel = new JPanel();
    getContentPane().add(buttonPanel, strings[293]);
    buttonPanel.setLayout(new MigLayout(strings[36], strings[269], strings[112]));
    pauseButton = new JToggleButton(strings[136]);
    pauseButton.setIcon(IconLoader.load(strings[176], strings[126], 24));
    // Stays disabled until setRunning(true); it then shows or hides the progress window.
    pauseButton.setEnabled(false);
    pauseButton.addActionListener(event -> setProgressWindowVisible(pauseButton.isSelected()));
    buttonPanel.add(pauseButton, strings[148]);

    startButton = new JButton(strings[238]);
    startButton.setIcon(IconLoader.load(strings[115], strings[109], 24));
    buttonPanel.add(startButton, strings[2]);
    startButton.setEnabled(false);
    // Clicks are ignored while a job runs. runPipeline reads outputPath, workPath, outputFile,
    // progressInfo, the listeners and ticker as fields, so it must run after startProcessing has
    // assigned them, and only when startProcessing returned true.
    startButton.addActionListener(event -> {
      if (canStop || !startProcessing())
        return;
      runPipeline(outputPath, workPath, outputFile, isWorkEnabled(), progressInfo, messageListener, progressListener, ticker);
    });
    startButton.setEnabled(false);
    closeButton = new JButton(strings[125]);
    closeButton.setIcon(IconLoader.load(strings[115], strings[210], 24));
    buttonPanel.add(closeButton, strings[181]);
    closeButton.addActionListener(event -> confirmExit());
  }

  /**
   * Build the status display components
   */

  private void buildStatusPanel() {
    // Gauges from left to right: encoder progress, encoder percent, their weighted sum, the
    // secondary job and the overall total, all set in updateGauges.
    JPanel statusPanel = new JPanel();
    statusPanel.setLayout(new MigLayout("", strings[194], strings[99]));
    statusPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[25], TitledBorder.CENTER, TitledBorder.TOP, null, null));
    getContentPane().add(statusPanel, strings[105]);

    JPanel gaugePanel1 = new JPanel();
    statusPanel.add(gaugePanel1, strings[300]);
    gaugePanel1.setLayout(new MigLayout("", strings[212], strings[79]));
    gaugePanel1.add(new JLabel(strings[120]), strings[158]);
    // Read-only; showProgressInfo fills it from the tracker title.
    firstInfoField = new JTextField();
    gaugePanel1.add(firstInfoField, strings[24]);
    firstInfoField.setFont(smallFont);
    firstInfoField.setColumns(10);
    firstInfoField.setEditable(false);
    primaryGauge = new ProgressPanel();
    primaryGauge.getBar().setForeground(Colors.ACCENT);
    gaugePanel1.add(primaryGauge, strings[191]);
    gaugePanel1.add(new JLabel(strings[3]), strings[38]);
    secondInfoField = new JTextField();
    gaugePanel1.add(secondInfoField, strings[80]);
    secondInfoField.setFont(smallFont);
    secondInfoField.setColumns(10);
    secondInfoField.setEditable(false);
    secondaryGauge = new ProgressPanel();
    secondaryGauge.getBar().setForeground(Colors.ACCENT);
    gaugePanel1.add(secondaryGauge, strings[209]);
    inputSizeLabel = new JLabel(strings[175]);
    gaugePanel1.add(inputSizeLabel, strings[103]);
    combinedGauge = new ProgressPanel();
    combinedGauge.getBar().setForeground(Colors.ACCENT);
    gaugePanel1.add(combinedGauge, strings[227]);
    secondSizeLabel = new JLabel(strings[276]);
    gaugePanel1.add(secondSizeLabel, strings[1]);
    tertiaryGauge = new ProgressPanel();
    gaugePanel1.add(tertiaryGauge, strings[5]);
    thirdSizeLabel = new JLabel(strings[282]);
    gaugePanel1.add(thirdSizeLabel, strings[277]);
    totalGauge = new ProgressPanel();
    gaugePanel1.add(totalGauge, strings[15]);
    totalGauge.getBar().setForeground(Colors.ACCENT);
    tertiaryGauge.getBar().setForeground(Colors.ACCENT);
    JPanel gaugePanel2 = new JPanel();
    statusPanel.add(gaugePanel2, strings[57]);

    JLabel throughputLabel = new JLabel(strings[188]);
    throughputLabel.setFont(new Font(strings[157], Font.PLAIN, 12));
    gaugePanel2.add(throughputLabel, strings[76]);
    gaugePanel2.setLayout(
        new MigLayout("", strings[112], strings[256]));
    // Both meters receive times from updateGauges: the first the elapsed seconds, the second an
    // estimate derived from the total.
    throughputMeter = new MeterPanel(this);
    gaugePanel2.add(throughputMeter, strings[81]);

    JLabel ratioLabel = new JLabel(strings[229]);
    ratioLabel.setFont(new Font(strings[157], Font.PLAIN, 12));
    gaugePanel2.add(ratioLabel, strings[168]);

    ratioMeter = new MeterPanel(this);
    gaugePanel2.add(ratioMeter, strings[224]);
  }

  /**
   * Build the top portion of the GUI containing the
   * file selection inputs and data format choices
   *
   * @param inputFolderArg the initial input path, may be null
   */

  private void buildInputSection(String inputFolderArg) {
    // Creating a JFXPanel starts the JavaFX runtime, which the JavaFX DirectoryChooser used in
    // chooseDirectory needs.
    new JFXPanel();
    inputPanel = new JPanel();
    String inputPanelTitle = strings[190];
    TitledBorder titleBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), inputPanelTitle, TitledBorder.LEADING,
        TitledBorder.TOP, null, new Color(0, 0, 0));
    titleBorder.setTitleFont(titleBorder.getTitleFont().deriveFont(Font.BOLD | Font.ITALIC));
    inputPanel.setBorder(titleBorder);
    getContentPane().add(inputPanel, strings[17]);
    inputPanel.setLayout(new MigLayout("", strings[204], strings[95]));

    // The panel and the path field below both accept drops, and both route the first dropped file
    // into the path field through setInputFromFiles.
    new FileDropTarget(inputPanel, ComponentUtil.highlightBorder(Color.BLUE, inputPanelTitle),
        true, files -> setInputFromFiles(files));

    JLabel inputPathLabel = new JLabel(strings[296]);
    inputPanel.add(inputPathLabel, strings[166]);
    progressGauge = new ProgressPanel();
    inputPanel.add(progressGauge, strings[122]);
    inputPathField = new JTextField(inputFolderArg);
    inputPanel.add(inputPathField, strings[137]);
    inputPathField.setFont(smallFont);
    inputPathField.setColumns(10);
    new FileDropTarget(inputPathField,
        files -> setInputFromFiles(files));

    browseInputButton = new JButton(strings[298]);
    inputPanel.add(browseInputButton, strings[118]);
    browseInputButton.addActionListener(event -> {
      // The input browse passes no default subfolder, so the chosen folder is used as it is.
      chooseDirectory(inputPathField, null, strings[143], null);
    });
    // PanelRefreshDocumentListener is given this frame and watches the input path field for text
    // changes.
    inputPathField.getDocument().addDocumentListener(new PanelRefreshDocumentListener(this));
    formatOptionsPanel = new JPanel();
    inputPanel.add(formatOptionsPanel, strings[139]);
    formatOptionsPanel.setLayout(new MigLayout("", strings[259], strings[221]));
    // Hidden until loading shows it; validateInput and an empty result in updateStatusText hide it
    // again.
    formatOptionsPanel.setVisible(false);

    formatPanel = new JPanel();
    formatOptionsPanel.add(formatPanel, strings[31]);
    formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
    formatChoice1 = new LabelCell(strings[156]);
    formatPanel.add(formatChoice1, strings[289]);
    formatChoice7 = new LabelCell(strings[89]);
    formatPanel.add(formatChoice7, strings[46]);
    formatChoice8 = new LabelCell(strings[140]);
    formatPanel.add(formatChoice8, strings[46]);
    formatChoice2 = new LabelCell(strings[43]);
    formatPanel.add(formatChoice2, strings[46]);
    formatChoice3 = new LabelCell(strings[228]);
    formatPanel.add(formatChoice3, strings[46]);
    formatChoice4 = new LabelCell(strings[215]);
    formatPanel.add(formatChoice4, strings[46]);
    formatChoice5 = new LabelCell(strings[283]);
    formatPanel.add(formatChoice5, strings[46]);
    formatChoice6 = new LabelCell(strings[51]);
    formatPanel.add(formatChoice6, strings[46]);
    // The cells were added while the panel still had its default FlowLayout, and FlowLayout
    // ignores add constraints, so the constraint strings have no effect on placement.
    formatPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

    warningCheckBox = new JCheckBox(strings[195]);
    formatOptionsPanel.add(warningCheckBox, strings[102]);
    extraCheckBox = new JCheckBox(strings[48]);
    formatOptionsPanel.add(extraCheckBox, strings[261]);
    // Starts disabled and is not re-enabled in this class.
    extraCheckBox.setEnabled(false);
    warningLabel = new JLabel(strings[249]);
    formatOptionsPanel.add(warningLabel, strings[138]);
    warningLabel.setFont(new Font(strings[182], Font.BOLD | Font.ITALIC, 12));
    warningLabel.setForeground(Color.RED);
    // Visible only while the warning box is ticked, as set by updateButtonState.
    warningLabel.setVisible(false);
    extraCheckBox.addActionListener(event -> updateButtonState(extraCheckBox));
    warningCheckBox.addActionListener(event -> updateButtonState(warningCheckBox));
    statusLabel = new JLabel(strings[52]);
    inputPanel.add(statusLabel, strings[258]);
    statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
  }

  public MainFrame3() {
    this(null);
  }

  /**
   * Selected buttons get the accent color and others get the saved default background. The pause
   * button, highlight toggle and log toggle use this.
   */
  protected void updateButtonColor(AbstractButton button) {
    boolean isDebug = OctreeNode.secondaryCheck();
    if (button.isSelected()) {
      button.setBackground(Colors.ACCENT);
      if (!isDebug) return;
    }
    button.setBackground(defaultBackground);
  }

  /**
   * The output check subtracts no overhead. When both folders share a root, for example C:\ for
   * both, the work check subtracts outputCapacity from the free space, because both write to the
   * same volume.
   */
  protected void refreshOutputState() {
    boolean isDebug = OctreeNode.primaryCheck();
    outputValid = checkDirectorySpace(strings[8], outputPathField.getText(), outputCapacity, 0L, outputFreeLabel, outputNeededLabel);
    if (useWorkCheckBox.isSelected()) {
      Path outputRoot = new File(outputPathField.getText()).toPath().getRoot();
      Path workRoot = new File(workPathField.getText()).toPath().getRoot();
      long overhead = 0;
      if (outputRoot != null && outputRoot.equals(workRoot))
        overhead = outputCapacity;
      workValid = checkDirectorySpace(MainFrame3.defaultWorkName, workPathField.getText(), workCapacity, overhead, workFreeLabel,
          workNeededLabel);
      // When primaryCheck returns false, the work flag is forced true whatever the space check
      // found.
      if (!isDebug)
        workValid = true;
    }
    else{
      workValid = true;
    }
    startButton.setEnabled(isReady());
    // refreshWorkState repeats the work check with its own subfolder name and enables the start
    // button again.
    refreshWorkState();
  }

  /**
   * The work controls and their gauge and label follow the check box only when the work controls
   * are editable at all.
   */
  protected void refreshWorkState() {
    boolean isDebug = OctreeNode.primaryCheck();
    if(workEnabled) {
      workFreeLabel.setEnabled(useWorkCheckBox.isSelected());
      workNeededLabel.setEnabled(useWorkCheckBox.isSelected());
      workPathField.setEnabled(useWorkCheckBox.isSelected());
      browseWorkButton.setEnabled(useWorkCheckBox.isSelected());
      tertiaryGauge.setEnabled(useWorkCheckBox.isSelected());
      secondSizeLabel.setEnabled(useWorkCheckBox.isSelected());
    }
    if(workEnabled && useWorkCheckBox.isSelected()) {
      // The same-root rule applies here: sharing a root with the output folder reduces the usable
      // space by outputCapacity before the comparison.
      Path sourcePath = FileUtils2.toPath(outputPathField.getText());
      Path sourceRoot = sourcePath.getRoot();
      Path workRoot = FileUtils2.toPath(workPathField.getText()).getRoot();
      long overhead = 0;
      if (sourceRoot != null && sourceRoot.equals(workRoot))
        overhead = outputCapacity;
      workValid = checkDirectorySpace(strings[219], workPathField.getText(), workCapacity, overhead, workFreeLabel, workNeededLabel);
      if (!isDebug)
        workValid = true;
    } else{
      workValid = true;
    }
    startButton.setEnabled(isReady());
  }

  /**
   * Ask for confirmation while a job is running, then exit
   */

  final void confirmExit() {
    // When no job runs, the process exits at once; otherwise only a Yes answer in the confirmation
    // leads to exit. Both paths use exit status 2.
    boolean isDebug = OctreeNode.secondaryCheck();
    if (canStop) {
      String confirmMessage = strings[234];
      int choice = JOptionPane.showConfirmDialog(MainFrame3.instance, confirmMessage, strings[203], JOptionPane.YES_NO_OPTION);
      if (choice != JOptionPane.YES_OPTION)
        return;
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      System.exit(2);
      if (!isDebug) return;
    }
    System.exit(2);
  }

  /**
   * Start the application
   *
   * @param args command line options
   */

  public static void main(String[] args) {
    // The look and feel is set by class name from the table; a failure is logged at debug level
    // and the default look and feel is kept.
    Properties props = new Properties();
    props.put(strings[180], "");
    props.put(strings[32],
        strings[91]);
    props.put(strings[151], strings[295]);
    props.put(strings[187], strings[295]);
    props.put(strings[68], strings[290]);
    props.put(strings[173], strings[27]);
    props.put(strings[244],
        strings[174]);
    try {
      UIManager.setLookAndFeel(strings[284]);
    } catch (Exception e1) {
      Log.logger.debug(Log.stackTrace(e1));
    }
    // Command line arguments become the option map that initialize and applyOptions read; the
    // frame is packed, centered on screen by the null argument and shown.
    Map<ArgParser, String> map = ArgParser.parse(args);
    instance = new MainFrame3(map);
    instance.pack();
    instance.setLocationRelativeTo(null);
    instance.setVisible(true);
  }

  /**
   * A null source is allowed: applyButtonFont ignores it and the work refresh is skipped, which is
   * how setContainerEnabled uses it.
   */
  private void updateButtonState(AbstractButton source) {
    applyButtonFont(source);
    // The threshold controls need all three conditions: no job has locked the window, the box is
    // ticked and the input is valid.
    thresholdSpinner.setEnabled(!busy && thresholdCheckBox.isSelected() && inputValid);
    // Unticking resets the spinner to 3, so readSettings never sees a stale custom value.
    if (!thresholdCheckBox.isSelected())
      thresholdSpinner.setValue(3f);
    thresholdLabel.setEnabled(!busy && thresholdCheckBox.isSelected() && inputValid);
    qualitySpinner.setVisible(resizeCheckBox.isSelected());
    qualityHintLabel.setVisible(resizeCheckBox.isSelected());
    warningLabel.setVisible(warningCheckBox.isSelected());
    customNameField.setEnabled(customNameCheckBox.isSelected());
    if (source == useWorkCheckBox) refreshWorkState();
  }

  /**
   * Walks the component tree depth first. Buttons are containers too, so the walk also descends
   * into each button after setting its font.
   */
  public void refreshButtonFonts(Container container) {
    boolean isDebug = OctreeNode.primaryCheck();
    Component[] components = container.getComponents();
    int index = 0;
    boolean checkBounds = isDebug;
    while (!checkBounds || index < components.length) {
      checkBounds = true;
      Component component = components[index++];
      if (component instanceof AbstractButton) {
        applyButtonFont((AbstractButton) component);
      }
      if (component instanceof Container) {
        refreshButtonFonts((Container) component);
      }
    }
    // Afterwards every gauge is set to zero; with no pipeline the meters also show 0.
    updateGauges(true, 0f, 0f, 0f);
  }

  /**
   * Selected buttons get the theme's selected font and the rest the normal font.
   */
  private void applyButtonFont(AbstractButton button) {
    boolean isDebug = OctreeNode.primaryCheck();
    if (button == null)
      return;
    if (button.isSelected()) {
      button.setFont(AppTheme.SELECTED_FONT);
      if (isDebug) return;
    }
    button.setFont(AppTheme.NORMAL_FONT);
  }

  /**
   * Resets the file flags and hides the format options first, so a failed check leaves no state
   * from an earlier input.
   */
  final boolean validateInput() {
    hasFileList = false;
    hasSingleFiles = false;
    inputValid = false;

    statusLabel.setText(strings[111]);
    formatOptionsPanel.setVisible(false);

    statusLabel.setForeground(Color.black);
    Path inputPath = FileUtils2.toPath(inputPathField.getText());
    File inputFile = CollectionUtils.isNullOrEmpty(inputPath) ? null
        : inputPath.toFile();
    if (inputFile != null && inputFile.exists()) {
      // An existing path is enough to set the flag. A new FileLibrary is created on each call and
      // given the status label and gauge to report loading.
      inputValid = true;
      fileLibrary = new FileLibrary(MainFrame3.this, inputFile,
          statusLabel, progressGauge);
      fileLibrary.loadFile(inputFile);
      // The output path is reset to the default name under the current working directory,
      // replacing what was typed. The work path goes next to the input, for example input
      // D:\scans\a gives D:\scans\<default work name>.
      Path workingRoot = FileUtils2.workingDirectory().resolve(defaultOutputName);
      outputPathField.setText(workingRoot.toString());
      Path parentDir = inputPath.getParent();
      Path initialWorkDir = parentDir.resolve(defaultWorkName);
      if (workEnabled)
        workPathField.setText(initialWorkDir.toString());
    }

    // The output panel is usable only with a valid input, and pack resizes the frame to fit any
    // panels that appeared or vanished.
    setContainerEnabled(outputPanel, inputValid);
    pack();
    return inputValid;
  }

  /**
   * Results of scanFiles, in fileList order; configureJob hands them to the job as its entries.
   */
  List<AssetLoader> fileInfos;

  /**
   * Load the selected files in parallel and start the thread that reports
   * progress in the status label.
   *
   * @param files unused, the selected file list is read instead
   */

  void scanFiles(List<File> files) {
    if (fileList == null) {
      return;
    }
    // The files load in parallel, but collecting to a list keeps the order of fileList.
    fileInfos = fileList.parallelStream()
        .map(file -> AssetLoader.load(file, true))
        .collect(Collectors.toList());
    Consumer<Double> callback = prog -> {
      // The progress fraction becomes a whole percent: 0.4567 gives floor(45.67) = 45. The label
      // is rewritten only when the percent differs from the last one shown.
      long percent = Double.valueOf(Math.floor(prog * 100.0)).longValue();
      if ((getProgressValue() != percent) && (workerThread != null)) {
        setProgressValue(percent);
        statusLabel.setFont(headingFont);
        statusLabel.setForeground(Color.ORANGE);
        statusLabel.setText(strings[149] + percent + strings[245]);
      }
    };
    // workerThread is assigned before start, so the callback's non-null check already passes on
    // its first call.
    workerThread = new BoundsUpdateThread(this, callback);
    workerThread.start();
  }

  /**
   * Update the status label with a current list of files by type
   */

  final void updateStatusText() {
    boolean isDebug = OctreeNode.secondaryCheck();
    StringBuilder statusText = new StringBuilder();
    // With both kinds present, strings[278] joins the single-file count and the file-list count.
    if (hasSingleFiles) {
      statusText.append(fileLibrary.getItems().size()+strings[10]);
    }
    if (hasFileList) {
      if (hasSingleFiles) {
        statusText.append(strings[278]);
      }
      statusText.append(fileList.size()+strings[232]);
    }
    // With neither kind, the label turns red, the format options hide and the input is marked
    // invalid.
    if (!hasSingleFiles && !hasFileList) {
      statusLabel.setText(strings[271]);
      statusLabel.setFont(headingFont);
      statusLabel.setForeground(Color.RED);
      formatOptionsPanel.setVisible(false);
      inputValid = false;
      if (!isDebug) return;
    }
    statusLabel.setFont(headingFont);
    statusLabel.setForeground(AppTheme.TEXT_COLOR);
    statusLabel.setText(statusText.toString());
  }

  /**
   * Check if a file will fit in the target directory
   *
   * @param defaultSubdir The default subdirectory of the target
   * @param targetPath The string containing the target path
   * @param capacity space needed
   * @param overhead space to subtract from the free space
   * @param freeLabel GUI label
   * @param neededLabel GUI label
   */
  final boolean checkDirectorySpace(String defaultSubdir, String targetPath, long capacity, long overhead, JLabel freeLabel, JLabel neededLabel) {
    // A blank path or one that cannot be converted fails the check without touching the labels.
    if (CollectionUtils.isEmpty(targetPath) || targetPath.isBlank()) {
      return false;
    }
    Path inputPath = FileUtils2.toPath(targetPath);
    if (inputPath == null) {
      return false;
    }
    // When the path ends with the default subfolder, its parent is checked instead, since that
    // subfolder may not exist yet. The path is upper-cased before the suffix test while
    // defaultSubdir is used as given.
    if (targetPath.toUpperCase().endsWith(defaultSubdir)) {
      inputPath = inputPath.getParent();
    }
    return updateSpaceLabels(inputPath, capacity, overhead, freeLabel, neededLabel);
  }

  /**
   * The first two divisions are integer divisions, so anything below one mebibyte is dropped:
   * 5,368,709,120 bytes gives 5,242,880, then 5120, then 5.0.
   */
  private float toGigabytes(long bytes) {
    return bytes / 1024L / 1024L / 1024.0f;
  }

  /**
   * Compare the free space and the requirements returning the result.
   * Display the information in the appropriate labels
   *
   * @param path the target directory, may be null
   * @param capacity space needed
   * @param overhead space to subtract from the free space
   * @param freeLabel GUI label
   * @param neededLabel GUI label
   */

  private boolean updateSpaceLabels(@ParamMemberTargetAlt Path path, long capacity, long overhead, JLabel freeLabel, JLabel neededLabel) {
    long freeSpace = 0;
    if (path != null) {
      // Free space is measured on the root of the path, minus the overhead; a null path counts as
      // 0 bytes free.
      freeSpace = path.getRoot().toFile().getUsableSpace() - overhead;
    }
    float sizeGB = toGigabytes(freeSpace);
    String freeText = String.format(strings[285], sizeGB);

    freeLabel.setText(strings[16] + freeText
        + strings[264]);

    sizeGB = toGigabytes(capacity);
    String neededText = String.format(strings[192], sizeGB);
    neededLabel.setText(strings[13] + neededText
        + strings[107]);
    // A 0.1 percent margin is allowed: with 100 GB free, up to 100.1 GB still passes. If the
    // overhead makes free space negative, the margin moves further below zero and any capacity of
    // 0 or more fails.
    if (capacity > freeSpace * 1.001) {
      freeLabel.setForeground(Color.RED);
      freeLabel.setFont(headingFont);
      neededLabel.setForeground(Color.RED);
      neededLabel.setFont(headingFont);
      return false;
    }
    freeLabel.setForeground(AppTheme.TEXT_COLOR);
    freeLabel.setFont(headingFont);
    neededLabel.setForeground(AppTheme.TEXT_COLOR);
    neededLabel.setFont(headingFont);
    return true;
  }

  public Config getJobConfig() {
    return jobConfig;
  }

  public void setJobConfig(Config jc) {
    jobConfig = jc;
  }

  /**
   * Handle files dropped on select location
   *
   * @param files the dropped files
   */

  private void setInputFromFiles(File[] files) {
    // Only the first dropped file is used, and it is ignored if it does not exist. Writing the
    // field leaves the rest to the field's document listener.
    if (CollectionUtils.isEmpty(files)) {
      return;
    }
    File targetFile = files[0];
    if (targetFile.exists()) {
      inputPathField.setText(targetFile.getAbsolutePath());
    }
  }

  /**
   * Handle files dropped on select location
   *
   * @param selectedFiles the dropped files
   */

  private void setOutputFromFiles(File[] selectedFiles) {
    // The dropped folder gets the default names appended, for example D:\data gives
    // D:\data\<default output name>, and the work path is only written when the work controls are
    // editable.
    File file = selectedFiles[0];
    if (file != null && file.exists()) {
      Path outputPath = file.toPath().toAbsolutePath();
      outputPathField.setText(outputPath.resolve(strings[141])
          .toString());
      if (workEnabled)
        workPathField.setText(outputPath.resolve(defaultWorkName)
            .toString());
    }
  }

  /**
   * Select a destination directory.
   *
   * @param chooseTitle the dialog title, may be null
   */

  private Path chooseDirectory(JTextField targetTextField, Path initialPath, String chooseTitle, String defaultSubdirectory) {
    DirectoryChooser folderChooser = new DirectoryChooser();
    // A null title becomes an empty title. A start folder is only set when one is given.
    folderChooser.setTitle(chooseTitle == null ? "" : chooseTitle);
    if (initialPath != null)
      folderChooser.setInitialDirectory(initialPath.toFile());
    FileDialogs dialogs = new FileDialogs(folderChooser);
    File selectedDir = dialogs.showDialog();
    // Cancelling returns null and leaves the field unchanged. Otherwise the default subfolder,
    // when non-empty, is appended before the field is written.
    if (selectedDir != null) {
      Path selectedPath = selectedDir.toPath();
      if (!CollectionUtils.isEmpty(defaultSubdirectory))
        selectedPath = selectedPath.resolve(defaultSubdirectory);
      targetTextField.setText(selectedPath.toString());
      return selectedPath;
    }
    return null;
  }

  public void setContainerEnabled(Container container, boolean enabled) {
    ComponentUtil.setEnabledRecursively(container, enabled);
    // Dependent controls are refreshed after the recursive enable. The start button then follows
    // the input flag alone, not isReady.
    updateButtonState((AbstractButton) null);
    startButton.setEnabled(inputValid);
  }

  private boolean prepareDirectory(Path directoryPath, boolean deleteIfExists) {
    // The folder is logged before FileUtils2 creates it; deleteIfExists is true for the work
    // folder and false for the output folder.
    logArea.appendLine(strings[116]
        + directoryPath.toString());
    return FileUtils2.createDirectory(directoryPath, deleteIfExists);
  }

  /**
   * Reflects the check box, not the workEnabled field, so it can be true even while the work
   * controls are locked.
   */
  protected boolean isWorkEnabled() {
    return useWorkCheckBox.isSelected();
  }

  protected boolean isPreviewEnabled() {
    return previewCheckBox.isSelected();
  }

  /**
   * The fields from here to jobConfig are filled by readSettings and startProcessing, then read by
   * updateLog, the configure methods, the ticker and runPipeline.
   */
  private String namePrefix;
  private List<CopyJob> selectedFiles;
  private int blockSize;
  private Path outputPath;
  private File outputFile;
  private Path workPath;
  private Consumer<Float> progressListener;
  private Consumer<String> messageListener;
  private ProgressTracker progressInfo;
  private float thresholdValue;
  private float minSizeValue;
  private long maxBytes;
  private Path inputPath;
  @ParamMemberTarget
  private Config jobConfig;

  /**
   * Start a set of reconstruction pipelines using the current options.
   *
   * @return true if the job was started
   */

  public boolean startProcessing() {
    // The gauges are reset first, and readSettings can stop the start before any Config exists.
    updateGauges(isWorkEnabled(), 0f, 0f, 0f);
    if (!readSettings())
      return false;
    pack();
    // A fresh Config per start, so nothing carries over from an earlier job.
    jobConfig = Config.createDefault();

    if (hasFileList) {
      // The input folder is passed first and the output folder second; configureJob stores them as
      // the job's output path and work folder. The bitDepth it reads is whatever the field holds
      // before the single-file branch below assigns it.
      configureJob(inputPath, outputPath, thresholdValue, minSizeValue, maxBytes);
      outputFile = outputPath.resolve(strings[172]).toFile();
      if (matrixCheckBox.isSelected()) {
        BoundingBox grid = new BoundingBox();
        grid.add(Coords.of((double) vector1X.getValue(), (double) vector1Y.getValue(), (double) vector1Z.getValue()));
        grid.add(Coords.of((double) vector2X.getValue(), (double) vector2Y.getValue(), (double) vector2Z.getValue()));
        jobConfig.grid = grid;
      }
    }
    if (hasSingleFiles) {
      selectedFiles = fileLibrary.getItems();
      PageFactory.register(3431, CuboidShape.class);
      // Only file names ending with strings[262], compared in lower case, are collected. listFiles
      // gives null when the folder cannot be listed, which collectFiles treats as no files.
      FilenameFilter filter = (dir, name) -> name.toLowerCase().endsWith(strings[262]);
      List<Change> selectedLas = collectFiles(inputPath.resolve(strings[280]).toFile().listFiles(filter));
      outputFile = outputPath.resolve(strings[72]).toFile();
      StringBuilder alignmentDetails = new StringBuilder();
      int value = AlignmentWriter.write(selectedFiles, outputFile,
          warningCheckBox.isSelected(), alignmentDetails);
      logArea.appendLine(alignmentDetails.toString());
      // Values above 32767 do not fit the short bitDepth, so the start is refused with a warning.
      if (value > Short.MAX_VALUE) {
        String errorText = strings[201];
        messageListener.accept(errorText);
        JOptionPane.showMessageDialog(this, errorText, strings[82], JOptionPane.WARNING_MESSAGE);
        return false;
      }
      bitDepth = (short) value;
      blockSize = 130;
      if (resizeCheckBox.isSelected()) {
        blockSize = Integer.parseInt(qualitySpinner.getValue()
            .toString());
      }
      namePrefix = "";
      if (customNameCheckBox.isSelected()) {
        namePrefix = customNameField.getText();
      }
      // updateLog runs after selectedFiles, bitDepth, blockSize and namePrefix are set, because it
      // prints them.
      updateLog();
      internal.ai.Registry.reset();
      // thresholdValue goes into the minSize parameter and minSizeValue into threshold, and
      // configureJobFull stores minSize as the coarse tolerance. So, as in configureJob, the
      // threshold spinner sets the coarse tolerance and the min spinner the fine one.
      configureJobFull(inputPath, outputPath, blockSize, namePrefix,
          thresholdValue, minSizeValue,
          maxBytes, isPreviewEnabled(),
          Integer.parseInt((String) jobCountCombo.getSelectedItem()),
          false, autoFlagCheckBox.isSelected(), reverseCheckBox.isSelected(), bitDepth,
          getOutputFormat());
      if (!installFilter(selectedLas)) {
        return false;
      }
    }
    // With both kinds of input, the mode set by the branches above is replaced by the multi-source
    // mode.
    if (hasFileList && hasSingleFiles) {
      jobConfig.status = EncodeMode.MULTI_SOURCE;
    }
    // The window is locked before the Dataset and encoder are built and the ticker starts.
    setRunning(true);
    Dataset job = new Dataset(Point3.class, null, jobConfig);
    if (hasSingleFiles){
      job.setItems(fileLibrary.getItems());
    }
    pipeline = new OctreeEncoder(job);
    startProgressTimer();
    progressWindow = new ProcessingStatusWindow(this);
    setProgressWindowVisible(true);
    return true;
  }

  /**
   * Handle of the repeating refresh task. runPipeline cancels it when the job ends.
   */
  private ScheduledFuture<?> ticker;

  private ProgressTracker startProgressTimer(){
    progressInfo = new ProgressTracker();
    // Runs on the scheduler's own thread. It does nothing until the tracker reports progress, then
    // refreshes the gauges, the progress window and the info fields.
    Runnable task = () -> {
      try {
        if (!progressInfo.hasProgress())
          return;
        boolean working = isWorkEnabled();
        float outputProgress = pipeline.getProgress();
        float inputProgress = pipeline.getProgressPercent();
        float tempProgress = (secondaryJob != null ? secondaryJob.getProgress() : 0f);
        updateGauges(working, outputProgress, inputProgress, tempProgress);
        updateProgress();
        showProgressInfo(progressInfo);
      } catch (Exception e) {
        Log.logger.error(e.getMessage());

        StackTraceElement[] elements = new Throwable().getStackTrace();
        Log.logger.error(elements[1].toString());
        Log.logger.error(elements[2].toString());
        System.err.println(e.getStackTrace());
      }
    };
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    // The first run is 10,000 ms after the start, then one every 100 ms. Each start creates its
    // own single-thread scheduler.
    ticker = scheduler.scheduleAtFixedRate(task, 10000, 100, TimeUnit.MILLISECONDS);
    return progressInfo;
  }

  private void updateLog() {
    // Without a work folder a fixed placeholder text is logged instead of the path.
    String workDirString = isWorkEnabled() ? workPath.toString() : strings[198];
    String outputDirString = String.valueOf(outputPath);
    logArea.appendLine(strings[69]);
    logArea.appendLine(strings[26]);
    logArea.appendLine(strings[134]
        + outputDirString);
    logArea.appendLine(strings[71]
        + workDirString);
    logArea.appendLine(strings[164]
        + selectedFiles.size());
    logArea.appendLine(strings[294] + bitDepth);
    logArea.appendLine(strings[225] + blockSize
        + strings[252]);
    logArea.appendLine(strings[150]
        + thresholdValue + strings[292]);
    logArea.appendLine(strings[92]
        + minSizeValue + strings[292]);
    // The byte limit is shown in mebibytes: 2,147,483,648 / 1,048,576 = 2048.
    logArea.appendLine(strings[199] + maxBytes
        / BYTES_PER_MEGABYTE + strings[40]);
    logArea.appendLine(strings[83]
        + isPreviewEnabled());
    logArea.appendLine(strings[167]);
  }

  private boolean readSettings() {
    boolean isDebug = OctreeNode.secondaryCheck();
    inputPath = Paths.get(inputPathField.getText());
    outputPath = Paths.get(outputPathField.getText());
    workPath = Paths.get(workPathField.getText());
    progressListener = new FloatValueConsumer(this);
    // Text reaches the log area only under the condition below, and is always printed to standard
    // output with a carriage return.
    messageListener = text -> {
        if (highlightButton.isSelected() || !text.startsWith("")) {
          logArea.appendLine(text + "\r", !logToggle.isSelected());
        }
        System.out.print(text + "\r");
    };

    // With a work folder, it is prepared with deleteIfExists true; a failure shows a warning and
    // stops the start.
    if (useWorkCheckBox.isSelected()) {
      if (!prepareDirectory(workPath, true)) {
        String dirString = String.valueOf(workPath);
        JOptionPane.showMessageDialog(this,
            strings[50]+ dirString,
            "", JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }
    // The output folder must be ready too. The log then moves into the work folder when one is
    // used, else into the output folder.
    if (!prepareOutputDirectory())  return false;
    Log.configure((useWorkCheckBox.isSelected() ? workPath
        : outputPath).resolve(strings[193]));
    if (thresholdCheckBox.isSelected()) {
      // The spinner value is divided by 1000: 3 becomes 0.003. An unticked box, or secondaryCheck
      // returning true, gives 0.003 as well.
      thresholdValue = Float.parseFloat(thresholdSpinner.getValue()
          .toString()) / 1000f;
      if (isDebug) {
        thresholdValue = 0.003f;
      }
    } else {
      thresholdValue = 0.003f;
    }
    double minSizeCansidate = Double.NaN;
    double minInput = IntParser.parseDouble(minScaleSpinner.getValue().toString(), Double.valueOf(minSizeCansidate)).doubleValue();
    if (minInput == minSizeCansidate) {
      String text = strings[14];
      messageListener.accept(text);
      JOptionPane.showMessageDialog(this, text,
          strings[18], JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Divided by 1000 like the threshold, so the default 1 becomes 0.001.
    minSizeValue = (float) minInput / 1000.0f;
    double maxSizeCandidate = Double.NaN;
    double maxInput = IntParser.parseDouble(maxScaleSpinner.getValue().toString(), Double.valueOf(maxSizeCandidate)).doubleValue();
    if (maxInput == maxSizeCandidate) {
      String text = strings[41];
      messageListener.accept(text);
      JOptionPane.showMessageDialog(this, text,
          strings[63], JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Converted from megabytes to bytes: 2048 gives 2,147,483,648.
    maxBytes = (long) (maxInput * 1024.0f * 1024.0f);
    return true;
  }

  /**
   * Collect the sources of all matching files
   *
   * @param files the files to read, may be null
   */

  private List<Change> collectFiles(File[] files) {
    boolean isDebug = OctreeNode.secondaryCheck();
    // Each listed file is opened through DocumentFactory and all items of its content are added,
    // so the list holds the items of every file in listing order. A null array yields an empty
    // list.
    List<Change> sourceFiles = new ArrayList<>();
    if (files != null) {
      int index = 0;
      boolean checkBounds = !isDebug;
      while (!checkBounds || index < files.length) {
        checkBounds = true;
        Document3 source = DocumentFactory.open(files[index].toPath(), null, null);
        AudioContent cloud = source.getContent();
        if (cloud != null || isDebug) {
          cloud.forEach(item -> sourceFiles.add(item));
        }
        index++;
      }
    }
    return sourceFiles;
  }

  /**
   * Install a filter built from the given sources on the job configuration.
   *
   * @param list the sources, may be empty
   */
  private boolean installFilter(List<Change> list) {
    SampleFilter filter = null;
    // No filter is built for an empty list, and the job then keeps its default validator.
    if (!CollectionUtils.isNullOrEmpty(list)) {
      filter = new SampleFilter(list, 1.0, null);
    }
    if (filter != null) {
      SampleFilter filter1 = filter;
      // The validator looks up entries near the first point of the item; no match means the item
      // is accepted at once.
      jobConfig.validator = ir -> {
        boolean isDebug = OctreeNode.secondaryCheck();
        List matches = filter1.query(ir.x1(),
            ir.y1(), ir.z1());
        if (CollectionUtils.isNullOrEmpty((Collection) matches)) {
          return true;
        }
        // visitedNodes keeps each Change from being tested twice when several matches hold it. The
        // toggle is switched off by the first Change whose volume contains the second point, and
        // later Changes are then skipped.
        Set<Change> visitedNodes = new HashSet<>();
        Toggle enabled = new Toggle();
        enabled.setEnabled(true);
        Iterator iterator = matches.iterator();
        boolean checkNext = !isDebug;
        while (!checkNext || iterator.hasNext()) {
          checkNext = true;
          ((CacheNode) iterator.next()).forEachItem(v -> {
            boolean isDebug1 = OctreeNode.secondaryCheck();
            if (v instanceof Change) {
              Change dataNode = (Change) v;
              if (visitedNodes.contains(dataNode) || !enabled.getEnabled()) {
                return;
              }
              if (dataNode.containsPoint(ir.x2(), ir.y2(), ir.z2())) {
                enabled.setEnabled(false);
                if (!isDebug1) return;
              }
              visitedNodes.add(dataNode);
            }
          });
        }
        boolean shouldInclude = true;
        return shouldInclude;
      };
      return true;
    }
    return true;
  }

  /**
   * Populate the progress window from the pipeline queues and the memory use.
   */

  private void updateProgress() {
    // Nothing is shown before startProcessing has built both the encoder and the window.
    if (progressWindow == null || pipeline == null) {
      return;
    }
    ArrayList<?> inputs = pipeline.getPendingBlocks();
    int maxVal = pipeline.getBlockLimit();
    // Queue sizes are shown as a percent of the block limit: 12 pending blocks with a limit of 48
    // give 25.
    int percent1 = (100 * inputs.size()) / maxVal;
    progressWindow.showWorkers(inputs.size(), percent1);
    Queue<?> outputs = pipeline.getCompletedBlocks();
    int percent2 = (100 * outputs.size()) / maxVal;
    progressWindow.showPending(outputs.size(), percent2);
    Queue<?> temps = pipeline.getBlockQueue();
    int percent3 = (100 * temps.size()) / maxVal;
    progressWindow.showFinished(temps.size(), percent3);

    long freeSpace = Runtime.getRuntime().freeMemory();
    long totalMemory = Runtime.getRuntime().totalMemory();
    long maxMemory = Runtime.getRuntime().maxMemory();

    // This reduces to total minus free memory: with 4 GB total and 1 GB free, 3 GB are used. The
    // percent is measured against the maximum heap.
    long usedMemory = (maxMemory) - (freeSpace + maxMemory - totalMemory);
    long percent4 = (100 * (usedMemory)) / maxMemory;

    // Integer division by 1,000,000,000, so anything under one gigabyte shows as 0.
    progressWindow.showMemory(usedMemory / 1000000000, (int) percent4);
    progressWindow.showTotal(maxVal);
    // Elapsed milliseconds become minutes: 90,000 ms gives 1.5.
    float speed = (float) pipeline.getPipeline().getDurationMillis() / 60000.0f;
    progressWindow.showElapsedMinutes(speed);
  }

  private void showProgressInfo(ProgressTracker progressInfo) {

    String primaryText = progressInfo.getTitle();
    if(primaryText != null) {
      // A fixed fragment is removed from the title before display; a null title is shown as it is.
      primaryText = primaryText.replace(strings[54], "")
          ;
    }
    firstInfoField.setText(primaryText);
    String secondaryText = progressInfo.getSubtitle();
    if(secondaryText != null){
      secondaryText = secondaryText.replace(strings[251], "") ;
    }
    secondInfoField.setText(secondaryText);
  }

  /**
   * Prepare the output directory to receive the result file by
   * handling existing files
   *
   * @return true if the active directory is ready, false otherwise
   */

  private boolean prepareOutputDirectory() {
    try {
      // An empty or missing folder needs no question; a missing one is created with its parents.
      if (outputPath.toFile().exists()) {
        if (!FileUtils2.isEmptyDirectory(outputPath)) {
          String directoryName = String.valueOf(outputPath);
          int result = JOptionPane.showConfirmDialog(null,
              strings[34] +
                  directoryName + strings[97],
              strings[208], JOptionPane.YES_NO_OPTION);
          // Yes keeps the existing files, because prepareDirectory is called with deleteIfExists
          // false.
          if (result == JOptionPane.YES_OPTION) {
            messageListener.accept(strings[218]
                + outputPath);
            if (!prepareDirectory(outputPath, false)) {
              messageListener.accept(strings[161]
                  + outputPath);
              // Show error dialog
              JOptionPane.showMessageDialog(this,
                  strings[206]
                      + outputPath,
                  "", JOptionPane.WARNING_MESSAGE);
              return false;
            }
          } else {
            // No converts the existing folder as a Dataset with a PointCloudProcessor in the
            // background, logging any failure. It returns false, so startProcessing stops and no
            // encoder job is started.
            setRunning(true);
            try {
              Dataset ou = new Dataset(Point3.class, outputPath);
              ou.prepare();
              PointCloudProcessor converter = new PointCloudProcessor(ou, workPath);
              CompletableFuture.supplyAsync(() -> {

                    converter.convertWithCallbacks(progressListener, messageListener);
                    return true;
                  }
              ).exceptionally(e -> {
                Log.logger.error(Log.stackTrace(e));
                return false;
              });
            } catch (IOException e) {
              Log.logger.error(Log.stackTrace(e));
            }
            setRunning(false);
            return false;
          }
        }
      } else {
        outputPath.toFile().mkdirs();
      }
    } catch (IOException e1) {
      // The IOException is rethrown unchecked through Lombok.sneakyThrow, so callers get it
      // without a throws clause.
      throw Lombok.sneakyThrow(e1);
    }
    return true;
  }

  /**
   * Lock the input and output panels and update the run state of the buttons
   *
   * @param active whether a job is running
   */

  private void setRunning(boolean active) {
    // busy becomes true in both cases and both panels are disabled. setContainerEnabled ends by
    // setting the start button to inputValid, so the start button's disable here does not last;
    // the canStop check in the start listener is what blocks a second start.
    busy = true;
    canStop = active;
    pauseButton.setEnabled(active);
    startButton.setEnabled(false);
    setContainerEnabled(inputPanel, false);
    setContainerEnabled(outputPanel, false);
  }

  /**
   * Assign the settings for a job that processes the loaded file list.
   *
   * @param inputPath        the path to the folder used as input
   * @param workingPath      the path to the folder for working files
   * @param threshold        the coarse tolerance
   * @param minSize          the fine tolerance
   * @param maxMB            the maximum chunk size in bytes
   */
  public void configureJob(Path inputPath, Path workingPath, float threshold, float minSize, long maxMB) {

    // The entries come from scanFiles, so fileInfos must be filled before this runs.
    jobConfig.entries = fileInfos;
    jobConfig.workDir = workingPath;
    jobConfig.outputPath = inputPath;

    jobConfig.coarseTolerance = threshold;
    jobConfig.fineTolerance = minSize;

    String selected = (String) jobCountCombo.getSelectedItem();
    // The job count text from the combo box is parsed with Integer.parseInt.
    jobConfig.chunkCapacity = Integer.parseInt(selected);

    jobConfig.setDataSource(PointFormats.createLayoutWithDefaults(autoFlagCheckBox.isSelected(), bitDepth, reverseCheckBox.isSelected(), getOutputFormat()));
    jobConfig.status = EncodeMode.E57;

    long maxOutputMb = 2048;
    // The byte limit is capped at 2048 MB: a request of 4096 MB is stored as 2,147,483,648 bytes.
    jobConfig.maxBytes = Math.min(maxMB, maxOutputMb * 1024 * 1024);
  }

  /**
   * Assign the settings for a job that processes the selected single files.
   *
   * @param outputPath the path stored as the job's output path
   * @param workingDir the path to the folder for working files
   * @param blockSize the default value of the job
   * @param customName the prefix for output files
   * @param minSize the coarse tolerance
   * @param threshold the fine tolerance
   * @param maxBytes the maximum chunk size in bytes
   * @param preview whether the preview option is set
   * @param chunkCapacity the selected job count
   * @param debug logs an error and is passed to the layout when set
   * @param autoScale passed to the layout
   * @param flipAxis passed to the layout
   * @param bitDepth the code of the job
   * @param formatSelection the selected output format
   */

  public void configureJobFull(Path outputPath, Path workingDir, int blockSize, String customName, float minSize, float threshold, long maxBytes, boolean preview, int chunkCapacity, boolean debug, boolean autoScale, boolean flipAxis, short bitDepth, byte formatSelection) {

    jobConfig.workDir = workingDir;
    jobConfig.outputPath = outputPath;
    // The block size is the default value, and the custom name is an alias with twice that value:
    // 130 gives 260.
    jobConfig.setDefaultValue(blockSize);
    jobConfig.addAlias(customName, blockSize*2);
    jobConfig.coarseTolerance = minSize;
    jobConfig.fineTolerance = threshold;
    jobConfig.chunkCapacity = chunkCapacity;
    // A set debug flag logs an error and is also passed to the layout builder.
    if(debug)Log.logger.error(strings[108]);
    jobConfig.setDataSource(PointFormats.createLayout(autoScale, bitDepth, flipAxis, debug, formatSelection));
    jobConfig.code = bitDepth;
    jobConfig.status = EncodeMode.LOCATORS;
    // The preview option sets both the debug flag and the skip-errors flag of the job.
    jobConfig.debug = preview;
    jobConfig.skipErrors = preview;
    long maxOutputMb = 2048;
    // Same 2048 MB cap as configureJob.
    jobConfig.maxBytes = Math.min(maxBytes, maxOutputMb * 1024 * 1024);
  }

  private void runPipeline(Path outputPath, Path workingPath, File outputFile, boolean hasWork, ProgressTracker progressInfo, Consumer<String> messageListener, Consumer<Float> progressListener, ScheduledFuture<?> ticker) {
    CountDownLatch latch = new CountDownLatch(1);
    // The follow-up stage runs asynchronously after the encoder completes. The session is saved to
    // the output folder before anything else, so the copy and the secondary job below find the
    // saved result.
    pipeline.runAsync(progressInfo, messageListener).thenAcceptAsync(v -> {
      try {
      Dataset outputJob = pipeline.getSession();
      outputJob.save(outputPath, false);
      latch.countDown();
      float coarse = pipeline.getProgress();
      float fine = pipeline.getProgressPercent();
      float third = (secondaryJob != null ? secondaryJob.getProgress() : 0f);
      updateGauges(hasWork, coarse, fine, third);
      String elapsed = DateUtil.formatDurationFromMillis(pipeline.
          getStartTime());

      String logPath = outputJob.files.log.toString();
      String timeMessage = strings[74] + elapsed + "\n";
      OctreeEncoder.appendLog(logPath, strings[179], timeMessage);

      // With a work folder, the output file is copied in under strings[128], replacing an existing
      // file. A failed copy is logged and the secondary job still runs.
      if (hasWork) {
        String infoMessage = String.valueOf(workingPath);
        messageListener.accept(strings[44] + infoMessage);
        Path targetPath = workingPath.resolve(strings[128]);
        try {
          Files.copy(outputFile.toPath(), targetPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
          Log.logger.error(e.getMessage());
          logArea.appendLine(e.getMessage());
        }

        try {
          outputJob.statistics = pipeline.getPipeline().getStatistics();

          outputJob.prepare();
          // The secondary job converts the saved session with the encoder's statistics in the work
          // folder; its failures are logged and the completion steps still run.
          secondaryJob = new PointCloudProcessor(outputJob, workingPath);
          secondaryJob.convertWithCallbacks(progressListener, messageListener);
          updateGauges(hasWork, pipeline.getProgress(), pipeline.getProgressPercent(), secondaryJob.getProgress());
          String startTime = DateUtil.formatDurationFromMillis(secondaryJob.getStartTimeMillis());

          String storedPath = outputJob.files.log.toString();
          String logText = strings[193];
          String timerText = strings[154] + startTime + "\n";
          OctreeEncoder.appendLog(storedPath, logText, timerText);
        } catch (Exception ex) {
          Log.logger.error(Log.stackTrace(ex));
        }
      }
      // false lets a refresh already running finish instead of interrupting it.
      ticker.cancel(false);

      String completionText = strings[123];
      messageListener.accept(completionText);
      String elapsedTime = DateUtil.formatDurationFromMillis(pipeline.
          getStartTime());
      String logMessage = outputJob.files.log.toString();
      String timerMessage = strings[193];
      String elapsedMessage = strings[233] + elapsedTime + "\n";
      OctreeEncoder.appendLog(logMessage, timerMessage, elapsedMessage);
      logArea.appendLine("");
      logArea.appendLine(strings[160]);
      // setRunning(false) clears canStop and disables the pause button, but keeps the panels
      // locked as described at setRunning.
      setRunning(false);
      JOptionPane.showMessageDialog(this, strings[59], strings[189],
          JOptionPane.INFORMATION_MESSAGE);
      // The folder offered for opening is read from the output field at this point, not from the
      // outputPath parameter; 0 is the Yes answer.
      Path outputPath1 = Paths.get(outputPathField.getText());
      if (JOptionPane.showConfirmDialog(MainFrame3.instance, strings[113] + outputPath1.toString(),
          strings[124], JOptionPane.YES_NO_OPTION) == 0) {
        Path outputFolder = outputPath1;
        FileUtils2.openDirectory(outputFolder, true);
        logArea.appendLine(strings[100]);
      }
      logArea.appendLine(strings[127]);
      }
      catch (IOException ex){
        // The IOException is rethrown unchecked inside the stage, so it completes that stage
        // exceptionally.
        throw Lombok.sneakyThrow(ex);
      }
    });
  }

  private byte getOutputFormat() {
    // The buttons are checked in the order A, C, B; 0 is returned only when none is selected.
    if(modeRadioA.isSelected()) {
      return 1;
    }
    else if(modeRadioC.isSelected()) {
      return 3;
    }
    else if(modeRadioB.isSelected()) {
      return 4;
    }
    return 0;
  }

  /**
   * Toggle the visibility of the progress window and adjust the button state
   * @param visible whether the progress window is shown
   */

  public void setProgressWindowVisible(boolean visible) {
    // Keeps the pause toggle in step when the window is shown from startProcessing. The window is
    // placed 10 pixels right of the frame with the bottom edges aligned: a frame at (100, 50)
    // sized 800 by 600 with a 300 pixel window gives (910, 350).
    pauseButton.setSelected(visible);
    if (progressWindow != null) {
      if (visible) {
        Point frameLocation = getLocationOnScreen();
        Dimension frameSize = getSize();
        int x = (int) (frameLocation.x + frameSize.getWidth() + 10);
        int y = (int) (frameLocation.y + frameSize.getHeight() - progressWindow.getHeight());
        progressWindow.setLocation(x, y);
      }
      progressWindow.setVisible(visible);
    }
    updateButtonColor(pauseButton);
  }

  /**
   * Update the progress bars. The combined bar weighs the first task by 0.6
   * and the second by 0.4; with a working directory the total bar adds the
   * third task at 0.12.
   *
   * @param workEnabled true if a working directory is used
   * @param mainProgress the progress value for the first task
   * @param primaryProgress the progress value for the second task
   * @param tertiaryProgress the progress value for the third task
   */
  private void updateGauges(boolean workEnabled, float mainProgress, float primaryProgress, float tertiaryProgress) {
    boolean isDebug = OctreeNode.secondaryCheck();
    primaryGauge.setProgress(mainProgress);
    secondaryGauge.setProgress(primaryProgress);
    // Example: encoder values 0.5 and 1.0 give 0.3 + 0.4 = 0.7. With a work folder and a secondary
    // value of 0.5, the total is 0.7 * 0.88 + 0.5 * 0.12 = 0.676; when secondaryCheck returns
    // true, the total equals the sum.
    float summedProgress = mainProgress * 0.6f + primaryProgress * 0.4f;
    combinedGauge.setProgress(summedProgress);
    float combinedProgress;
    if(workEnabled){
      combinedProgress = summedProgress * 0.88f + tertiaryProgress * 0.12f;
      if (isDebug) {
        combinedProgress = summedProgress;
      }
    } else {
      combinedProgress = summedProgress;
    }
    tertiaryGauge.setProgress(tertiaryProgress);
    totalGauge.setProgress(combinedProgress);
    long elapsedA = 0;
    long elapsedB = 0;
    // Both times come from the encoder start time, and both stay 0 before a job exists.
    if (pipeline != null) {
      elapsedA = DateUtil.toRoundedSeconds(pipeline.getStartTime());
      elapsedB = DateUtil.toRoundedSeconds(pipeline.getStartTime());
    }
    throughputMeter.setTime(elapsedA);
    // Elapsed time scaled by 100 over the total, minus the elapsed time: 120 s at a total of 40
    // gives 300 - 120 = 180. A total of 0 makes the float quotient infinite, which casts to
    // Long.MAX_VALUE, or NaN when the elapsed time is also 0, which casts to 0.
    ratioMeter.setTime((long) (elapsedB * 100L / combinedProgress) - elapsedA);
  }

  public int getWorkerCount() {
    // Returns 0 until startProcessing has created the encoder.
    return pipeline != null ? pipeline.getBlockLimit() : 0;
  }
}
