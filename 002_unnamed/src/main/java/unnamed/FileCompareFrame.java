/*
 * Runs a Swing window in which the user picks an input folder and an output file, then validates
 * the folders found under the input and writes a report to the output. Text for labels, logs and
 * settings comes from a static string table that is built once when the class loads. Paths can
 * come from the two command-line arguments, the chooser buttons or drag and drop. setOutputPath
 * keeps an output path that was set explicitly, so later input changes no longer replace it. The
 * static contexts array is read at the start of most methods and changes some logging.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class FileCompareFrame extends JFrame {
	/**
	 * Package-private so that code in the same package can reach the fields directly; runButton
	 * stays disabled until an input is loaded.
	 */
	JTextField inputField;
	JTextField outputField;
	JButton runButton;
	private ConfiguredFileChooser directoryChooser;
	private ConfiguredFileChooser fileChooser;
	/**
	 * Becomes true after the first setOutputPath call with override set and never returns to
	 * false.
	 */
	private boolean outputSet=false;
	/**
	 * Shared by every instance through getContexts and setContexts; main may replace it after the
	 * window is shown.
	 */
	private static Settings4[] contexts;
	private static final String[] strings;

	// decodes the string table
	static {
		// The table holds up to 60 entries, filled in order through count, so an entry's index is
		// its position in the decoded sequence.
		String[] decoded = new String[60];
		Settings4[] initialContexts = new Settings4[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		setContexts(initialContexts);
		char chunkLength = '\r';
		int position = -1;
		int key = 78;
		boolean lastPart = false;
		// Each pass cuts one chunk of chunkLength characters, decodes it and stores it; the
		// character right after a chunk gives the next chunk's length, and position skips over it
		// through the increment at the top of the loop.
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is xored with the part key and a rotating mask
			do {
				int mask;
				// The mask cycles with period 7 over a chunk's characters, so character 8 uses
				// case 8 % 7 = 1, the same mask as character 1.
				switch (index % 7) {
					case 0:
						mask = 121;
						break;
					case 1:
						mask = 102;
						break;
					case 2:
						mask = 123;
						break;
					case 3:
						mask = 39;
						break;
					case 4:
						mask = 39;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 111;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// When the first part runs out, the loop resets position, chunk length and key for the
			// second part, and stops only after that part is also used up.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0011';
			position = -1;
			key = 72;
			lastPart = true;
		}
		strings = decoded;
	}

	public static void main(String[] args) {
		String path = "";
		String outputPath = "";
		
		// Missing arguments throw inside this block and are swallowed, so each path stays empty;
		// with one argument only the input path is set.
		try {
			path = args[0]; /** our first argument will contain the path**/ 
			outputPath = args[1]; /** our second argument will contain the output path**/ 
		}catch (Exception ex) {
		}

		try {
			configureLookAndFeel();
			FileCompareFrame window = new FileCompareFrame(path, outputPath);
			window.setLocationRelativeTo(null);
			window.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(unnamed.FileCompareFrame.strings[45]);
			e.printStackTrace();
		}

		// When Settings4.current() is non-null, the shared contexts become a new two-element array
		// of nulls, after the window already exists.
		if (Settings4.current() != null) {
			setContexts(new Settings4[2]);
		}
	}
	
    void loadInput(final String path) {
        // Every string ends with the empty string, so filteredPath is always the path unchanged.
        final String filteredPath = (path.endsWith("") ? path : (path + ""));

        File inputDirectory = new File(filteredPath);
        // Nonexistent paths are ignored silently: the field, output path and run button stay as
        // they were.
        if (inputDirectory.exists()) {
            inputField.setText(filteredPath);
            Log.logger.info(unnamed.FileCompareFrame.strings[41] + inputField.getText());
            // Passes override false, so a derived output path is written only while no explicit
            // output has been set.
            setOutputPath(inputField.getText(), false);
            runButton.setEnabled(true);
        }
    }

    void setOutputPath(final String path, final boolean override) {
        if (!outputSet || override) {
            // A path already ending with table entry 17 is kept as is; any other path gets entry
            // 24 appended, because the empty-string test is always true.
            final String filteredPath = (path.endsWith(unnamed.FileCompareFrame.strings[17])
                    ? path
                    : path.endsWith("") ? path + unnamed.FileCompareFrame.strings[24]
                    : path + unnamed.FileCompareFrame.strings[12]);

            outputField.setText(filteredPath);
            Log.logger.info(unnamed.FileCompareFrame.strings[46] + outputField.getText());

            // Equivalent to outputSet |= override: one explicit call locks the output path against
            // later derived ones.
            outputSet=(override?override:outputSet);
        }
    }
	
    private static void configureLookAndFeel() {

        final Properties props = new Properties();

        props.put(unnamed.FileCompareFrame.strings[1], "");
        props.put(unnamed.FileCompareFrame.strings[40], unnamed.FileCompareFrame.strings[3]);
        props.put(unnamed.FileCompareFrame.strings[58], unnamed.FileCompareFrame.strings[10]);
        props.put(unnamed.FileCompareFrame.strings[22], unnamed.FileCompareFrame.strings[10]);
        props.put(unnamed.FileCompareFrame.strings[43], unnamed.FileCompareFrame.strings[38]);
        props.put(unnamed.FileCompareFrame.strings[28], unnamed.FileCompareFrame.strings[33]);
        props.put(unnamed.FileCompareFrame.strings[6], unnamed.FileCompareFrame.strings[9]);

        // On any failure the error is logged at debug level only and Swing keeps its current look
        // and feel.
        try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(unnamed.FileCompareFrame.strings[59]);
        } catch (Exception ex) {
            Log.logger.debug(Log.format(ex));
        }
    }
	
	public FileCompareFrame(String input, String output) {
		// Snapshot taken before the window is built; it decides at the end whether Settings4.log
		// is called.
		Settings4[] currentContexts=getContexts();
		setTitle(unnamed.FileCompareFrame.strings[57]);
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 724, 184);
		
		JPanel contentPane = new JPanel();
		 
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		inputField = new JTextField();
		inputField.setColumns(10);
			
		JButton inputButton = new JButton(unnamed.FileCompareFrame.strings[44]);
		JLabel inputLabel = new JLabel(unnamed.FileCompareFrame.strings[5]);

		JLabel outputLabel = new JLabel(unnamed.FileCompareFrame.strings[39]);
		outputField = new JTextField();
		outputField.setColumns(10);

		JButton outputButton = new JButton(unnamed.FileCompareFrame.strings[42]);
		
		runButton = new JButton(unnamed.FileCompareFrame.strings[51]);
		runButton.setEnabled(false);

		JButton exitButton = new JButton(unnamed.FileCompareFrame.strings[26]);
	    
		directoryChooser = new ConfiguredFileChooser();
		directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		directoryChooser.setDialogTitle(unnamed.FileCompareFrame.strings[37]);

		fileChooser = new ConfiguredFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(unnamed.FileCompareFrame.strings[16]);
		 
		FileNameExtensionFilter filter = new FileNameExtensionFilter(unnamed.FileCompareFrame.strings[54], unnamed.FileCompareFrame.strings[49]); 
		fileChooser.setFileFilter(filter);
		fileChooser.setSelectedFile(new File(unnamed.FileCompareFrame.strings[53]));

		// Components are added in pairs, input row then output row, with their positions given by
		// the layout constraints in the table.
		contentPane.setLayout(new MigLayout("", unnamed.FileCompareFrame.strings[4], unnamed.FileCompareFrame.strings[55]));
		contentPane.add(inputLabel, unnamed.FileCompareFrame.strings[13]);
		contentPane.add(outputLabel, unnamed.FileCompareFrame.strings[50]);

		contentPane.add(inputField, unnamed.FileCompareFrame.strings[48]);
		contentPane.add(outputField, unnamed.FileCompareFrame.strings[35]);

		contentPane.add(inputButton, unnamed.FileCompareFrame.strings[32]);
		contentPane.add(outputButton, unnamed.FileCompareFrame.strings[2]);

		contentPane.add(runButton, unnamed.FileCompareFrame.strings[7]);
	    Settings4[] contextsCopy=currentContexts;
		contentPane.add(exitButton, unnamed.FileCompareFrame.strings[29]);
		inputButton.addActionListener(e -> {
            chooseInput();
        });
		 
		outputButton.addActionListener(e -> {
            chooseOutput();
        });

		runButton.addActionListener(e -> {
            Log.logger.info(unnamed.FileCompareFrame.strings[30]);
            final File inputDir = new File(inputField.getText());

            // The report is built only when the input path exists, but the result dialog opens for
            // the output file in either case.
            if (inputDir.exists()) {
                buildReport(new File(inputField.getText()), new File(outputField.getText()));
            }

            Log.logger.info(unnamed.FileCompareFrame.strings[0]);
            ResultDialog converterDialog = new ResultDialog(new File(outputField.getText()), this);
            converterDialog.setLocationRelativeTo(this);
            converterDialog.setVisible(true);
        });
		 
		exitButton.addActionListener(e -> {
            Log.logger.info(unnamed.FileCompareFrame.strings[14]);
            setVisible(false);
            // Exits the JVM with status 2 instead of only closing the window.
            System.exit(2);
        });
		 
		// Empty strings mean no argument was given; the output is applied after the input so the
		// explicit output wins over the derived one.
		if (!input.equals("")) {
		    loadInput(input);
		}
		
		if (!output.equals("")) {
		    setOutputPath(output, true);
            
		}
		
		 // The input field and output field get separate drop handlers, each given this frame.
		 inputField.setDropTarget(new FileDropHandler2(this));
		outputField.setDragEnabled(true);
		 outputField.setDropTarget(new DirectoryDropHandler(this));
		outputField.setDragEnabled(true);

		if(contextsCopy==null) {
            Settings4.log("");
		}

	}

	private void buildReport(final File inputDir, final File outputFile) {
	    Settings4[] currentContexts=getContexts();
		HashMap<File, ValidationError[]> validationResults = new HashMap<>();
	    Settings4[] contextsCopy=currentContexts;
		 
		long startTs = System.currentTimeMillis();
		// Timestamps split the run into listing, validating and writing, which the final log line
		// reports separately.
		ArrayList<File> dirsToValidate = FolderScanner.collectFiles(inputDir);
		Logger logger = Log.logger;
        logger.info(unnamed.FileCompareFrame.strings[34] + dirsToValidate.size() + unnamed.FileCompareFrame.strings[27]);
		long listDirectoriesEnd = System.currentTimeMillis();

		Iterator<File> iterator = dirsToValidate.iterator();
		// When contexts is non-null the loop checks hasNext before every item; otherwise the first
		// check is skipped and next is called at once.
		boolean checkNext = contextsCopy != null;
		while (true) {
			if (checkNext && !iterator.hasNext()) {
				break;
			}
			File file = iterator.next();
			// Results are kept per folder in validationResults and handed to ReportWriter2 in one
			// call after all validation ends.
			ImageFolderValidator imgVal = new ImageFolderValidator(file);
			ValidationError[] result = imgVal.validate();
			validationResults.put(file, result);
			checkNext = true;
		}
        long validateEnd = System.currentTimeMillis();
		new ReportWriter2(outputFile).write(validationResults);
		long endTs = System.currentTimeMillis();
		
		// The average per folder is integer milliseconds; for 1500 ms over 4 folders it logs 375,
		// but an empty list or an average that rounds to 0 (3 ms over 10) logs entry 18 instead,
		// and the empty check runs first so the division by zero is never reached.
		Log.logger.info(unnamed.FileCompareFrame.strings[47] + (endTs-startTs) + unnamed.FileCompareFrame.strings[15] + (listDirectoriesEnd - startTs) +
                unnamed.FileCompareFrame.strings[21] + (validateEnd - listDirectoriesEnd) + unnamed.FileCompareFrame.strings[25] + (endTs - validateEnd) + unnamed.FileCompareFrame.strings[19] + dirsToValidate.size() + unnamed.FileCompareFrame.strings[36] +
                (dirsToValidate.isEmpty() || (endTs - startTs) / dirsToValidate.size() == 0 ? unnamed.FileCompareFrame.strings[18] : ((endTs - startTs) / dirsToValidate.size())) + unnamed.FileCompareFrame.strings[11]);
		 		
    }

    private void chooseInput() {
        Settings4[] currentContexts=getContexts();
        int rv = directoryChooser.showOpenDialog(FileCompareFrame.this);
        // Returns focus to the frame after the modal dialog closes.
        requestFocus();
        Settings4[] contextsCopy=currentContexts;

        switch (rv) {
            // A cancel is logged as info and then also as an error, because the case falls through
            // to ERROR_OPTION.
            case JFileChooser.CANCEL_OPTION:
                Log.logger.info(unnamed.FileCompareFrame.strings[20]);
                // falls through to the error log
            case JFileChooser.ERROR_OPTION:
                Log.logger.error(unnamed.FileCompareFrame.strings[23]);
                break;

            case JFileChooser.APPROVE_OPTION:
                if (directoryChooser.getSelectedFile() != null) {
                    // loadInput may ignore the choice if the folder does not exist, so the field
                    // test that follows reads the current text and not the selection.
                    loadInput(directoryChooser.getSelectedFile().getAbsolutePath());

                    if (!inputField.getText().equals("") && !outputField.getText().equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
                        runButton.setEnabled(true);
                        // With no shared contexts, a successful choice also writes the same pair
                        // of messages as a cancel.
                        if (contextsCopy == null) {
                            Log.logger.info(unnamed.FileCompareFrame.strings[20]);
                            Log.logger.error(unnamed.FileCompareFrame.strings[23]);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void chooseOutput() {
        // Logged before the dialog opens, unlike chooseInput, which logs only after the choice.
        Log.logger.info(unnamed.FileCompareFrame.strings[52]);
 		int rv = fileChooser.showOpenDialog(FileCompareFrame.this);
 	    Settings4[] currentContexts=getContexts();
 		requestFocus();
 	    Settings4[] contextsCopy=currentContexts;

 		switch (rv) {
 		case JFileChooser.CANCEL_OPTION:
            Log.logger.info(unnamed.FileCompareFrame.strings[8]);
            // falls through to the error log
 		case JFileChooser.ERROR_OPTION:
            Log.logger.error(unnamed.FileCompareFrame.strings[31]);
            break;

		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				// override true locks this path, so later input choices no longer change it.
				setOutputPath(fileChooser.getSelectedFile().getAbsolutePath(), true);

				// The run button is enabled only when both fields hold text; the chooser's file
				// filter limits the files offered.
				if (!inputField.getText().equals("") && !outputField.getText().equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
					runButton.setEnabled(true); 
			        Log.logger.info(unnamed.FileCompareFrame.strings[56]);
			        if(contextsCopy==null) {
			            Log.logger.info(unnamed.FileCompareFrame.strings[8]);
			            Log.logger.error(unnamed.FileCompareFrame.strings[31]);
			        }
				}
			}
			break;

		default:
            break;
		}
	
	}
    /**
     * Replaces the shared array for all instances; methods that have already taken their snapshot
     * keep the old one.
     */
    public static void setContexts(Settings4[] contexts) {
        FileCompareFrame.contexts = contexts;
    }

    public static Settings4[] getContexts() {
        return contexts;
    }
}
