/*
 * Runs a desktop window that converts a folder of scan sources into a point-cloud output folder,
 * with an optional second pass into a separate work folder. Building the window reads the
 * command-line paths and lays out the panels, and listeners on the path fields drive
 * refreshFolderStatus, validateInputs and updateControls, which check disk space and enable Start.
 * Start calls startScan, which reads and checks the form, fills one shared JobConfig, creates the
 * CloudProcessor task and starts a scheduled poller that feeds the meters. finishRun then runs the
 * task asynchronously and onRunFinished saves the result and, when the work folder is used,
 * converts it a second time. Fields such as inputPath, outputPath, workPath, config, task and
 * monitorTask are set by startScan and read by these later steps, so they are only meaningful
 * after a successful start.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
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
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import lombok.SneakyThrows;
import net.miginfocom.swing.MigLayout;

/**
 * Main window of the tool; main stores the one instance it creates in the static instance field,
 * which later dialogs use as their parent.
 */
public class ScanFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Read from the string table in the static block; the same table entry is passed directly as
	 * the first argument to IconLoader.loadIcon for the start and exit buttons.
	 */
	public static final String iconPrefix;
	/**
	 * Assigned once in main and used as the parent component of the exit and open-folder
	 * confirmation dialogs.
	 */
	static ScanFrame instance;
	/**
	 * Plain 10-point font shared by the input, output and work path text fields and the two
	 * read-only status fields.
	 */
	private static final Font fs;
	private static final Font BOLD_FONT_SMALL;
	static final Font BOLDER_FONT;
	private static final String fontName;
	/**
	 * Subfolder name appended to any folder chosen for output, by browsing, dropping or
	 * refreshFolderStatus.
	 */
	static final String outputFileName;
	/**
	 * Subfolder name appended to the folder chosen for the work path; refreshFolderStatus also
	 * places it next to the source folder.
	 */
	static final String inputFileName;
	private static final AppContext2 appContext;
	/**
	 * Bytes per mebibyte: validateForm multiplies the memory spinner's value by it and logSettings
	 * divides the stored limit by it again.
	 */
	private static final long MEGABYTE = 1024L * 1024L;
	/**
	 * Lookup table filled by the static block; every label, layout constraint, message and file
	 * name in the class is read from it by fixed index.
	 */
	private static final String[] strings;

	// Decodes the string table: two blocks of length-prefixed chunks, each chunk xor-masked
	static {
		// Sized for indices 0 to 301, the highest index read anywhere in the class; a larger index
		// would throw ArrayIndexOutOfBoundsException during class loading.
		String[] decoded = new String[302];
		int count = 0;
		String[] blocks = { "", "" };
		int[] firstLengths = { 14, 19 };
		int[] keys = { 113, 23 };
		int[] mask = { 98, 17, 3, 83, 67, 101, 66 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			// The first chunk's length in each block comes from firstLengths; every later length
			// is read from the character that follows the previous chunk.
			int chunkLength = firstLengths[block];
			// Starting at -1 lets the pre-increment put the first chunk at offset 0; on later
			// rounds the same increment steps over the length character.
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				for (int k = 0; k < chars.length; k++) {
					// Each character is xored with the block key combined with one of seven mask
					// values chosen by its position modulo 7; xor is its own inverse, so the same
					// step masks and unmasks.
					chars[k] = (char) (chars[k] ^ (keys[block] ^ mask[k % 7]));
				}
				// Entries are interned, so equal strings in the table share one instance.
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				// The block ends when the position after a chunk reaches the data length;
				// otherwise the character at that position is the next chunk's length.
				if (pos >= length) {
					break;
				}
				chunkLength = data.charAt(pos);
			}
		}
		// Every derived static field below reads from the table, so these assignments must follow
		// the assignment to strings.
		strings = decoded;
		inputFileName = strings[229];
		outputFileName = strings[110];
		iconPrefix = strings[145];
		fontName = strings[71];
		fs = new Font(strings[74], Font.PLAIN, 10);
		BOLD_FONT_SMALL = new Font(strings[74], Font.BOLD, 11);
		BOLDER_FONT = new Font(strings[74], Font.BOLD, 12);
		appContext = AppContext2.getInstance();
	}

	/**
	 * Source-folder index created by refreshFolderStatus for each existing source folder; its
	 * items feed updateStatusLabel, startScan and the processing context.
	 */
	private ItemIndex scanner = null;

	private JButton browseInputButton;
	JButton startButton;
	private JButton exitButton;
	private StatusProgressPanel inputMeter, outputMeter, mixMeter, remainMeter;
	StatusProgressPanel spaceMeter;
	private JTextField inputPathField;
	private JCheckBox flagCheck;
	JCheckBox autoCheck;
	private JScrollPane logScroll;
	private JPanel topPanel, sourcePanel, radioPanel;
	private JLabel inputSpaceLabel, dpiLabel;
	private JSpinner dpiSpinner;
	JTextField outputPathField;
	private JTextField workPathField;
	private JLabel outputLabel, workSpaceLabel, workSpaceNeededLabel;
	JLabel inputSpaceNeededLabel, outputSpaceLabel2;
	private JButton browseOutputButton, browseWorkButton;
	private StatusProgressPanel fileCountMeter;

	BorderedLabel2 formatRadio1, formatRadio2, formatRadio3, formatRadio4, formatRadio5, formatRadio6, formatRadio7;
	private LogArea logArea;

	// path fields
	private Path workPath;
	/**
	 * True once the source folder exists; together with inputPathValid and workPathValid it
	 * decides isReady, and setEnabledRecursive sets the start button from it alone.
	 */
	private boolean inputsValid = false;
	/**
	 * Result of the disk-space check run by validateInputs, which passes the output path field's
	 * text.
	 */
	boolean inputPathValid = false;
	private boolean workPathValid = false;
	/**
	 * Byte counts passed to checkPath as the space needed; inputSpace is also reserved on the work
	 * drive when it shares a root with the output folder.
	 */
	long inputSpace = 0, workSpace = 0;
	float defaultSpacing = 3.0F;
	float spacingFactor = 1.8F;
	/**
	 * True between setRunning(true) and setRunning(false); the start button ignores clicks while
	 * it is set and confirmExit asks before quitting.
	 */
	boolean busy = false;
	/**
	 * Checked by onButtonChanged, which keeps the voxel spinner and its unit label disabled while
	 * it is true.
	 */
	private boolean running = false;
	JLabel warningLabel;
	/**
	 * Cleared when an output path is given on the command line; the work-folder controls are then
	 * locked and the work path is taken as valid without a space check.
	 */
	private boolean enableEdits = true;

	public ScanFrame() {
		this(null);
	}

	/**
	 * Selected buttons get Colors.ACCENT and keep it only when CacheNode.isFlagged() returns true;
	 * in every other case the background is set back to defaultColor, which buildButtonPanel
	 * captures before any styling.
	 */
	protected void styleButton(AbstractButton b1) {
		boolean flag = CacheNode.isFlagged();

		if (b1.isSelected()) {
			b1.setBackground(Colors.ACCENT);
			if (flag) {
				return;
			}
		}
		b1.setBackground(defaultColor);
	}

	/**
	 * Checks the output folder against inputSpace with nothing reserved, then, when the split box
	 * is ticked, checks the work folder against workSpace. If both folders share a drive root,
	 * inputSpace is reserved first: with 100 GB free, inputSpace 30 GB and workSpace 50 GB, the
	 * work drive shows 70 GB available and 50 GB fits.
	 */
	protected void validateInputs() {
		boolean flag = CacheNode.isMarked();
		inputPathValid = checkPath(strings[4], outputPathField.getText(), inputSpace, 0, inputSpaceNeededLabel, outputSpaceLabel2);

		if (splitCheck.isSelected()) {
			Path root1 = new File(outputPathField.getText()).toPath().getRoot();
			Path root2 = new File(workPathField.getText()).toPath().getRoot();

			long additiveSpace = 0;
			// Path.getRoot returns null for a relative path, so a relative output folder never
			// shares a root and nothing is reserved.
			if (root1 != null && root1.equals(root2)) {
				additiveSpace = inputSpace;
			}

			workPathValid = checkPath(strings[24], workPathField.getText(), workSpace, additiveSpace, workSpaceLabel, workSpaceNeededLabel);

			// When CacheNode.isMarked() was true the work folder counts as valid whatever the
			// space check returned.
			if (flag) workPathValid = true;
		} else {
			workPathValid = true;
		}

		startButton.setEnabled(isReady());
		updateControls();
	}

	/**
	 * Enables the work-folder controls to match the split box, but only while edits are allowed,
	 * then repeats the work-folder space check. With edits locked or the split box cleared the
	 * work path is treated as valid, so only the output check and inputsValid decide whether Start
	 * is enabled.
	 */
	protected void updateControls() {
		boolean flag = CacheNode.isMarked();
		if (enableEdits) {
			workSpaceLabel.setEnabled(splitCheck.isSelected());
			workSpaceNeededLabel.setEnabled(splitCheck.isSelected());
			workPathField.setEnabled(splitCheck.isSelected());
			browseWorkButton.setEnabled(splitCheck.isSelected());
			spaceMeter.setEnabled(splitCheck.isSelected());
			outputSpaceLabel.setEnabled(splitCheck.isSelected());
		}

		if (enableEdits && splitCheck.isSelected()) {
			// FileUtils2.toPath is used here, while validateInputs builds the same roots through
			// java.io.File.
			Path root1 = FileUtils2.toPath(outputPathField.getText()).getRoot();
			Path root2 = FileUtils2.toPath(workPathField.getText()).getRoot();

			long additiveSpace = 0;
			if (root1 != null && root1.equals(root2)) {
				additiveSpace = inputSpace;
			}
			workPathValid = checkPath(strings[229], workPathField.getText(), workSpace, additiveSpace, workSpaceLabel, workSpaceNeededLabel);

			if (flag)
				workPathValid = true;
		} else {
			workPathValid = true;
		}

		startButton.setEnabled(isReady());
	}

	/**
	 * Start is allowed only when the source folder exists and both destination checks passed.
	 */
	public boolean isReady() {
		if (inputsValid && inputPathValid && workPathValid) {
			return true;
		}
		return false;
	}

	/**
	 * Replaced by JobConfig.createDefault on every start and then filled by fillConfig,
	 * runConversion, applyFilters and startScan in that order.
	 */
	@NonNull
	private JobConfig config;

	/**
	 * Both values are the spinner values divided by 1000; see validateForm for worked numbers.
	 */
	private float voxelSize, tolerance;
	/**
	 * Byte count from the memory spinner; fillConfig and runConversion cap it at 2 GiB before
	 * storing it in config.
	 */
	private long memoryLimit;
	/**
	 * Item count returned by FrameRenderer.write, narrowed to a short after startScan has rejected
	 * anything above Short.MAX_VALUE.
	 */
	short shortValue;
	private JToggleButton pauseButton;
	private JCheckBox secondaryLayoutCheck;
	private ProgressTracker4 monitor;
	/**
	 * Makes the three mode radio buttons exclusive; getStyleMode turns the selected one into a
	 * byte for the layout builders.
	 */
	final private ButtonGroup modeGroup = new ButtonGroup();
	private JRadioButton modeFastest;
	private JRadioButton modeBalanced;
	private JRadioButton modeDetailed;
	private JCheckBox primaryLayoutCheck;
	private JCheckBox auxCheck;
	private JLabel toleranceLabel;
	private JLabel memoryLabel;
	BorderedLabel2 formatRadio8;
	private JSpinner voxelSpinner;
	private JLabel voxelUnitLabel;
	private JCheckBox voxelCheck;
	private JCheckBox dpiCheck;
	private JPanel settingsPanel, outputPanel, workPanel;
	private JCheckBox splitCheck;
	private JTextField logInputField, logOutputField;
	/**
	 * Created at the end of startScan; the poller, finishRun, onRunFinished and updateStats all
	 * read its progress, rate, counts and start time.
	 */
	private CloudProcessor task;
	/**
	 * Second conversion into the work folder, created by onRunFinished; until then the poller and
	 * meters use 0 for its progress.
	 */
	private PointCloudConverter2 secondTask;
	private SpeedGauge speedGauge;
	/**
	 * Status window built in startScan; setProcessing positions and shows it, and updateStats
	 * writes worker, queue and memory figures into it.
	 */
	private ProcessingStatusWindow progressWindow;
	private SpeedGauge speedGauge2;
	private JPanel buttonPanel;
	private JToggleButton startToggle;
	private JToggleButton logToggle;
	/**
	 * Background of a freshly created button, recorded before styleButton ever runs so that
	 * deselected buttons can be restored to it.
	 */
	private Color defaultColor;
	private JSpinner toleranceSpinner, memorySpinner;
	private JLabel toleranceUnitLabel, memoryUnitLabel;
	private JCheckBox extraTextCheck;
	private JTextField extraTextField;
	private JComboBox<String> formatCombo;

	public CloudProcessor getTask() {
		return task;
	}

	public JToggleButton getStartToggle() {
		return startToggle;
	}

	/**
	 * Flags for the two kinds of source found in the folder; refreshFolderStatus clears both, and
	 * they choose which branches of updateStatusLabel and startScan run.
	 */
	boolean hasSingle, hasMulti;
	/**
	 * Files opened as archives by startConversion; their count is also shown by updateStatusLabel.
	 */
	List<File> inputFiles;

	/**
	 * Last whole percent shown by the callback in startConversion, used so the status label is
	 * rewritten only when the percent changes.
	 */
	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	private long progress = 0;
	/**
	 * Background ScanWorker started by startConversion; its progress callback ignores updates
	 * until this field is set.
	 */
	Thread worker = null;

	// I/O paths and progress callbacks used during conversion
	private Path inputPath;
	private Path outputPath;
	/**
	 * Both listeners are created in validateForm and passed to every conversion, so they are null
	 * until a start has been attempted.
	 */
	private Consumer<Float> progressListener;
	private Consumer<String> logListener;
	/**
	 * Report written during startScan; onRunFinished copies it into the work folder when a second
	 * pass runs.
	 */
	private File reportFile;
	/**
	 * Value passed to config.setLevel: 130 by default, or the DPI spinner's value when that box is
	 * ticked.
	 */
	private int pageCount;
	private String extraText;
	private List<FileEntry> sourceList;
	/**
	 * Handle of the fixed-rate poller from startMonitor; finishRun and onRunFinished cancel it so
	 * the meters stop updating after the run.
	 */
	private ScheduledFuture<?> monitorTask;
	JCheckBox advancedCheck;
	/**
	 * Archives opened from inputFiles; fillConfig hands the list to config.inputs.
	 */
	List<Archive3> fileEntries;
	JPanel extraPanel;

	/**
	 * Builds the whole window from the parsed command-line arguments; main packs and shows it
	 * afterwards.
	 */
	public ScanFrame(Map<ArgParser, String> args) {
		initialize(args);
	}

	/**
	 * Sets up the log file under a directory from a system property, initialises the application
	 * context and loads translations before anything is shown. The licence check exits the process
	 * with status 0 before any panel is built, so no partial window appears.
	 */
	private void initialize(Map<ArgParser, String> args) {
		Log.init(Paths.get(System.getProperty(strings[182]), strings[46]), strings[222]);
		appContext.initialize(ScanFrame.class);

		Localizer.load();
		if (!LicenseChecker.isLicensed(appContext, Feature.MSCREATOR_SCAN))
		{
			JOptionPane.showMessageDialog(this, strings[301], strings[79], JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}

		applyMode(args);

	}

	/**
	 * Reads the input and output folders from the arguments, then builds the window in a fixed
	 * order. setEnabledRecursive at the end needs startButton from buildButtonPanel, matrixPanel
	 * from buildOptionsPanel and the spinners used by onButtonChanged, so it must run after every
	 * build method.
	 */
	private void applyMode(Map<ArgParser, String> args) {
		boolean flag = CacheNode.isMarked();
		String input = null;String output = null;
		for (Map.Entry<ArgParser, String> e : args.entrySet()) {
			switch (e.getKey()) {
			case FOLDER_INPUT_PATH:
				input = e.getValue();
				// When CacheNode.isMarked() is false the loop moves to the next argument; when it
				// is true the input value falls through and is also taken as the output value.
				if (!flag)
					continue;
				// falls through
			case FOLDER_OUTPUT_PATH:
				output = e.getValue();
				break;
			default:
				break;
			}
		}
		// Any non-empty output argument locks the work-folder controls for the rest of the
		// session.
		enableEdits = CollectionUtils.isEmpty(output);

		// The default close operation is DO_NOTHING_ON_CLOSE, so this listener is the only path
		// from the title-bar close button to confirmExit.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				confirmExit();
			}
		});

		setIconImage(Toolkit.getDefaultToolkit().getImage(ScanFrame.class.getResource(strings[149])));
		setTitle(strings[138]);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new MigLayout(strings[205], strings[161], strings[72]));
		buildSourcePanel(input);
		buildInputPanel(output);

		topPanel = new JPanel();
		getContentPane().add(topPanel, strings[27]);
		topPanel.setLayout(new MigLayout(strings[259], strings[1], strings[297]));

		logArea = new LogArea();
		logArea.setFont(new Font(strings[209], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		logScroll = new JScrollPane(logArea);
		topPanel.add(logScroll, strings[15]);

		buildPathPanel();
		buildButtonPanel();
		fileCountMeter.setVisible(false);
		setEnabledRecursive(matrixPanel, advancedCheck.isSelected());

		// A source folder from the command line is scanned at once, which also fills in the output
		// and work path fields.
		if (!CollectionUtils.isEmpty(input)) {
			refreshFolderStatus();
		}
		// An output folder from the command line gets its space checks now, because no document
		// listener has fired for it yet.
		if (!CollectionUtils.isEmpty(output)) {
			validateInputs();
		}
	}

	/**
	 * Builds the destination panel with the output folder row and the optional work folder row; a
	 * folder dropped anywhere on the panel sets both paths. When edits are locked the split box
	 * stays selected but disabled and the work path shows the command-line output value.
	 */
	private void buildInputPanel(String output) {
		boolean flag;
		optionsPanel = new JPanel();
		JLabel lbl = new JLabel(strings[136]);
		flag = CacheNode.isFlagged();
		lbl.setOpaque(true);
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD | Font.ITALIC));

		Border lineBorder = BorderFactory.createEtchedBorder();
		EtchedTitleBorder etchedBorder = new EtchedTitleBorder(lbl, optionsPanel, lineBorder);
		optionsPanel.setBorder(etchedBorder);

		// The drop handler swaps in a blue titled border while a drag hovers and passes the
		// dropped files to setOutputFromFiles.
		new FileDropHandler(optionsPanel,
				UiStyles.titledLineBorder(Color.BLUE, lbl.getText()), true, files -> setOutputFromFiles(files));
		getContentPane().add(optionsPanel, strings[39]);
		optionsPanel.setLayout(new MigLayout("", strings[280], strings[53]));

		outputPanel = new JPanel();
		optionsPanel.add(outputPanel, strings[159]);
		outputPanel.setLayout(new MigLayout("", strings[295], strings[131]));


		outputLabel = new JLabel(strings[179]);outputPanel.add(outputLabel, strings[284]);
		inputSpaceNeededLabel = new JLabel(strings[215]);
		outputPanel.add(inputSpaceNeededLabel, strings[190]);
		outputSpaceLabel2 = new JLabel(strings[173]);
		outputPanel.add(outputSpaceLabel2, strings[54]);

		outputPathField = new JTextField();
		outputPanel.add(outputPathField, strings[90]);
		outputPathField.setFont(fs);
		outputPathField.setColumns(10);

		browseOutputButton = new JButton(strings[261]);
		outputPanel.add(browseOutputButton, strings[85]);
		boolean flag2 = flag;
		// The chooser result has outputFileName appended before it is written into the field, so
		// the field holds the subfolder, not the folder picked.
		browseOutputButton.addActionListener(e -> chooseFolder(outputPathField, null, strings[140], outputFileName));
		// Every edit of the output path, whether typed, dropped or chosen, is reported to
		// FormChangeListener.
		outputPathField.getDocument().addDocumentListener(new FormChangeListener(this));
		workPanel = new JPanel();
		optionsPanel.add(workPanel, strings[288]);
		workPanel.setLayout(new MigLayout("", strings[251], strings[36]));

		splitCheck = new JCheckBox(strings[132]);
		// Ticked by default, so a work folder is expected unless the user clears the box.
		splitCheck.setSelected(true);

		splitCheck.setEnabled(enableEdits);
		splitCheck.setFocusable(enableEdits);
		workPanel.add(splitCheck, strings[135]);

        workSpaceLabel = new JLabel(strings[258]);
        workPanel.add(workSpaceLabel, strings[94]);

        workSpaceNeededLabel = new JLabel(strings[7]);
        workPanel.add(workSpaceNeededLabel, strings[125]);
        workPathField = new JTextField(output);
		workPathField.setEditable(enableEdits);

		workPanel.add(workPathField, strings[157]);
        workPathField.setFont(fs);
        workPathField.setColumns(10);
        browseWorkButton = new JButton(strings[261]);
        workPanel.add(browseWorkButton, strings[103]);
		browseWorkButton.setEnabled(enableEdits);
		if (enableEdits) {
			splitCheck.addActionListener(e -> updateControls());

			splitCheck.addActionListener(e -> onButtonChanged(splitCheck));

			browseWorkButton.addActionListener(e -> chooseFolder(workPathField, null, strings[277], inputFileName));

			workPathField.getDocument().addDocumentListener(new TargetPathListener(this));

			// When CacheNode.isFlagged() was true and edits are allowed, the method ends here and
			// splitCheck keeps its mouse listeners.
			if (flag2) {
				buildAdvancedPanel();
				buildOptionsPanel();
				return;
			}
		}
         // Removes every MouseListener registered on splitCheck, so mouse presses stop reaching
         // those handlers; keyboard and action listeners are untouched.
         for (MouseListener lm: splitCheck.getListeners(MouseListener.class)) {
			splitCheck.removeMouseListener(lm);
		}


		// The settings panel is added to optionsPanel before the advanced box and matrix, which
		// fixes their order in the layout.
		buildAdvancedPanel();
		buildOptionsPanel();
	}

	JPanel optionsPanel;
	JLabel statusLabel;

	JSpinner minXSpinner;
	JSpinner minYSpinner;
	JSpinner minZSpinner;
	JSpinner maxXSpinner;
	JSpinner maxYSpinner;
	JSpinner maxZSpinner;
	JCheckBox fallbackCheck;
	private JSpinner fallbackSpinner;

	/**
	 * Adds the advanced check box and the matrix panel with minimum and maximum X, Y and Z
	 * spinners. startScan casts these spinner values to Double, which holds only because each
	 * model here is built from Double values. The matrix stays disabled until AdvancedListener
	 * reacts to the advanced box.
	 */
	private void buildOptionsPanel() {
		advancedCheck = new JCheckBox(strings[252]);
		advancedCheck.addChangeListener(new AdvancedListener(this));
		optionsPanel.add(advancedCheck, strings[35]);
		matrixPanel = new JPanel();
		matrixPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), strings[241],
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		optionsPanel.add(matrixPanel, strings[133]);
		matrixPanel.setLayout(new MigLayout("", strings[262], strings[249]));
		matrixPanel.setToolTipText(strings[281]);

		JPanel panelApplyFallback = new JPanel();
		matrixPanel.add(panelApplyFallback, strings[43]);
		panelApplyFallback.setLayout(new MigLayout(strings[178], strings[152], strings[67]));

		fallbackCheck = new JCheckBox(strings[99]);
		panelApplyFallback.add(fallbackCheck, strings[64]);
		fallbackCheck.setEnabled(true);

		JLabel emptyLabel = new JLabel("");
		matrixPanel.add(emptyLabel, strings[11]);

		minXSpinner = new JSpinner();
		// Unbounded Double model starting at 0.0 with step 1.0; the same model is used for all six
		// corner spinners.
		minXSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		minXSpinner.setMinimumSize(new Dimension(50, 20));
		matrixPanel.add(minXSpinner, strings[25]);

		matrixPanel.add(new JLabel(strings[220]), strings[214]);
		matrixPanel.add(new JLabel(strings[163]), strings[108]);
		matrixPanel.add(new JLabel(strings[184]), strings[162]);
		matrixPanel.add(new JLabel(strings[268]), strings[31]);
		matrixPanel.add(new JLabel(strings[126]), strings[298]);

		matrixPanel.add(new JLabel(""), strings[128]);
		matrixPanel.add(new JLabel(""), strings[177]);

		minYSpinner = new JSpinner();
		matrixPanel.add(minYSpinner, strings[247]);
		minYSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		minYSpinner.setMinimumSize(new Dimension(50, 20));

		minZSpinner = new JSpinner();
		matrixPanel.add(minZSpinner, strings[294]);
		minZSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		minZSpinner.setMinimumSize(new Dimension(50, 20));

      maxXSpinner = new JSpinner();
						matrixPanel.add(maxXSpinner, strings[93]);
			maxXSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
			maxXSpinner.setMinimumSize(new Dimension(50, 20));

                     maxYSpinner = new JSpinner();
						 matrixPanel.add(maxYSpinner, strings[242]);
				maxYSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
				maxYSpinner.setMinimumSize(new Dimension(50, 20));

						matrixPanel.add(new JLabel(strings[207]), strings[88]);
							matrixPanel.add(maxZSpinner = new JSpinner(), strings[130]);
				maxZSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
				maxZSpinner.setMinimumSize(new Dimension(50, 20));
				matrixPanel.add(new JLabel(""), strings[248]);

				matrixPanel.add(new JLabel(""), strings[282]);
				matrixPanel.add(new JLabel(""), strings[203]);

				fallbackSpinner = new JSpinner();
				panelApplyFallback.add(fallbackSpinner, strings[40]);
				fallbackSpinner.setMinimumSize(new Dimension(50, 20));
				panelApplyFallback.add(new JLabel(""), strings[263]);
	}

	JPanel matrixPanel;

	/**
	 * Builds the settings panel whose values validateForm, startScan, fillConfig and runConversion
	 * read. Defaults: DPI box ticked with 40, voxel box ticked with 3, tolerance 1, memory 2048,
	 * the fourth format entry and the detailed mode, with the primary layout box ticked.
	 */
	private void buildAdvancedPanel() {
		settingsPanel = new JPanel();
		settingsPanel.setBorder(new TitledBorder(null, strings[28], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		optionsPanel.add(settingsPanel, strings[151]);
		settingsPanel.setLayout(new MigLayout("", strings[290], strings[212]));

		dpiCheck = new JCheckBox(strings[269]);
		dpiCheck.addActionListener(e -> onButtonChanged(dpiCheck));
        settingsPanel.add(dpiCheck, strings[83]);

		dpiCheck.setSelected(true);
		dpiSpinner = new JSpinner();
		dpiSpinner.setFont(BOLD_FONT_SMALL);
		settingsPanel.add(dpiSpinner, strings[0]);
		dpiSpinner.setMinimumSize(new Dimension(50, 20));
			// This value is used only when dpiCheck is ticked; otherwise startScan uses 130.
			dpiSpinner.setValue(40);
		dpiLabel = new JLabel("");
		dpiLabel.setFont(BOLD_FONT_SMALL);settingsPanel.add(dpiLabel, strings[185]);

		extraTextCheck = new JCheckBox(strings[51]);
		extraTextCheck.addActionListener(e -> onButtonChanged(extraTextCheck));
        settingsPanel.add(extraTextCheck, strings[155]);

		extraTextCheck.setSelected(false);
		extraTextField = new JTextField(strings[109]);
		extraTextField.setFont(new Font(strings[260], Font.BOLD, 11));
		extraTextField.setHorizontalAlignment(SwingConstants.CENTER);
		settingsPanel.add(extraTextField, strings[80]);

		voxelCheck = new JCheckBox(strings[107]);
		voxelCheck.setSelected(true);
		voxelCheck.addActionListener(e -> onButtonChanged(voxelCheck));
		auxCheck = new JCheckBox(strings[171]);
		settingsPanel.add(auxCheck, strings[91]);
		auxCheck.setFont(BOLD_FONT_SMALL);
		auxCheck.setSelected(false);settingsPanel.add(voxelCheck, strings[120]);

		voxelSpinner = new JSpinner();
		voxelSpinner.setFont(BOLD_FONT_SMALL);
		settingsPanel.add(voxelSpinner, strings[97]);
		// Range 1 to 50 in steps of 1; validateForm divides by 1000, so the default 3 becomes
		// 0.003.
		voxelSpinner.setModel(new SpinnerNumberModel(3.0, 1, 50.0, 1.0));
		voxelSpinner.setMinimumSize(new Dimension(50, 20));

		voxelUnitLabel = new JLabel(strings[227]);
		voxelUnitLabel.setFont(BOLD_FONT_SMALL);
		settingsPanel.add(voxelUnitLabel, strings[253]);

		toleranceLabel = new JLabel(strings[143]);
		settingsPanel.add(toleranceLabel, strings[81]);
		toleranceSpinner = new JSpinner();
		toleranceSpinner.setFont(BOLD_FONT_SMALL);
			// Minimum 0.001 and maximum 50; validateForm divides by 1000, so the default 1.0
			// becomes 0.001.
			toleranceSpinner.setModel(new SpinnerNumberModel(1.0, 0.001, 50, 1.0));
		toleranceSpinner.setMinimumSize(new Dimension(50, 20));
		settingsPanel.add(toleranceSpinner, strings[26]);

		toleranceUnitLabel = new JLabel(strings[65]);
		toleranceUnitLabel.setFont(BOLD_FONT_SMALL);
		settingsPanel.add(toleranceUnitLabel, strings[139]);

		memoryLabel = new JLabel(strings[224]);
		settingsPanel.add(memoryLabel, strings[82]);

		// 10 to 2048 in steps of 10; the maximum 2048 times MEGABYTE equals the 2 GiB cap applied
		// in fillConfig and runConversion.
		memorySpinner = new JSpinner(new SpinnerNumberModel(2048.0, 10.0, 2048.0, 10));
		memorySpinner.setFont(BOLD_FONT_SMALL);
		memorySpinner.setMinimumSize(new Dimension(50, 20));
		settingsPanel.add(memorySpinner, strings[18]);

		memoryUnitLabel = new JLabel(strings[296]);
		memoryUnitLabel.setFont(BOLD_FONT_SMALL);
		settingsPanel.add(memoryUnitLabel, strings[45]);

			JLabel l16 = new JLabel(strings[275]);
			settingsPanel.add(l16, strings[169]);
			formatCombo = new JComboBox<>();formatCombo.setFont(new Font(strings[74], Font.BOLD, 11));

			// The selected entry is passed to Integer.parseInt in startScan and fillConfig, so
			// each entry must be an integer string or the start throws NumberFormatException.
			formatCombo.setModel(new DefaultComboBoxModel<>(new String[] { strings[58], strings[68], strings[60],
					strings[196], strings[237], strings[299], strings[239], strings[256], strings[194] }));
			formatCombo.setSelectedIndex(3);
			((JLabel)formatCombo.getRenderer()).setHorizontalAlignment(JLabel.RIGHT);
			settingsPanel.add(formatCombo, strings[271]);

	    // Selected by default, so getStyleMode returns 4 unless the user picks another mode.
	    modeDetailed = new JRadioButton(strings[73]);
			settingsPanel.add(modeDetailed, strings[101]);
			modeGroup.add(modeDetailed);
			modeDetailed.setSelected(true);
			modeFastest = new JRadioButton(strings[245]);
			settingsPanel.add(modeFastest, strings[187]);
			modeGroup.add(modeFastest);
			modeBalanced = new JRadioButton(strings[167]);
			settingsPanel.add(modeBalanced, strings[221]);
			modeGroup.add(modeBalanced);

			secondaryLayoutCheck = new JCheckBox(strings[166]);
			settingsPanel.add(secondaryLayoutCheck, strings[62]);
			primaryLayoutCheck = new JCheckBox(strings[264]);
			settingsPanel.add(primaryLayoutCheck, strings[116]);

			primaryLayoutCheck.setSelected(true);
	}

	/**
	 * Creates the pause and log toggles, the start toggle for the progress window, and the Start
	 * and Exit buttons.
	 */
	private void buildButtonPanel() {

		pauseButton = new JToggleButton(strings[270]);
			// Recorded before styleButton runs on any button so it holds the look-and-feel's
			// unselected background.
			defaultColor = pauseButton.getBackground();
			pauseButton.addActionListener(e -> {
				styleButton(pauseButton);
			});
			getContentPane().add(pauseButton, strings[121]);

			logToggle = new JToggleButton(strings[300]);
			logToggle.addActionListener(e -> {
				styleButton(logToggle);

			});
			getContentPane().add(logToggle, strings[255]);

		buttonPanel = new JPanel();

		getContentPane().add(buttonPanel, strings[111]);
		buttonPanel.setLayout(new MigLayout(strings[178], strings[2], strings[192]));

		startToggle = new JToggleButton(strings[92]);
			startToggle.setIcon(IconLoader.loadIcon(strings[202], strings[244], 24));
			// Stays disabled until setRunning(true) enables it during a run.
			startToggle.setEnabled(false);
			startToggle.addActionListener(e -> {
				boolean b = startToggle.isSelected();
				setProcessing(b);
			});
			buttonPanel.add(startToggle, strings[232]);

		startButton = new JButton(strings[153]);
		startButton.setIcon(IconLoader.loadIcon(strings[145], strings[285], 24));
		buttonPanel.add(startButton, strings[146]);
		startButton.setEnabled(false);
		// startScan sets outputPath, workPath, reportFile, monitor, the listeners and monitorTask,
		// and finishRun reads them through these arguments, so the two calls must stay in this
		// order; a false result means a message was shown or the start was stopped.
		startButton.addActionListener(e -> {
			if (busy)
				return;

			if (!startScan())
				return;

			finishRun(this.outputPath, this.workPath, this.reportFile, isSplitSelected(), monitor, this.logListener, this.progressListener, monitorTask);
		});
		startButton.setEnabled(false);

		exitButton = new JButton(strings[210]);
		exitButton.setIcon(IconLoader.loadIcon(strings[145], strings[22], 24));
		buttonPanel.add(exitButton, strings[137]);
		exitButton.addActionListener(e -> confirmExit());
	}

	/**
	 * Builds the status panel: two read-only fields showing the monitor's labels, five progress
	 * meters and two speed gauges. updateMeters writes task progress to inputMeter, task rate to
	 * outputMeter, their weighted mix to mixMeter, the second pass to spaceMeter and the combined
	 * value to remainMeter.
	 */
	private void buildPathPanel() {
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new MigLayout("", strings[75], strings[42]));

		statusPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
								null),
						strings[30], TitledBorder.CENTER, TitledBorder.TOP,
						null, null));
		getContentPane().add(statusPanel, strings[289]);

		JPanel sizePanel = new JPanel();
		statusPanel.add(sizePanel, strings[273]);
		sizePanel.setLayout(new MigLayout("", strings[9],
				strings[127]));

		JLabel lblInput = new JLabel(strings[104]);
		sizePanel.add(lblInput, strings[284]);
		logInputField = new JTextField();
		sizePanel.add(logInputField, strings[12]);
		logInputField.setFont(fs);
		logInputField.setColumns(10);
		logInputField.setEditable(false);
		inputMeter = new StatusProgressPanel();
		inputMeter.getProgressBar().setForeground(Colors.ACCENT);
		sizePanel.add(inputMeter, strings[274]);

		JLabel srcLabel = new JLabel(strings[49]);
		sizePanel.add(srcLabel, strings[191]);
		logOutputField = new JTextField();
		sizePanel.add(logOutputField, strings[287]);
		logOutputField.setFont(fs);
		logOutputField.setColumns(10);
		logOutputField.setEditable(false);
		outputMeter = new StatusProgressPanel();
		outputMeter.getProgressBar().setForeground(Colors.ACCENT);
		sizePanel.add(outputMeter, strings[186]);
		inputSpaceLabel = new JLabel(strings[44]);
		sizePanel.add(inputSpaceLabel, strings[214]);
		mixMeter = new StatusProgressPanel();
		mixMeter.getProgressBar().setForeground(Colors.ACCENT);
		sizePanel.add(mixMeter, strings[84]);
		outputSpaceLabel = new JLabel(strings[10]);
		sizePanel.add(outputSpaceLabel, strings[162]);
		spaceMeter = new StatusProgressPanel();
		sizePanel.add(spaceMeter, strings[175]);
		countLabel = new JLabel(strings[158]);
		sizePanel.add(countLabel, strings[13]);
		remainMeter = new StatusProgressPanel();
		sizePanel.add(remainMeter, strings[115]);
		remainMeter.getProgressBar().setForeground(Colors.ACCENT);
		spaceMeter.getProgressBar().setForeground(Colors.ACCENT);

		JPanel speedPanel1 = new JPanel();
		statusPanel.add(speedPanel1, strings[234]);
		JLabel speedLabel1 = new JLabel(strings[165]);
		speedLabel1.setFont(new Font(strings[74], Font.PLAIN, 12));
		speedPanel1.add(speedLabel1, strings[63]);
		speedPanel1.setLayout(new MigLayout("", strings[192],
				strings[50]));
		// Both gauges receive millisecond values from updateMeters: the first the elapsed time,
		// the second an estimate of the time remaining.
		speedGauge = new SpeedGauge(this);
		speedPanel1.add(speedGauge, strings[218]);
		JLabel speedLabel2 = new JLabel(strings[105]);
		speedLabel2.setFont(new Font(strings[74], Font.PLAIN, 12));
		speedPanel1.add(speedLabel2, strings[66]);
		speedGauge2 = new SpeedGauge(this);
		speedPanel1.add(speedGauge2, strings[197]);

	}

	private JLabel countLabel;
	private JLabel outputSpaceLabel;

	/**
	 * Builds the source folder panel with the path field, a file-count meter, the hidden format
	 * panel and the status label. Dropping onto the panel or onto the field sets the field from
	 * the first dropped file, which in turn triggers InputPathListener.
	 */
	private void buildSourcePanel(String fileName) {
		// initializes the JavaFX toolkit needed by the folder chooser
		new JFXPanel();
		sourcePanel = new JPanel();
		String title = strings[122];
		TitledBorder inputBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), title,
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0));
		inputBorder.setTitleFont(inputBorder.getTitleFont().deriveFont(Font.BOLD | Font.ITALIC));
		sourcePanel.setBorder(inputBorder);
		getContentPane().add(sourcePanel, strings[198]);
		sourcePanel.setLayout(new MigLayout("", strings[5], strings[124]));

		new FileDropHandler(sourcePanel, UiStyles.titledLineBorder(Color.BLUE, title), true,
				files -> setInputFromFiles(files));
		JLabel sourceLabel = new JLabel(strings[69]);
		sourcePanel.add(sourceLabel, strings[286]);
		fileCountMeter = new StatusProgressPanel();
		sourcePanel.add(fileCountMeter, strings[14]);
		inputPathField = new JTextField(fileName);
		sourcePanel.add(inputPathField, strings[250]);
		inputPathField.setFont(fs);
		inputPathField.setColumns(10);
		new FileDropHandler(inputPathField, files -> {
			setInputFromFiles(files);
		});
		browseInputButton = new JButton(strings[243]);
		sourcePanel.add(browseInputButton, strings[233]);

		// No subfolder is appended here, unlike the output and work choosers, so the field
		// receives exactly the folder picked.
		browseInputButton.addActionListener(e -> chooseFolder(inputPathField, null, strings[217], null));

		inputPathField.getDocument().addDocumentListener(new InputPathListener(this));
		extraPanel = new JPanel();
		sourcePanel.add(extraPanel, strings[47]);
		extraPanel.setLayout(new MigLayout("", strings[106], strings[6]));
		// Hidden at start; refreshFolderStatus and updateStatusLabel hide it again whenever the
		// source changes or has no usable sources.
		extraPanel.setVisible(false);
		radioPanel = new JPanel();
		extraPanel.add(radioPanel, strings[219]);
		radioPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		formatRadio1 = new BorderedLabel2(strings[147]);
		radioPanel.add(formatRadio1, strings[34]);
		formatRadio6 = new BorderedLabel2(strings[113]);
		radioPanel.add(formatRadio6, strings[201]);
		formatRadio8 = new BorderedLabel2(strings[170]);
		radioPanel.add(formatRadio8, strings[201]);
		formatRadio2 = new BorderedLabel2(strings[112]);
		radioPanel.add(formatRadio2, strings[201]);
		formatRadio3 = new BorderedLabel2(strings[236]);
		radioPanel.add(formatRadio3, strings[201]);
		formatRadio4 = new BorderedLabel2(strings[208]);
		radioPanel.add(formatRadio4, strings[201]);
		formatRadio5 = new BorderedLabel2(strings[148]);
		radioPanel.add(formatRadio5, strings[201]);
		formatRadio7 = new BorderedLabel2(strings[96]);
		radioPanel.add(formatRadio7, strings[201]);
		radioPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		autoCheck = new JCheckBox(strings[29]);
		extraPanel.add(autoCheck, strings[226]);
		flagCheck = new JCheckBox(strings[61]);
		extraPanel.add(flagCheck, strings[283]);
		// Disabled from the start; nothing in this class enables it.
		flagCheck.setEnabled(false);
		warningLabel = new JLabel(strings[3]);
		extraPanel.add(warningLabel, strings[144]);
		warningLabel.setFont(new Font(strings[74], Font.BOLD | Font.ITALIC, 12));
		warningLabel.setForeground(Color.RED);
		warningLabel.setVisible(false);
		flagCheck.addActionListener(e -> onButtonChanged(flagCheck));

		// Ticking autoCheck shows the red warning label through onButtonChanged; its state is also
		// passed to FrameRenderer.write.
		autoCheck.addActionListener(e -> onButtonChanged(autoCheck));

		statusLabel = new JLabel(strings[195]);
		sourcePanel.add(statusLabel, strings[76]);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * Walks the component tree depth first and applies the selected or normal font to every
	 * button, then resets all meters to zero with the split weighting.
	 */
	public void applyFontRecursive(Container container) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof AbstractButton) {
				setButtonFont((AbstractButton) comp);
			}

			if (comp instanceof Container) {
				applyFontRecursive((Container) comp);
			}
		}
		updateMeters(true, 0, 0, 0);
	}

	/**
	 * A null button is ignored, which matters because setEnabledRecursive calls onButtonChanged,
	 * and with it this method, with null. Selected buttons keep SELECTED_FONT only when
	 * CacheNode.isFlagged() is true; otherwise they end with NORMAL_FONT.
	 */
	private void setButtonFont(AbstractButton comp) {
		boolean flag = CacheNode.isFlagged();
		if (comp != null) {
			if (comp.isSelected()) {
				comp.setFont(Palette2.SELECTED_FONT);
				if (flag) {
					return;
				}
			}
			comp.setFont(Palette2.NORMAL_FONT);
		}
	}

	/**
	 * Resets the source flags and validity, then, if the source folder exists, starts an
	 * asynchronous ItemIndex load and proposes destinations. The output goes to the default folder
	 * plus outputFileName, and the work folder is a sibling of the source: for D:\scans\job1 it
	 * becomes D:\scans plus inputFileName. The options panel is enabled or disabled to match, and
	 * the frame is repacked to fit the changed labels.
	 */
	final boolean refreshFolderStatus() {
		hasMulti = false;
		hasSingle = false;
		inputsValid = false;
		statusLabel.setText(strings[52]);
		extraPanel.setVisible(false);
		statusLabel.setForeground(java.awt.Color.black);
		Path sourcePath = FileUtils2.toPath(inputPathField.getText());
		File sourceDir = CollectionUtils.isNullOrEmpty(sourcePath) ? null : sourcePath.toFile();

		if (sourceDir != null && sourceDir.exists()) {
			inputsValid = true;
			// A new index replaces the previous one on every refresh; it updates statusLabel and
			// fileCountMeter as it loads.
			scanner = new ItemIndex(this, sourceDir, statusLabel, fileCountMeter);
			scanner.loadFileAsync(sourceDir);
			Path defaultFolder = FileUtils2.defaultFolder();
			Path outputPath = defaultFolder.resolve(outputFileName);
			outputPathField.setText(outputPath.toString());

			Path parentDir = sourcePath.getParent();
			Path workingDir = parentDir.resolve(inputFileName);

			// With edits locked the work path keeps the command-line value.
			if (enableEdits) {
				workPathField.setText(workingDir.toString());
			}

		}
		setEnabledRecursive(optionsPanel, inputsValid);
		pack();
		return inputsValid;
	}

	/**
	 * Opens every file in inputFiles as an Archive3 in parallel and starts a ScanWorker with a
	 * progress callback. The callback turns a fraction into a whole percent, for example 0.4567
	 * into 45, and rewrites the status label only when that percent differs from the stored one.
	 */
	private void startConversion(List<File> files) {
		if (inputFiles == null) {
			return;
		}
		// collect on the parallel stream keeps the order of inputFiles in fileEntries.
		fileEntries = inputFiles.parallelStream()
				.map(file -> Archive3.open(file, true))
				.collect(Collectors.toList());

              Consumer<Double> progressCallback = progress -> {
              long percent = Double.valueOf(Math.floor(progress * 100)).longValue();
              if (getProgress() != percent) {

                  // The callback is created before worker is assigned, so any call made before the
                  // assignment below is ignored.
                  if (worker != null) {
                      setProgress(percent);

                      statusLabel.setFont(BOLDER_FONT);
                      statusLabel.setForeground(Color.ORANGE);
                      statusLabel.setText(strings[32] + percent + strings[70]);
                  }
              }
          };

              this.worker = new ScanWorker(this,progressCallback);

		worker.start();
	}

	/**
	 * Builds the status summary from the counts of single items and multi files, joined by a
	 * separator when both exist. With neither kind found, the label turns red, the format panel is
	 * hidden and inputsValid is cleared; when CacheNode.isMarked() is true, control then continues
	 * and the label is rewritten in the OK colour with the summary text.
	 */
	final void updateStatusLabel() {
		boolean flag = CacheNode.isMarked();
		StringBuilder retstrbld = new StringBuilder();

		if (hasSingle) {
			int itemCount = scanner.getItems().size();
			retstrbld.append(itemCount + strings[291]);
		}
		if (hasMulti) {
			if (hasSingle){
				retstrbld.append(strings[95]);
			}

			retstrbld.append(inputFiles.size() + strings[211]);

		}

		if (!hasSingle && !hasMulti) {
			statusLabel.setText(strings[102]);
			statusLabel.setFont(BOLDER_FONT);
			statusLabel.setForeground(Color.RED);
			extraPanel.setVisible(false);
			inputsValid = false;

			if (!flag)
				return;
		}
		statusLabel.setFont(BOLDER_FONT);
		statusLabel.setForeground(Palette2.OK_COLOR);
		statusLabel.setText(retstrbld.toString());
	}

	/**
	 * Returns false for a blank or unparsable path. If the uppercased path ends with the given
	 * subfolder name, the parent is checked instead, because that subfolder may not exist yet; for
	 * a path ending in that name under D:\out, D:\out is checked.
	 */
	final boolean checkPath(String subfolderName, String rawPath, long totalSpace, long selectedSpace,
			JLabel availableLabel, JLabel requiredLabel) {
		if (CollectionUtils.isEmpty(rawPath) || rawPath.isBlank()) {
			return false;
		}
		Path targetPath = FileUtils2.toPath(rawPath);
		if (targetPath == null) {
			return false;
		}
		if (rawPath.toUpperCase().endsWith(subfolderName)) {
			targetPath = targetPath.getParent();
		}
		return checkDiskSpace(targetPath, totalSpace, selectedSpace, availableLabel, requiredLabel);
	}

	/**
	 * Converts a byte count to GB as a float
	 */
	private float bytesToGb(long bytes) {
		// The two integer divisions truncate to whole mebibytes before the float division:
		// 5,368,709,120 bytes gives 5120 and then 5.0.
		return bytes / 1024L / 1024L / 1024.0F;
	}

	/**
	 * Checks disk space at the given path and updates labels. Returns true if space
	 * is sufficient.
	 */
	private boolean checkDiskSpace(@Nullable Path path, long totalSpace, long selectedSpace, JLabel availableLabel,
			JLabel requiredLabel) {
		long currentAvailable = 0;
		if (path != null) {
			// selectedSpace is subtracted from the drive's usable space; with a null path the
			// available amount stays 0, so any positive requirement fails.
			currentAvailable = path.getRoot().toFile().getUsableSpace() - selectedSpace;
		}
		float availableMem = bytesToGb(currentAvailable);
		String availableText = String.format(strings[77], availableMem);
		availableLabel.setText(strings[216] + availableText + strings[293]);

		float requiredMem = bytesToGb(totalSpace);
		String requiredText = String.format(strings[16], requiredMem);
		requiredLabel.setText(strings[55] + requiredText + strings[17]);

		// Allows a 0.1 percent margin: with 100 GB available the requirement may reach 100.1 GB
		// before the labels turn red.
		if (totalSpace > currentAvailable * 1.001) {
			availableLabel.setForeground(Color.RED);
			availableLabel.setFont(BOLDER_FONT);
			requiredLabel.setForeground(Color.RED);
			requiredLabel.setFont(BOLDER_FONT);
			return false;
		} else {
			availableLabel.setForeground(Palette2.OK_COLOR);
			availableLabel.setFont(BOLDER_FONT);
			requiredLabel.setForeground(Palette2.OK_COLOR);
			requiredLabel.setFont(BOLDER_FONT);
			return true;
		}
	}

	/**
	 * Entry point: sets the look and feel, parses the arguments, builds the single frame, packs it
	 * and centres it on screen.
	 */
	public static void main(String[] args) {

		Properties properties = new Properties();

		properties.put(strings[118], "");
		properties.put(strings[235], strings[246]);
		properties.put(strings[8], strings[56]);
		properties.put(strings[89], strings[56]);
		properties.put(strings[193], strings[156]);
		properties.put(strings[21], strings[87]);
		properties.put(strings[257], strings[57]);
		// If the look and feel cannot be set, the exception is only logged at debug level and
		// Swing keeps its default.
		try {
			UIManager.setLookAndFeel(
					strings[123]);
		} catch (Exception e) {
			Log.LOGGER.debug(Log.stackTrace(e));
		}
		Map<ArgParser, String> argmap = ArgParser.parse(args);
		ScanFrame.instance = new ScanFrame(argmap);
		instance.pack();

		instance.setLocationRelativeTo(null);
		instance.setVisible(true);
	}

	public JobConfig getConfig() {
		return config;
	}

	public void setConfig(JobConfig config) {
		this.config = config;
	}

	/**
	 * Only the first dropped file is used, and a file that no longer exists is ignored; setting
	 * the text triggers the input path listener and a folder refresh.
	 */
	private void setInputFromFiles(File[] files) {
		if (CollectionUtils.isEmpty(files)) {
			return;
		}
		File file = files[0];
		if (file.exists()) {
			inputPathField.setText(file.getAbsolutePath());
		}
	}

	/**
	 * Uses the first dropped file as the base folder: the output becomes base plus outputFileName
	 * and, when edits are allowed, the work path becomes base plus inputFileName.
	 */
	private void setOutputFromFiles(File[] files) {
		File file = files[0];
		if (file != null && file.exists()) {
			Path path = file.toPath().toAbsolutePath();
			outputPathField.setText(path.resolve(outputFileName).toString());
			if (enableEdits) {
				workPathField.setText(path.resolve(inputFileName).toString());
			}
		}
	}

	/**
	 * Shows a JavaFX directory chooser through FxDialogRunner and, when a folder is picked, writes
	 * it into the field with the optional subfolder appended. Cancelling returns null and leaves
	 * the field unchanged; a null title becomes an empty one.
	 */
	private Path chooseFolder(JTextField field, Path initialDir, String title, String subfolderName) {
		DirectoryChooser chooser = new DirectoryChooser();
		chooser.setTitle(title == null ? "" : title);
		if (initialDir != null) {
			chooser.setInitialDirectory(initialDir.toFile());
		}
		File file = new FxDialogRunner(chooser).show();
		if (file != null) {
			Path selected = file.toPath();
			if (!CollectionUtils.isEmpty(subfolderName)) {
				selected = selected.resolve(subfolderName);
			}
			field.setText(selected.toString());
			return selected;
		}
		return null;
	}

	/**
	 * After UiStyles changes the container, onButtonChanged(null) brings the dependent controls
	 * back in line, and the start button is then set from inputsValid alone.
	 */
	public void setEnabledRecursive(Container container, boolean enabled) {
		UiStyles.setEnabledUnlessTip(container, enabled);
		onButtonChanged((AbstractButton) null);
		startButton.setEnabled(inputsValid);
	}

	/**
	 * The folder is logged before FileUtils2.cleanFolder runs, so a failed clear still shows which
	 * folder was meant.
	 */
	private boolean clearFolder(Path folderPath, boolean recursive) {
		logArea.appendLine(strings[129] + folderPath.toString());

		return FileUtils2.cleanFolder(folderPath, recursive);
	}

	protected boolean isSplitSelected() {
		return splitCheck.isSelected();
	}

	protected boolean isAuxSelected() {
		return auxCheck.isSelected();
	}

	/**
	 * Keeps dependent controls consistent with their check boxes: the voxel spinner works only
	 * while not running, with its box ticked and valid inputs, and clearing the box resets it to
	 * 3. The DPI spinner and label follow dpiCheck, the warning follows autoCheck and the extra
	 * text field follows extraTextCheck.
	 */
	private void onButtonChanged(AbstractButton cb) {
		setButtonFont(cb);
		voxelSpinner.setEnabled(!running && voxelCheck.isSelected() && inputsValid);
		if (!voxelCheck.isSelected()) {
			voxelSpinner.setValue(3f);
		}
		voxelUnitLabel.setEnabled(!running && voxelCheck.isSelected() && inputsValid);
		dpiSpinner.setVisible(dpiCheck.isSelected());
		dpiLabel.setVisible(dpiCheck.isSelected());
		warningLabel.setVisible(autoCheck.isSelected());
		extraTextField.setEnabled(extraTextCheck.isSelected());

		// Only the split box changes which destination checks apply, so only it triggers
		// updateControls.
		if (cb == splitCheck) {
			updateControls();
		}

	}

	/**
	 * Validates the form, then fills a fresh JobConfig from the multi-file branch, the single-item
	 * branch or both, builds the Loader2 context and CloudProcessor, starts the poller and shows
	 * the progress window. A false return stops the button handler before finishRun; true means
	 * task, monitor and monitorTask are ready.
	 */
	public boolean startScan() {
		updateMeters(isSplitSelected(), 0f, 0, 0);

		if (!validateForm()) return false;
			pack();

		config = JobConfig.createDefault();

				if (hasMulti) {
					// Starts the archive worker before fillConfig, which copies fileEntries into
					// the config right after.
					startConversion(inputFiles);
					fillConfig(this.inputPath, this.outputPath, voxelSize, tolerance, memoryLimit);
					reportFile = outputPath.resolve(strings[254]).toFile();

					// The two corners from the advanced spinners extend an empty bounding box,
					// which becomes config.grid; if the box stays unticked the grid keeps its
					// default.
					if (advancedCheck.isSelected()) {
						BoundingBox bbox = new BoundingBox();
						bbox.extend(CoordinateConverter.toVector(((Double) minXSpinner.getValue()).doubleValue(),
								((Double) minYSpinner.getValue()).doubleValue(),
								((Double) minZSpinner.getValue()).doubleValue()));
						bbox.extend(CoordinateConverter.toVector(((Double) maxXSpinner.getValue()).doubleValue(),
								((Double) maxYSpinner.getValue()).doubleValue(),
								((Double) maxZSpinner.getValue()).doubleValue()));
						config.grid = bbox;
					}
				}

				if (hasSingle) {
					sourceList = this.scanner.getItems();
					ResourceFactory.register(3431, Geometry3.class);
					FilenameFilter filter = (f, name) -> name.toLowerCase().endsWith(strings[142]);
					// listFiles returns null when the subfolder is missing, and collectFiles turns
					// that into an empty list, which leaves applyFilters without a filter.
					List<CacheEntry2> fileList = collectFiles(inputPath.resolve(strings[230]).toFile().listFiles(filter));
					reportFile = outputPath.resolve(strings[265]).toFile();
					StringBuilder report = new StringBuilder();
					int itemNum = FrameRenderer.write(sourceList, reportFile, autoCheck.isSelected(), report);
					logArea.appendLine(report.toString());
					// The count must fit in a short: 32767 items pass, while 40000 stop the start
					// with a warning.
					if (itemNum > Short.MAX_VALUE) {
						String message = strings[114];
						logListener.accept(message);
						JOptionPane.showMessageDialog(this, message, strings[86], JOptionPane.WARNING_MESSAGE);

						return false;
					}

					shortValue = ((short) itemNum);
						pageCount = 130;

					if (dpiCheck.isSelected()) {
						pageCount = Integer.parseInt(dpiSpinner.getValue().toString());
					}

						extraText = "";
						if (extraTextCheck.isSelected()) {
							extraText = extraTextField.getText();
						}
								logSettings();
								internal.ai.Registry.reset();
								// Runs after fillConfig when both kinds are present, so its values
								// replace the ones fillConfig wrote for the shared fields.
								runConversion(this.inputPath, this.outputPath, pageCount, extraText, voxelSize, tolerance,
							memoryLimit, isAuxSelected(), Integer.parseInt((String) formatCombo.getSelectedItem()),
							false, primaryLayoutCheck.isSelected(), secondaryLayoutCheck.isSelected(), shortValue, getStyleMode());
							if(!applyFilters(fileList)) return false;

				}
						// With both kinds of source present the config status becomes
						// MULTI_SOURCE, replacing the status either branch set.
						if (hasMulti && hasSingle) {
							config.status = InputFormat.MULTI_SOURCE;
						}
				setRunning(true);

				Loader2 context = new Loader2<>(PointCloudImporter.class, null, config);

				// Single items from the index are added to the context here; archives reach it
				// through config.inputs.
				if (hasSingle) {
					context.addItems(scanner.getItems());
				}
				task = new CloudProcessor(context);
            startMonitor();
            progressWindow = new ProcessingStatusWindow(this);
		setProcessing(true);
                return true;
	}
        /**
         * Polls the running task every 100 ms after a 10-second delay and pushes progress, rate
         * and second-pass progress into the meters, the status window and the two status fields.
         * Exceptions are caught inside the runnable because a ScheduledExecutorService stops a
         * fixed-rate task after its first uncaught exception.
         */
        private ProgressTracker4 startMonitor() {
            monitor = new ProgressTracker4();
            Runnable update = () -> {
                try {
                    if (!monitor.hasProgress()) {
                        return;
                    }
                    boolean aux = isSplitSelected();
                    float prog = task.getProgress();
                    float rate = task.getRate();
                    float secondary = secondTask != null ? secondTask.getProgress() : 0;
                    updateMeters(aux, prog, rate, secondary);
                    updateStats();
                    showJobStatus(monitor);
                } catch (Exception e) {
                    Log.LOGGER.error(e.getMessage());
                    StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
                    Log.LOGGER.error(stackTraceElements[1].toString());
                    Log.LOGGER.error(stackTraceElements[2].toString());
                    System.err.println(e.getStackTrace());
                }
            };
            monitorTask = Executors.newSingleThreadScheduledExecutor()
                    .scheduleAtFixedRate(update, 10 * 1000, 100, TimeUnit.MILLISECONDS);
            return monitor;
        }
        /**
         * Writes the run settings to the log area; it reads sourceList and shortValue, so
         * startScan calls it only in the single-item branch after both are set. The memory limit
         * is shown in megabytes, for example 2,147,483,648 bytes as 2048.
         */
        private void logSettings() {
            String splitDir = isSplitSelected()? workPath.toString() : strings[272];
            this.logArea.appendLine(strings[238]);
            this.logArea.appendLine(strings[181]);
            this.logArea.appendLine(strings[200] + this.outputPath);
            this.logArea.appendLine(strings[134] + splitDir);
            this.logArea.appendLine(strings[168] + this.sourceList.size());
            this.logArea.appendLine(strings[59] + this.shortValue);
            this.logArea.appendLine(strings[206] + this.pageCount + (strings[100]));
            this.logArea.appendLine(strings[37] + this.voxelSize + (strings[292]));
            this.logArea.appendLine(strings[228] + this.tolerance + (strings[292]));
            this.logArea.appendLine(strings[278] + (this.memoryLimit / MEGABYTE) + (strings[174]));
            this.logArea.appendLine(strings[19] + this.isAuxSelected());
            this.logArea.appendLine(strings[150]);
        }
        /**
         * Reads the three paths and creates the listeners first, since the checks after it report
         * through logListener. It then clears the work folder when the split box is ticked,
         * prepares the output folder, moves the log file into the work or output folder and parses
         * the voxel, tolerance and memory values. Any failure shows a warning and returns false,
         * leaving the config unchanged.
         */
        private boolean validateForm() {
            this.inputPath = Paths.get(this.inputPathField.getText());
            this.outputPath = Paths.get(this.outputPathField.getText());
            this.workPath = Paths.get(this.workPathField.getText());
            boolean flag = CacheNode.isFlagged();
            this.progressListener = new ProgressBridge(this);
            // Each message is echoed to standard output; whether it also reaches the log area
            // depends on the pause button and the message text, and the log toggle's state is
            // passed inverted to appendLine.
            this.logListener = logText -> {
                if (this.pauseButton.isSelected() || !logText.startsWith((""))) {
                    this.logArea.appendLine(logText + '\r', !this.logToggle.isSelected());
                }

                System.out.print(logText + '\r');
            };
            // The work folder is cleared recursively before anything else is written, so a folder
            // that cannot be cleared stops the start.
            if (this.splitCheck.isSelected() && !this.clearFolder(this.workPath, true)) {
                JOptionPane.showMessageDialog(this, strings[267] + this.workPath, "", JOptionPane.WARNING_MESSAGE);
                return false;
            } else if (!this.prepareOutputFolder()) {
                return false;
            } else {
                Log.setLogFile((this.splitCheck.isSelected() ? this.workPath : this.outputPath).resolve(strings[279]));
                if (this.voxelCheck.isSelected()) {
                    // The spinner value is divided by 1000, so 5 becomes 0.005; it is kept only
                    // when CacheNode.isFlagged() is true, and otherwise 0.003 is used just as when
                    // the box is unticked.
                    this.voxelSize = Float.parseFloat(this.voxelSpinner.getValue().toString()) / 1000.0F;
                    if (!flag) {
                        this.voxelSize = 0.003F;
                    }
                } else {
                    this.voxelSize = 0.003F;
                }
                double invalidValue = Double.NaN;
                double limit1 = NumberParser.parseDouble(this.toleranceSpinner.getValue()
                        .toString(), invalidValue)
                        .doubleValue();
                if (limit1 == invalidValue) {
                    String msg1 = strings[48];
                    this.logListener.accept(msg1);
                    JOptionPane.showMessageDialog(this, msg1, strings[180], JOptionPane.WARNING_MESSAGE);
                    return false;
                } else {
                    this.tolerance = (float) limit1 / 1000.0F;
                    double limit2 = NumberParser.parseDouble(memorySpinner.getValue()
                                    .toString(), invalidValue)
                            .doubleValue();
                    if (limit2 == invalidValue) {
                        String msg2 = strings[33];
                        this.logListener.accept(msg2);
                        JOptionPane.showMessageDialog(this, msg2, strings[154], JOptionPane.WARNING_MESSAGE);
                        return false;
                    } else {
                        // Megabytes to bytes: the default 2048 becomes 2,147,483,648.
                        this.memoryLimit = (long)(limit2 * (double)MEGABYTE);
                        return true;
                    }
                }
            }
        }
        /**
         * A missing or empty output folder is created and accepted. A non-empty one needs
         * confirmation: yes clears it without recursing, and a failed clear warns and returns
         * false. No keeps the existing output, converts it into the work folder in the background
         * and returns false, so startScan stops without starting a new job.
         */
        @SneakyThrows
        private boolean prepareOutputFolder() {
            int confirmResult;
            if (this.outputPath.toFile()
                    .exists()
                    && !FileUtils2.isEmptyFolder(this.outputPath)) {
                confirmResult = JOptionPane.showConfirmDialog((Component) null, strings[41] + this.outputPath + strings[213], strings[78], JOptionPane.YES_NO_OPTION);
                if (confirmResult == JOptionPane.YES_OPTION) {
                    this.logListener.accept(strings[223] + this.outputPath);
                    if (!this.clearFolder(this.outputPath, false)) {
                        this.logListener.accept(strings[164] + this.outputPath);
                        JOptionPane.showMessageDialog(this, strings[160] + this.outputPath, "", JOptionPane.WARNING_MESSAGE);
                        return false;
                    } else {
                        return true;
                    }
                }
                // the existing output is kept and converted into the working folder
                setRunning(true);
                try {
                    Loader2 context = new Loader2<>(PointCloudImporter.class, this.outputPath);
                    context.prepare();
                    PointCloudConverter2 converter = new PointCloudConverter2(context, this.workPath);
                    // The conversion runs on the common fork-join pool and failures are logged and
                    // turned into false; the future is not waited on, so setRunning(false) below
                    // runs right after the conversion is launched.
                    CompletableFuture.supplyAsync(() -> {
                        converter.convert(this.progressListener, this.logListener);
                        return true;
                    }).exceptionally(e -> {
                        Log.LOGGER.error(Log.stackTrace(e));
                        return false;
                    });
                } catch (IOException e) {
                    Log.LOGGER.error(Log.stackTrace(e));
                }
                setRunning(false);
                return false;
            } else {
                this.outputPath.toFile()
                        .mkdirs();
                return true;
            }
        }
        /**
         * busy and the start toggle follow the argument, while the start button and the source and
         * options panels are disabled for both values; setEnabledRecursive then sets the start
         * button from inputsValid again.
         */
        private void setRunning(boolean value) {
            this.running = true;
            this.busy = value;
            this.startToggle.setEnabled(value);
            this.startButton.setEnabled(false);
            this.setEnabledRecursive(this.sourcePanel, false);
            this.setEnabledRecursive(this.optionsPanel, false);
        }
        /**
         * Copies the form values for the multi-file branch into config; the workPath argument is
         * stored as config.inputPath, and startScan passes the output folder there.
         */
        private void fillConfig(Path inputPath, Path workPath, float voxelSize, float tolerance, long memoryLimit) {
            this.config.inputs = this.fileEntries;
            this.config.inputPath = workPath;
            this.config.voxelSize = voxelSize;
            this.config.tolerance = tolerance;
            String selectedItem = (String) this.formatCombo.getSelectedItem();
            this.config.batchSize = Integer.parseInt(selectedItem);
            this.config.setConfig(PointLayouts.createLayout(
                    this.primaryLayoutCheck.isSelected(),
                    this.shortValue,
                    this.secondaryLayoutCheck.isSelected(),
                    this.getStyleMode()
            ));
            this.config.status = InputFormat.E57;
            // The last literal is a long, so 2 * 1024 * 1024 is widened before the final multiply
            // and the cap is 2,147,483,648 rather than an int overflow; a 3 GiB limit becomes 2
            // GiB.
            memoryLimit = Math.min(memoryLimit, 2 * 1024 * 1024 * 1024L);
            this.config.memoryLimit = memoryLimit;
        }
        /**
         * Only fills config for the single-item branch; nothing runs here. The output folder is
         * stored as config.inputPath and the input folder as config.tempPath, the page count is
         * registered once with the extra text at twice its value, and the aux box sets both
         * sortOutput and debug.
         */
        public void runConversion(Path inputPath, Path outputPath,
                int pageCount, String extraText, float voxelSize, float tolerance,
                long memoryLimit, boolean auxEnabled, int batchSize, boolean experimental,
                boolean primaryLayout, boolean secondaryLayout, short shortValue, byte styleMode) {
            this.config.inputPath = outputPath;
            this.config.tempPath = inputPath;
            this.config.setLevel(pageCount);
            this.config.registerLevel(extraText, pageCount * 2);
            this.config.voxelSize = voxelSize;
            this.config.tolerance = tolerance;
            this.config.batchSize = batchSize;
            if (experimental) {
                Log.LOGGER.error(strings[98]);
            }
            this.config.setConfig(PointLayouts.createExtendedLayout(
                    primaryLayout, shortValue, secondaryLayout, experimental, styleMode
            ));
            this.config.mode = shortValue;
            this.config.status = InputFormat.LOCATORS;
            this.config.sortOutput = auxEnabled;
            this.config.debug = auxEnabled;
            memoryLimit = Math.min(memoryLimit, 2 * 1024 * 1024 * 1024L);
            this.config.memoryLimit = memoryLimit;
        }

		/**
		 * Starts the task asynchronously and returns at once. A null result means success and goes
		 * to onRunFinished; any other result is logged as the reason, the poller is cancelled and
		 * the controls are released.
		 */
		private void finishRun(Path outputDir, Path workDir, File report, boolean split, ProgressTracker4 monitor, Consumer<String> log, Consumer<Float> progress, ScheduledFuture<?> monitorFuture) {
			CountDownLatch latch = new CountDownLatch(1);
			task.runAsync(monitor, log).thenAcceptAsync(result -> {
				if (result == null) {
					onRunFinished(outputDir, latch, split, log, workDir, report, progress, monitorFuture);
					return;
				}
				monitorFuture.cancel(false);
				log.accept(result.toString());
				setRunning(false);
			});
		}

		/**
		 * Saves the processed context to the output folder, shows the final meter values and
		 * appends timing lines to a log inside the target directory. When split is set it copies
		 * the report, checkpoints the loader and converts again into the work folder on this same
		 * thread, logging failures without stopping. The poller is cancelled, the controls are
		 * released and the user is asked whether to open the output folder, read again from the
		 * field.
		 */
		@SneakyThrows
		private void onRunFinished(Path outputDir, CountDownLatch latch, boolean split, Consumer<String> log,
				Path workDir, File report, Consumer<Float> progress, ScheduledFuture<?> monitorFuture) {
			Loader2 loader2 = task.getContext();
			loader2.save(outputDir, false);
			latch.countDown();
			float prog = task.getProgress();
			float rate = task.getRate();
			float secondary = secondTask != null ? secondTask.getProgress() : 0;
			updateMeters(split, prog, rate, secondary);
			String logMsg = TimeUtils.formatElapsed(task.getStartTime());
			CloudProcessor.appendLog(loader2.target.directory.toString(), strings[38], strings[204] + logMsg + "\n");
			if (split) {
				String outPath = String.valueOf(workDir);
				log.accept(strings[225] + outPath);
				Path reportCopy = workDir.resolve(strings[20]);
				// A failed report copy is logged and shown, and the second conversion still runs.
				try {
					Files.copy(report.toPath(), reportCopy, StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException ex) {
					// Log copy failure but do not interrupt conversion
					Log.LOGGER.error(ex.getMessage());
					logArea.appendLine(ex.getMessage());
				}
				try {
					loader2.checkpoint = this.task.getLoader().createCheckpoint();
					loader2.prepare();
					this.secondTask = new PointCloudConverter2(loader2, workDir);
					this.secondTask.convert(progress, log);
					updateMeters(split, this.task.getProgress(), this.task.getRate(), this.secondTask.getProgress());
					String logMsg2 = TimeUtils.formatElapsed(secondTask.getStartTime());
					CloudProcessor.appendLog(loader2.target.directory.toString(), strings[279], strings[276] + logMsg2 + "\n");
				} catch (Exception e1) {
					Log.LOGGER.error(Log.stackTrace(e1));
				}
			}

			monitorFuture.cancel(false);
			log.accept(strings[189]);
			logMsg = TimeUtils.formatElapsed(task.getStartTime());
			CloudProcessor.appendLog(loader2.target.directory.toString(), strings[279], strings[119] + logMsg + "\n");
			logArea.appendLine("");
			logArea.appendLine(strings[176]);
			setRunning(false);
			JOptionPane.showMessageDialog(this, strings[117], strings[231],
					JOptionPane.INFORMATION_MESSAGE);

			final Path outputPath = Paths.get(outputPathField.getText());

			if (JOptionPane.showConfirmDialog(ScanFrame.instance,
					strings[23] + outputPath.toString(),
					strings[141], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				FileUtils2.openFolder(outputPath, true);
				logArea.appendLine(strings[183]);
			}
			logArea.appendLine(strings[188]);
		}

        /**
         * Shows worker, pending and finished counts as percentages of the task's total, for
         * example 3 workers of 12 as 25. Memory in use equals total minus free heap: with 4 GB
         * maximum, 2 GB total and 0.5 GB free it is 1.5 GB or 37 percent, shown in whole decimal
         * gigabytes. Elapsed time is in minutes, so 90,000 ms shows as 1.5.
         */
        private void updateStats() {
            if (progressWindow == null || task == null) {
                return;
            }
            ArrayList workerList = task.getWorkers();

            int maxInputFiles = task.getTotalCount();

            int token = workerList.size() * 100 / maxInputFiles;
            this.progressWindow.showWorkers(workerList.size(), token);
            Queue q3 = task.getPendingQueue();
            token = q3.size() * 100 / maxInputFiles;

            this.progressWindow.showPending(q3.size(), token);

            Queue q4 = task.getFinished();
            token = q4.size() * 100 / maxInputFiles;

            this.progressWindow.showFinished(q4.size(), token);

            long maxMem = Runtime.getRuntime().maxMemory();
            Runtime rt = Runtime.getRuntime();
            long usedMem = maxMem - (rt.freeMemory() + (maxMem - rt.totalMemory()));
            token = (int) (usedMem * 100 / maxMem);
            this.progressWindow.showMemory(usedMem / 1000000000L, token);
            this.progressWindow.showTotal(maxInputFiles);

            long elapsed = task.getLoader().getElapsedMillis();
            float t = (float) elapsed / (60 * 1000);

            this.progressWindow.showElapsedMinutes(t);

        }
    /**
     * Removes a fixed text from each of the monitor's two labels before showing them; a null label
     * stays null and clears its field.
     */
    private void showJobStatus(ProgressTracker4 monitor) {
        String status = monitor.getFirstLabel();
        if(status != null)
            status = status.replace(strings[240],"");
        this.logInputField.setText(status);
        status = monitor.getSecondLabel();
        if(status != null)
            status = status.replace(strings[172],"");
        this.logOutputField.setText(status);

    }

        /**
         * Maps the selected mode to 1 for balanced, 3 for fastest and 4 for detailed, and 0 only
         * when no mode button is selected.
         */
        private byte getStyleMode() {
            if (this.modeBalanced.isSelected()) {
                return 1;
            }
            if (this.modeFastest.isSelected()) {
                return 3;
            }
            if (this.modeDetailed.isSelected()) {
                return 4;
            }
            return 0;
        }

	/**
	 * Syncs the toggle with the requested state and, when showing, puts the window 10 px right of
	 * the frame with bottom edges aligned: a frame at (100, 50) sized 800 by 600 and a window 300
	 * high give (910, 350).
	 */
	public void setProcessing(boolean visible) {
		startToggle.setSelected(visible);
		if (progressWindow != null) {
			if (visible) {
				Point locationOnScreen = getLocationOnScreen();
				Dimension size = getSize();
				int x = (int) (locationOnScreen.x + size.getWidth() + 10.0);
				int y = (int) (locationOnScreen.y + size.getHeight() - progressWindow.getHeight());
				progressWindow.setLocation(x, y);
			}
			progressWindow.setVisible(visible);
		}
		styleButton(startToggle);
	}

	/**
	 * Mixes task progress and rate 60 to 40, so 0.5 and 0.25 give 0.4. With the split box and
	 * CacheNode.isFlagged() true, the overall value is 88 percent mix plus 12 percent second pass,
	 * so 0.4 and 1.0 give 0.472; otherwise it is the mix. The second gauge gets elapsed times 100
	 * over overall minus elapsed: 60,000 ms at overall 50 gives 60,000.
	 */
	private void updateMeters(boolean split, float inputProgress, float outputProgress, float secondaryProgress) {
		boolean flag = CacheNode.isFlagged();
		long elapsed = 0L;
		long total = 0L;
		inputMeter.setProgress(inputProgress);
		outputMeter.setProgress(outputProgress);
		float mixed = inputProgress * 0.6F + outputProgress * 0.4F;
		mixMeter.setProgress(mixed);
		float overall;
		if (split) {
			overall = mixed * 0.88F + secondaryProgress * 0.12F;
			if (!flag) {
				overall = mixed;
			}
		} else {
			overall = mixed;
		}
		spaceMeter.setProgress(secondaryProgress);
		remainMeter.setProgress(overall);
		if (task != null) {
			elapsed = TimeUtils.elapsedMillis(task.getStartTime());
			total = TimeUtils.elapsedMillis(task.getStartTime());
		}
		speedGauge.setValue(elapsed);
		speedGauge2.setValue((long) (total * 100L / overall) - elapsed);
	}

	/**
	 * Reports 0 before the first start, since task is created only in startScan.
	 */
	public int getItemCount() {
		return task != null ? task.getTotalCount() : 0;
	}

	/**
	 * While a job runs the user must confirm; declining keeps the job going. Any exit from here,
	 * with or without a job, ends the process with status 2.
	 */
	final void confirmExit() {
		boolean flag = CacheNode.isMarked();
		if (busy) {
			String message = strings[266];

			int confirm = JOptionPane.showConfirmDialog(instance, message, strings[199], JOptionPane.YES_NO_OPTION);

			if (confirm != JOptionPane.YES_OPTION) {
				return;
			}
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			System.exit(2);

			if (!flag)
				return;
		}
		System.exit(2);
	}

	/**
	 * Opens each file through DocumentFactory and collects every entry into one list; a null
	 * array, as listFiles returns for a missing folder, gives an empty list.
	 */
	private List<CacheEntry2> collectFiles(File[] files) {
		boolean filterApplied = CacheNode.isFlagged();
		List<CacheEntry2> allFiles = new ArrayList<>();
		if (files != null) {
			for (File file : files) {
				Document3 document = DocumentFactory.open(file.toPath(), null, null);
				if (document != null || !filterApplied) {
					document.forEachEntry(p -> allFiles.add(p));
				}
			}
		}
		return allFiles;
	}

	/**
	 * With no entries no filter is installed and config.filter keeps its default. Otherwise a
	 * SampleFilter over the entries is queried at each point's first coordinates, and the
	 * BaseSolid items found are tested against the second coordinates.
	 */
	private boolean applyFilters(List<CacheEntry2> items) {
		SampleFilter filter3D = !CollectionUtils.isNullOrEmpty((Collection<?>) items) ? new SampleFilter(items, 1.0, null) : null;

		if (filter3D == null) {
			return true;
 		}

		config.filter = ctx -> {
			List<CacheNode> nodes = filter3D.query(ctx.x1(), ctx.y1(), ctx.z1());

			if (CollectionUtils.isNullOrEmpty((Collection<?>) nodes)) {
				return true;
			}
			// processed ensures each solid is tested at most once per point even when several
			// nodes hold it, and hit stops further tests after the first solid that contains the
			// point.
			Set<BaseSolid> processed = new HashSet<>();
			BoolHolder hit = new BoolHolder();
			hit.set(true);
			for (CacheNode node : nodes) {
				node.forEachItem(p -> {
					boolean flag = CacheNode.isFlagged();

					if (p instanceof BaseSolid) {
						BaseSolid v = (BaseSolid) p;

						if (processed.contains(v) || !hit.get()) {
							return;
						}
						if (v.containsPoint(ctx.x2(), ctx.y2(), ctx.z2())) {
							hit.set(false);
							if (flag)
								return;
						}
						processed.add(v);
					}

				});
			}

			return true;
		};
		return true;
	}

}
