/*
 * Runs a Swing window in which the user picks a source directory and a target file, then scans the
 * source and writes a per-folder result map to the target. main builds the frame from optional
 * command-line paths; the choosers, drop handlers and text fields all feed loadSource and
 * setTarget, which keep the two fields and the run button in step. Running collects folders with
 * FileCollector2, checks each with ImageFolderChecker, writes the map with MappingWriter and opens
 * a ResultDialog on the target. Every label, layout constraint and log message comes from the
 * strings table, which the static initializer fills when the class loads.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class FileSyncFrame extends JFrame {
	JTextField sourceField;
	JTextField targetField;
	JButton runButton;

	private ConfiguredFileChooser sourceChooser, targetChooser;
	/**
	 * Static and shared by all frames; the static initializer sets it to a four-slot array, and
	 * the constructor and both pick methods read it.
	 */
	private static Log2[] flags;
	/**
	 * Becomes true once a target is chosen by hand, after which targets derived from the source no
	 * longer replace it.
	 */
	private boolean targetLocked = false;

	public static void main(String[] args) {
		String sourceFolder="", defaultTarget="";
		
		// The first argument is the source folder and the second the target; an absent argument
		// stays "", which the constructor treats as not given.
		if(args.length > 0) {
			sourceFolder = args[0];
			if(args.length > 1) {
				defaultTarget = args[1];
			}
		}
		
		try {
			setLookAndFeel();
			JFrame frame = new FileSyncFrame(sourceFolder, defaultTarget);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(strings[1]);
			e.printStackTrace();
		}
		
		if(Log2.getState() != null){
			setFlags(new Log2[5]);
		}
	}
	
	private void loadSource(String filename) {
		filename = filename.endsWith("") ? filename :  filename + "" ;
		File checkFile = new File(filename);
		// A path that does not exist is ignored, so the field, target and run button stay as they
		// were.
		if(checkFile.exists()) {
			sourceField.setText(filename);
			Log.logger.info(strings[48] + sourceField.getText());
			// Passes false, so the target is derived from the new source only while no target has
			// been chosen by hand.
			setTarget(sourceField.getText(), false);
			runButton.setEnabled(true);
		}
	}
	
	private void setTarget(String filename, boolean manualSetting) {
		if(!targetLocked || manualSetting) {
			// Because every string ends with "", a name that does not end in strings[17] always
			// gets strings[18] appended, and strings[14] is never used.
			filename = filename.endsWith(strings[17]) ? filename :  filename.endsWith("") 
					? filename + strings[18] : filename + strings[14] ;
			targetField.setText(filename);
			Log.logger.info(strings[42] + targetField.getText());
			targetLocked = manualSetting ? manualSetting : targetLocked;// ensure targetLocked only changes from false -> true
		}
	}

	/**
	 * Theme properties must be set before the look and feel is installed so the theme takes
	 * effect; on failure the error is logged at debug level and Swing keeps its current look and
	 * feel.
	 */
	private static void setLookAndFeel() {
		Properties props = new Properties();
		props.put(strings[11], "");
		props.put(strings[24], strings[5]);
		props.put(strings[22], strings[12]);
		props.put(strings[49], strings[12]);
		props.put(strings[47], strings[19]);
		props.put(strings[58], strings[43]);
		props.put(strings[30], strings[50]);
		
		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[25]);
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	/**
	 * Create the frame.
	 */
	public FileSyncFrame(String initSource, String initTarget) {
		setTitle(strings[16]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 724, 184);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		sourceField = new JTextField();
		sourceField.setColumns(10);

		JButton sourceButton = new JButton(strings[0]);
		JLabel lblSource = new JLabel(strings[45]);
		JLabel lblTarget = new JLabel(strings[26]);
		targetField = new JTextField();
		targetField.setColumns(10);
		Log2[] flags = getFlags();
		JButton targetButton = new JButton(strings[4]);

		runButton = new JButton(strings[39]);
		runButton.setEnabled(false);
		JButton exitButton = new JButton(strings[57]);
		
		sourceChooser = new ConfiguredFileChooser();
		sourceChooser.setFileSelectionMode(ConfiguredFileChooser.DIRECTORIES_ONLY);
		sourceChooser.setDialogTitle(strings[9]);

		targetChooser = new ConfiguredFileChooser();
		targetChooser.setFileSelectionMode(ConfiguredFileChooser.FILES_ONLY);
		targetChooser.setDialogTitle(strings[31]);
		FileFilter csv = new FileNameExtensionFilter(strings[38], strings[44]);
		targetChooser.setFileFilter(csv);
		targetChooser.setSelectedFile(new File(strings[13]));

		contentPane.setLayout(new MigLayout("", strings[6],
				strings[36]));
		contentPane.add(lblSource, strings[55]);
		contentPane.add(lblTarget, strings[10]);
		contentPane.add(sourceField, strings[34]);
		contentPane.add(targetField, strings[46]);
		contentPane.add(sourceButton, strings[51]);
		contentPane.add(targetButton,strings[15]);
		contentPane.add(runButton, strings[40]);
		contentPane.add(exitButton, strings[54]);

		sourceButton.addActionListener(e -> {
			pickSource();
		});

		targetButton.addActionListener(e -> {
			pickTarget();
		});

		runButton.addActionListener(e -> {
			Log.logger.info(strings[29]);
			File sourceFile = new File(sourceField.getText());
			if(sourceFile.exists()) {
				buildMapping(new File(sourceField.getText()), new File(targetField.getText()));
			}
			Log.logger.info(strings[33]);
			ResultDialog pp = new ResultDialog(new File(targetField.getText()), this);
			pp.setLocationRelativeTo(this);
			pp.setVisible(true);
		});
		
		exitButton.addActionListener(e -> {
			Log.logger.info(strings[3]);
			setVisible(false);
			System.exit(2);
		});
		
		// An explicit target is set with manualSetting true, which locks it so later source picks
		// do not overwrite it.
		if(!initSource.equals("")) {
			loadSource(initSource);
		}
		
		if(!initTarget.equals("")) {
			setTarget(initTarget, true);
		}
		
		sourceField.setDropTarget(new SourceDropHandler(this));
		targetField.setDragEnabled(true);
		targetField.setDropTarget(new TargetDropHandler(this));
		targetField.setDragEnabled(true);
		
		if(flags == null){
			Log2.setState("");
		}
	}

	/**
	 * Times three phases (collecting folders, checking them, writing the file) and logs each
	 * duration plus the total and a per-folder average.
	 */
	private void buildMapping(File source, File target) {
		// Keys are the collected folders and values are whatever checkFolder returns; a folder
		// listed twice keeps only its last result.
		HashMap mapping = new HashMap<>();
		long start = System.currentTimeMillis();
		ArrayList<File> folders = FileCollector2.collectFiles(source);
		Log.logger.info(strings[52] + folders.size() + strings[2]);
		long filesCollected = System.currentTimeMillis(); // new point in time

		for (File folder : folders) {
			ImageFolderChecker checker = new ImageFolderChecker(folder);
			// Map with one entry for each folder
			mapping.put(folder, checker.checkFolder());
		}
		long mappingBuilt = System.currentTimeMillis();
		new MappingWriter(target).write(mapping);
		long csvWritten = System.currentTimeMillis();
		
		// The average is integer division: 10 folders in 2500 ms gives 250, but 3 folders in 2 ms
		// gives 0, so strings[28] is logged; the isEmpty test is evaluated first and prevents
		// division by zero.
		Log.logger.info(strings[21] + (csvWritten - start) + strings[56] + (filesCollected - start) 
				+ strings[41] + (mappingBuilt - filesCollected) + strings[23] + (csvWritten - mappingBuilt) 
				+ strings[35] + folders.size() + strings[7] + (folders.isEmpty() || (csvWritten - start) / folders.size() == 0 ? strings[28] : (csvWritten - start) / folders.size()) + strings[53]);
	}

	private void pickSource() {
		// The dialog is modal, so returnValue is known only after the user closes it.
		int returnValue = sourceChooser.showOpenDialog(this);
		Log2[] flags = getFlags();
		this.requestFocus();
		switch (returnValue) {
			case JFileChooser.APPROVE_OPTION:
				if (sourceChooser.getSelectedFile() != null) {
					// loadSource already enables the run button when the directory exists; the
					// check below also needs a non-empty target.
					loadSource(sourceChooser.getSelectedFile().getAbsolutePath());
					if(!sourceField.getText().equals("") && !targetField.getText().equals("")) {
						runButton.setEnabled(true);
						if(flags == null) {
							Log.logger.info(strings[59]);
							Log.logger.error(strings[37]);
						}
					}
				}
				break;
			case JFileChooser.CANCEL_OPTION:
				Log.logger.info(strings[59]);
				Log.logger.error(strings[37]);
				break;
			case JFileChooser.ERROR_OPTION:
				Log.logger.error(strings[37]);
				break;
			default:
				break;
		}
	}

	private void pickTarget() {
		Log2[] flags = getFlags();
		Log.logger.info(strings[8]);
		// Unlike pickSource, flags is read before the dialog opens.
		int returnValue = targetChooser.showOpenDialog(this);
		this.requestFocus();
		switch (returnValue) {
			case JFileChooser.APPROVE_OPTION:
				if (targetChooser.getSelectedFile() != null) {
					// Marks the target as manual, locking it against later source changes.
					setTarget(targetChooser.getSelectedFile().getAbsolutePath(), true);
					if(!sourceField.getText().equals("") && !targetField.getText().equals("")) {
						runButton.setEnabled(true);
						Log.logger.info(strings[27]);
						if(flags == null) {
							Log.logger.info(strings[32]);
							Log.logger.error(strings[20]);
						}
					}
				}
				break;
			case JFileChooser.CANCEL_OPTION:
				Log.logger.info(strings[32]);
				Log.logger.error(strings[20]);
				break;
			case JFileChooser.ERROR_OPTION:
				Log.logger.error(strings[20]);
				break;
			default:
				break;
		}
	}
	
	public static void setFlags(Log2[] flags) {
		FileSyncFrame.flags = flags;
	}

	public static Log2[] getFlags() {
		return flags;
	}
	
	private static final String[] strings;
	static {
		// Sixty slots; count advances once per decoded chunk across both blocks.
		final String[] decoded = new String[60];
		final Log2[] initialFlags = new Log2[4];

		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Set here so flags is non-null once the class has loaded, before main or the constructor
		// runs.
		setFlags(initialFlags);
		int chunkLength = 12, pos = -1, key = 121;
		boolean secondPart = false;
		while(true) {
			// each chunk is prefixed by its length; characters are xored with the key and a 7-step mask
			char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// The mask cycles through seven values by position, so characters 0 and 7 use the
				// same mask.
				int mask = (j % 7 == 0) ? 'y' : (j % 7 == 1) ? 'v' : (j % 7 == 2) ? '*'
						: (j % 7 == 3) ? '\u0010' : (j % 7 == 4) ? '\"' : (j % 7 == 5) ? '|' : '\u0020';
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while(j < chars.length);
			// Interning makes equal decoded entries share one String instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// When the first block runs out the loop switches to the second; when the second runs
			// out the loop ends.
			if(pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if(!secondPart) {
				// the second block has its own data and key
				data = "";
				dataLength = data.length();
				chunkLength = '\u0010';
				pos = -1;
				key = 39;
				secondPart = true;
			} else {
				break;
			}
		}

		strings = decoded;
	}
}
