/*
 * Builds a Swing window that lists source files in a table, derives an output name for each row
 * from the naming options, flags rows whose output names or positions clash, and exports the rows
 * one at a time. Files arrive by drag and drop or by folder scan through addFiles or scanFolder,
 * which call addFile to create rows and then startProcessing, whose task callback re-runs the
 * duplicate checks. Changing a naming control goes through onOptionChanged to updateOutputNames,
 * which renumbers every row. The start toggle calls startBatch, and each ExportLogTask callback
 * enters onTaskFinished, which starts the next row's task through the shared fields currentIndex,
 * currentEntry and currentTask until the rows run out or the toggle is released. All UI text and
 * layout constraints come from the static strings table, which the static initializer fills before
 * any instance is built.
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
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class MainWindow8
{
	/**
	 * Starts false and nothing in this class assigns it, so the debug button block in the
	 * constructor is skipped.
	 */
	private boolean debugMode = false;
	JFrame frame;
	private PasswordDialog2 settingsDialog = null;
	ColumnTable fileTable;
	private ProgressPanel progressBar;
	private JTextField outputPathField;
	private JLabel statusLabel;
	private IconToggleButton startButton;
	private File lastBrowseDir = null;
	/**
	 * Null means no output folder has been chosen yet; addFile then derives one from the first
	 * supported file's folder, and clearing the list or emptying the table sets it back to null.
	 */
	private Path outputPath = null;
	private JButton resolveButton;
	/**
	 * Batch state shared by startBatch and onTaskFinished: the running task, the index of the row
	 * it works on, and that row.
	 */
	private ExportLogTask currentTask;
	private int currentIndex = 0;
	private ExportSource currentEntry;
	private IconButton removeButton;
	private JCheckBox prefixBox;
	private JCheckBox suffixBox;
	private JCheckBox sequenceBox;
	private JCheckBox timestampBox;
	private JSpinner startNumberSpinner;
	private JLabel hintLabel;
	private IconButton clearButton;
	private JButton refreshButton;
	static Border emptyBorder;
	private JCheckBox reverseNumberingBox;
	private JTextField nameTextField;
	private JRadioButton ascendingButton;
	private JRadioButton descendingButton;
	
	// flag array set in the static initializer
	private static int[] sessionState;
	
	public static void main(String[] args)
	{
		// Builds the window on the Swing event thread through the launcher object.
		EventQueue.invokeLater(new MainWindow8Launcher());
	}

	public MainWindow8()
	{
		try
		{
			// If the look and feel cannot be set, the error is only logged at debug level and
			// Swing keeps its default look.
			UIManager.setLookAndFeel(strings[64]);
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.format(e));
		}
	        
		// setup frame
		this.frame = new JFrame();
		this.frame.setTitle(strings[55]);
		this.frame.setBounds(100, 100, 874, 607);
		this.frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// MigLayout takes layout constraints, column constraints and row constraints in that
		// order; all three come from the strings table, so changing the index changes the layout.
		this.frame.getContentPane().setLayout(new MigLayout("", strings[58], strings[105]));
		
		// create top panel
		JPanel panOpt = new JPanel();
		this.frame.getContentPane().add(panOpt, strings[97]);
		panOpt.setLayout(new MigLayout(strings[1], strings[114], strings[16]));
		
		// panel for the file list buttons
		JPanel panButt = new JPanel();
		this.frame.getContentPane().add(panButt, strings[78]);
		panButt.setLayout(new MigLayout(strings[30], strings[77], strings[75]));
		
		// add folder button
		IconButton addFolderButton = new IconButton("", strings[3], 32, strings[108]);
		// The folder button starts disabled and nothing here enables it, so its scan listener only
		// runs if other code turns it on.
		addFolderButton.setEnabled(false);
		addFolderButton.addActionListener(e -> 
		{
			// The chooser opens in the directory named by a system property, and scanFolder runs
			// only if the user approved a folder.
			Path folder = this.chooseFolder(Paths.get(System.getProperty(strings[103])));
			if (folder != null)
			{
				this.scanFolder(folder, strings[66]);
			}
			
		});
		panButt.add(addFolderButton, strings[76]);
		
		IconButton panneauFileButton = new IconButton("", strings[96], 32, strings[71]);
		panneauFileButton.setEnabled(false);
		panButt.add(panneauFileButton, strings[29]);
		
		// remove selected files button
		this.removeButton = new IconButton("", strings[20], 32, strings[40]);
		this.removeButton.addActionListener(e -> 
		{
			// remove the selected rows from the table
			this.removeSelectedRows();
			
		});
		this.removeButton.setEnabled(false);
		panButt.add(this.removeButton, strings[117]);
		
		// button that shows the settings dialog
		IconButton passwordButton = new IconButton("", strings[24], 32, strings[68]);
		// The dialog is looked up when the button is clicked, not now, so it is already created by
		// the end of the constructor.
		passwordButton.addActionListener(e -> this.settingsDialog.setVisible(true));
		panButt.add(passwordButton, strings[41]);
		
		// clear list button
		this.clearButton = new IconButton("", strings[69], 32, strings[35]);
		this.clearButton.addActionListener(e ->
		{
			this.fileTable.clearRows();
			// Resetting the output path lets the next added file pick a fresh default folder from
			// its own location.
			this.outputPath = null;
		});
		
		// refresh all button
		this.refreshButton = new IconButton("", strings[112], 32, strings[12]);
		this.refreshButton.addActionListener(e -> this.refreshAll());
		
		panButt.add(this.refreshButton, strings[65]);
		panButt.add(this.clearButton, strings[109]);
		
		// panel that holds naming options panel and outputPath panel
		JPanel panOpt2 = new JPanel();
		panOpt2.setLayout(new MigLayout(strings[30], strings[43], strings[2]));
		
		// panel holding the file table
		JPanel panConvArtefact = new JPanel();
		this.frame.getContentPane().add(panConvArtefact, strings[111]);
		panConvArtefact.setLayout(new MigLayout(strings[30], strings[60], strings[54]));
		
		this.fileTable = new ColumnTable();
		
		// Selection changes are routed to a listener holding this window, which can then update
		// the remove button state.
		this.fileTable.getTable().getSelectionModel().addListSelectionListener(new FileTableSelectionListener(this));
		
		// add table to scroll pane that is added to panel
		JScrollPane scrollPane = new JScrollPane(this.fileTable.getTable());
		scrollPane.setViewportView(this.fileTable.getTable());
		
		// hide columns that are not shown to the user
		this.fileTable.hideColumn(Column.FILEPATH.index());
		this.fileTable.hideColumn(Column.FILEEXT.index());
		this.fileTable.hideColumn(Column.ID.index());
		// These columns stay in the model so rows keep their path, extension, id and state, but
		// the user does not see them.
		this.fileTable.hideColumn(Column.STATE.index());		
		
		// narrow file type column
		this.fileTable.getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setPreferredWidth(40);
		this.fileTable.getTable().getColumnModel().getColumn(Column.FILETYPE.index()).setMaxWidth(40);
		
		// file name column width
		this.fileTable.getTable().getColumnModel().getColumn(Column.FILENAME.index()).setPreferredWidth(100);
		this.fileTable.getTable().getColumnModel().getColumn(Column.FILENAME.index()).setMaxWidth(400);
		
		// status column width
		this.fileTable.getTable().getColumnModel().getColumn(Column.STATUS.index()).setPreferredWidth(150);
		this.fileTable.getTable().getColumnModel().getColumn(Column.STATUS.index()).setMaxWidth(400);
		
		// comment column width
		this.fileTable.getTable().getColumnModel().getColumn(Column.COMMENT.index()).setPreferredWidth(150);
		
		// add scroll pane to panel
		panConvArtefact.add(scrollPane, strings[13]);
		
		if(debugMode)
		{
			// add debug button
			JButton debugButton = new JButton(strings[90]);
			debugButton.setEnabled(false);
			debugButton.addActionListener( e -> {} );
			this.frame.getContentPane().add(debugButton, strings[92]);
		}
		
		// naming options
		JPanel panOptInner = new JPanel();
		panOptInner.setBorder(new TitledBorder(UIManager.getBorder(strings[79]), strings[23], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panOpt2.add(panOptInner, strings[106]);
		panOptInner.setLayout(new MigLayout(strings[30], strings[14], strings[49]));
		
		// prefix option
		this.prefixBox = new JCheckBox(strings[101]);
		this.prefixBox.addActionListener(e -> this.onOptionChanged());
		panOptInner.add(this.prefixBox, strings[57]);
		
		// suffix option
		this.suffixBox = new JCheckBox(strings[27]);
		this.suffixBox.addActionListener(e -> this.onOptionChanged());
		// The suffix box starts selected, which keeps at least one naming part active before
		// onOptionChanged first runs.
		this.suffixBox.setSelected(true);
		panOptInner.add(this.suffixBox, strings[0]);
		
		// sequence option
		this.sequenceBox = new JCheckBox(strings[99]);
		this.sequenceBox.addActionListener(e -> this.onOptionChanged());
		panOptInner.add(this.sequenceBox, strings[7]);
		
		// timestamp option
		this.timestampBox = new JCheckBox(strings[70]);
		this.timestampBox.addActionListener(e -> this.onOptionChanged());
		panOptInner.add(this.timestampBox, strings[39]);
		
		// start number for the numbering
		this.startNumberSpinner = new JSpinner();
		panOptInner.add(this.startNumberSpinner, strings[8]);
		// Start numbers are limited to 1 through 1000 in steps of 1, so the cast to Integer in the
		// numbering code always holds.
		this.startNumberSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		this.startNumberSpinner.addChangeListener(new SpinnerChangeListener(this));
		
		// enables the numbering direction
		this.reverseNumberingBox = new JCheckBox(strings[10]);
		this.reverseNumberingBox.addActionListener(e -> this.onOptionChanged());
		panOptInner.add(this.reverseNumberingBox, strings[19]);
		
		// defines if file numbering is ascending or descending
		this.ascendingButton = new JRadioButton(strings[98]);
		this.ascendingButton.addActionListener(e -> this.onOptionChanged());
		// Ascending is selected at start; both radio buttons feed onOptionChanged so the names
		// follow any change of direction.
		this.ascendingButton.setSelected(true);
		panOptInner.add(this.ascendingButton, strings[115]);
		
		this.descendingButton = new JRadioButton(strings[81]);
		this.descendingButton.addActionListener(e -> this.onOptionChanged());
		panOptInner.add(this.descendingButton, strings[104]);
		
		// text passed to the name builder of each entry
		this.nameTextField = new JTextField();
		this.nameTextField.addKeyListener(new PressActionListener2(this));
		this.nameTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.nameTextField.setText(strings[107]);
			
		panOptInner.add(this.nameTextField, strings[31]);
		this.nameTextField.setColumns(10);
		
		// add label for outputPath panel
		panOpt2.add(new JLabel(strings[4]), strings[113]);
		
		// add panOpt2 to the frame
		this.frame.getContentPane().add(panOpt2, strings[33]);
		
		// add outputPath panel textfield
		this.outputPathField = new JTextField();
		panOpt2.add(this.outputPathField, strings[87]);
		this.outputPathField.setColumns(10);
		
		// add outputPath panel resolve button that opens folder browser
		this.resolveButton = new JButton(strings[15]);
		this.resolveButton.addActionListener(e -> 
		{
			Path output = this.resolveOutputPath();
			// A null result clears the field; otherwise a fixed child name from the strings table
			// is appended to the chosen folder.
			this.outputPathField.setText(output == null ? "" : output.resolve(strings[9]).toString());
			
		});
		
		panOpt2.add(this.resolveButton, strings[22]);
		
		// create bottom panel with status label, start button and progress bar
		JPanel panBot = new JPanel();
		this.frame.getContentPane().add(panBot, strings[56]);
		panBot.setLayout(new MigLayout(strings[30], strings[80], strings[91]));
		
		this.statusLabel = new JLabel(strings[89]);
		panBot.add(this.statusLabel, strings[116]);
		
		// start/stop button
		this.startButton = new IconToggleButton(strings[59], strings[45], 32, strings[38]);
		this.startButton.setText(strings[5]);
		panBot.add(this.startButton, strings[85]);
		this.startButton.setFont(new Font(strings[6], Font.BOLD, 11));
		
		this.startButton.addActionListener(e -> 
		{
			// The toggle has already changed state when this runs, so selected means the user just
			// pressed start and deselected means stop.
			if(!this.startButton.isSelected())
			{
				// cancel the running task
				this.cancelTask();
			}
			else
			{
				// start processing from the first row
				this.startBatch();
			}
		});
		
		// add drag and drop file listener
		new FileDropTarget(this.frame.getContentPane(), new BatchDropListener(this));
		
		this.progressBar = new ProgressPanel(false);
		this.progressBar.updateStatus(true, false, false, "", 0);
		panBot.add(this.progressBar, strings[83]);
		this.hintLabel = new JLabel(strings[94]);
		this.hintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.hintLabel.setVisible(false);
		panBot.add(this.hintLabel, strings[73]);
		
		// create settings dialog
		this.settingsDialog = new PasswordDialog2(this.frame);
		
	}
	
	public void updateRemoveTooltip(JTable table)
	{
		// With no selection the button is disabled and gets a neutral tooltip; one row gives the
		// single-row tooltip and two or more embed the count, for example 3 rows gives the prefix,
		// then 3, then the suffix.
		int highlighted = table.getSelectedRows().length;
		this.removeButton.setEnabled(false);
		if (highlighted > 0)
		{
			this.removeButton.setEnabled(true);
			if (highlighted > 1)
			{
				this.removeButton.setToolTipText(strings[95] + highlighted + strings[26]);
				return;
			}
			this.removeButton.setToolTipText(strings[36]);
			return;
		}
		this.removeButton.setToolTipText(strings[82]);
	}

	public void removeSelectedRows()
	{
		this.removeButton.setEnabled(false);
		// JTable returns selected indices in ascending order, so each removal shifts later rows up
		// by one; for selected rows 2 and 5, row 2 is removed first and then row 4, which is the
		// old row 5.
		int[] selectedRows = this.fileTable.getTable().getSelectedRows();
		if (this.fileTable.getTable().getSelectedRows().length > 0)
		{
			int offset = 0;
			for (int row : selectedRows)
			{
				// subtract the number of rows already removed to get the current row index
				int targetRow = row - offset;
				
				// perform row removal
				this.fileTable.removeRow(targetRow);
				offset++;
			}
		}
		// if the table is empty, clear also output path
		if(this.fileTable.getTable().getRowCount() == 0)
		{
			this.outputPath = null;
		}
		
	}
	
	public void onOptionChanged()
	{
		// force the prefix checkbox to be selected and lock selection status if no other option is selected
		// to ensure that there is always at least one checkbox selected
		
		if(!this.suffixBox.isSelected() && !this.sequenceBox.isSelected() && !this.timestampBox.isSelected())
		{
			this.prefixBox.setSelected(true);
			this.prefixBox.setEnabled(false);
		}
		else
		{
			this.prefixBox.setEnabled(true);
		}
		
		this.updateOutputNames();
		
	}
	
	public void updateOutputNames()
	{
		// The spinner model only holds Integer values from 1 to 1000.
		int startIndex = ((Integer)this.startNumberSpinner.getValue()).intValue();
		
		for(int i = 0; i < fileTable.getRowCount2(); i++)
		{
			// cast row to its concrete type
			PageImageFile entry = (PageImageFile)this.fileTable.getRow(i);
			// assign source list position + startNumber as new number
			int newNumber = (startIndex + i);
			
			// numbering direction
			int sequenceDirection = 0;
			// Direction stays 0 while reverse numbering is off; with it on, ascending gives -1 and
			// descending gives 1, and buildName receives that value.
			if(this.reverseNumberingBox.isSelected())
			{
				// -1 if ascending is selected, 1 otherwise
				sequenceDirection = this.ascendingButton.isSelected() ? -1 : 1;
			}
						
			// assign new filename
			String newName = entry.buildName
				(
					newNumber, 
					this.prefixBox.isSelected(), 
					this.suffixBox.isSelected(), 
					this.sequenceBox.isSelected(), 
					this.timestampBox.isSelected(), 
					sequenceDirection,
					this.nameTextField.getText()
				);
			
			entry.setNumber(newNumber);
			entry.setName(newName);
			
		}
		// refresh any target name clash/positional duplicates
		this.refreshAll();
		this.fileTable.refresh();
		
	}
	
	/**
	 * Names are checked before positions, and the position pass only resets DUPLICATEPOSITION
	 * statuses, so a row it finds as a position match can end up with DUPLICATEPOSITION in place
	 * of a DUPLICATENAME set just before.
	 */
	private void refreshAll()
	{
		this.markDuplicateNames();
		this.markDuplicatePositions();
		
	}
	
	// passing true locks the inputs, false unlocks them
	public void setInputsEnabled(boolean enabled)
	{
		// Each control is set to the opposite of the argument: true disables and locks the output
		// field and the resolve, clear and refresh buttons, and false gives them back.
		this.outputPathField.setEnabled(!enabled);
		this.outputPathField.setEditable(!enabled);
		this.resolveButton.setEnabled(!enabled);
		this.clearButton.setEnabled(!enabled);
		this.refreshButton.setEnabled(!enabled);
		
	}
	
	// recursively scan directory for files with the given extension
	private void scanFolder(Path folder, String extension)
	{
		try
		{
			Path rootFolder = folder.toAbsolutePath();
			// The extension is normalized to start with a fixed leading text from the strings
			// table, so callers may pass it with or without it.
			if(!extension.startsWith(strings[47]))
			{
				extension = strings[84] + extension;
			}
			
			LoggingPathCollector visitor = new LoggingPathCollector(extension);
			Files.walkFileTree(rootFolder, visitor);
			// finish is called after the walk completes and before visitor.matches is read.
			visitor.finish();
			
			// take the output folder from the text field
			this.outputPath = Paths.get(this.outputPathField.getText());
			// New rows continue after existing ones; with a start value of 1 and 3 rows already
			// listed, the first new file gets number 4.
			int index = ((Integer)this.startNumberSpinner.getValue()).intValue() + this.fileTable.getRowCount2();
			int counter = 0;
			for (String filepath : visitor.matches)
			{
				File source = new File(filepath);
				// addFile returns how many rows it created, so a file that yields 3 rows moves the
				// next file's number on by 3.
				counter += this.addFile(source, (index + counter));
			}
			
			this.startProcessing();
			
		}
		catch (IOException ioException)
		{
			// An I/O error during the walk is only logged, and in that case no rows are added and
			// startProcessing is not called.
			Log.logger.debug(Log.format(ioException));
		}
		
	}
	
	public void addFiles(File[] files)
	{
		// numbering continues after the rows already in the table
		int index = ((Integer)this.startNumberSpinner.getValue()).intValue() + this.fileTable.getRowCount2();
		
		int counter = 0;
		for (File file : files)
		{
			// Missing files and unsupported types add 0, so they do not use up numbers.
			counter += this.addFile(file, (index + counter));
			
		}
		
		// process the new rows
		this.startProcessing();
		
	}

	/**
	 * Returns the number of rows created for the file, which is 0 when the file does not exist or
	 * its extension matches none of the three recognized types.
	 */
	private int addFile(File file, int fileIndex)
	{
		int newEntries = 0;
		if (!file.exists())
		{
			return newEntries;
		}
		String basename = FilenameUtils.getBaseName(file.getName());
		String ext = FilenameUtils.getExtension(file.getName());
		FileType2 filetype = FileType2.UNDEFINED;
		// Extensions are compared ignoring case; the checks are independent ifs, so if two table
		// entries matched, the later check would win.
		if (ext.equalsIgnoreCase(strings[67]))
		{
			filetype = FileType2.PTX;
		}
		if (ext.equalsIgnoreCase(strings[100]))
		{
			filetype = FileType2.PANO;
		}
		if (ext.equalsIgnoreCase(strings[62]))
		{
			filetype = FileType2.E57RGBBW;
		}
		// only allow supported file types
		if (filetype != FileType2.UNDEFINED)
		{
			String outputName = basename;
			Path outputFolder = file.toPath().getParent().toAbsolutePath();
			
			// The first supported file sets the default output folder, a fixed child of its own
			// folder; later files only put the text field back to that path if it was edited,
			// compared ignoring case.
			if (this.outputPath == null)
			{
				// initialize output folder
				this.outputPath = outputFolder.resolve(strings[32]);
				this.outputPathField.setText(this.outputPath.toString());
			}
			else
			{
				if (!this.outputPathField.getText().equalsIgnoreCase(this.outputPath.toString()))
				{
					// restore the text field to the current output path if it differs
					this.outputPathField.setText(this.outputPath.toString());
				}
			}
			
			// Only this type creates rows; for the other two recognized types the output path is
			// prepared but the method returns 0.
			if (filetype == FileType2.E57RGBBW)
			{
				boolean nativeReaderEnabled = this.settingsDialog.getSettings().nativeReaderEnabled;
				
				// build one entry per layer found in the file
				Iterator layers = Archive3.open(file, nativeReaderEnabled).getRecords().iterator();
				while (layers.hasNext())
				{
					AnimationTrack layer = (AnimationTrack) layers.next();
					String layerName = layer.getName();
				
					PageImageFile entry = new PageImageFile(this.fileTable, file, layerName, outputName, fileIndex, nativeReaderEnabled);
					
					// advance the number by the count of entries added so far
					fileIndex += newEntries;
					
					// numbering direction
					int sequenceDirection = 0;
					if(this.reverseNumberingBox.isSelected())
					{
						// -1 if ascending is selected, 1 otherwise
						sequenceDirection = this.ascendingButton.isSelected() ? -1 : 1;
					}
								
					// build new filename, which is also the base name passed to the next entry
					outputName = entry.buildName
						(
							fileIndex, 
							prefixBox.isSelected(), 
							this.suffixBox.isSelected(), 
							this.sequenceBox.isSelected(), 
							this.timestampBox.isSelected(), 
							sequenceDirection,
							this.nameTextField.getText()
						);
					
					entry.setNumber(fileIndex);
					entry.setName(outputName);
					
					// Each new row is pushed to the table as soon as its number and name are set.
					this.fileTable.refreshRow(entry);
					newEntries++;
					
				}
				
			}
			
		}
		return newEntries;
			
	}

	
	/*
	 * mark rows whose output name occurs more than once and
	 * disable the start button while any such duplicates exist
	 */
	private void markDuplicateNames()
	{
		int duplicates = 0;
		for (int i = 0; i < this.fileTable.getRowCount2(); i++)
		{
			ExportSource row = this.fileTable.getRow(i);
			ExportSource match = this.fileTable.findRow(row.getOutputName(), Column.OUTPUTNAME.index(), row);
			if(match != null)
			{
				// row = highlight as duplicate
				duplicates++;
				if(row.getStatus() != DuplicateState.DUPLICATENAME.code())
				{
					row.setStatus(DuplicateState.DUPLICATENAME.code());
				}
								
				// match = highlight as duplicate
				if(match.getStatus() != DuplicateState.DUPLICATENAME.code())
				{
					match.setStatus(DuplicateState.DUPLICATENAME.code());
				}				
			}
			else if(row.getStatus() == DuplicateState.DUPLICATENAME.code())
			{
				row.setStatus(DuplicateState.READY.code());
			}
						
		}
		// Start stays disabled while any two rows share an output name, because exporting them
		// would target the same name.
		if(duplicates > 0)
		{
			this.startButton.setEnabled(false);
		}
		else
		{
			this.startButton.setEnabled(true);
		}
		
	}
	
	
	/*
	 * mark rows whose position occurs more than once and select them in the table
	 */
	private void markDuplicatePositions()
	{
		ExportSource match;
		int duplicates = 0;
		
		// The first pass clears every old position flag, so the second pass sees only clashes
		// present now.
		for (int i = 0; i < this.fileTable.getRowCount2(); i++)
		{
			// reset all previous duplicate states of all rows
			ExportSource row = this.fileTable.getRow(i);
			if(row.getStatus() == DuplicateState.DUPLICATEPOSITION.code())
			{
				row.setStatus(DuplicateState.READY.code());
			}
			
		}
		
		for (int i = 0; i < this.fileTable.getRowCount2(); i++)
		{
			// get current row and look for another row with the same position
			ExportSource row = this.fileTable.getRow(i);
			String position = row.getPosition();
			// Rows whose position equals a fixed value from the strings table are skipped, as are
			// rows already flagged here; the scanned row keeps its status and only its match is
			// flagged, so the match is skipped when the loop reaches it.
			if(!position.equals(strings[17]) && (row.getStatus() != DuplicateState.DUPLICATEPOSITION.code()))
			{
				match = this.fileTable.findRow(position, Column.POSITION.index(), row);
				if(match != null)
				{
					duplicates++;
					
					// mark the matching row as duplicate
					if(match.getStatus() != DuplicateState.DUPLICATEPOSITION.code())
					{
						match.setStatus(DuplicateState.DUPLICATEPOSITION.code());
					}
					
				}
				
			}
									
		}
		
		if(duplicates > 0)
		{
			// select duplicates in gui
			this.fileTable.getTable().clearSelection();
			for(int i = 0; i < this.fileTable.getRowCount2(); i++)
			{
				ExportSource currentRow = this.fileTable.getRow(i);
				if(currentRow.getStatus() == DuplicateState.DUPLICATEPOSITION.code())
				{
					this.fileTable.getTable().addRowSelectionInterval(i, i);
					
				}
				
			}
			
		}
		
	}
	
	private Path chooseFolder(Path folder) 
	{
		File file = folder.toFile();
		
		ThemedFileChooser chooser = new ThemedFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setCurrentDirectory(file);
		chooser.setDialogTitle(Messages2.get(strings[52]));
		chooser.setApproveButtonText(strings[72]);
		
		File selected = null;
		// Approve with a path that does not exist falls back to its parent folder; cancel, or any
		// other dialog result, returns null.
		switch(chooser.showOpenDialog(this.frame))
		{
			case JFileChooser.APPROVE_OPTION:
				
				if(chooser.getSelectedFile() != null)
				{
					if(chooser.getSelectedFile().exists())
					{
						selected = chooser.getSelectedFile();
					}
					else
					{
						selected = new File(chooser.getSelectedFile().getParent());
					}	
				}				
				break;
			
			case JFileChooser.CANCEL_OPTION:
				break;
						
		}
		
		// The chooser is emptied and hidden after use, and a fresh one is built on each call.
		chooser.removeAll();
		chooser.setVisible(false);
		
		return selected == null ? null : selected.toPath();
		
	}
	
	private static File[] chooseFiles(File folder, String extension, String desc) 
	{
		File[] files = null;
		JFileChooser chooser = new JFileChooser(folder);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// Runs a chooser action looked up by name from the strings table before the dialog is
		// shown.
		chooser.getActionMap().get(strings[34]).actionPerformed(null);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new ExtensionFileFilter(desc, new FilterFactory(extension)));

		// The chooser is passed as its own parent; the result is null unless the user approves,
		// otherwise the selected files.
		if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION) 
		{
			files = chooser.getSelectedFiles();
			
		}
		return files;
		
	}
	
	private File[] chooseFilesDefault() 
	{
		if (this.lastBrowseDir == null)
		{
			// On first use the start folder is the first entry inside the first file system root,
			// and it is kept for later calls.
			this.lastBrowseDir = FileSystemView.getFileSystemView().getRoots()[0].listFiles()[0];
		}
		return chooseFiles(this.lastBrowseDir, strings[86], strings[42]);
		
	}

	private Path resolveOutputPath()
	{
		// The field's text becomes outputPath before browsing; the chosen folder is only returned,
		// so outputPath keeps the typed value until the caller uses the result.
		this.outputPath = Paths.get(this.outputPathField.getText());
		Path outputFolder = this.outputPath;
		Path user_dst = this.chooseFolder(this.outputPath);
		if (user_dst != null)
		{
			outputFolder = user_dst.toAbsolutePath();
		}
		return outputFolder;
		
	}
	
	private void startProcessing()
	{
		// The UI stays busy with a wait cursor and a disabled start button until
		// onProcessingFinished undoes both.
		this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
		this.startButton.setEnabled(false);
		this.startButton.setText(strings[88]);
		
		CleanupTask task = new CleanupTask(this.settingsDialog.getSettings(), this.fileTable, this.progressBar);
		task.addPropertyChangeListener(this.progressBar);
		PropertyMap kupakaUtility = new PropertyMap();
		// The task calls back when done; each run gets its own PropertyMap, which
		// onProcessingFinished receives and does not read.
		task.setCallback(() -> 
		{
			this.onProcessingFinished(kupakaUtility);
		});
		
		task.execute();
		
	}
	
	private void onProcessingFinished(PropertyMap kupakaUtility)
	{
		System.out.println(strings[53]);
		// update duplicates
		this.fileTable.refresh();
		this.refreshAll();
		
		int cleanupFiles = this.fileTable.getRowCount2();
		
		// update status bar
		String stateReport = strings[102] + cleanupFiles;
		this.statusLabel.setText(stateReport);
		
		// enable main ui
		this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));			
		this.startButton.setEnabled(true);
		this.startButton.setText(strings[18]);						
			
	}
	
	private void startBatch()
	{
		// True locks the inputs, so the output path cannot change while the rows export.
		this.setInputsEnabled(true);
		this.hintLabel.setVisible(true);
		this.outputPath = Paths.get(this.outputPathField.getText());
		// The log folder is the directory holding this class's code source: a fixed text in the
		// path is replaced by a space, then everything from the last separator on is cut, and the
		// log file named in the strings table goes there.
		String logPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
		String restoredName = logPath.replace(strings[50], " ");
		String jvmPath = restoredName.substring(0, restoredName.lastIndexOf(File.separator));
		Log.init(Paths.get(jvmPath).resolve(strings[110]));
		this.startButton.setEnabled(true);
		this.startButton.setText(strings[51]);

		// change start icon
		URL iconResource = getClass().getClassLoader().getResource(strings[46]);
		this.startButton.setIcon(IconLoader2.load(iconResource, 32));
		this.startButton.setRolloverIcon(IconLoader2.load(iconResource, 38));
				
		// start work
		this.currentIndex = 0;
		this.progressBar.setProgressValue(0);
		// The first row is taken before the output folder check, and its status text shows the
		// position as 1-based, such as 1 of 4.
		this.currentEntry = this.fileTable.getRow(this.currentIndex);
		String stateReport = strings[74] + (this.currentIndex + 1) + strings[44] + this.fileTable.getRowCount2();
		this.statusLabel.setText(stateReport);
		
		// create output folder if not available
		boolean isOutputFolderCreated = true;
		// If the folder already exists it counts as ready; otherwise mkdirs must succeed or the
		// batch stops here and the status shows the folder that failed.
		if (!this.outputPath.toFile().exists())
		{
			isOutputFolderCreated = this.outputPath.toFile().mkdirs();
		}
		// stop if the folder could not be created
		if (!isOutputFolderCreated)
		{
			String outputFolder = this.outputPath.toString();
			stateReport = strings[28] + outputFolder;
			this.statusLabel.setText(stateReport);
			return;
		}
		
		// The row's listener both goes to the task and receives its property changes, so progress
		// shows on that row.
		this.currentTask = new ExportLogTask(this.currentEntry, this.currentEntry.getListener(), this.outputPath);
		this.currentTask.addPropertyChangeListener(this.currentEntry.getListener());
		this.currentTask.appendLine(strings[61] + this.currentEntry.getSourceFile().toString() + strings[21] + this.outputPath, this.outputPath);
		
		PropertyMap jorBallups = new PropertyMap();
		// The callback chains the batch: when this task ends, onTaskFinished starts the next row.
		this.currentTask.setCallback(() -> 
		{
			this.onTaskFinished(jorBallups);
		});
		
		this.currentTask.execute();
			
	}
	
	public void onTaskFinished(PropertyMap propMap)
	{
		// mark task as finished
		if(this.currentEntry != null && this.currentEntry.getStatus() > 0)
		{
			this.currentEntry.setStatus(100);
		}
		
		// refresh table
		this.fileTable.refresh();
		
		// check if task execution should go on (because user didn't cancel it in the meantime)
		String stateReport = "";
		if (this.startButton.isSelected())
		{
			
			// update progress
			this.currentIndex++;
			// Progress is the share of rows done; after the third of 4 rows, 100 times 3 over 4
			// gives 75.
			int progress = (int) (100.0F * this.currentIndex / this.fileTable.getRowCount2());
			this.progressBar.setProgressValue(progress);
			
			// take next
			this.currentEntry = this.fileTable.getRow(this.currentIndex);
		}
		else
		{
			this.currentEntry = null;
		}
		
		if (this.currentEntry != null) 
		{		
			// create new task worker for the next row
			stateReport = strings[37] + (this.currentIndex + 1) + strings[93] + this.fileTable.getRowCount2();
			this.statusLabel.setText(stateReport);
			
			if(this.currentTask != null)
			{
				this.currentTask = null;
			}
			
			Path outputFolder = null;
			// The output folder is passed only while the output field is visible; otherwise the
			// task gets null.
			if(this.outputPathField.isVisible())
			{
				outputFolder = this.outputPath;
			}
			
			this.currentTask = new ExportLogTask(this.currentEntry, this.currentEntry.getListener(), outputFolder);
			this.currentTask.addPropertyChangeListener(this.currentEntry.getListener());
			
			PropertyMap propMap1 = new PropertyMap();
			// Each task's callback enters this method again, so rows export one after another and
			// never in parallel.
			this.currentTask.setCallback(() -> 
			{
				this.onTaskFinished(propMap1);
			});
			
			this.currentTask.execute();
			
			this.fileTable.refresh();
			
		}
		else
		{
			System.out.println(strings[48]);
			// restore ui
			this.setInputsEnabled(false);
			this.startButton.setEnabled(true);
			this.startButton.setSelected(false);
			this.startButton.setText(strings[11]);
			
			// load start icon
			URL iconResource = getClass().getClassLoader().getResource(strings[63]);
			this.startButton.setIcon(IconLoader2.load(iconResource, 32));
			this.startButton.setRolloverIcon(IconLoader2.load(iconResource, 38));
						
			// reset mouse pointer
			this.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));				
			
			// reset status
			stateReport = strings[25];
			this.statusLabel.setText(stateReport);
			
			this.fileTable.refresh();
			
		}
		
	}
	
	public void cancelTask()
	{
		// The toggle is already deselected when this runs, so when onTaskFinished next runs it
		// stops the chain and restores the UI.
		this.currentTask.cancel(true);
		
	}
	
	/**
	 * The given array is stored as is, and getSessionState returns that same array.
	 */
	public static void setSessionState(int[] currentSessionState)
	{
		sessionState = currentSessionState;
		
	}	

	public static int[] getSessionState()
	{
		return sessionState;
		
	}
	
	/* constant strings */
	private static final String strings[];
	
	static
	{
		// The table holds 118 entries, so every strings index used in this class must be below
		// 118.
		String[] table = new String[118];
		int tableIndex = 0;
		setSessionState(new int[4]);
		
		// the strings are stored in two encoded blocks of length-prefixed chunks
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\b';
		int position = -1;
		int key = 76;
		boolean lastBlock = false;
		// Each pass takes the next chunk of the current block, whose length comes from the
		// character just before it, turns it into one table entry, and then reads the next length;
		// at the end of the first block the loop switches to the second block with its own start
		// length and key.
		while (true)
		{
			position++;
			char[] chunk = encoded.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				// Each character is XORed with the block key combined with one of seven mask
				// values, picked by the character's position in the chunk modulo 7.
				switch (j % 7)
				{
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 94;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 37;
						break;
					default:
						mask = 71;
						break;
				}
				chunk[j] = (char) (chunk[j] ^ (key ^ mask));
				j++;
			}
			while (j < chunk.length);
			// Entries are interned and stored in the order they are decoded, which fixes the index
			// each string has in the table.
			table[tableIndex++] = new String(chunk).intern();
			
			position += chunkLength;
			if (position < encodedLength)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			
			// continue with the second block
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u001a';
			position = -1;
			key = 49;
			lastBlock = true;
		}
		// The table is published only once all chunks are read, and the shared empty border is
		// created after it.
		strings = table;
		emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
	}
}
