/*
 * Builds a Swing window for converting a whole directory tree of images in one batch, with a
 * result table, a log window and a saved report. The user picks an input and an output directory
 * by typing, dropping or choosing them, picks an input and an output format, and can add a name
 * suffix. runConversion walks the input tree and converts each file to the input format. It then
 * looks for a matching file under the output directory and converts that to the output format,
 * adding a table row for each pair. The Save button is enabled only after a run, and writes the
 * ticked rows to a text file. inputDir, outputDir and the enabled state of the Convert button are
 * shared between the listeners and runConversion.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

import app.image.BaseImage2;
import app.image.ConvertMode;

public class BatchConverter {
	JFrame frame;
	private final JPanel mainPanel = new JPanel();
	private JTextField outputField;
	JTextField inputField;
	private JTextField suffixField;
	private JXTable resultTable;
	/**
	 * The Save dialog suggests this name, appended directly to the path of the input directory's
	 * parent.
	 */
	String defaultLogName = STRINGS[61]; 
	private JCheckBox suffixCheckBox;
	private File outputDir = null;
	/**
	 * Set by the input chooser and reassigned from the text field at the start of each run; the
	 * Save action reads its parent.
	 */
	File inputDir = null;
	
	private JLabel statusLabel;
	private JButton saveButton;
	private JButton convertButton;
	
	private LogWindow logWindow;
	/**
	 * These two flags are written only by updateConvertButton, which enables Convert when both are
	 * true.
	 */
	private boolean isInputPathValid = false;
	private boolean isOutputPathValid = false;
	private JComboBox inputFormatBox;
	private JComboBox outputFormatBox;
	/**
	 * Filled once by the static block below; every label, tooltip and layout constraint in this
	 * class indexes into it.
	 */
	private static final String[] STRINGS;

	static {
		// decode the two packed, length-prefixed string tables
		String[] decoded = new String[74];
		// The next free slot in decoded; it keeps counting across both tables, so the second
		// table's strings follow the first's.
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Length of the first segment; each later length is read from the character that precedes
		// its segment.
		int segmentLength = 'M';
		int position = -1;
		int key = 79;
		boolean secondTable = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the character's position within its segment,
				// so each character is XORed with key combined with its position's mask.
				switch (index % 7) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 122;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After skipping the segment, the character at position, if any, is the next segment's
			// length; the position++ at the top of the loop then steps past it.
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			// When the second table is exhausted decoding ends; otherwise decoding switches to the
			// second table with its own key and first length.
			if (secondTable) {
				break;
			}
			secondTable = true;
			packed = "";
			packedLength = "".length();
			segmentLength = '"';
			position = -1;
			key = 124;
		}
		STRINGS = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Defers all UI start-up to the event dispatch thread.
		EventQueue.invokeLater(new LookAndFeelStarter());
	}

	/**
	 * Create the application.
	 * @wbp.parser.entryPoint
	 */
	public BatchConverter() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.addWindowListener(new ExitOnCloseListener2(this));
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(BatchConverter.class.getResource(STRINGS[72])));
		frame.setBounds(100, 100, 921, 384);
		// Closing disposes only this window instead of exiting the JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setTitle(STRINGS[33]);
		
		frame.getContentPane().setLayout(new BorderLayout());

		
	
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		frame.getContentPane().add(mainPanel, STRINGS[15]);
		mainPanel.setLayout(new MigLayout("", STRINGS[63], STRINGS[17]));
		// A single log window, owned by the frame, is reused and cleared at the start of every
		// run.
		logWindow = new LogWindow(frame);
		
		
		JPanel inputPanel = new JPanel();
		
		inputPanel.setToolTipText( STRINGS[47]);
		mainPanel.add(inputPanel,STRINGS[6]);
		inputPanel.setLayout(new MigLayout(STRINGS[57], STRINGS[35], STRINGS[23]));
		
		inputPanel.add(new JLabel(STRINGS[64]),STRINGS[31]);
		
		inputField = new JTextField();
		inputField.setColumns(10);
		inputPanel.add(inputField,STRINGS[66]);
		
		inputField.addKeyListener(new ToolReleaseListener(this));
		// Dropped files go to setPathFromFiles, which fills the field and revalidates both paths.
		new FileDropTarget(inputField, ComponentUtil.createBorder(Color.BLUE, STRINGS[16]), true, files -> setPathFromFiles(inputField, files));
		
		JButton inputButton = new JButton(STRINGS[52]);
		// The while loop runs once, since done becomes 1 after the first dialog; cancelling leaves
		// inputDir and the field unchanged. Approving does not call updateConvertButton.
		inputButton.addActionListener(e -> {
			JFileChooser fileChooser = new ThemedFileChooser();
			boolean running = ImageCanvas.isSuppressed();
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setDialogTitle(STRINGS[55]);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setAcceptAllFileFilterUsed(false);
			int done = 0;
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			
			fileChooser.setCurrentDirectory(new File(inputField.getText()));
			File file = null;
			while (done == 0 && file == null) {
				if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					//get input dir
					file = fileChooser.getSelectedFile();
					inputDir = file;
					
					inputField.setText(inputDir.getAbsolutePath());
				}
				done = 1;
			}
		});
		
		inputPanel.add(inputButton,STRINGS[7]);
		
		inputFormatBox = new JComboBox();
		// Both format boxes list the same six ArtifactType values and default to STANDARD;
		// runConversion casts the selection back to ArtifactType.
		inputFormatBox.setModel(new DefaultComboBoxModel(new ArtifactType[] {ArtifactType.PRIMARY, ArtifactType.STANDARD, ArtifactType.ALTERNATE, ArtifactType.LEGACY, ArtifactType.GENERIC, ArtifactType.BASIC}));
		inputFormatBox.setSelectedItem(ArtifactType.STANDARD);
		mainPanel.add(inputFormatBox,STRINGS[73]);
		
		
		
		JPanel outputPanel = new JPanel();
		outputPanel.setToolTipText(STRINGS[32]);
		mainPanel.add(outputPanel,STRINGS[60]);
		outputPanel.setLayout(new MigLayout(STRINGS[30], STRINGS[58], STRINGS[12]));
		
		outputPanel.add(new JLabel(STRINGS[36]),STRINGS[4]);
		
		outputField = new JTextField();
		outputPanel.add(outputField,STRINGS[20]);
		outputField.setColumns(10);
		outputField.addKeyListener(new ToolReleaseListener(this));
		new FileDropTarget(outputField, ComponentUtil.createBorder(Color.BLUE, STRINGS[2]), true, files -> setPathFromFiles(outputField, files));
		JButton outputChooser = new JButton(STRINGS[26]);
		outputChooser.addActionListener(e -> {
			JFileChooser fileChooser = new ThemedFileChooser();
			boolean running = ImageCanvas.isSuppressed();
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setDialogTitle(STRINGS[19]);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			// The dialog starts beside the input directory when one has been chosen and has a
			// parent.
			if (inputDir != null && inputDir.getParent() != null) {
				fileChooser.setCurrentDirectory(new File(inputDir.getParent()));
			}
			fileChooser.setAcceptAllFileFilterUsed(false);
			int done = 0;
			File file = null;
			while (done == 0 && file == null) {
				
				if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					//get output dir
					file = fileChooser.getSelectedFile();
					outputDir = file;
					
					outputField.setText(outputDir.getAbsolutePath());
					
					// Choosing an output directory enables Convert at once, without revalidating
					// the input field.
					convertButton.setEnabled(true);
				}
				done = 1;
			}
		});
		outputPanel.add(outputChooser,STRINGS[70]);
		
		// runConversion applies the suffix only while this box is ticked.
		suffixCheckBox = new JCheckBox(STRINGS[5]);
		suffixCheckBox.setToolTipText(STRINGS[0]);
		
		outputPanel.add(suffixCheckBox,STRINGS[21]);
		
		suffixField = new JTextField();
		suffixField.setToolTipText(STRINGS[10]);
		outputPanel.add(suffixField,STRINGS[67]);
		suffixField.setColumns(10);
		
		outputFormatBox = new JComboBox();
		mainPanel.add(outputFormatBox,STRINGS[41]);
		outputFormatBox.setModel(new DefaultComboBoxModel(new ArtifactType[] {ArtifactType.PRIMARY, ArtifactType.STANDARD, ArtifactType.ALTERNATE, ArtifactType.LEGACY, ArtifactType.GENERIC, ArtifactType.BASIC}));
		outputFormatBox.setSelectedItem(ArtifactType.STANDARD);
		
		JPanel resultPanel = new JPanel();
		mainPanel.add(resultPanel, STRINGS[37]);
		resultPanel.setLayout(new MigLayout("", STRINGS[40], STRINGS[58]));
		
		resultTable = new JXTable();
		// Five columns: tick mark, input path, relative path of the first conversion's result,
		// target path, and relative path of the second result. The placeholder row is removed when
		// a run starts.
		resultTable.setModel(new ColumnClassTableModel(this,
			new Object[][] {
				{null, null, null, null, null},
			},
			new String[] {
				STRINGS[65], STRINGS[46], STRINGS[53], STRINGS[27], STRINGS[3]
			}
		));

		
		// Column 0 holds only the Boolean tick box, so it is kept narrow.
		resultTable.getColumnModel().getColumn(0).setPreferredWidth(35);
		resultTable.getColumnModel().getColumn(0).setMaxWidth(35);
		
		//collapse the relative path columns
		collapseColumn(resultTable,2);
		collapseColumn(resultTable,4);

		
		resultPanel.add(new JScrollPane(resultTable),STRINGS[1]);
		
		convertButton = new JButton(STRINGS[8]);
		// Convert stays disabled until both paths validate or an output directory is chosen.
		convertButton.setEnabled(false);
		convertButton.setFont(new Font(STRINGS[54], Font.BOLD, 11));
		convertButton.addActionListener(
				e-> runConversion()
		);
		resultPanel.add(convertButton,STRINGS[51]);
		
		statusLabel =  new JLabel("");
		resultPanel.add(statusLabel,STRINGS[14]);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		frame.getContentPane().add(buttonPane, STRINGS[68]);
		
		saveButton = new JButton(STRINGS[49]);
		// Save stays disabled until a run completes; that guarantees inputDir is set before the
		// dialog reads its parent.
		saveButton.setEnabled(false);
		saveButton.addActionListener(e ->{
			//ask where to save it to
			//provide a file selector
			JFileChooser fileChooser = new ThemedFileChooser();
			fileChooser.setMultiSelectionEnabled(false);
			boolean running = ImageCanvas.isSuppressed();
			fileChooser.setDialogTitle(STRINGS[11]);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setCurrentDirectory(new File(inputDir.getParent()));
			fileChooser.setSelectedFile(new File(inputDir.getParent()+ "" + defaultLogName));
			int done = 0;
			File file = null;
			while (done ==0 && file == null ) {
				if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
					try {
						file = fileChooser.getSelectedFile();
						//write out the contents of the table
						
						FileWriter fileWriter = new FileWriter(file,false);
					     PrintWriter printWriter = new PrintWriter(fileWriter);
					     for (int i=0;i<resultTable.getRowCount();i++) {
					    	 // The cast unboxes column 0, so every row needs a Boolean there;
					    	 // runConversion always stores true. Only ticked rows are written,
					    	 // each as four prefixed lines and a blank line.
					    	 boolean mark = (Boolean)resultTable.getValueAt(i, 0);
					    	 
					    	 if (mark) {
					    		 String old = resultTable.getValueAt(i, 1).toString();
					    		 String oldRelative = resultTable.getValueAt(i, 2).toString();
					    		 String newPath = resultTable.getValueAt(i, 3).toString();
					    		 String newRelativePath = resultTable.getValueAt(i, 4).toString();
					    		 
					    		 old = old.replace("", "");
					    		 oldRelative = oldRelative.replace("", "");
					    		 newPath = newPath.replace("", "");
					    		 newRelativePath = newRelativePath.replace("", "");
					    		 
					    		 printWriter.println( STRINGS[34] + old);
						    	 printWriter.println(STRINGS[69] +oldRelative);
						    	 printWriter.println(STRINGS[13] +newPath);
						    	 printWriter.println(STRINGS[43] +newRelativePath);
						    	 printWriter.println("");
					    	 }
					    	
					     }
					     
					   
					     // Closing the PrintWriter flushes the buffered text to the file.
					     printWriter.close();
					     fileWriter.close();
					} catch (IOException ee) {
						// Write failures are only logged at debug level; the user sees no message.
						Log.logger.debug(Log.stackTraceOf(ee));  
					}
				}
				done = 1;
			}
			
			
		});
		
		saveButton.setActionCommand(STRINGS[42]);
		buttonPane.add(saveButton);
		// Enter triggers Save whenever Save is enabled.
		frame.getRootPane().setDefaultButton(saveButton);
		
		JButton cancleButton = new JButton(STRINGS[71]);
		// Cancel only disposes the window.
		cancleButton.addActionListener(e -> {
			frame.dispose();
		});
		cancleButton.setActionCommand(STRINGS[22]);
		buttonPane.add(cancleButton);
	}

	/**
	 * Uses the first file, or its parent directory when several are dropped (dropping /a/x and
	 * /a/y yields /a). The field changes only if that path exists. inputDir is not touched;
	 * runConversion reads the field again.
	 */
	private void setPathFromFiles(JTextField tf, File[] files) {
		if (CollectionUtils.isEmpty(files)) return;
		File f = files[0];
		if (files.length > 1) {
			f = f.getParentFile();
			}
		if (f.exists()) {
			tf.setText(f.getAbsolutePath());
			updateConvertButton();
			}
		}

	/**
	 * Zeroing the preferred, minimum and maximum widths hides the column from view, but its values
	 * stay in the table and the Save action still reads them.
	 */
	public void collapseColumn(JXTable table, int column) {
		//collapse the column to zero width
		table.getColumnModel().getColumn(column).setPreferredWidth(0);
		table.getColumnModel().getColumn(column).setMinWidth(0);
		table.getColumnModel().getColumn(column).setMaxWidth(0);
	}
	
	/**
	 * Runs on the event dispatch thread, so the window blocks until every file is processed.
	 */
	private void runConversion() {
		boolean running = ImageCanvas.isActive();
		
		
		try {
			//get the suffix
			//get the input and output paths
			
			String suffix="";
			if (suffixCheckBox.isSelected()) {
				suffix = suffixField.getText();
			}
			
			
			// Re-reading both fields means paths that were typed or dropped count, not only chosen
			// ones.
			inputDir = new File(inputField.getText());
			outputDir = new File(outputField.getText() );
			
			
			
			logWindow.clear();
			//get the collection of the paths which are going to get scanned 
			Path rootPath = Paths.get(inputDir.getAbsolutePath());
			FileCollector fileCollector = new FileCollector(STRINGS[18]);
			
						
			//collect all the files in the directory and sub-directories
			Files.walkFileTree(rootPath, fileCollector);
			
			// finish is called after the walk and before files is read.
			fileCollector.finish();
			
			String createdLog = fileCollector.files.size() + STRINGS[44];
			logWindow.append(createdLog +"\n");
			
			DefaultTableModel model = (DefaultTableModel) resultTable.getModel();
			// Clears earlier rows, including the initial placeholder.
			model.setRowCount(0);
			// Counts files whose CopyJob was built, not successful conversions. For example, with
			// 10 files of which 2 fail construction and 3 fail to convert, the status shows 8.
			int imagesConverted = 0;
			Iterator iterator = fileCollector.files.iterator();
			while (iterator.hasNext()) {
				String fileName = (String) iterator.next();
				Path inputPath = Paths.get(fileName);
				String baseName;
				
				CopyJob inputJob = null;
				try {
					// A file whose job cannot be built is logged with its name and error and
					// skipped without being counted.
					inputJob = new CopyJob(inputPath,null, true);
				} catch (Exception e1) {
					createdLog = STRINGS[59] + fileName;
					logWindow.append(createdLog +"\n");
					logWindow.append(e1.getMessage() +"\n");
					continue;
				}
				
				imagesConverted++;
				baseName=inputJob.getBaseName();
				String inputImageLog = STRINGS[28] + baseName + STRINGS[50] +imagesConverted + STRINGS[24] + fileCollector.files.size()+ ""; 
				logWindow.append(inputImageLog + "\n");
				//creation of the copy job does not mean that it was sucessful
				
				
				Handle2 cobo = inputJob.getContext();
				
				
				// A missing context goes to the application logger, not the log window, and the
				// file stays counted.
				if (cobo==null) { 
					Log.logger.error(STRINGS[62]+inputJob.getBaseName());
					continue;
				}

				
				
				BaseImage2 imageConverted = cobo.convert((ArtifactType) (this.inputFormatBox.getSelectedItem()),ConvertMode.NONE);
				if (imageConverted.isSuccess()) {
					//get the base-name
					String baseNameOutput = inputJob.getBaseName();
					//add the suffix to the new name
					baseNameOutput = baseNameOutput + suffix;
					
					// use the base name
					Path targetParent = outputDir.toPath().resolve(baseNameOutput);
					targetParent=targetParent.resolve(baseNameOutput+ STRINGS[9]);
					 
					
					// Files without a matching target are logged and skipped.
					if (!targetParent.toFile().exists()) {										
						String conversionLogMessage = STRINGS[45]+ targetParent;
						logWindow.append(conversionLogMessage +"\n");
						continue;
					}
					
					// Unlike the input job, this construction is not guarded per file; an
					// exception reaches the outer catch and ends the whole run.
					CopyJob outputJob = new CopyJob(targetParent,null, true);
					Handle2 cobo2 = outputJob.getContext();
					if (cobo2==null) { 
						Log.logger.error(STRINGS[56]+outputJob.getBaseName());
						continue;
					}
					
					
					BaseImage2 intermediateImage =  cobo2.convert((ArtifactType) (this.outputFormatBox.getSelectedItem()),ConvertMode.NONE);
					
					
					if (!intermediateImage.isSuccess()) {
						String conversionLogMessage = STRINGS[29] + intermediateImage;
						logWindow.append(conversionLogMessage +"\n");
						continue;
					}
					
					//record the conversion results in the table
					Path relativePathInitial = inputPath.toFile().toPath().getParent().relativize(imageConverted.getPath());
					Path relativePathFinal = targetParent.toFile().toPath().getParent().relativize(intermediateImage.getPath());
					model.addRow(new Object[] {
						true,
						inputPath,
						relativePathInitial.toString(),
						targetParent,
						relativePathFinal.toString()
					});
					
					
					logWindow.append(inputJob.getBaseName() + STRINGS[48] + "\n");
					continue;
				}
				// Reached only when the first conversion failed; the message includes that
				// result's string form.
				String conversionLogMessage =  STRINGS[38]   
						+ inputJob.getBaseName() 
						+ STRINGS[25]  
						+ imageConverted 
						+"";
				logWindow.append(conversionLogMessage +"\n");	
			}
			
			
			
			
			
			
			String statusUpdate =  STRINGS[39]  + imagesConverted;
			//update the status and logging
			statusLabel.setText(statusUpdate);
			logWindow.append(statusUpdate +"\n");
			logWindow.append("\n");
			
			// The log is shown after every completed run, and Save is enabled even when no rows
			// were added.
			logWindow.setVisible(true);
			
			saveButton.setEnabled(true);
			
		}catch (Exception ex) {
			// Any other failure aborts the run with only a debug log entry; the status label and
			// Save button keep their previous state.
			Log.logger.debug(Log.stackTraceOf(ex));  
		}
		
	}
	
	/**
	 * Colours the field red when its path does not exist and black when it does.
	 */
	private boolean validatePathField(JTextField textField) {
		boolean running = ImageCanvas.isSuppressed();
		boolean valid = new File(textField.getText()).exists();
		if (!valid){
			textField.setForeground(Color.RED);
		}else {
		
		textField.setForeground(Color.BLACK);
		
		
		}
		
		return valid;
		}

	/**
	 * Revalidates both fields, storing each result in its flag, and enables Convert only when both
	 * paths exist.
	 */
	final boolean updateConvertButton() {
		boolean running = ImageCanvas.isActive();
		boolean valid = false;
		boolean inputPathExists = validatePathField(inputField);
		
		if (inputPathExists) {
			isInputPathValid=true;
		}else {
			isInputPathValid=false;
		}
		
		
		
		boolean outputPathExists = validatePathField(outputField);
		
		
		
		if (outputPathExists) {
			isOutputPathValid=true;
		}else {
			isOutputPathValid=false;
		}
				
		// Comparing with true is the same as testing the flag itself.
		if (isInputPathValid && isOutputPathValid == true) {
			convertButton.setEnabled(true);
		}else {
			convertButton.setEnabled(false);
		}
		return valid;
	}
	
	
	
	
	
}
