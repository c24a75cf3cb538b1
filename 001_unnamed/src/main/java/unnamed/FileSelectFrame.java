/*
 * Builds a Swing window where the user picks an input file or directory and an output file, then
 * passes both paths to FileProcessor.process. The button listeners call chooseInputFile and
 * chooseOutputFile. These fill the shared text fields and enable the run button once both fields
 * are non-empty, and choosing an input also proposes an output path in the same folder. All
 * labels, layout constraints and log messages come from the static texts table, which the static
 * initializer fills before any instance exists.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class FileSelectFrame extends JFrame {

	private static final long serialVersionUID = 6799445635809230958L;
	private JPanel mainPanel;
	private JTextField inputField;
	private JTextField outputField;
	private JButton runButton;
	private ConfiguredFileChooser inputChooser;
	private ConfiguredFileChooser outputChooser;
	/**
	 * Indexed 0 to 37 throughout the class; filled once by the static initializer, so it is ready
	 * before main or the constructor reads it.
	 */
	private static final String[] texts;

	// main window
	public static void main(String args[]) {
		// Defers building the window to the event dispatch thread through the launcher, where
		// Swing components are meant to be created.
		EventQueue.invokeLater(new FileSelectFrameLauncher());
	}

	public FileSelectFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 233);
		mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);
		// The second and third MigLayout arguments are column and row constraints; each add call
		// below likewise takes its cell constraint from texts.
		mainPanel.setLayout(new MigLayout("",texts[6],texts[7]));
		
		// select input file
		JLabel selectInputLabel = new JLabel(texts[21]);
		mainPanel.add(selectInputLabel,texts[36]);
		inputField = new JTextField();
		mainPanel.add(inputField,texts[29]);
		inputField.setColumns(10);
		JButton selectInputButton = new JButton(texts[12]);
		mainPanel.add(selectInputButton,texts[0]);
		
		// select output file
		JLabel selectOutputLabel = new JLabel(texts[25]);
		mainPanel.add(selectOutputLabel,texts[2]);
		outputField = new JTextField();
		mainPanel.add(outputField,texts[10]);
		int[] flags = RuntimeFlags.get();
		outputField.setColumns(10);
		JButton selectOutputButton = new JButton(texts[15]);
		mainPanel.add(selectOutputButton,texts[24]);
		
		// run controls
		runButton = new JButton(texts[1]);
		// Stays disabled until a chooser handler sees both fields non-empty; nothing here disables
		// it again.
		runButton.setEnabled(false);
		mainPanel.add(runButton,texts[30]);
		JButton exitButton = new JButton(texts[32]);
		mainPanel.add(exitButton,texts[31]);
		
		// input file chooser
		inputChooser = new ConfiguredFileChooser();
		// Input may be a file or a directory, while the output chooser below accepts files only.
		inputChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		inputChooser.setDialogTitle(texts[13]);
		FileNameExtensionFilter inputFilter = new FileNameExtensionFilter(texts[35],texts[26]);
		inputChooser.setFileFilter(inputFilter);
		
		// output file chooser
		outputChooser = new ConfiguredFileChooser();
		outputChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		outputChooser.setDialogTitle(texts[3]);
		FileNameExtensionFilter outputFilter = new FileNameExtensionFilter(texts[17],texts[37]);
		outputChooser.setFileFilter(outputFilter);
		String defaultName = TextResolver.resolve(texts[22]);
		// The default name ends with texts[8], the same suffix chooseOutputFile adds to any chosen
		// output path lacking it.
		File defaultFile = new File(texts[27]+defaultName+texts[8]);
		outputChooser.setSelectedFile(defaultFile);
		
		// actions and action listeners
	    selectInputButton.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				 chooseInputFile();
			 }
		});
	    selectOutputButton.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				 chooseOutputFile();
			 }
		});
	    runButton.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				 // Reads the fields at click time, input first then output, so paths typed by hand
				 // after choosing are used too.
				 FileProcessor.process(new String[] {inputField.getText(),outputField.getText()});
			 }
		});
	    exitButton.addActionListener(new ActionListener(){
			 public void actionPerformed(ActionEvent e) {
				 Log.logger.info(texts[23]);
				 FileSelectFrame.this.setVisible(false);
				 // Ends the JVM with status 2 whatever other windows are open.
				 System.exit(2);
			 }
		});
	    // Uses the RuntimeFlags result read while the layout was built; the hook runs only when it
	    // is non-null, after every listener is attached.
	    if (flags != null) {
	    	RuntimeHook.run("");
	    }
	}
	
	private void chooseInputFile() {
		int returnVal = inputChooser.showOpenDialog(FileSelectFrame.this);
		int[] flags = RuntimeFlags.get();
		requestFocus();
		// Cancel and error fall out of the switch to the error log at the end, cancel after its
		// own info log; a normal approve returns before it, and any other value returns silently.
		switch (returnVal) {
			case JFileChooser.CANCEL_OPTION:
					Log.logger.info(texts[19]); 
					break;
			case JFileChooser.APPROVE_OPTION: 
					if (inputChooser.getSelectedFile() != null) {
						inputField.setText(inputChooser.getSelectedFile().getAbsolutePath());
						Log.logger.info(texts[5]+inputField.getText());
						// Keeps the input path up to its last backslash, then appends texts[9], a
						// resolved name and texts[20]; for C:\data\in.txt the kept prefix is
						// C:\data. The path must contain a backslash, since lastIndexOf gives -1
						// otherwise and substring(0, -1) throws.
						outputField.setText(inputField.getText().substring(0,inputField.getText().lastIndexOf('\\')) 
											+ texts[9] + TextResolver.resolve(texts[11]) + texts[20]);
						Log.logger.info(texts[4]+outputField.getText());
						if (!inputField.getText().equals("") && !outputField.getText().equals("")) {
							runButton.setEnabled(true);
							// with flags present, the cancel logging and the error below also run
							if (flags != null) {
								Log.logger.info(texts[19]);
								break;
							}
							return;
						}
					}
					return;
			case JFileChooser.ERROR_OPTION:
					break;
			default:
					return;
		}
		Log.logger.error(texts[16]); 
	 }
	 
	private void chooseOutputFile() {
		Log.logger.info(texts[28]);
		int returnVal = outputChooser.showOpenDialog(FileSelectFrame.this);
		int[] flags = RuntimeFlags.get();
		requestFocus();
		switch (returnVal) {
			case JFileChooser.CANCEL_OPTION:
					Log.logger.info(texts[18]); 
					break;
			case JFileChooser.APPROVE_OPTION: 
					if (outputChooser.getSelectedFile() != null) {
						outputField.setText(outputChooser.getSelectedFile().getAbsolutePath());
						// Adds the suffix only when it is missing, so a name already ending with
						// it is kept unchanged.
						if (!outputField.getText().endsWith(texts[8])) {
							outputField.setText(outputField.getText()+texts[8]);
							Log.logger.info(texts[33]+outputField.getText());
						}
						// Enables run only if an input is already present; otherwise the output
						// stays set and the input handler enables the button later.
						if (!inputField.getText().equals("") && !outputField.getText().equals("")) {
							runButton.setEnabled(true);
							Log.logger.info(texts[34]);
							// with flags present, the cancel logging and the error below also run
							if (flags != null) {
								Log.logger.info(texts[18]);
								break;
							}
							return;
						}
					}
					return;
			case JFileChooser.ERROR_OPTION:
					break;
			default:
					return;
		}
		Log.logger.error(texts[14]); 
	}
	
	// decodes the string table from two length-prefixed blocks, each with its own key
	static {
		// Sized for the entries of both blocks together; count keeps running across blocks, so the
		// second continues where the first ends.
		String[] decoded = new String[38];
		int count = 0;
		String data = "";
		int length = data.length();
		// The first part is always 8 chars long; each later part's length is the char that follows
		// the previous part. Trace: pos goes from -1 to 0, chars 0 to 7 are read, pos becomes 8,
		// and if 8 is inside the data the char at 8 gives the next length and reading resumes at
		// 9.
		char partLength = '\b';
		int pos = -1;
		int key = 105;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask cycles with the char's position modulo 7 and is combined with the block
				// key, so equal chars at different positions or in different blocks change
				// differently.
				switch (j % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 115;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < length) {
				partLength = data.charAt(pos);
				continue;
			}
			// Key 104 marks the second block, so running out of it ends the loop; running out of
			// the first swaps in the second data with key 104 and resets pos and the first length.
			if (key == 104) {
				break;
			}
			// second block
			data = "";
			length = data.length();
			partLength = '\b';
			pos = -1;
			key = 104;
		}
		texts = decoded;
	}
}
