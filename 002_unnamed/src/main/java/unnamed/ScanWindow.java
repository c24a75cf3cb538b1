/*
 * Builds a Swing window for queueing files, checking them and exporting them in parallel, with a
 * licence check before each export run. Files come in through drag and drop or a folder walk;
 * scanFile turns each file into DataSource4 rows in the result table and starts a BatchWorker over
 * the table. Option changes renumber the rows from the offset spinner, and refreshResults enables
 * Start only when no two rows share a number. runTransfer starts up to threadCount ScanExportTask
 * jobs, and each job's onFileDone claims the next row through the shared currentIndex until none
 * is READY. All text comes from the strings table filled by the static initializer, which must run
 * before any other member is used.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JDialog;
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
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Main window controller; main builds it on the event thread and every handler below reads and
 * writes its fields from Swing callbacks.
 */
public class ScanWindow {

	// Feature flags
	private boolean devMode = false;

	/**
	 * Meter names passed to checkFeature; set from strings[96] and strings[7] in the static
	 * initializer, the same entries that label the licence dialog columns.
	 */
	private static final String primaryFeature;
	private static final String secondaryFeature;

	/**
	 * Pixel size for toolbar and start button icons; setControlsEnabled uses iconSize + 6 for the
	 * rollover icon.
	 */
	private static final int iconSize = 32;
	static ResourceLocator registry;

	private JFrame frame;

	/**
	 * Settings dialog opened by the preferences button; its getSettings() value is passed to every
	 * scan, BatchWorker and ScanExportTask, so it must exist before the panels are built.
	 */
	PasswordDialog2 scanContext       = null;

	/**
	 * Upper bound of the thread spinner, one worker per available processor.
	 */
	private int maxThreads = Runtime.getRuntime().availableProcessors();
	/**
	 * Initial value of the thread spinner; runTransfer overwrites it with the spinner value and
	 * starts that many export jobs.
	 */
	private int threadCount = 1;

	private FileListPanel resultTable;
	private StatusProgressPanel progressBar;
	private JTextField outputPathField;
	private JLabel statusLabel;
	private JToggleButton startButton;
	private File lastFolder = null;
	private Path outputPath = null;
	/**
	 * True when no output folder came from the command line; only then can the user edit the
	 * output field, browse, or have the path reset and re-derived from the first scanned file.
	 */
	private boolean outputPathAuto = true;
	private JButton browseButton;

	/**
	 * Index of the last table row handed to an export job; runTransfer starts it at -1 and every
	 * onFileDone advances it, so parallel jobs never pick the same row.
	 */
	private int currentIndex = 0;
	private JTextField suffixField;

	private JButton removeButton;
	private JCheckBox primaryCheckBox;
	private JCheckBox secondaryCheckBox;
	private JCheckBox thirdCheckBox;
	private JCheckBox fourthCheckBox;
	private JSpinner offsetSpinner;
	private JLabel timeLabel;
	private long startTime;
	private JButton clearButton;
	private JButton refreshButton;
	private JSpinner threadSpinner;
	/**
	 * Number of finished export jobs in the current run, the numerator of the progress percentage.
	 */
	private long processedCount = 0;
	private JCheckBox flattenCheckBox;

	/**
	 * Shared licence context; main initializes it, and checkLicense and onFileDone read and
	 * consume its meters.
	 */
	private static final AppContext2 licenseManager;



	private JCheckBox fifthCheckBox;
	private JCheckBox sixthCheckBox;

	private static final String[] strings;

	/**
	 * Starts the JavaFX toolkit, then on the Swing event thread sets up logging, localisation and
	 * licensing before any window exists; an unlicensed start shows a warning and exits with
	 * status 0.
	 */
	public static void main(String[] args) {
		System.out.println(strings[107]);

		// initializes the JavaFX runtime used by DirectoryChooser
		JFXPanel fxPanel = new JFXPanel();

		EventQueue.invokeLater(() -> {
			try {
				// Log location is a file or folder named by a table entry under the directory
				// given by a system property.
				Path path = Paths.get(System.getProperty(strings[130]), strings[123]);
				try {
					AppLog.configure(path, strings[13]);

					Localizer.init();

					licenseManager.init(ScanWindow.class);

					// Check Licensing Status
					if (!LicenseChecker.isLicensed(licenseManager, Feature.MSCREATOR_SCAN))
					{
						JOptionPane.showMessageDialog(null, strings[110],
								strings[43], JOptionPane.WARNING_MESSAGE);
						System.exit(0);
					}
				} catch (Throwable t) {
					// Any setup failure propagates to the outer catch, which prints and logs it;
					// the window is then never shown.
					throw t;
				}
				//get args e.g. output folder
				Map<ArgParser, String> arguments     = ArgParser.parse(args);
				// An output folder from the arguments fixes the export target; without one the
				// constructor gets null and switches to automatic mode.
				Path output = null;
				if  (arguments.containsKey(ArgParser.FOLDER_OUTPUT_PATH)) {
					output = Paths.get(arguments.get(ArgParser.FOLDER_OUTPUT_PATH));
				}
				ScanWindow mainWindow = new ScanWindow(output);

				BufferedImage img = IconLoader.loadImage(strings[132]);

				// Set Icon Image
				try {
					if (img != null)
						mainWindow.frame.setIconImage(img);
				} catch (Throwable t) {
					throw t;
				}
				mainWindow.frame.setVisible(true);
				// Clears the busy state only after the window is visible.
				BusyState.set(false);
			} catch (Throwable th) {
				System.err.println(strings[129] + th);
				AppLog.logger.debug(AppLog.stackTrace(th));
			}
		});
	}

	/**
	 * Sets outputPath and outputPathAuto before buildWindow, because createOptionsPanel reads both
	 * to fill and lock the output controls.
	 */
	public ScanWindow(Path outputPath) {
		this.outputPath     = outputPath;
		this.outputPathAuto = (outputPath == null);
		buildWindow();
	}

	public ScanWindow() {
		this(null);
	}

	/**
	 * Builds the whole frame; a look-and-feel failure is only logged, and any later exception is
	 * logged and leaves a partly built frame.
	 */
	private void buildWindow() {

		try {
			UIManager.setLookAndFeel(strings[137]);
		} catch (Exception e) {
			AppLog.logger.debug(AppLog.stackTrace(e));
		}

		frame = new JFrame();
		// Created before the toolbar, whose preferences button shows this dialog, and owned by the
		// frame so it stays in front of it.
		scanContext = new PasswordDialog2(this.frame);
		try {
			frame.setTitle(getWindowTitle());
			frame.setBounds(100, 100, 874, 607);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().setLayout(new MigLayout("", strings[117], strings[34]));

			frame.getContentPane().add(createToolbar(), strings[68]);
			frame.getContentPane().add(createResultPanel(), strings[92]);
			frame.getContentPane().add(createOptionsPanel(), strings[37]);
			if (devMode) {
				JButton licenseDummyButton = new JButton(strings[32]);
				licenseDummyButton.setEnabled(false);
				licenseDummyButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
					}
				});
				frame.getContentPane().add(licenseDummyButton, strings[93]);
			}
			JButton licenseButton = new JButton(strings[71]);
			licenseButton.setEnabled(true);
			licenseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Shows the current licence info in a list dialog, with the two feature names
					// as column headers.
					ItemListDialog dialog = new ItemListDialog(frame, licenseManager.getLicenseInfo(),
							new String[]{strings[96], strings[7]});
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);
				}
			});
			frame.getContentPane().add(licenseButton, strings[115]);
			frame.getContentPane().add(createControlPanel(), strings[103]);


			// Dropped files go straight to scanFiles, which scans them and starts processing.
			@SuppressWarnings("unused")
			FileDropHandler dragDropHelper = new FileDropHandler(
					frame.getContentPane(), this::scanFiles);

		} catch (Exception ex) {
			AppLog.logger.error(strings[58], AppLog.stackTrace(ex));
		}
	}

	/**
	 * Status label, Start toggle and progress panel; Start stays disabled until
	 * updateDuplicateState finds rows with unique numbers.
	 */
	private JPanel createControlPanel() {
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new MigLayout(strings[67], strings[66], strings[31]));
		statusLabel = new JLabel(strings[104]);
		controlPanel.add(statusLabel, strings[46]);
		startButton = new JToggleButton();
		UiStyles.configureButton(strings[139], strings[98], iconSize, strings[105], startButton);
		controlPanel.add(startButton, strings[100]);
		startButton.setFont(new Font(strings[90], Font.BOLD, 11));
		startButton.addActionListener(event -> runTransfer());
		startButton.setEnabled(false);
		progressBar = new StatusProgressPanel(false);
		progressBar.showProgress(true, false, false, "", 0);
		controlPanel.add(progressBar, strings[55]);
		timeLabel = new JLabel(strings[4]);
		timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		timeLabel.setVisible(false);
		controlPanel.add(timeLabel, strings[48]);
		return controlPanel;
	}

	/**
	 * Suffix field, filter checkboxes, number offset, thread count and output folder row; the
	 * output field and browse button are locked when the folder came from the command line.
	 */
	private JPanel createOptionsPanel() {
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(
				new MigLayout(strings[67], strings[122], strings[116]));
		suffixField = new JTextField();
		suffixField.setText("");
		optionsPanel.add(suffixField, strings[5]);
		suffixField.setColumns(10);
		optionsPanel.add(createFilterPanel(),
				strings[85]);
		JLabel offsetLabel = new JLabel(strings[49]);
		offsetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		optionsPanel.add(offsetLabel, strings[36]);
		offsetSpinner = new JSpinner();
		// First row number, 1 to 1000 in steps of 1; each change renumbers every row through
		// onOptionChanged.
		offsetSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		offsetSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				onOptionChanged(offsetSpinner);
			}
		});
		optionsPanel.add(offsetSpinner, strings[102]);
		addThreadRow(optionsPanel);
		optionsPanel.add(new JLabel(strings[114]), strings[125]);
		flattenCheckBox = new JCheckBox(strings[60]);
		optionsPanel.add(flattenCheckBox, strings[50]);
		outputPathField = new JTextField();
		optionsPanel.add(outputPathField, strings[94]);
		outputPathField.setColumns(10);
		if (outputPath != null)
			outputPathField.setText(outputPath.toString());
		outputPathField.setEnabled(outputPathAuto);
		JLabel outputPathLabel = new JLabel(strings[74]);
		outputPathLabel.setHorizontalAlignment(SwingConstants.LEFT);
		optionsPanel.add(outputPathLabel, strings[124]);
		browseButton = new JButton(strings[143]);
		browseButton.setEnabled(outputPathAuto);
		// The browse listener is attached only in automatic mode, so a fixed command-line folder
		// cannot be replaced through the dialog.
		if (outputPathAuto) {
			browseButton.addActionListener(event -> {
				Path path = pickOutputPath();
				// A cancelled dialog returns the previous field value, so the text only turns
				// empty when pickOutputPath returns null.
				outputPathField.setText(path == null ? "" : path.toString());
			});
		}
		optionsPanel.add(browseButton, strings[65]);
		return optionsPanel;

	}

	/**
	 * Adds the thread count spinner, bounded by 1 and maxThreads and starting at threadCount.
	 */
	private void addThreadRow(JPanel optionsPanel) {
		JPanel threadsPanel = new JPanel();
		optionsPanel.add(threadsPanel, strings[38]);
		threadsPanel.setLayout(new MigLayout(strings[67], strings[83], strings[15]));
		threadsPanel.add(new JLabel(strings[12]), strings[16]);
		threadSpinner = new JSpinner();
		threadSpinner.setModel(new SpinnerNumberModel(threadCount, 1, maxThreads, 1));
		threadsPanel.add(threadSpinner, strings[119]);
	}

	/**
	 * Six filter checkboxes, each routed through onOptionChanged; the first, fifth and sixth start
	 * selected.
	 */
	private JPanel createFilterPanel() {
		JPanel filterPanel = new JPanel();
		filterPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[33]), strings[17],
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		filterPanel.setLayout(new MigLayout(strings[67], strings[95], strings[31]));
		primaryCheckBox = new JCheckBox(strings[133]);
		primaryCheckBox.addActionListener(event -> onOptionChanged(primaryCheckBox));
		primaryCheckBox.setSelected(true);
		filterPanel.add(primaryCheckBox, strings[120]);
		secondaryCheckBox = new JCheckBox(strings[8]);
		secondaryCheckBox
				.addActionListener(event -> onOptionChanged(secondaryCheckBox));
		filterPanel.add(secondaryCheckBox, strings[24]);
		thirdCheckBox = new JCheckBox(strings[140]);
		thirdCheckBox.addActionListener(event -> onOptionChanged(thirdCheckBox));
		filterPanel.add(thirdCheckBox, strings[77]);
		fourthCheckBox = new JCheckBox(strings[29]);
		fourthCheckBox.addActionListener(event -> onOptionChanged(fourthCheckBox));
		filterPanel.add(fourthCheckBox, strings[11]);
		fifthCheckBox = new JCheckBox(strings[52]);
		fifthCheckBox.setSelected(true);
		fifthCheckBox.addActionListener(event -> onOptionChanged(fifthCheckBox));
		filterPanel.add(fifthCheckBox, strings[61]);
		sixthCheckBox = new JCheckBox(strings[51]);
		sixthCheckBox.setSelected(true);
		sixthCheckBox.addActionListener(event -> onOptionChanged(sixthCheckBox));
		filterPanel.add(sixthCheckBox, strings[40]);

		return filterPanel;
	}

	/**
	 * Wraps the FileListPanel table in a scroll pane, hides bookkeeping columns, fixes column
	 * widths and adds a copy popup.
	 */
	private JPanel createResultPanel() {
		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new MigLayout(strings[99], strings[72], strings[109]));

		resultTable = new FileListPanel();
		resultTable.getTable().getSelectionModel().addListSelectionListener(event -> {
			if (!event.getValueIsAdjusting())
				updateRemoveTooltip(resultTable.getTable());
		});

		JScrollPane scrollPane = new JScrollPane(resultTable.getTable());
		scrollPane.setViewportView(resultTable.getTable());

		// configure (hide) invisible columns
		resultTable.hideColumn(ResultColumn.FILEPATH.index());
		resultTable.hideColumn(ResultColumn.FILEEXT.index());
		resultTable.hideColumn(ResultColumn.ID.index());
		resultTable.hideColumn(ResultColumn.STATE.index());


		// configure column sizes
		resultTable.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.index())
				.setPreferredWidth(40);
		resultTable.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.index())
				.setMaxWidth(40);
		resultTable.getTable().getColumnModel().getColumn(ResultColumn.FILENAME.index())
				.setPreferredWidth(100);
		resultTable.getTable().getColumnModel().getColumn(ResultColumn.FILENAME.index())
				.setMaxWidth(400);
		resultTable.getTable().getColumnModel().getColumn(ResultColumn.STATUS.index())
				.setPreferredWidth(150);
		resultTable.getTable().getColumnModel().getColumn(ResultColumn.STATUS.index())
				.setMaxWidth(400);
		resultTable.getTable().getColumnModel().getColumn(ResultColumn.COMMENT.index())
				.setPreferredWidth(150);

		resultPanel.add(scrollPane, strings[97]);
		JPopupMenu popupMenu = new JPopupMenu();
		// The popup is attached to the scroll pane as well as the table, so a click in the empty
		// area below the rows also opens it.
		attachPopup(scrollPane, popupMenu);
		attachPopup(resultTable.getTable(), popupMenu);
		popupMenu.add(new JLabel(strings[23]));
		popupMenu.addSeparator();
		JMenuItem copyMenuItem = new JMenuItem(strings[21]);
		popupMenu.add(copyMenuItem);
		copyMenuItem.addActionListener(event -> copySelectedRows(false));
		JMenuItem copyAllMenuItem = new JMenuItem(strings[26]);
		popupMenu.add(copyAllMenuItem);
		copyAllMenuItem.addActionListener(event -> copySelectedRows(true));
		return resultPanel;
	}

	/**
	 * Toolbar buttons: folder scan, remove, preferences, refresh duplicates and clear; the two
	 * folder buttons start disabled.
	 */
	private JPanel createToolbar() {
		JPanel toolBar = new JPanel();
		toolBar.setLayout(new MigLayout(strings[67], strings[47], strings[108]));
		JButton dirButton = new JButton();
		UiStyles.configureButton("", strings[113], iconSize, strings[20], dirButton);
		dirButton.setEnabled(false);
		dirButton.addActionListener(event -> {
			// The chooser starts in the folder named by a system property and the chosen folder is
			// scanned with a fixed mode string.
			Path path = chooseDirectory(Paths.get(System.getProperty(strings[135])));
			if (path != null)
				scanDirectory(path, strings[88]);
		});
		toolBar.add(dirButton, strings[84]);

		JButton dirRecursiveButton = new JButton();
		UiStyles.configureButton("", strings[19], iconSize, strings[141], dirRecursiveButton);
		dirRecursiveButton.setEnabled(false);
		toolBar.add(dirRecursiveButton, strings[35]);

		removeButton = new JButton();
		UiStyles.configureButton("", strings[134], iconSize, strings[127], removeButton);
		removeButton.addActionListener(event -> removeSelectedRows());
		removeButton.setEnabled(false);
		toolBar.add(removeButton, strings[18]);

		JButton preferencesButton = new JButton();
		UiStyles.configureButton("", strings[146], iconSize, strings[9], preferencesButton);
		preferencesButton.addActionListener(event -> scanContext.setVisible(true));
		toolBar.add(preferencesButton,strings[81]);

		refreshButton = new JButton();
		UiStyles.configureButton("", strings[75], iconSize, strings[45], refreshButton);
		refreshButton.addActionListener(event -> refreshResults());
		toolBar.add(refreshButton, strings[78]);

		clearButton = new JButton();
		UiStyles.configureButton("", strings[10], iconSize, strings[101], clearButton);
		// Clearing the table also resets an automatic output path, so the next scan takes its
		// folder from the first file again.
		clearButton.addActionListener(event -> {
			resultTable.removeAllRows();
			resetOutputPath();
			if (startButton != null)
				startButton.setEnabled(false);
		});
		toolBar.add(clearButton, strings[22]);
		return toolBar;
	}

	private String getWindowTitle() {
		return strings[53];
	}

	/**
	 * Only an automatic path is cleared; a path from the command line survives every clear and
	 * removal.
	 */
	private void resetOutputPath() {
		if (outputPathAuto)
			outputPath = null;
	}

	/**
	 * Enables Remove when rows are selected and sets a tooltip by count; for example, three
	 * selected rows give strings[63] + 3 + strings[44].
	 */
	private void updateRemoveTooltip(JTable table) {
		int[] selectedRows = table.getSelectedRows();
		int numSelected = selectedRows.length;
		removeButton.setEnabled(false);
		if (numSelected > 0) {
			removeButton.setEnabled(true);
			if (numSelected > 1) {
				removeButton.setToolTipText(strings[63] + numSelected + strings[44]);
				return;
			}
			removeButton.setToolTipText(strings[41]);
			return;
		}
		removeButton.setToolTipText(strings[112]);
	}

	/**
	 * Removes the selected rows and, once the table is empty, resets the automatic output path and
	 * disables Start.
	 */
	private void removeSelectedRows() {
		removeButton.setEnabled(false);
		int[] selectedRows = resultTable.getTable().getSelectedRows();
		if (resultTable.getTable().getSelectedRows().length > 0) {
			int numRemoved = 0;
			// JTable returns selected rows in ascending order and each removal shifts later rows
			// up by one, so subtracting the count already removed keeps the indices right;
			// selection 2, 5, 7 removes rows 2, 4 and 5.
			for (int row : selectedRows) {
				row -= numRemoved;
				resultTable.removeRow(row);
				numRemoved++;
			}
		}
		if (resultTable.getTable().getRowCount() == 0) {
			resetOutputPath();
			startButton.setEnabled(false);
		}
	}

	/**
	 * Copies the selected rows to the system clipboard; copyAll chooses the columns, not the rows,
	 * so unselected rows are never copied.
	 */
	private void copySelectedRows(boolean copyAll) {
		int[] selectedRows = resultTable.getTable().getSelectedRows();
		if (resultTable.getTable().getSelectedRows().length > 0) {
			StringBuilder clipboardData = new StringBuilder();
			if (copyAll)
				clipboardData.append(strings[118] + strings[86]);
			for (int row : selectedRows) {
				DataSource4 rowData = resultTable.getRow(row);
				clipboardData.append((copyAll ? rowData.getFilePath() + "\t" + rowData.getFileName() + "\t"
						+ rowData.getDisplayName() + "\t" + rowData.getFileType() + "\t" + rowData.getFileExtension()
						+ "\t" + rowData.getStatusText() + "\t" + rowData.getComment() + "\t"
						+ rowData.getStateText() : rowData.getDisplayName()) + strings[57]);
			}
			StringSelection data = new StringSelection(clipboardData.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, null);
		}
	}

	/**
	 * After any filter change, if none of the second, third and fourth boxes is selected, the
	 * first box is forced on and locked, so at least one of those four stays selected.
	 */
	private void onOptionChanged(Object sourceControl) {
		if (!secondaryCheckBox.isSelected() && !thirdCheckBox.isSelected()
				&& !fourthCheckBox.isSelected()) {
			primaryCheckBox.setSelected(true);
			primaryCheckBox.setEnabled(false);
		} else {
			primaryCheckBox.setEnabled(true);
		}

		recalculateResults();
	}

	/**
	 * Renumbers every row from the offset spinner and reapplies the filter settings; with offset 5
	 * the rows 0, 1, 2 get numbers 5, 6, 7.
	 */
	private void recalculateResults() {
		int fileNumber = (Integer) offsetSpinner.getValue();
		for (int row = 0; row < resultTable.getRowCount2(); row++) {
			DataSource4 rowData = resultTable.getRow(row);
			rowData.update(fileNumber + row, secondaryCheckBox.isSelected(),
					thirdCheckBox.isSelected(), primaryCheckBox.isSelected(),
					fourthCheckBox.isSelected(), fifthCheckBox.isSelected(),
					sixthCheckBox.isSelected());
		}
		// Renumbering can create or remove duplicates, so the duplicate check runs before the
		// repaint.
		refreshResults();
		// repaint the table
		resultTable.getTable().repaint();
	}

	/**
	 * First decides whether Start may be enabled, then selects the rows that clash by position.
	 */
	private void refreshResults() {
		updateDuplicateState();
		selectDuplicateRows();
	}

	/**
	 * Locks the output path controls only in automatic mode, so fixed-path controls stay disabled
	 * whatever the busy state.
	 */
	private void setBusy(boolean busy) {
		if (outputPathAuto) {
			outputPathField.setEnabled(!busy);
			outputPathField.setEditable(!busy);
			browseButton.setEnabled(!busy);
		}
		clearButton.setEnabled(!busy);
		refreshButton.setEnabled(!busy);
	}

	/**
	 * Walks the folder with FileCollector, adds every collected file as rows after the existing
	 * ones, then starts processing; an IOException is only logged and nothing is started.
	 */
	private void scanDirectory(Path path, String mode) {
		try {
			path = path.toAbsolutePath();
			// The mode string gets the strings[131] prefix unless it already starts with
			// strings[142].
			if (!mode.startsWith(strings[142]))
				mode = strings[131] + mode;
			FileCollector tv = new FileCollector(mode);
			Files.walkFileTree(path, tv);
			tv.finish();
			// The folder is read from the field before scanning, so scanFile only fills it in when
			// this yields no path.
			outputPath = Paths.get(outputPathField.getText());
			// New rows continue the numbering; with offset 1 and four rows already in the table
			// the first new row gets number 5, and addedCount moves on by however many rows each
			// file produced.
			int bias = (Integer) offsetSpinner.getValue() + resultTable.getRowCount2();
			int addedCount = 0;
			for (String fileName : tv.files) {
				addedCount += scanFile(new File(fileName), bias + addedCount);
			}
			startProcessing();
		} catch (IOException ex) {
			AppLog.logger.debug(AppLog.stackTrace(ex));
		}
	}

	/**
	 * Same numbering as scanDirectory, for the File array that drag and drop delivers.
	 */
	private void scanFiles(File[] files) {
		int bias = (Integer) offsetSpinner.getValue() + resultTable.getRowCount2();
		int addedCount = 0;
		for (File file : files) {
			addedCount += scanFile(file, bias + addedCount);
		}
		startProcessing();
	}

	/**
	 * Scans one file into rows numbered from startIndex with the current filter settings and
	 * returns how many rows it added, 0 when the scan yields none.
	 */
	private int scanFile(File file, int startIndex) {
		ScanProgress progress = new ScanProgress(startIndex);
		List<DataSource4> dataList = DataSource4.scan(file, progress,
				scanContext.getSettings(), resultTable, this.secondaryCheckBox.isSelected(),
				this.thirdCheckBox.isSelected(), this.primaryCheckBox.isSelected(),
				this.fourthCheckBox.isSelected(), fifthCheckBox.isSelected(), sixthCheckBox.isSelected());
		if (CollectionHelper.isEmpty(dataList))
			return 0;
		Path parentPath = file.toPath().getParent().toAbsolutePath();
		// The first file that yields rows sets a missing output path to its own parent folder and
		// shows it in the field.
		if (outputPath == null) {
			outputPath = parentPath;
			outputPathField.setText(outputPath.toString());
		}
		for (DataSource4 dataSource : dataList) {
			resultTable.refreshRow(dataSource);
		}
		return dataList.size();
	}

	/**
	 * Collects all rows and enables Start only when findDuplicateNumbers returns nothing and the
	 * table is not empty.
	 */
	private void updateDuplicateState() {
		List<DataSource4> dataSourcesNum = new ArrayList<>();
		for (int i = 0; i < resultTable.getRowCount2(); i++) {
			dataSourcesNum.add(resultTable.getRow(i));
		}
		List<DataSource4> dataSourcesStart = DataSource4.findDuplicateNumbers(dataSourcesNum, null);
		startButton.setEnabled(CollectionHelper.isEmpty(dataSourcesStart)
				&& resultTable.getRowCount2() > 0);
	}

	/**
	 * When findDuplicatePositions finds clashes, replaces the selection with every row whose
	 * status is DUPLICATEPOSITION so the user can remove them.
	 */
	private void selectDuplicateRows() {
		List<DataSource4> dataSourcesNum = new ArrayList<>();
		for (int i = 0; i < resultTable.getRowCount2(); i++) {
			dataSourcesNum.add(resultTable.getRow(i));
		}
		List<DataSource4> dataSourcesPos = DataSource4.findDuplicatePositions(dataSourcesNum, null);
		if (!CollectionHelper.isEmpty(dataSourcesPos)) {
			resultTable.getTable().clearSelection();
			for (int i = 0; i < resultTable.getRowCount2(); i++) {
				DataSource4 dataSource = resultTable.getRow(i);
				if (dataSource.getStatus() == ResultStatus.DUPLICATEPOSITION.code())
					resultTable.getTable().addRowSelectionInterval(i, i);
			}
		}
	}

	/**
	 * Shows a JavaFX directory chooser; it returns the chosen folder, or its parent if the choice
	 * no longer exists but the parent does, otherwise null.
	 */
	private Path chooseDirectory(Path folder) {
		DirectoryChooser directoryChooser = new DirectoryChooser();
		directoryChooser.setTitle(Messages.format(strings[3], new Object[0]));
		if (folder != null && folder.toFile().exists())
			directoryChooser.setInitialDirectory(folder.toFile());
		FileDialogs fileDialogs = new FileDialogs(directoryChooser);
		File file = fileDialogs.showDialog();
		if (file != null) {
			if (file.exists())
				return file.toPath();
			else if (file.getParentFile().exists())
				return file.getParentFile().toPath();
		}
		return null;
	}

	/**
	 * Stores the field text as outputPath, offers it as the start folder, and returns the picked
	 * folder as an absolute path or the stored path when the dialog is cancelled.
	 */
	private Path pickOutputPath() {
		outputPath = Paths.get(outputPathField.getText());
		Path tmpOut = outputPath;
		Path pickedPath = chooseDirectory(outputPath);
		if (pickedPath != null)
			tmpOut = pickedPath.toAbsolutePath();
		return tmpOut;
	}

	/**
	 * Runs a BatchWorker over the whole table with a wait cursor and a disabled Start button;
	 * onProcessingDone restores the UI when it ends.
	 */
	private void startProcessing() {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		startButton.setEnabled(false);
		startButton.setText(strings[121]);
		BatchWorker fileProcessor = new BatchWorker(scanContext.getSettings(), resultTable,
				progressBar);
		fileProcessor.addPropertyChangeListener(progressBar);
		fileProcessor.setOnDone(this::onProcessingDone);
		fileProcessor.execute();
	}

	/**
	 * Resets the progress bar, re-enables the controls, repeats the duplicate check over the
	 * processed rows and shows the row count.
	 */
	private void onProcessingDone() {
		System.out.println(strings[64]);
		resultTable.clear();
		progressBar.setProgressPercent(0);
		setControlsEnabled(true);
		refreshResults();
		int numItems = resultTable.getRowCount2();
		String statusText = strings[73] + numItems;
		statusLabel.setText(statusText);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Starts an export run after checkLicense passes: locks the UI, then launches up to
	 * threadCount ScanExportTask jobs, each on the next row.
	 */
	private void runTransfer() {
		if (!checkLicense()) { return; }

		setBusy(true);
		timeLabel.setVisible(true);
		startTime = System.currentTimeMillis();
		outputPath = Paths.get(outputPathField.getText());
		File jarFile = new File(getClass().getProtectionDomain().getCodeSource()
				.getLocation().getPath());
		String filePath = jarFile.getAbsolutePath();
		String buildFilePath = filePath.replace(strings[80], " ");
		String buildNumber = buildFilePath.substring(0,
				buildFilePath.lastIndexOf(File.separator));
		setControlsEnabled(false);
		processedCount = 0;
		progressBar.setProgressPercent(0);
		// Starting at -1 makes the first job take row 0; onFileDone goes on from wherever this
		// loop stops.
		currentIndex = -1;
		threadCount = (Integer) threadSpinner.getValue();
		AppLog.logger.info(strings[6],
				threadCount);

		for (int i = 1; i <= threadCount; i++) {
			// When the table has fewer rows than threads, getRow returns null for the extra
			// iterations and no job is started for them.
			DataSource4 dataSource = resultTable.getRow(currentIndex + 1);
			if (dataSource != null) {
				currentIndex += 1;
				int currentFile = currentIndex + 1;
				int totalFiles = resultTable.getRowCount2();
				String statusText = strings[0] + currentFile + strings[91]
						+ totalFiles;
				statusLabel.setText(statusText);
				Path targetPath = resolveTargetPath(outputPath, dataSource);
				ScanExportTask exportTask = new ScanExportTask(scanContext.getSettings(), dataSource,
						dataSource.getProgressListener(), false, targetPath, suffixField.getText());

				/* >>>>Create folders */
				if (i == 1) {
					try {
						DataSource4.createFolders(targetPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}// <<<<Create folders

				exportTask.addPropertyChangeListener(dataSource.getProgressListener());
				// Each finished job calls onFileDone, which starts the next row, so at most
				// threadCount jobs run at once.
				exportTask.setOnDone(() -> onFileDone(dataSource));
				exportTask.execute();
				BusyState.set(false);
			}
		}
	}

	/**
	 * Returns false when there is no licence info; a DISTRIB activation passes without counting,
	 * otherwise secondary and then primary rows are counted and each count checked against its
	 * meter.
	 */
	private boolean checkLicense() {
		LicenseInfo info = licenseManager.getLicenseInfo();

		if (info == null)
			return false;
		if (info.getActivationState() == ActivationState.DISTRIB) {
			return true;
		}
		int ctr = resultTable.countMatching(FileTypeGroup.secondaryTypes());
		if (ctr > 0 && !checkFeature(info, secondaryFeature, ctr))
			return false;
		ctr = resultTable.countMatching(FileTypeGroup.primaryTypes());
		// Passes when there are no primary rows or the primary meter covers them; with three
		// primary rows and two units available checkFeature shows an error and this returns false.
		return !(ctr > 0 && !checkFeature(info, primaryFeature, ctr));
	}

	/**
	 * A meter fails when it is missing or has fewer available units than itemsCount, and each
	 * failure shows an error dialog.
	 */
	private boolean checkFeature(LicenseInfo info, String featureName, int itemsCount) {
		// check if license exists
		LicenseMeter item = info.getMeterInfo(featureName);
		if (item == null) {
			// The reference comparison is true only when the caller passed the secondaryFeature
			// constant itself, which decides the wording of the message.
			showError(strings[111], featureName == secondaryFeature);
			return false;
		}
		if (item.getAvailable() < itemsCount) {
			// if license is out of limit
			showError(strings[144], featureName == secondaryFeature);
			return false;
		}
		return true;
	}

	/**
	 * Builds message and title from table entries chosen by comparing errorType by reference with
	 * two interned entries; when it matches neither, the dialog shows an empty title and message.
	 */
	private void showError(String errorType, boolean isSecondary) {
		System.err.println(errorType);
		String xTitle = "";
		StringBuilder xMessage = new StringBuilder();
		if (errorType == strings[89]) {
			xMessage.append(strings[56]);
			xMessage.append(isSecondary ? strings[62] : strings[59]);
			xTitle = strings[27];
		} else if (errorType == strings[136]) {
			xMessage.append(strings[87]);
			xMessage.append(isSecondary ? strings[42]: strings[1]);
			xTitle = strings[126];
		}
		JOptionPane.showMessageDialog(frame, xMessage.toString(), xTitle,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * With the checkbox selected, the source path minus its prefix goes under outputPath, so
	 * /home/a/x.dat becomes outputPath/home/a/x.dat; otherwise the target is used as given.
	 */
	private Path resolveTargetPath(Path target, DataSource4 dataSource) {
		if (flattenCheckBox.isSelected()) {
			Path sourcePath = Paths.get(dataSource.getFilePath());
			String deviceVolume = FilenameUtils.getPrefix(sourcePath.toString());
			String pathWithoutHomeDrive = sourcePath.toString()
					.substring(deviceVolume.length());
			target = outputPath.resolve(pathWithoutHomeDrive);
		}
		AppLog.logger.info(strings[106], dataSource.getSourceName(),
				target);
		if (!target.toFile().exists()) {
			// A failed mkdirs is only logged; the path is returned anyway.
			if (!target.toFile().mkdirs())
				AppLog.logger.error(strings[82], target);
		}
		return target;
	}

	/**
	 * Runs after each export job: charges the licence, updates progress, and then either starts
	 * the next READY row or ends the run.
	 */
	private void onFileDone(DataSource4 dataSource) {
		processedCount++;
		// ### LICENSE CHECK ###
		if (dataSource.getLicenseCharge() == 1) {
			LicenseInfo info = licenseManager.getLicenseInfo();
			if (FileTypeGroup.isPrimaryType(dataSource.getFileType())) {
				if (!info.consume(strings[79], 1))
					Log_error(strings[69], strings[96]);
			} else if (FileTypeGroup.isSecondaryType(dataSource.getFileType())
					&& !info.consume(strings[2], 1))
				AppLog.logger.error(strings[76], strings[7]);
		}

		// Float math before the int cast; three done of eight rows gives 37.5, shown as 37
		// percent.
		int progress = (int) ((100.0f * processedCount) / resultTable.getRowCount2());
		progressBar.setProgressPercent(progress);
		AppLog.logger.info(strings[128], dataSource.getFileName());
		BusyState.set(false);
		resultTable.clear();

		// Claims the next row through the shared index; a missing row or one that is not READY
		// ends the run here.
		currentIndex += 1;
		DataSource4 nextSource = resultTable.getRow(currentIndex);
		// check if there are more rows to process with ANY worker
		if (nextSource != null && nextSource.getStatus() == ResultStatus.READY.code()) {
			int currentFile = currentIndex + 1;
			int totalFiles = resultTable.getRowCount2();
			String statusText = strings[145] + currentFile + strings[14]
					+ totalFiles;
			statusLabel.setText(statusText);
			Path targetPath = resolveTargetPath(outputPath, nextSource);
			ScanExportTask exportTask = new ScanExportTask(scanContext.getSettings(), nextSource,
					nextSource.getProgressListener(), false, targetPath, suffixField.getText());
			exportTask.addPropertyChangeListener(nextSource.getProgressListener());
			exportTask.setOnDone(() -> onFileDone(nextSource));
			exportTask.execute();
			resultTable.clear();
			return;
		}
		AppLog.logger.info(strings[30]);
		setBusy(false);
		setControlsEnabled(true);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		int totalFiles = resultTable.getRowCount2();
		String statusText = strings[39] + totalFiles
				+ strings[70];
		statusLabel.setText(statusText);
		resultTable.clear();
	}

	/**
	 * Logs an error with the feature name as its argument.
	 */
	private static void Log_error(String message, String feature) {
		AppLog.logger.error(message, feature);
	}

	private static void attachPopup(Component c, final JPopupMenu popup) {
		c.addMouseListener(new PopupListener(popup));
	}

	/**
	 * Does nothing before the Start button exists; otherwise enables Start only when the table has
	 * rows, clears its toggled state and swaps text and icon, with a rollover icon six pixels
	 * larger (38 for a 32-pixel icon).
	 */
	private void setControlsEnabled(boolean enabled) {
		if (startButton == null)
			return;
		int rowCount = (resultTable != null) ? resultTable.getRowCount2() : 0;
		startButton.setEnabled(enabled && rowCount > 0);
		startButton.setSelected(false);
		String buttonText = enabled ? strings[25] : strings[54];
		startButton.setText(buttonText);
		String iconPath = enabled ? strings[138] : strings[28];
		startButton.setIcon(IconLoader.loadIcon(iconPath, iconSize));
		startButton.setRolloverIcon(
				IconLoader.loadIcon(iconPath, iconSize + 6));
	}

	static {
		// The String table
		String[] table = new String[147];
		// Builds the 147-entry table in two passes with different keys; each chunk's length is the
		// character just after the previous chunk, and the first chunk of each pass is 19 long.
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0013';
		int pos = -1;
		int key = 83;
		boolean lastBlock = false;

		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			// chunks of length 0 or 1 are decoded at index 0 before the bounds check
			boolean checkBounds = chars.length > 1;
			while (!checkBounds || index < chars.length) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 48;
					break;
				}
				// Every character is XOR-ed with the pass key combined with a mask that repeats
				// every seven positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
				checkBounds = true;
			}
			// Interning makes equal entries share one instance, which the reference comparisons in
			// showError depend on.
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// switch to the second block, which uses another key
			data = "";
			dataLength = "".length();
			chunkLength = '\u0013';
			pos = -1;
			key = 63;
			lastBlock = true;
		}

		strings = table;
		secondaryFeature = strings[7];
		primaryFeature = strings[96];

		// The feature names and licence context are set only after the table is filled, since the
		// names are read from it.
		registry = new ResourceLocator();
		licenseManager = AppContext2.getInstance();
	}
}
