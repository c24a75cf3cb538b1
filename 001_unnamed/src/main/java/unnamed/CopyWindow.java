/*
 * A Swing window that picks a source folder and a target folder, compares an estimate of the space
 * the copy needs with the usable space on the target's root, and then runs a list of CopyJob items
 * while it shows progress and writes a log. A source can be typed, browsed or dropped.
 * validateSource then starts a FileScanner on it and may fill in a default target. validateTarget
 * reads the free space and calls updateSpaceEstimate, which colours the size labels. The start
 * button hands the scanner's jobs to runJobs off the calling thread. runJobs reads the option
 * controls and passes them to processItems, which executes each job in turn. All visible text and
 * layout constraints come from the strings table that the static initialiser fills when the class
 * loads.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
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
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import geometry2.Point3;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("Duplicates")
public class CopyWindow extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned in main and used as the parent of the confirm and file-chooser dialogs, so those
	 * dialogs assume main has created the window.
	 */
	private static CopyWindow instance;
	private FileScanner scanner = null;

	/**
	 * These widgets are static, so they are shared by every CopyWindow rather than owned by one
	 * frame.
	 */
	private static JButton browseSourceButton;
	private static JButton startButton;
	private static JButton quitButton;

	private ProgressPanel fileProgress;
	private ProgressPanel totalProgress;

	private static JTextField sourceField;

	private static ConfiguredFileChooser chooser;
	private static String lastSourceDir;

	private static JLabel fileLabel;
	private static JPanel targetPanel;
	static JLabel statusLabel;
	private JScrollPane logScroll;
	private LogTextArea logArea;
	private JPanel logPanel;
	private static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	private JPanel sourcePanel;
	private JLabel progressLabel;
	private JLabel progressCountLabel;
	private JSpinner limitSpinner;
	private JLabel limitUnitLabel;
	private JRadioButton copyRadio;
	private JRadioButton moveRadio;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JTextField targetField;
	private JLabel targetLabel;
	private JLabel freeSpaceLabel;

	private JButton browseTargetButton;
	private JPanel optionsPanel;
	private ProgressPanel scanProgress;

	LabelCell firstOption;
	private LabelCell secondOption;
	LabelCell thirdOption;
	LabelCell fourthOption;
	LabelCell fifthOption;
	LabelCell sixthOption;
	LabelCell seventhOption;
	private JLabel requiredSizeLabel;
	private JPanel sizePanel;
	private final ButtonGroup extraGroup = new ButtonGroup();

	/**
	 * Set by validateSource; only the source flag decides whether the start button and the target
	 * panel are enabled.
	 */
	private boolean sourceValid = false;
	private boolean targetValid = false;
	private long freeBytes = 0;
	private long requiredBytes = 0;
	/**
	 * Multiplier on itemCount that gives the base space estimate in updateSpaceEstimate.
	 */
	private float overheadFactor = 1.5f;
	/**
	 * Multiplier on totalSize, applied once when perFileCheckBox is ticked and again when the mode
	 * combo's choice matches strings[81].
	 */
	private float perFileFactor = 28;
	/**
	 * Multiplier on totalSize used when modeCheckBox is ticked and the combo's choice does not
	 * match strings[81].
	 */
	private float extraFactor = 1;
	/**
	 * Read by updateSpaceEstimate together with totalSize; no method in this class assigns either
	 * of them.
	 */
	int itemCount = 0;

	long totalSize = 0;
	private boolean targetEdited = false;
	/**
	 * True only while runJobs is running; confirmExit asks before quitting only in that state.
	 */
	boolean running = false;
	private JSpinner delaySpinner;
	private JLabel delayUnitLabel;
	/**
	 * Powers of ten that formatDecimal compares against to decide how many leading zeros the
	 * fraction needs.
	 */
	private static final int[] sizeUnits = {1, 10, 100, 1000, 10000, 100000, 1000000};
	private JPanel extraPanel;

	JCheckBox perFileCheckBox;
	private JRadioButton replaceRadio;
	private JRadioButton keepRadio;
	private final ButtonGroup keepGroup = new ButtonGroup();
	JCheckBox modeCheckBox;
	private JCheckBox verifyCheckBox;
	private JComboBox modeCombo;
	JPanel modePanel;

	/**
	 * Create the frame.
	 */
	public CopyWindow ()
	{
		// Closing the window goes through CloseRequestListener, with this frame passed to it.
		this.addWindowListener(new CloseRequestListener(this));

		Image icon = Toolkit.getDefaultToolkit().getImage(CopyWindow.class.getResource(strings[116]));
		setIconImage(icon);

		setTitle(strings[89]);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		getContentPane().setLayout(new MigLayout("", strings[73], strings[83]));
		sourcePanel = new JPanel();

		TitledBorder border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), strings[56], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0));
		border.setTitleFont(border.getTitleFont().deriveFont(Font.BOLD | Font.ITALIC));
		sourcePanel.setBorder(border);

		getContentPane().add(sourcePanel, strings[55]);
		sourcePanel.setLayout(new MigLayout("", strings[114], strings[108]));
		// Dropping files on the whole source panel has the same effect as dropping them on the
		// text field: the first file becomes the source.
		new FileDropTarget(sourcePanel, ComponentUtil.highlightBorder(Color.BLUE, border.getTitle()), true, files -> setSourceFromFiles(files));

		JLabel sourceLabel = new JLabel(strings[101]);
		sourcePanel.add(sourceLabel, strings[61]);
		scanProgress = new ProgressPanel();
		sourcePanel.add(scanProgress, strings[25]);

		statusLabel = new JLabel(strings[33]);
		sourcePanel.add(statusLabel, strings[96]);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);

		sourceField = new JTextField();
		sourcePanel.add(sourceField, strings[87]);
		sourceField.setFont(new Font(strings[127], Font.PLAIN, 10));
		// Typing in the source field is handled by SourceKeyListener, which receives this frame.
		sourceField.addKeyListener(new SourceKeyListener(this));

		sourceField.setColumns(10);
		new FileDropTarget(sourceField, files -> setSourceFromFiles(files));

		browseSourceButton = new JButton(strings[64]);
		sourcePanel.add(browseSourceButton, strings[110]);
		browseSourceButton.addActionListener(event -> chooseSource());

		copyRadio = new JRadioButton(strings[4]);
		copyRadio.setSelected(true);
		modeGroup.add(copyRadio);
		sourcePanel.add(copyRadio, strings[32]);
		copyRadio.addActionListener(event -> updateControls(copyRadio));

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		sourcePanel.add(optionsPanel, strings[146]);

		firstOption = new LabelCell(strings[9]);
		optionsPanel.add(firstOption, strings[72]);

		secondOption = new LabelCell(strings[119]);
		optionsPanel.add(secondOption, strings[147]);

		thirdOption = new LabelCell(strings[115]);
		optionsPanel.add(thirdOption, strings[71]);

		fourthOption = new LabelCell(strings[129]);
		optionsPanel.add(fourthOption, strings[30]);

		fifthOption = new LabelCell(strings[88]);
		optionsPanel.add(fifthOption, strings[109]);

		sixthOption = new LabelCell(strings[0]);
		optionsPanel.add(sixthOption, strings[142]);

		seventhOption = new LabelCell(strings[74]);
		optionsPanel.add(seventhOption, strings[131]);
		optionsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		targetPanel = new JPanel();

		JLabel label = new JLabel(strings[41]);

		label.setOpaque(true);
		label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));

		LabeledBorder border_9 = new LabeledBorder(label, targetPanel, BorderFactory.createEtchedBorder());
		targetPanel.setBorder(border_9);
		new FileDropTarget(targetPanel, ComponentUtil.highlightBorder(Color.BLUE, label.getText()), true, files -> setTargetFromFiles(files));

		getContentPane().add(targetPanel, strings[58]);
		targetPanel.setLayout(new MigLayout("", strings[128], strings[123]));
		targetLabel = new JLabel(strings[11]);
		targetPanel.add(targetLabel, strings[155]);

		targetField = new JTextField();
		targetField.setFont(new Font(strings[127], Font.PLAIN, 10));
		targetField.setColumns(10);

		targetField.addKeyListener(new TargetKeyListener(this));

		targetPanel.add(targetField, strings[66]);

		browseTargetButton = new JButton(strings[91]);
		browseTargetButton.addActionListener(event -> chooseTarget());

		targetPanel.add(browseTargetButton, strings[104]);

		limitPanel = new JPanel();
		targetPanel.add(limitPanel, strings[26]);
		limitPanel.setLayout(new MigLayout("", strings[102], strings[59]));

		limitCheckBox = new JCheckBox(strings[69]);
		limitCheckBox.addActionListener(event -> updateControls(limitCheckBox));
		limitPanel.add(limitCheckBox, strings[47]);
		limitCheckBox.setSelected(true);

		limitSpinner = new JSpinner();
		limitSpinner.setFont(new Font(strings[127], Font.BOLD, 11));
		limitPanel.add(limitSpinner, strings[39]);
		// The copy limit starts at 40, has a floor of 0 and no upper bound, and steps by 10;
		// runJobs reads it only when limitCheckBox is ticked.
		limitSpinner.setModel(new SpinnerNumberModel(new Integer(40), new Integer(0), null, new Integer(10)));
		limitSpinner.setMinimumSize(new Dimension(50, 20));

		limitUnitLabel = new JLabel("");
		limitUnitLabel.setFont(new Font(strings[127], Font.BOLD, 11));
		limitPanel.add(limitUnitLabel, strings[51]);

		delayCheckBox = new JCheckBox(strings[23]);
		delayCheckBox.setEnabled(false);
		delayCheckBox.addActionListener(event -> updateControls(delayCheckBox));

		limitPanel.add(delayCheckBox, strings[125]);

		delaySpinner = new JSpinner();
		delaySpinner.setFont(new Font(strings[127], Font.BOLD, 11));
		delaySpinner.setEnabled(false);

		limitPanel.add(delaySpinner, strings[148]);
		// The delay ranges from 1 to 50 and starts at 3; runJobs divides the value by 1000 before
		// passing it on.
		delaySpinner.setModel(new SpinnerNumberModel(3, 1, 50, 1));
		delaySpinner.setMinimumSize(new Dimension(50, 20));

		delayUnitLabel = new JLabel(strings[138]);
		delayUnitLabel.setFont(new Font(strings[127], Font.BOLD, 11));
		limitPanel.add(delayUnitLabel, strings[1]);

		logPanel = new JPanel();
		getContentPane().add(logPanel, strings[139]);
		logPanel.setLayout(new MigLayout(strings[122], strings[153], strings[82]));
		logArea = new LogTextArea();
		logArea.setFont(new Font(strings[120], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		logScroll = new JScrollPane(logArea);
		logPanel.add(logScroll, strings[141]);

		JPanel panel = new JPanel();
		getContentPane().add(panel, strings[37]);
		panel.setLayout(new MigLayout(strings[24], strings[118], strings[40]));

		JPanel progressPanel = new JPanel();
		panel.add(progressPanel, strings[149]);
		progressPanel.setLayout(new MigLayout("", strings[65], strings[124]));
		fileLabel = new JLabel("");
		progressPanel.add(fileLabel, strings[156]);

		progressCountLabel = new JLabel(strings[152]);
		progressPanel.add(progressCountLabel, strings[77]);
		totalProgress = new ProgressPanel();
		progressPanel.add(totalProgress, strings[157]);

		progressLabel = new JLabel(strings[121]);
		progressPanel.add(progressLabel, strings[57]);
		fileProgress = new ProgressPanel();
		progressPanel.add(fileProgress, strings[10]);

		quitButton = new JButton(strings[106]);
		quitButton.addActionListener(event -> confirmExit());

		startButton = new JButton(strings[130]);
		startButton.setEnabled(false);

		// Runs in CompletableFuture's default pool, so the window stays responsive while jobs run.
		// The button is enabled only after validateSource has set sourceValid, and the same call
		// assigns scanner, so scanner is non-null here.
		startButton.addActionListener(event ->
		{
			CompletableFuture.runAsync(() -> CopyWindow.this.runJobs(scanner.getJobs()));
		});

		panel.add(startButton, strings[18]);
		startButton.setEnabled(false);

		panel.add(quitButton, strings[137]);

		sizePanel = new JPanel();
		targetPanel.add(sizePanel, strings[63]);
		sizePanel.setLayout(new MigLayout(strings[24], strings[53], strings[48]));

		freeSpaceLabel = new JLabel(strings[6]);
		sizePanel.add(freeSpaceLabel, strings[147]);
		requiredSizeLabel = new JLabel(strings[34]);
		sizePanel.add(requiredSizeLabel, strings[126]);
		scanProgress.setVisible(false);

		// Called before keepRadio, moveRadio and replaceRadio exist; applyButtonFont skips the
		// null moveRadio.
		updateControls(copyRadio);

		keepRadio = new JRadioButton(strings[140]);
		keepRadio.setSelected(true);
		keepGroup.add(keepRadio);
		sourcePanel.add(keepRadio, strings[90]);

		moveRadio = new JRadioButton(strings[98]);
		moveRadio.setEnabled(false);
		moveRadio.setSelected(false);
		modeGroup.add(moveRadio);
		sourcePanel.add(moveRadio, strings[93]);

		replaceRadio = new JRadioButton(strings[19]);
		keepGroup.add(replaceRadio);
		sourcePanel.add(replaceRadio, strings[7]);
		moveRadio.addActionListener(event -> updateControls(moveRadio));

		// The window is packed and its minimum size fixed before extraPanel is added, so that
		// minimum does not include extraPanel's controls.
		pack();
		setMinimumSize(getSize());
		setLocationRelativeTo(null);
		// The target panel stays disabled until a valid source is chosen. extraPanel is added
		// after this call, so this call does not disable its controls.
		setPanelEnabled(targetPanel, false);

		extraPanel = new JPanel();
		targetPanel.add(extraPanel, strings[159]);
		extraPanel.setLayout(new MigLayout("", strings[17], strings[124]));

		perFileCheckBox = new JCheckBox(strings[117]);
		perFileCheckBox.addActionListener(new PerFileCheckListener(this));
		perFileCheckBox.setSelected(true);
		extraPanel.add(perFileCheckBox, strings[47]);

		subOptionsCheckBox = new JCheckBox(strings[22]);
		subOptionsCheckBox.addActionListener(new SubOptionsCheckListener(this));

		extraPanel.add(subOptionsCheckBox, strings[154]);

		modePanel = new JPanel();
		extraPanel.add(modePanel, strings[75]);
		modePanel.setLayout(new MigLayout(strings[24], strings[21], strings[158]));

		modeCheckBox = new JCheckBox(strings[52]);
		modePanel.add(modeCheckBox, strings[111]);

		verifyCheckBox = new JCheckBox(strings[60]);
		modePanel.add(verifyCheckBox, strings[77]);

		modeCombo = new JComboBox();
		modePanel.add(modeCombo, strings[80]);

		modeCombo.addActionListener(new ModeComboListener(this));
		modeCombo.setModel(new DefaultComboBoxModel(new String[]
				{
						strings[45],
						strings[145]
				}));
		modeCombo.setSelectedIndex(0);
		modeCombo.setMaximumRowCount(2);
		modeCombo.setEditable(false);

		modeCheckBox.addActionListener(new ModeCheckListener(this));

		overwriteCheckBox = new JCheckBox(strings[49]);
		extraPanel.add(overwriteCheckBox, strings[78]);
		// Sets the enabled state of modePanel's controls from subOptionsCheckBox, which is
		// unticked at this point.
		ComponentUtil.setChildrenEnabled(modePanel, subOptionsCheckBox.isSelected());
		revalidate();
		setVisible(true);
	}

	/**
	 * Without a running job the answer stays YES and the process exits at once. During a job the
	 * user must confirm. The exit status is 2 in both cases.
	 */
	public void confirmExit()
	{
		int answer = JOptionPane.YES_OPTION;

		if (running)
		{
			answer = JOptionPane.showConfirmDialog(instance, strings[134], strings[46], JOptionPane.YES_NO_OPTION);
		}

		if (answer == JOptionPane.YES_OPTION)
		{
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			System.exit(2);
		}
	}

	/**
	 * The Aluminium theme gets its properties before the look and feel is installed. If installing
	 * it fails, the stack trace is logged at debug level and the default look stays.
	 */
	public static void main(String[] args)
	{
		Properties params = new Properties();
		params.put(strings[97], "");
		params.put(strings[151], strings[43]);
		params.put(strings[54], strings[95]);
		params.put(strings[79], strings[95]);
		params.put(strings[16], strings[68]);
		params.put(strings[144], strings[112]);
		params.put(strings[103], strings[36]);
		try
		{
			AluminiumLookAndFeel.setTheme(params);
			UIManager.setLookAndFeel(strings[113]);
		}
		catch (Exception ex)
		{
			Log.logger.debug(Log.stackTrace(ex));
		}

		Log.info(strings[105]);

		instance = new CopyWindow();
		instance.setVisible(true);

		// The chooser is created only after the window exists, so the browse handlers depend on
		// main having reached this line.
		chooser = new ConfiguredFileChooser();
	}

	/**
	 * Recomputes the fonts and the visibility of the spinners from the current selection states,
	 * whatever button triggered it; a ticked check box shows its spinner and unit label, an
	 * unticked one hides them.
	 */
	private void updateControls(AbstractButton button)
	{
		applyButtonFont(copyRadio);
		applyButtonFont(moveRadio);

		applyButtonFont(delayCheckBox);
		delaySpinner.setVisible(delayCheckBox.isSelected());
		delayUnitLabel.setVisible(delayCheckBox.isSelected());

		applyButtonFont(limitCheckBox);
		limitSpinner.setVisible(limitCheckBox.isSelected());
		limitUnitLabel.setVisible(limitCheckBox.isSelected());
	}

	/**
	 * Selected buttons get the theme's selected font and the others the normal font; null buttons
	 * are ignored, so this can run before every control exists.
	 */
	private void applyButtonFont(AbstractButton button)
	{
		if (button != null)
		{
			button.setFont(button.isSelected() ? AppTheme.selectedFont : AppTheme.normalFont);
		}
	}

	/**
	 * A source is valid only if the path exists and toRealPath, which follows links and needs the
	 * file to exist, returns a path with a root. If it throws, the root stays null and the source
	 * stays invalid. For a valid source a new FileScanner replaces the old one and scans the
	 * folder.
	 */
	final boolean validateSource()
	{
		sourceValid = false;
		File file;
		String path = sourceField.getText();
		file = new File(path);

		if (file.exists())
		{
			Path rootPath = null;

			try
			{
				rootPath = Paths.get(path).toRealPath().getRoot();
			}
			catch (IOException e)
			{
				Log.logger.debug(Log.stackTrace(e));
			}

			if (rootPath != null)
			{
				System.out.println(rootPath);
				sourceValid = true;

				if (scanner != null)
				{
					scanner = null;
				}

				scanner = new FileScanner(this, file, statusLabel, scanProgress);
				scanner.scan(file);

				// Unless the target has been edited, the default target is strings[62] inside the
				// source's parent folder, and it is validated straight away so that the space
				// labels are updated.
				if (!targetEdited)
				{
					//default target inside the source's parent folder
					String folder = file.getParent().toString() + File.separator + strings[62];
					targetField.setText(folder);
					validateTarget();
				}
			}
		}

		// The result also drives the UI: the start button and the whole target panel follow
		// sourceValid.
		startButton.setEnabled(sourceValid);
		setPanelEnabled(targetPanel, sourceValid);
		return sourceValid;
	}

	/**
	 * If the path ends with strings[94], the parent folder is checked for existence instead of the
	 * path itself. Free space is taken from the usable space of the path's root, and targetValid
	 * is the result of updateSpaceEstimate.
	 */
	final boolean validateTarget()
	{
		targetValid = false;
		String path = targetField.getText();
		String suffix = strings[94];
		File file = new File(path);
		if (path.endsWith(suffix))
		{
			file = new File(file.getParent());
		}

		if (file.exists())
		{
			Path rootPath = null;

			rootPath = file.toPath().getRoot();

			if (rootPath != null)
			{
				freeBytes = rootPath.toFile().getUsableSpace();
				System.out.println(rootPath);
				targetValid = updateSpaceEstimate();
			}
		}

		startButton.setEnabled(sourceValid);
		setPanelEnabled(targetPanel, sourceValid);
		return sourceValid;
	}

	/**
	 * The first two divisions are on longs and drop remainders, and only the last one is in float.
	 * For example, 5,368,709,120 bytes becomes 5,242,880, then 5120, then 5.0.
	 */
	private float bytesToGb(long bytes)
	{
		return bytes / 1024 / 1024 / 1024f;
	}

	/**
	 * The requirement is the larger of the per-item base and the size-based figure. Example with
	 * itemCount 10 and totalSize 100 bytes, with only perFileCheckBox ticked: base = 15, size =
	 * 100 * 28 = 2800, so 2800 bytes are required.
	 */
	final boolean updateSpaceEstimate()
	{
		long baseSpace = (long) (itemCount * overheadFactor);
		long sizeSpace = 0;

		if (perFileCheckBox.isSelected())
		{
			sizeSpace = (long) (totalSize * perFileFactor);
		}

		// The mode adds to any per-file amount already counted. If the combo matches strings[81]
		// it adds a second totalSize * perFileFactor; otherwise it adds totalSize * extraFactor.
		if (modeCheckBox.isSelected())
		{
			if (modeCombo.getSelectedItem().toString().equalsIgnoreCase(strings[81]))
			{
				sizeSpace += (long) (totalSize * perFileFactor);
			}
			else
			{
				sizeSpace += (long) (totalSize * extraFactor);
			}
		}

		requiredBytes = Math.max(baseSpace, sizeSpace);

		float free = bytesToGb(freeBytes);
		String freeText = String.format(strings[8], free);
		String freeLabelText = strings[31] + freeText + strings[44];
		freeSpaceLabel.setText(freeLabelText);

		float required = bytesToGb(requiredBytes);
		String requiredText = String.format(strings[38], required);
		String requiredLabelText = strings[70] + requiredText + strings[135];
		requiredSizeLabel.setText(requiredLabelText);

		// The requirement must exceed free space by more than 0.1% before the labels turn red.
		// With 1,000,000 free bytes the threshold is 1,001,000, so a requirement of 1,000,500
		// still returns true.
		if (requiredBytes > freeBytes * 1.001)
		{
			freeSpaceLabel.setForeground(Color.RED);
			freeSpaceLabel.setFont(new Font(strings[107], Font.BOLD, 12));

			requiredSizeLabel.setForeground(Color.RED);
			requiredSizeLabel.setFont(new Font(strings[127], Font.BOLD, 12));
			return false;
		}
		else
		{
			freeSpaceLabel.setForeground(AppTheme.labelColor);
			freeSpaceLabel.setFont(new Font(strings[127], Font.BOLD, 12));
			requiredSizeLabel.setForeground(AppTheme.labelColor);
			requiredSizeLabel.setFont(new Font(strings[127], Font.BOLD, 12));
			return true;
		}
	}

	/**
	 * Only the first dropped file is used, and only if it exists. An empty drop leaves the source
	 * unchanged.
	 */
	private void setSourceFromFiles(File[] files)
	{
		if (files.length > 0)
		{
			File file = files[0];

			if (file.exists())
			{
				String path = file.getAbsolutePath();
				sourceField.setText(path);
				validateSource();
			}
		}
	}

	/**
	 * Uses the first dropped file; a null or missing file leaves the target unchanged.
	 */
	private void setTargetFromFiles(File[] files)
	{
		File file = files[0];

		if (file != null && file.exists())
		{
			String path = file.getAbsolutePath();
			targetField.setText(path);
			validateTarget();
		}
	}

	/**
	 * The dialog opens in the current source folder only when the source is valid. A chosen path
	 * that does not exist is replaced by its parent.
	 */
	private void chooseSource()
	{
		File sourceDir;

		if (sourceValid)
		{
			lastSourceDir = sourceField.getText();
			sourceDir = new File(lastSourceDir);
			chooser.setCurrentDirectory(sourceDir);
		}

		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(strings[27]);
		File newDir = null;
		int returnVal = chooser.showOpenDialog(instance);
		instance.requestFocus();

		switch (returnVal)
		{
			case JFileChooser.APPROVE_OPTION:
				if (chooser.getSelectedFile() != null)
				{
					newDir = chooser.getSelectedFile().exists() ? chooser.getSelectedFile() : new File(chooser.getSelectedFile().getParent());
					sourceField.setText(newDir.getAbsolutePath());
					validateSource();
				}
				break;
		}
	}

	/**
	 * The dialog opens in the parent of the current target when the target is valid. As with the
	 * source, a missing selection falls back to its parent folder.
	 */
	private void chooseTarget()
	{
		File sourceFile;
		File sourceDir;

		if (targetValid)
		{
			sourceFile = new File(targetField.getText());
			sourceDir = new File(sourceFile.getParent());
			chooser.setCurrentDirectory(sourceDir);
		}

		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(strings[28]);
		File newDir = null;
		int returnVal = chooser.showOpenDialog(instance);
		instance.requestFocus();

		switch (returnVal)
		{
			case JFileChooser.APPROVE_OPTION:
				if (chooser.getSelectedFile() != null)
				{
					newDir = chooser.getSelectedFile().exists() ? chooser.getSelectedFile() : new File(chooser.getSelectedFile().getParent());
					targetField.setText(newDir.getAbsolutePath());
					validateTarget();
				}
				break;
		}
	}

	/**
	 * After the recursive enable or disable, updateControls reapplies the fonts and the spinner
	 * visibility from the current selection states.
	 */
	public void setPanelEnabled(Container panel, boolean isEnabled)
	{
		ComponentUtil.setEnabledRecursive(panel, isEnabled);
		updateControls(null);
	}

	/**
	 * Appends the platform separator only when it is missing, so calling it twice gives the same
	 * result; on Windows, "C:\data" becomes "C:\data\".
	 */
	private static String withSeparator(String path)
	{
		if (!path.endsWith(File.separator))
		{
			path += File.separator;
		}

		return path;
	}

	/**
	 * Creates the target folder if needed, then reads the limit and the delay only when their
	 * boxes are ticked and otherwise leaves them at 0. It writes a header to the log and processes
	 * the items only when copyRadio is selected. In every case it clears running and logs the
	 * elapsed time at the end.
	 */
	public void runJobs(List<CopyJob> items)
	{
		int overshoot = 0;
		running = true;
		String sourceDir = withSeparator(sourceField.getText());
		String targetDir = withSeparator(targetField.getText());

		File targetFile;
		targetFile = new File(targetDir);

		if (!targetFile.exists())
		{
			targetFile.mkdirs();
		}

		Log.info(targetFile.getPath() + strings[3]);

		int copyLimit = 0;
		double delaySeconds = 0;

		if (limitCheckBox.isSelected())
		{
			copyLimit = Integer.parseInt(limitSpinner.getValue().toString());
		}

		if (delayCheckBox.isSelected())
		{
			// The spinner value is divided by 1000, so the default of 3 becomes 0.003.
			delaySeconds = Double.parseDouble(delaySpinner.getValue().toString()) / 1000;
		}

		logArea.appendLine(strings[99]);
		logArea.appendLine(strings[20]);
		logArea.appendLine(strings[132] + targetDir);
		logArea.appendLine(strings[5] + items.size());
		logArea.appendLine(strings[136] + copyLimit + strings[14]);
		logArea.appendLine(strings[15]);
		long startTime = Calendar.getInstance().getTimeInMillis();

		String secureMode;
		String randomSource;

		if (copyRadio.isSelected())
		{
			secureMode = "";

			// secureMode stays empty unless modeCheckBox is ticked, in which case it becomes
			// strings[92].
			if (modeCheckBox.isSelected())
			{
				secureMode = strings[92];
			}

			randomSource = modeCombo.getSelectedItem().toString();

			processItems(targetDir,
					items,
					new Point3(0, 0),
					copyLimit,
					delaySeconds,
					perFileCheckBox.isSelected(),
					subOptionsCheckBox.isSelected(),
					secureMode,
					randomSource,
					overwriteCheckBox.isSelected(),
					logArea,
					progressLabel,
					fileProgress,
					progressCountLabel,
					totalProgress);
		}

		running = false;
		String elapsed = Util.formatLogLine(CopyWindow.strings[84], startTime);
		logArea.appendLine("");
		logArea.appendLine(elapsed);
	}

	/**
	 * Executes the jobs in list order and updates the labels and the total bar before each job
	 * starts. Any exception stops the remaining jobs; it is logged at debug level and its message
	 * is printed. The progress labels are updated only when progressLabel is non-null.
	 * progressPanel must be non-null, because the method reference evaluates it as soon as it is
	 * created.
	 */
	public void processItems(
			String targetDir,
			List<CopyJob> items,
			Point3 center,
			int copyLimit,
			double delaySeconds,
			boolean perFile,
			boolean subOptions,
			String secureMode,
			String randomSourceName,
			boolean overwrite,
			LogTextArea logArea,
			JLabel progressLabel,
			ProgressPanel progressPanel,
			JLabel progressCountLabel,
			ProgressPanel totalProgress)
	{
		File targetFile;
		try
		{
			targetFile = new File(targetDir);

			if (!targetFile.exists())
			{
				targetFile.mkdirs();
			}

			int usedSectors = 0;

			int totalCount = items.size();
			// This local counter shadows the itemCount field, so the field's value used by the
			// space estimate is untouched here.
			int itemCount = 0;

			// The copy limit is squared before it is passed on: a limit of 40 gives 1600.0, and an
			// unticked limit gives 0.
			double windowMax = copyLimit * copyLimit;

			for (CopyJob job : items)
			{
				itemCount++;

				// The percentage is truncated, not rounded; item 1 of 3 gives 33.33, which becomes
				// 33. An empty list never enters the loop, so there is no division by zero.
				float floatProgress = itemCount * 100f / totalCount;
				int totalPercent = (int) floatProgress;

				if (progressLabel != null)
				{
					progressLabel.setText(strings[100] + job.getName());
					progressCountLabel.setText(String.format(strings[76], itemCount, totalCount));
					totalProgress.setProgressValue(totalPercent);
					logArea.appendLine(strings[42] + job.getName() + strings[133] + itemCount + "" + totalCount + strings[2] + totalPercent + strings[67]);
				}

				System.out.println(strings[35] + job.getName() + strings[85] + itemCount + "" + totalCount + strings[29] + totalPercent + strings[50]);

				IntConsumer progressConsumer = progressPanel::setProgressValue;

				long startTime = System.currentTimeMillis();
				// Each job reports its own progress through the file progress bar via
				// progressConsumer. The verify option is read straight from its check box instead
				// of being passed in.
				job.execute(targetDir,
						secureMode,
						verifyCheckBox.isSelected(),
						perFile,
						overwrite,
						subOptions,
						randomSourceName,
						progressConsumer,
						windowMax);
				long finishTime = System.currentTimeMillis();
				System.out.println();
				// The job's duration in seconds, from wall-clock milliseconds; 2,500 ms is
				// formatted as 2.5.
				String spanText = String.format(strings[86], (float) (finishTime - startTime) / 1000);
				String line = strings[13] + spanText + strings[143];
				System.out.println(line);
				System.out.println("");
				logArea.appendLine(line);
			}

			System.out.println(strings[150]);
			System.out.println(strings[12]);
			System.out.println("");
		}
		catch (Exception e1)
		{
			Log.logger.debug(Log.stackTrace(e1));
			System.out.println(e1.getMessage());
		}
	}

	/**
	 * Appends value to sb with exactly five decimal places, rounding half up, and returns the
	 * builder's whole contents, including anything sb held before the call.
	 */
	static String formatDecimal(double value, StringBuilder sb) {
		//negative?
		if (value < 0) {
			sb.append('-');
			value = -value;
		}

		//add 0.5 to round instead of floor
		long power = 100000;
		// Example: 2.00042 * 100000 + 0.5 = 200042.5, truncated to 200042, so the whole part is 2
		// and dec is 42.
		long whole = (long)((value * power) + .5);
		sb.append(whole / power);
		sb.append('.');

		//decimal extract and cast to long
		long dec = whole % power;

		//add each left padded digit as string
		for(int i = 4; i > 0; i--) {
			// For dec = 42 the test passes against 10000, 1000 and 100, which adds three zeros,
			// and stops at 10, giving "2.00042". For dec = 0 it adds four zeros before the final
			// 0, giving "2.00000".
			if(dec < sizeUnits[i]){
				sb.append('0');
			}else {
				break;
			}
		}

		//add remaining
		sb.append(dec);
		return sb.toString();
	}

	JCheckBox subOptionsCheckBox;
	private JCheckBox delayCheckBox;
	private JCheckBox limitCheckBox;
	private JPanel limitPanel;
	private JCheckBox overwriteCheckBox;

	/**
	 * Filled by the static initialiser when the class loads, before main or the constructor index
	 * into it.
	 */
	private static final String[] strings;

	static
	{
		// two encoded blocks; each chunk is preceded by its length
		String tempString = "";
		String[] mappedStrings = new String[160];
		int stackPos = 0;
		int stringLen = tempString.length();
		// Each piece's length is stored in the character just before it, and only the first
		// piece's length is fixed here.
		int cipherLen = 12;
		int position = -1;
		int key = 35;
		boolean secondBlock = false;

		while (true)
		{
			position++;

			// position++ skips the length character, so the piece starts right after it; the first
			// piece covers indexes 0 through 11.
			char[] string = tempString.substring(position, position + cipherLen).toCharArray();

			for (int t = 0; t < string.length; t++)
			{
				int char2;

				switch (t % 7)
				{
					case 0:
						char2 = 29;
						break;
					case 1:
						char2 = 12;
						break;
					case 2:
						char2 = 6;
						break;
					case 3:
						char2 = 57;
						break;
					case 4:
						char2 = 42;
						break;
					case 5:
						char2 = 29;
						break;
					default:
						char2 = 16;
						break;
				}

				// Each character is XORed with the block key combined with one of seven fixed
				// values, chosen by the character's index mod 7.
				string[t] = (char) (string[t] ^ (key ^ char2));
			}

			mappedStrings[stackPos++] = new String(string).intern();

			// The character after each piece holds the next piece's length. When the text runs
			// out, the loop switches to the second block with key 84 and a first length of 4, and
			// it stops after that block.
			if ((position += cipherLen) < stringLen)
			{
				cipherLen = tempString.charAt(position);
			}
			else if (!secondBlock)
			{
				tempString = "";
				stringLen = tempString.length();
				cipherLen = 4;
				position = -1;
				key = 84;
				secondBlock = true;
			}
			else
			{
				break;
			}
		}

		strings = mappedStrings;
		lastSourceDir = "";
	}
}
