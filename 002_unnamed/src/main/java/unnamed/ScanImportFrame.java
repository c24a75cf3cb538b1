/*
 * Builds and runs the main Swing window that imports scan files into a table, names their outputs
 * and processes them in two background stages. Files arrive by directory scan or drop and go
 * through importScanFile, which adds one table row per record read from the archive.
 * startBatchProcessing then runs a BatchWorker over the whole table. The start toggle runs
 * FileTask steps one row at a time, each step's completion callback starting the next. The fields
 * outputPath, currentIndex, currentItem and sequenceWorker are shared by these paths, and most UI
 * text comes from STRINGS, filled by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * 
 * This is the main window class.
 * The batchworker (thread) is started from here.
 * 
 *
 */
public class ScanImportFrame {
	
	/**
	 * When false, the constructor never adds the debug button, so its empty listener never runs.
	 */
	private boolean showDebugButton = false;
	
	/**
	 * Set to a four-element array by the static initializer; several methods return early only
	 * while this is non-null.
	 */
	private static int[] decodeKeys;
	/**
	 * Filled once by the static initializer below with 118 entries, which supply window text,
	 * layout constraints, icons and file extensions.
	 */
	private static final String[] STRINGS;
	public static void main(String[] args) {
		// Defers building the window to the Swing event thread, where all the UI code in this
		// class expects to run.
		EventQueue.invokeLater(new LaunchTask());
	}
	
	JFrame frame;
	private PasswordDialog2 settingsDialog = null;
	FileListPanel scanModel;
	private StatusProgressPanel progressPanel;
	private JTextField outputPathField;
	private JLabel statusLabel;
	private IconToggleButton startButton;
	private File lastFolder = null;
	/**
	 * Folder that outputs are written to; reset to null when the table is cleared or emptied, so
	 * the next import picks a default beside the imported file.
	 */
	private Path outputPath = null;
	private JButton browseButton;
	/**
	 * Sequence state: the FileTask now running, the row index it works on and that row, advanced
	 * by onSequenceStepFinished.
	 */
	private FileTask sequenceWorker;
	private int currentIndex = 0;
	private DataSource4 currentItem;
	private IconButton removeButton;
	private JCheckBox keepOriginalBox;
	private JCheckBox addPrefixBox;
	private JCheckBox addSuffixBox;
	private JCheckBox addSequenceBox;
	private JSpinner startSpinner;
	private JLabel previewLabel;
	private IconButton clearButton;
	private JButton refreshButton;
	/**
	 * Set to a 7-pixel empty border in the static initializer.
	 */
	static Border emptyBorder;
	private JCheckBox directionBox;
	private JTextField prefixField;
	private JRadioButton ascendingButton;
	private JRadioButton descendingButton;

	public ScanImportFrame() {
		try {
			// If the look and feel cannot be set, the failure is only logged and Swing keeps its
			// default one.
			UIManager.setLookAndFeel( STRINGS[ 8] );
		} catch (Exception e) {
			Log.logger.debug(Log.trace(e));
		}
		
		frame = new JFrame();
		frame.setTitle(STRINGS[80]);
		frame.setBounds(100, 100, 874, 607);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", STRINGS[17], STRINGS[67]));
		
		//---------------------------------------------
		// begin toolbar panel
		//---------------------------------------------
		JPanel toolBarX = new JPanel();
		frame.getContentPane().add(toolBarX, STRINGS[13]);
		toolBarX.setLayout(new MigLayout(STRINGS[45], STRINGS[82], STRINGS[52]));
		//---------------------------------------------
		// toolbar buttons
		//---------------------------------------------
		JPanel toolBar = new JPanel();
		frame.getContentPane().add(toolBar, STRINGS[43]);
		toolBar.setLayout(new MigLayout(STRINGS[38], STRINGS[33], STRINGS[46]));
	
		// Starts disabled; if enabled, it would open a directory chooser at a path from a system
		// property and scan the chosen folder for files matching a pattern.
		IconButton pc = new IconButton("", STRINGS[100], 32, STRINGS[76]);
		pc.setEnabled(false);
		pc.addActionListener(event -> {
			Path p = chooseDirectory(Paths.get(System.getProperty(STRINGS[9])));
			if (p != null) {
				scanDirectory(p, STRINGS[47]);
			}
		});
		toolBar.add(pc, STRINGS[106]);
		
		// Disabled and given no listener, so it does nothing.
		IconButton bm = new IconButton("", STRINGS[53], 32, STRINGS[39]);
		bm.setEnabled(false);
		toolBar.add(bm, STRINGS[114]);
		
		removeButton = new IconButton("", STRINGS[97], 32, STRINGS[112]);
		removeButton.addActionListener(event -> {
			removeSelectedRows();
		});
		removeButton.setEnabled(false);
		toolBar.add(removeButton, STRINGS[10]);
			
		IconButton optionsBtn = new IconButton("", STRINGS[94], 32, STRINGS[73]);
		optionsBtn.addActionListener(event -> {
			// Safe to dereference here because the dialog is created at the end of the
			// constructor, before any click can fire this.
			settingsDialog.setVisible(true);
		});
		toolBar.add(optionsBtn, STRINGS[42]);
		
		clearButton = new IconButton("", STRINGS[71], 32, STRINGS[68]);
		clearButton.addActionListener(event -> {
			// Clearing outputPath as well lets the next import set a fresh default output folder.
			scanModel.removeAllRows();
			outputPath = null;
		});
		
		refreshButton = new IconButton("", STRINGS[24], 32, STRINGS[105]);
		refreshButton.addActionListener(event -> {
			refreshDuplicateMarks();
		});
		toolBar.add(refreshButton, STRINGS[14]);
		toolBar.add(clearButton, STRINGS[16]);
		//---------------------------------------------
		// conversion panel
		//---------------------------------------------
		JPanel conversionPanel = new JPanel();
		conversionPanel.setLayout(new MigLayout(STRINGS[38], STRINGS[93], STRINGS[2]));
		//---------------------------------------------
		// output table
		//---------------------------------------------
		JPanel tablePanel = new JPanel();
		frame.getContentPane().add(tablePanel, STRINGS[22]);
		tablePanel.setLayout(new MigLayout(STRINGS[38], STRINGS[77], STRINGS[84]));	
	
		scanModel = new FileListPanel();
		scanModel.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
		JScrollPane tableScroller = new JScrollPane(scanModel.getTable());
		tableScroller.setViewportView(scanModel.getTable());
		// These columns stay in the model for lookups such as findRow but are hidden from view.
		scanModel.hideColumn(ResultColumn.FILEPATH.getIndex());
		scanModel.hideColumn(ResultColumn.FILEEXT.getIndex());
		scanModel.hideColumn(ResultColumn.ID.getIndex());
		scanModel.hideColumn(ResultColumn.STATE.getIndex());
		// set column widths for controlling layout
		scanModel.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.getIndex()).setPreferredWidth(40);
		scanModel.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.getIndex()).setMaxWidth(40);
		scanModel.getTable().getColumnModel().getColumn(ResultColumn.FILENAME.getIndex()).setPreferredWidth(100);
		scanModel.getTable().getColumnModel().getColumn(ResultColumn.FILENAME.getIndex()).setMaxWidth(400);
		scanModel.getTable().getColumnModel().getColumn(ResultColumn.STATUS.getIndex()).setPreferredWidth(150);
		scanModel.getTable().getColumnModel().getColumn(ResultColumn.STATUS.getIndex()).setMaxWidth(400);
		scanModel.getTable().getColumnModel().getColumn(ResultColumn.COMMENT.getIndex()).setPreferredWidth(150);
		
		tablePanel.add(tableScroller, STRINGS[30]);
		if (showDebugButton) {
			JButton dumpCache = new JButton(STRINGS[89]);
			dumpCache.setEnabled(false);
			dumpCache.addActionListener(event -> {
			});
			frame.getContentPane().add(dumpCache, STRINGS[61]);
		}
		//---------------------------------------------
		// prefix group panel
		//---------------------------------------------
		JPanel groupRenaming = new JPanel();
		groupRenaming.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[116]), STRINGS[21], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		conversionPanel.add(groupRenaming, STRINGS[5]);
		groupRenaming.setLayout(new MigLayout(STRINGS[38], STRINGS[6], STRINGS[104]));
				
		keepOriginalBox = new JCheckBox(STRINGS[85]);
		keepOriginalBox.addActionListener(event -> {
			updateOptionsState();
		});
		groupRenaming.add(keepOriginalBox, STRINGS[70]);
		
		addPrefixBox = new JCheckBox(STRINGS[35]);
		addPrefixBox.addActionListener(event -> {
			updateOptionsState();
		});
		// Prefix renaming is on by default, so keepOriginalBox starts enabled.
		addPrefixBox.setSelected(true);
		groupRenaming.add(addPrefixBox, STRINGS[27]);
				
		addSuffixBox = new JCheckBox(STRINGS[48]);
		addSuffixBox.addActionListener(event -> {
			updateOptionsState();
		});
		groupRenaming.add(addSuffixBox, STRINGS[11]);
		
		addSequenceBox = new JCheckBox(STRINGS[108]);
		addSequenceBox.addActionListener(event -> {
			updateOptionsState();
		});
		groupRenaming.add(addSequenceBox, STRINGS[59]);
		
		startSpinner = new JSpinner();
		groupRenaming.add(startSpinner, STRINGS[117]);
		// Sequence numbers start at 1 by default and range from 1 to 1000 in steps of 1.
		startSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		startSpinner.addChangeListener(new StartIndexChangeListener(this));
		
		directionBox = new JCheckBox(STRINGS[57]);
		directionBox.addActionListener(event -> {
			updateOptionsState();
		});
		groupRenaming.add(directionBox, STRINGS[31]);
		
		ascendingButton = new JRadioButton(STRINGS[56]);
		ascendingButton.addActionListener(event -> {
			updateOptionsState();
		});
		// Ascending is the default order; it only matters once directionBox is checked.
		ascendingButton.setSelected(true);
		groupRenaming.add(ascendingButton, STRINGS[64]);
		
		descendingButton = new JRadioButton(STRINGS[62]);
		descendingButton.addActionListener(event -> {
			updateOptionsState();
		});
		groupRenaming.add(descendingButton, STRINGS[49]);
		
		prefixField = new JTextField();
		prefixField.addKeyListener(new PrefixFieldKeyListener(this));
		prefixField.setHorizontalAlignment(SwingConstants.RIGHT);
		prefixField.setText(STRINGS[99]);
		groupRenaming.add(prefixField, STRINGS[91]);
		prefixField.setColumns(10);
		//---------------------------------------------
		// output path
		//---------------------------------------------
		JLabel outputPathLabel = new JLabel(STRINGS[54]);
		conversionPanel.add(outputPathLabel, STRINGS[103]);
		frame.getContentPane().add(conversionPanel, STRINGS[28]);
		
		outputPathField = new JTextField();
		conversionPanel.add(outputPathField, STRINGS[69]);
		outputPathField.setColumns(10);
		
		browseButton = new JButton(STRINGS[65]);
		browseButton.addActionListener(event -> {
			Path path = browseOutputPath();
			// A cancelled chooser keeps the previous field path; a subfolder name from STRINGS is
			// then appended to whichever path results.
			outputPathField.setText(path == null ? "" : path.resolve(STRINGS[95]).toString());
		});
		conversionPanel.add(browseButton, STRINGS[66]);
		//---------------------------------------------
		// status
		//---------------------------------------------
		JPanel statusBar = new JPanel();
		frame.getContentPane().add(statusBar, STRINGS[40]);
		statusBar.setLayout(new MigLayout(STRINGS[38], STRINGS[90], STRINGS[23]));
		//----------------------
		// status
		//----------------------
		statusLabel = new JLabel(STRINGS[32]);
		statusBar.add(statusLabel, STRINGS[55]);
		//----------------------
		// start/pause button
		//----------------------
		startButton = new IconToggleButton(STRINGS[88], STRINGS[74], 32, STRINGS[25]);
		startButton.setText(STRINGS[7]);
		statusBar.add(startButton, STRINGS[60]);
		startButton.setFont(new Font(STRINGS[51], Font.BOLD, 11));
		// Unchecking the toggle cancels the running sequence and returns while decode keys are
		// set; checking it starts a new sequence.
		startButton.addActionListener(event -> {
			int[] key = getDecodeKeys();
			if (!startButton.isSelected()) {
				cancelSequence();
				if (key != null) {
					return;
				}
			}
						
			startSequence();
		});
		//----------------------
		// file drop connection
		//----------------------
		new FileDropHandler(frame.getContentPane(), new DropListener(this));
		//----------------------
		// progress
		//----------------------
		progressPanel = new StatusProgressPanel(false);
		// The panel starts in a progress state with an empty message and 0 percent.
		progressPanel.showProgress(true, false, false, "", 0);
		statusBar.add(progressPanel, STRINGS[36]);
		//----------------------
		// preview
		//----------------------
		previewLabel = new JLabel(STRINGS[29]);
		previewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		previewLabel.setVisible(false);
		statusBar.add(previewLabel, STRINGS[78]);
		
		// Created last, so the options button only works after the constructor finishes.
		settingsDialog = new PasswordDialog2(frame);
	}
	
	
	//--------------------------------
	//-------- UPDATE STUFF ----------
	//--------------------------------
	public void updateRemoveButton(JTable table) {
		// Disables the button first, then enables it for any selection. With decode keys set, more
		// than one row gets a tooltip with the count, exactly one row gets a single-row tooltip,
		// and no selection gets a third tooltip.
		int[] key = getDecodeKeys();
		int count = table.getSelectedRows().length;
		removeButton.setEnabled(false);
		if (count > 0) {
			removeButton.setEnabled(true);			
			if (count > 1) {
				removeButton.setToolTipText(STRINGS[83] + count + STRINGS[3]);
				if (key != null) {
					return;
				}
			}
			removeButton.setToolTipText(STRINGS[109]);
			
			if (key != null) {
				return;
			}
		}
		removeButton.setToolTipText(STRINGS[58]);
	}
	
	public void removeSelectedRows() {
		removeButton.setEnabled(false);
		int[] selectedRows = scanModel.getTable().getSelectedRows();
		if (scanModel.getTable().getSelectedRows().length > 0) {
			// Relies on getSelectedRows returning indices in ascending order; for selected rows 2,
			// 5 and 6 the removals happen at 2, 4 and 4.
			int offset = 0;
			for (int i : selectedRows) {
				// each removal shifts the following rows up by one
				int shifted = i - offset++;
				scanModel.removeRow(shifted);
			}
		}
		// An emptied table drops the output folder, as the clear button does.
		if (scanModel.getTable().getRowCount() == 0) {
			outputPath = null;
		}
	}
	
	public void updateOptionsState() {
		int[] key = getDecodeKeys();
		// The keep-original option can only be unchecked while some other renaming part is on;
		// otherwise it is forced on so output names still have a base.
		if (addPrefixBox.isSelected() || addSuffixBox.isSelected() || addSequenceBox.isSelected()) {
			keepOriginalBox.setEnabled(true);
		}
		else {
			keepOriginalBox.setSelected(true);
			keepOriginalBox.setEnabled(false);
			
			// The forced option is disabled again only when no decode keys are set; with the
			// initializer's keys it stays disabled.
			if (key == null) {
				keepOriginalBox.setEnabled(true);
			}
		}
		
		updateOutputNames();
	}
	
	public void updateOutputNames() {
		// Renumbers every row from the spinner value: with start 5, rows 0, 1 and 2 get indices 5,
		// 6 and 7 and names built from them.
		int index = (int) startSpinner.getValue();
		
		for (int i = 0; i < scanModel.getRowCount2(); i++) {
			LabeledFile b = (LabeledFile)scanModel.getRow(i);
			int idx = index + i;
			int orderType = 0;
			if (directionBox.isSelected()) {
				// orderType is 0 when direction is off, -1 for ascending and 1 for descending; the
				// same mapping is used in importScanFile.
				orderType = ascendingButton.isSelected() ? -1 : 1;
			}
			String tag = b.buildName(idx,  
					keepOriginalBox.isSelected(), 
					addPrefixBox.isSelected(),
					addSuffixBox.isSelected(), 
					addSequenceBox.isSelected(),
					orderType, 
					prefixField.getText());
			
			b.setIndex(idx);
			b.setTag(tag);			
		}
		// Names changed, so duplicate flags must be recomputed before the table is refreshed.
		refreshDuplicateMarks();
		scanModel.clear();
	}
	
	/**
	 * Name checks run first and may set the start button state; position checks then override
	 * statuses of rows sharing a position.
	 */
	private void refreshDuplicateMarks() {
		markDuplicateNames();
		markDuplicatePositions();
	}
	
	//--------------------------------
	//----- PROCESSING STUFF ---------
	//--------------------------------
	public void setInputsEnabled(boolean enabled) {
		// The argument is inverted: true disables the output field, browse, clear and refresh
		// while a sequence runs, and false enables them again.
		outputPathField.setEnabled(!enabled);
		outputPathField.setEditable(!enabled);
		browseButton.setEnabled(!enabled);
		clearButton.setEnabled(!enabled);
		refreshButton.setEnabled(!enabled);
	}
	
	private void scanDirectory(Path root, String pattern) {
		try {
			// An absolute root gives the walker absolute file paths.
			root = root.toAbsolutePath();
			
			String formalizedPattern = pattern;
			// Patterns without the expected leading marker get a prefix added before they are
			// handed to the walker.
			if (!formalizedPattern.startsWith( STRINGS[ 63] )) {
				formalizedPattern = STRINGS[ 4] + formalizedPattern;
			}
			
			int progressIndex = 0;
			DirectoryWalker walker = new DirectoryWalker(formalizedPattern);
			Files.walkFileTree(root, walker);
			
			walker.collect();
			outputPath = Paths.get(outputPathField.getText());
			// New rows continue numbering after existing ones: with start 1 and 4 rows, the first
			// new file gets 5.
			int index = (int) startSpinner.getValue() + scanModel.getRowCount2();
			for (String file : walker.paths) {
				// importScanFile returns the rows it added, so each file's first index follows the
				// last row of the file before it.
				progressIndex += importScanFile(new File(file), index + progressIndex);
			}
			// Import ends by launching the batch worker over the whole table; an IOException from
			// the walk skips this and is only logged.
			startBatchProcessing();
		}
		catch (IOException e) {
			Log.logger.debug(Log.trace(e));
		}
	}
	
	public void addFiles(File[] files) {
		// Same numbering as scanDirectory, but for dropped or chosen files, without resetting
		// outputPath from the field.
		int index = (int)startSpinner.getValue() + scanModel.getRowCount2();
		int progressIndex = 0;
		for (File f : files) {
			progressIndex += importScanFile(f, index + progressIndex);
		}
		startBatchProcessing();
	}

	/**
	 * Returns the number of table rows added for the file, 0 when it is missing or its extension
	 * is unknown.
	 */
	private int importScanFile(File file, int sequenceValue) {
		int rowCount = 0;
		if (file.exists()) {
			String fileName = FilenameUtils.getBaseName(file.getName());
			String ext = FilenameUtils.getExtension(file.getName());
			
			String refinedFileName = fileName;
			
			PixelFormat pixelFormat = PixelFormat.UNDEFINED;
			// Extensions match case-insensitively; three extensions map to pixel formats and the
			// rest leave UNDEFINED.
			if (ext.equalsIgnoreCase(STRINGS[20])) {
				pixelFormat = PixelFormat.PTX;
			}
			if (ext.equalsIgnoreCase(STRINGS[37])) {
				pixelFormat = PixelFormat.PANO;
			}
			if (ext.equalsIgnoreCase(STRINGS[107])) {
				pixelFormat = PixelFormat.E57RGBBW;
			}
			// Any recognised format sets up the output folder, but only the E57RGBBW branch below
			// adds rows.
			if (pixelFormat != PixelFormat.UNDEFINED) {
				Path parent = file.toPath().getParent().toAbsolutePath();
				// The first imported file sets the default output folder to a subfolder of its
				// parent directory; later files keep outputPath and only correct the field if it
				// was edited.
				if (outputPath == null) {
					outputPath = parent.resolve(STRINGS[18]);
					outputPathField.setText(outputPath.toString());
				}
				else if (!outputPathField.getText().equalsIgnoreCase(outputPath.toString())) {
					outputPathField.setText(outputPath.toString());
				}
				
				// Each record in the archive becomes its own row; the settings decide whether the
				// archive is opened in the native fast mode.
				if (pixelFormat == PixelFormat.E57RGBBW) {
					boolean fastMode = settingsDialog.getSettings().nativeReaderEnabled;
					Archive3 archive = Archive3.open(file, fastMode);
					Iterator<AnimationTrack> tracks = archive.getRecords().iterator();
					
					while(tracks.hasNext()) {
						AnimationTrack ani = tracks.next();
						LabeledFile b = new LabeledFile(scanModel, file, ani.getName(), refinedFileName, sequenceValue, fastMode);
						sequenceValue = sequenceValue + rowCount;
							
						int orderType = 0;
						if (directionBox.isSelected()) {
							orderType = ascendingButton.isSelected() ? -1 : 1;
						}
						refinedFileName = b.buildName(sequenceValue, 
								keepOriginalBox.isSelected(),
								addPrefixBox.isSelected(),
								addSuffixBox.isSelected(),
								addSequenceBox.isSelected(),
								orderType, 
								prefixField.getText());
						b.setIndex(sequenceValue);
						b.setTag(refinedFileName);
						
						// refreshRow puts the configured row into the table model.
						scanModel.refreshRow(b);
						
						rowCount++;
					}					
				}
			}
		}
		// Also used by callers as the offset for the next file's sequence start.
		return rowCount;
	}
	/**
	 * Flags every row whose output name occurs in another row, and clears flags from rows that no
	 * longer clash. Any clash disables the start button; with no clash the button is enabled.
	 */
	private void markDuplicateNames() {
		int[] key = getDecodeKeys();
		int output = 0;
		// check for duplicate output names
		for (int i = 0; i < scanModel.getRowCount2(); i++) {
			DataSource4 itemI = scanModel.getRow(i);
			// findRow searches the output name column but skips itemI, so a match is always
			// another row.
			DataSource4 itemInspect = scanModel.findRow(itemI.getOutputName(), ResultColumn.OUTPUTNAME.getIndex(), itemI);
			if (itemInspect != null) {
				output++;
				if (itemI.getStatus() != ResultStatus.DUPLICATENAME.getCode()) {
					itemI.setStatus(ResultStatus.DUPLICATENAME.getCode());
				}
				if (itemInspect.getStatus() != ResultStatus.DUPLICATENAME.getCode()) {
					itemInspect.setStatus(ResultStatus.DUPLICATENAME.getCode());
				}
			} else {
				// Only DUPLICATENAME is reset here; other statuses such as duplicate positions are
				// left as they are.
				if (itemI.getStatus() == ResultStatus.DUPLICATENAME.getCode()) {
					itemI.setStatus(ResultStatus.READY.getCode());
				}
			}
		}
		// With decode keys set, returning here keeps the button disabled after it was turned off
		// above.
		if (output > 0) {
			startButton.setEnabled(false);
			
			if (key != null) {
				return;
			}
		}
		startButton.setEnabled(true);
	}
	
	/**
	 * Recomputes position clashes from scratch: old position flags are reset to READY, then
	 * clashing rows are flagged and selected.
	 */
	private void markDuplicatePositions() {
		int output = 0;
		
		// check for duplicate positions
		for (int i = 0; i < scanModel.getRowCount2(); i++) {
			DataSource4 source = scanModel.getRow(i);
			if (source.getStatus() == ResultStatus.DUPLICATEPOSITION.getCode()) {
				source.setStatus(ResultStatus.READY.getCode());
			}
		}

		for (int i = 0; i < scanModel.getRowCount2(); i++) {
			DataSource4 itemA = scanModel.getRow(i);
			String ipos = itemA.getPosition();

			// Rows with the placeholder position or already flagged are skipped, so a flagged row
			// never flags its partner and one row of each clashing pair stays unflagged.
			if (ipos.equals(STRINGS[79]) || itemA.getStatus() == ResultStatus.DUPLICATEPOSITION.getCode()) {
				continue;

			}
			
			// Only the match is flagged, not itemA itself.
			DataSource4 itemB = scanModel.findRow(ipos, ResultColumn.POSITION.getIndex(), itemA);
			if (itemB != null) {
				output++;
				if (itemB.getStatus() != ResultStatus.DUPLICATEPOSITION.getCode()) {
					itemB.setStatus(ResultStatus.DUPLICATEPOSITION.getCode());
				}
			}
		}
		
		// Selecting the flagged rows lets the user remove them at once with the remove button.
		if (output > 0) {
			scanModel.getTable().clearSelection();			
			for (int i = 0; i < scanModel.getRowCount2(); i++) {
				if (scanModel.getRow(i).getStatus() == ResultStatus.DUPLICATEPOSITION.getCode()) {
					scanModel.getTable().addRowSelectionInterval(i, i);
				}
			}
		}
	}
	
	
	//--------------------------------
	//------- DIALOG STUFF -----------
	//--------------------------------
	private Path chooseDirectory(Path currentFolder) {
		File f = currentFolder.toFile();
		File folder = null;
		FileChooserDialog2 fileChooser = new FileChooserDialog2();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setCurrentDirectory(f);
		fileChooser.setDialogTitle(Localizer.translate(STRINGS[50]));
		fileChooser.setApproveButtonText(STRINGS[12]);
		switch (fileChooser.showOpenDialog(frame)) {
		case JFileChooser.APPROVE_OPTION:
            if (fileChooser.getSelectedFile() != null) {
            	// If the chosen entry does not exist, its parent folder is used, so a typed new
            	// name still yields an existing folder.
            	if (fileChooser.getSelectedFile().exists()) {
	                folder = fileChooser.getSelectedFile();
            	}
            	else {
            		folder = new File(fileChooser.getSelectedFile().getParent());
            	}
			}
            break;
        case JFileChooser.CANCEL_OPTION:
            break;
        case JFileChooser.ERROR_OPTION:
            break;
        }
		
		// Returns null on cancel, error or when nothing was selected.
		fileChooser.removeAll();
		fileChooser.setVisible(false);
		return folder == null ? null : folder.toPath();
	}
	
	/**
	 * Multi-selection chooser with one file filter; returns null unless the user approves.
	 */
	private static File[] chooseFiles(File way, String filter, String description) {
		File[] files = null;
		JFileChooser fileChooser = new JFileChooser(way);
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.getActionMap().get(STRINGS[92]).actionPerformed(null);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileFilter(new ScanFileFilter(filter, description));
		// The chooser itself is passed as the dialog parent instead of the main frame.
		int state = fileChooser.showOpenDialog(fileChooser);
		if (state == JFileChooser.APPROVE_OPTION) {
			files = fileChooser.getSelectedFiles();
		}
		return files;
	}
	
	private File[] chooseFilesFromDefault() {
		if (lastFolder == null) {
			// Default start folder is the first entry inside the first file-system root.
			lastFolder = FileSystemView.getFileSystemView().getRoots()[0].listFiles()[0];
		}

		return chooseFiles(lastFolder, STRINGS[0], STRINGS[72]);
	}
	
	private Path browseOutputPath() {
		// outputPath is refreshed from the field even if the chooser is cancelled, and the field
		// path is returned in that case.
		outputPath = Paths.get(outputPathField.getText());
		Path chooserPath = outputPath;
		Path selectedPath = chooseDirectory(outputPath);
		if (selectedPath != null) {
			chooserPath = selectedPath.toAbsolutePath();
		}
		return chooserPath;
	}
	
	
	//--------------------------------
	//----- BATCH WOKER STUFF --------
	//--------------------------------
	private void startBatchProcessing() {
		// Wait cursor and a disabled start button last until onBatchFinished resets them.
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		startButton.setEnabled(false);
		startButton.setText(STRINGS[115]);
		BatchWorker worker = new BatchWorker(
				settingsDialog.getSettings(), 
				scanModel, 
				progressPanel
		);
		
		// The progress panel gets the worker's property changes and shows its progress.
		worker.addPropertyChangeListener(progressPanel);
		
		SettingsStore snapshot = new SettingsStore();
		// The callback runs when the worker finishes and restores the UI.
		worker.setCompletionCallback(()  -> onBatchFinished(snapshot) );
		worker.execute(); // starts the background process
	}
	
	/**
	 * Refreshes the table and duplicate marks, then shows the final row count and re-enables the
	 * start button.
	 */
	private void onBatchFinished(SettingsStore snapshot) {
		System.out.println(STRINGS[44]);
		scanModel.clear();
		refreshDuplicateMarks();
		int rowCount = scanModel.getRowCount2();
		String message = STRINGS[87] + rowCount;
		statusLabel.setText(message);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		startButton.setEnabled(true);
		startButton.setText(STRINGS[19]);
	}
	
	//--------------------------------
	//---- SEQUENCE WOKER STUFF ------
	//--------------------------------
	private void startSequence() {		
		// Locks the output and editing controls until the last step finishes.
		setInputsEnabled(true);
		previewLabel.setVisible(true);
		int[] key = getDecodeKeys();
		outputPath = Paths.get(outputPathField.getText());
		
		// The log file goes into the folder that holds the running class file or jar, after one
		// substring in the path is replaced with spaces.
		String jarPath = (new File( getClass().getProtectionDomain().getCodeSource().getLocation().getPath() )).getAbsolutePath();
		jarPath = jarPath.replace(STRINGS[111], " ");
		Log.setFile(Paths.get(jarPath.substring(0, jarPath.lastIndexOf( File.separator ))).resolve(STRINGS[15]));
		
		startButton.setEnabled(true);
		startButton.setText(STRINGS[26]);
		URL resUrl = getClass().getClassLoader().getResource(STRINGS[1]);
		startButton.setIcon(IconLoader2.loadIcon(resUrl, 32));
		startButton.setRolloverIcon(IconLoader2.loadIcon(resUrl, 38));
		
		// Sequence always restarts from the first table row.
		currentIndex = 0;
		progressPanel.setProgressPercent(0);
		currentItem = scanModel.getRow(currentIndex);
		
		String message = STRINGS[101] + (currentIndex + 1) + STRINGS[41] + scanModel.getRowCount2();
		statusLabel.setText(message);
		boolean exists = true;
		// A missing output folder is created with its parents; if that fails and decode keys are
		// set, the sequence stops after showing the error.
		if (!outputPath.toFile().exists()) {
			exists = outputPath.toFile().mkdirs();
		}

		if (!exists) {
			statusLabel.setText(STRINGS[98] + outputPath.toString());
			if (key != null) {
				return;
			}
		}

		// The row's tracker both goes to the task and listens to its property changes, so each row
		// shows its own progress.
		sequenceWorker = new FileTask(currentItem, currentItem.getTracker(), outputPath);
		sequenceWorker.addPropertyChangeListener(currentItem.getTracker());
		// Writes a line naming the source and output folder into the output folder before work
		// starts.
		sequenceWorker.appendToFile(STRINGS[75] + currentItem.getSource().toString() + STRINGS[102] + String.valueOf(outputPath), outputPath);
		
		SettingsStore snapshot = new SettingsStore();
		// Each step's completion callback starts the next step, so steps run strictly one after
		// another.
		sequenceWorker.setCompletionCallback(()  -> onSequenceStepFinished(snapshot));
		sequenceWorker.execute();
	}
	
	public void cancelSequence() {
		// Precondition: startSequence must have created sequenceWorker; the true flag asks the
		// task to interrupt running work.
		sequenceWorker.cancel(true);
	}
	
	/**
	 * Completion callback for each FileTask. It marks the finished row, advances to the next row
	 * while the toggle is still on and starts a new task, or resets the UI when the toggle is off
	 * or no next row is taken.
	 */
	public void onSequenceStepFinished(SettingsStore snapshot) {
		int[] key = getDecodeKeys();
		
		// A positive status of the finished row is replaced by 0x64; zero and negative statuses
		// are kept.
		if (currentItem != null && currentItem.getStatus() > 0) {
			currentItem.setStatus(0x64);
		}
		scanModel.clear();
		
		if (startButton.isSelected()) {
			currentIndex++;
			// Percent done after this step, for example 3 of 12 rows gives 25.
			int progress = (int) (100.0F * currentIndex / scanModel.getRowCount2());
			progressPanel.setProgressPercent(progress);
			currentItem = scanModel.getRow(currentIndex);
			// Without decode keys the next row is dropped and the sequence ends here.
			if (key == null) {
				currentItem = null;
			}
		} else {
			// The toggle was turned off, which cancelSequence also does, so no further step
			// starts.
			currentItem = null;
		}
		
		if (currentItem != null) {
			String message = STRINGS[81] + (currentIndex + 1) + STRINGS[86] + scanModel.getRowCount2();
			statusLabel.setText(message);
			if (sequenceWorker != null) {
				sequenceWorker = null;
			}
			// Output folder goes to the next task only while the output field is visible;
			// otherwise the task gets null.
			Path path = outputPathField.isVisible() ? outputPath : null;
			sequenceWorker = new FileTask(currentItem, currentItem.getTracker(), path);
			sequenceWorker.addPropertyChangeListener(currentItem.getTracker());
			
			SettingsStore s = new SettingsStore();
			// Chaining the same callback keeps the loop going until the toggle is off or no next
			// item is taken.
			sequenceWorker.setCompletionCallback(()  -> onSequenceStepFinished(s));
			sequenceWorker.execute();
			// With decode keys set, returns here so the reset code below runs only after the last
			// step.
			if (key != null) {
				scanModel.clear();
				return;
			}
		}
		// End of sequence: inputs are unlocked, the toggle is unchecked, and its text, icon and
		// the cursor are restored.
		System.out.println(STRINGS[34]);
		setInputsEnabled(false);
		startButton.setEnabled(true);
		startButton.setSelected(false);
		startButton.setText(STRINGS[113]);
		URL resUrl = getClass().getClassLoader().getResource(STRINGS[110]);
		startButton.setIcon(IconLoader2.loadIcon(resUrl, 32));
		startButton.setRolloverIcon(IconLoader2.loadIcon(resUrl, 38));
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		String message = STRINGS[96];
		statusLabel.setText(message);
		scanModel.clear();
	}
	
	/**
	 * Public setter; clearing the keys to null changes the early-return branches of several
	 * methods.
	 */
	public static void setDecodeKeys(final int[] decodeKeys) {
		ScanImportFrame.decodeKeys = decodeKeys;
	}
	
	public static int[] getDecodeKeys() {
		return decodeKeys;
	}
	
	static {
		// Fills STRINGS with 118 entries and sets default decode keys before any instance is
		// built.
		final String[] array = new String[118];
		setDecodeKeys(new int[4]);
		int n = 0;
		// two encoded blocks of length-prefixed chunks, each with its own key
		String string = "";
		// State for the decode loop: the current block's text, its length, the length of the next
		// chunk, the XOR key and the start offset.
		int length = "".length();
		int chunkLength = 4;
		int key = 52;
		boolean secondBlock = false;
		int offset = -1;
		while (true) {
			// Pre-increment skips the character that gives the chunk length, so each chunk starts
			// one past it.
			offset++;
			char[] letters = string.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// Mask cycles through seven fixed values by character position within the chunk,
				// so the same character decodes differently at different positions.
				switch (pos % 7) {
				case 0: {
					mask = 106;
					break;
				}
				case 1: {
					mask = 4;
					break;
				}
				case 2: {
					mask = 106;
					break;
				}
				case 3: {
					mask = 127;
					break;
				}
				case 4: {
					mask = 117;
					break;
				}
				case 5: {
					mask = 97;
					break;
				}
				default: {
					mask = 40;
					break;
				}
				}
				// Each character is XORed with the block key combined with the position mask.
				letters[pos] = (char) (letters[pos] ^ (key ^ mask));
				pos++;
			} while (pos < letters.length);
			array[n++] = new String(letters).intern();
			offset += chunkLength;
			// If data remains, the character at offset is the length of the next chunk.
			if (offset < length) {
				chunkLength = string.charAt(offset);
				continue;
			}
			// After the second block, decoding stops; after the first, the loop switches to the
			// second block.
			if (secondBlock) {
				break;
			}
			// Second block uses its own text, its own key 31 and a first chunk length of 19.
			string = "";
			length = "".length();
			chunkLength = 19;
			key = 31;
			offset = -1;
			secondBlock = true;
		}
		// Entries are stored in decode order, which fixes the meaning of each STRINGS index used
		// in the class.
		STRINGS = array;
		ScanImportFrame.emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
	}
}
