/*
 * Swing window that lets the user pick a directory, checks that its real path resolves to a
 * file-system root, and starts a FolderScanner2 on it. Run then writes one line per scan result
 * into the text area, optionally with a description from describeEntry and optionally leaving out
 * entries whose description matches a fixed text. Every label, font name and layout constraint
 * comes from the strings table, which the static initializer fills once before any instance
 * exists. The scanner is replaced on each successful prepareScan, and runScan reads only its
 * results, so prepareScan must succeed before Run is used.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MainWindow5 extends JFrame{

	private static final long serialVersionUID = 1L;

	private static MainWindow5 instance = null;
	/**
	 * Scanner of the last valid path; prepareScan replaces it and runScan reads its results.
	 */
	private FolderScanner2 scanner = null;

	private JPanel contentPane;
	private JTextField pathField;
	/**
	 * Set only by prepareScan; it controls whether Run is enabled and whether the chooser opens at
	 * the current path.
	 */
	private boolean validRoot = false;
	private char decimalSeparator = '.';
	private StatusProgressPanel busyIndicator;
	private JLabel statusLabel;
	private File lastFile = null;
	private JPanel buttonPanel;
	private JButton browseButton;
	private JButton runButton;
	private JPanel optionsPanel;
	private static ConfiguredFileChooser fileChooser;
	private JCheckBox customRootCheck;
	private JTextField customRootField;
	private JCheckBox nameCheck;
	private JPanel checkPanel;
	private JCheckBox valueCheck;
	private JTextArea outputArea;
	private JScrollPane outputScroll;
	private JCheckBox skipEmptyCheck;
	/**
	 * Text table filled once by the static initializer and indexed by fixed positions everywhere
	 * else.
	 */
	private static final String[] strings;

	static {
		// The array holds 63 slots; the second block is written starting at the index the first
		// block returns, so both blocks share one array without overlap.
		String[] decoded = new String[63];
		int count = decodeInto(decoded, 0, "", 27, 16);
		decodeInto(decoded, count, "", 42, 48);
		strings = decoded;
	}

	/**
	 * Entschlüsselt die Texte eines Blocks. Jeder Abschnitt nach dem ersten
	 * wird von einem Zeichen mit seiner Länge eingeleitet.
	 *
	 * @return nächster freier Index in <code>target</code>
	 */
	private static int decodeInto(String[] target, int start, String blob, int firstLength, int blobKey) {
		// A block is a first chunk of firstLength chars, then repeated pairs of a length char and
		// a chunk of that many chars. For example, with firstLength 3 and blob "abc", char 2,
		// "de": pos goes 0 then 3, the length 2 is read at 3, pos becomes 4 and "de" is read, and
		// pos 6 reaches the end and returns.
		int count = start;
		int chunkLength = firstLength;
		// Starts at -1 because each loop first moves one past the previous length char; for the
		// first chunk this gives 0.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			// The do-while touches chars[0] before any check, so every chunk must be at least one
			// char long.
			do {
				int mask;
				// The mask cycles with period 7 over the position inside the chunk and restarts at
				// 0 for each chunk.
				switch (index % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 21;
					break;
				}
				// Each char is XORed with blobKey combined with the positional mask, so the same
				// block key gives different results at different positions.
				chars[index] = (char) (chars[index] ^ (blobKey ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= blob.length()) {
				return count;
			}
			// The length of the next chunk is the numeric value of this char, not a digit.
			chunkLength = blob.charAt(pos);
		}
	}

	public static void main(String[] args) {
		// Builds the window on the Swing event dispatch thread instead of the main thread.
		EventQueue.invokeLater(new RunnableLauncher());
	}

	/**
	 * Konstruktor. Baut die Oberfläche auf.
	 */
	public MainWindow5() {
		// Initialisiere Komponenten
		setTitle(strings[14]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 828, 515);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", strings[44], strings[39]));
		
		JPanel directoryPanel = new JPanel();
		directoryPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[29]), strings[13], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPane.add(directoryPanel, strings[60]);
		directoryPanel.setLayout(new MigLayout("", strings[15], strings[5]));
		
		statusLabel = new JLabel(strings[57]);
		directoryPanel.add(statusLabel, strings[17]);
		
		busyIndicator = new StatusProgressPanel();
		directoryPanel.add(busyIndicator, strings[46]);
		
		busyIndicator.setVisible(false);
		
		pathField = new JTextField();
		pathField.setFont(new Font(strings[20], Font.PLAIN, 10));
		directoryPanel.add(pathField, strings[62]);
		pathField.setColumns(10);
		
		browseButton = new JButton(strings[35]);
		browseButton.addActionListener(e -> chooseDirectory());
		directoryPanel.add(browseButton, strings[47]);
		
		customRootCheck = new JCheckBox(strings[6]);
		// Toggling the option enables or disables the field and then rescans immediately, so the
		// scanner always reflects the current custom-root setting.
		customRootCheck.addActionListener(e -> {
			customRootField.setEnabled(customRootCheck.isSelected());
			prepareScan();
		});
		directoryPanel.add(customRootCheck, strings[25]);
		
		customRootField = new JTextField();
		// Disabled at start, so prepareScan ignores its text until the check box is ticked.
		customRootField.setEnabled(false);
		customRootField.setText(strings[48]);
		directoryPanel.add(customRootField, strings[36]);
		customRootField.setColumns(10);
		
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[54]), strings[24], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPane.add(optionsPanel, strings[58]);
		optionsPanel.setLayout(new MigLayout("", strings[10], strings[23]));
		
		buttonPanel = new JPanel();
		contentPane.add(buttonPanel, strings[34]);
		buttonPanel.setLayout(new MigLayout("", strings[11], strings[7]));
		
		runButton = new JButton(strings[50]);
		buttonPanel.add(runButton, strings[26]);
		runButton.addActionListener(e -> {
			runScan();
		});
		
		JButton exitButton = new JButton(strings[53]);
		buttonPanel.add(exitButton, strings[41]);
		// Ends the JVM directly instead of only closing the frame.
		exitButton.addActionListener(e -> System.exit(0));
		
		fileChooser = new ConfiguredFileChooser();
		
		// Run stays disabled until prepareScan has accepted a path, which guarantees a scanner
		// exists whenever Run can be clicked.
		runButton.setEnabled(false);
		
		checkPanel = new JPanel();
		checkPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(checkPanel, strings[26]);
		checkPanel.setLayout(new MigLayout("", strings[22], strings[4]));
		
		nameCheck = new JCheckBox(strings[0]);
		checkPanel.add(nameCheck, strings[51]);
		
		valueCheck = new JCheckBox(strings[37]);
		checkPanel.add(valueCheck, strings[18]);
		
		skipEmptyCheck = new JCheckBox(strings[55]);
		checkPanel.add(skipEmptyCheck, strings[8]);
		
		outputScroll = new JScrollPane();
		optionsPanel.add(outputScroll, strings[31]);
		
		outputArea = new JTextArea();
		outputScroll.setViewportView(outputArea);
		
		// Reads the separator of the default locale; the cast assumes the default NumberFormat
		// instance is a DecimalFormat.
		decimalSeparator = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
	}
	
	/**
	 * Übernimmt den Pfad des ersten übergebenen Files, falls es existiert, und prüft ihn.
	 * 
	 * @param files übergebene Pfade
	 */
	private void applyFirstFile(File[] files) {
		// Only the first file is used; an empty array leaves the path field unchanged, and so does
		// a first file that does not exist.
		if(files.length > 0) {
			File file = files[0];
			if(file.exists()) {
				String filePath = file.getAbsolutePath();
				pathField.setText(filePath);
				prepareScan();
			}
		}
	}
	
	/**
	 * Validiere den Pfad (Existenz, Rootverzeichnis) und starte für einen
	 * gültigen Pfad einen neuen <code>scanner</code>.
	 *  
	 * @return true: Pfad ist gültig
	 */
	private boolean prepareScan() {
		// Resets to invalid first, so any early exit below leaves Run disabled.
		validRoot = false;
		statusLabel.setText(strings[1]);
		statusLabel.setFont(new Font(strings[52], Font.PLAIN, 11));
		statusLabel.setForeground(Color.BLACK);
		String path = pathField.getText();
		File dir = new File(path);

		if (dir.exists()) {
			Path root = null;
			try {
				// toRealPath follows links and fails on unreadable paths; the IOException is only
				// logged, root stays null and the path counts as invalid.
				root = Paths.get(path).toRealPath().getRoot();
			} catch (IOException e) {Log.logger.debug(Log.stackTraceOf(e));}

			if (root != null) {
				System.out.println(root);// Debug
				validRoot = true;
				// An invalid path leaves the earlier scanner in place, but Run is disabled below,
				// so it cannot be used.
				if(scanner != null) scanner = null;
				
				String customRootPath = null;
				// A custom root is passed only when the option is on and the field is not empty;
				// otherwise the scanner receives null.
				if(customRootField.isEnabled()) {
					if(!customRootField.getText().equals(""))		
						customRootPath = customRootField.getText();
				}
				
				scanner = new FolderScanner2(dir, statusLabel, customRootPath, busyIndicator);
				// The scan starts right away here, before Run is pressed; Run only displays the
				// results.
				scanner.scan(dir);
				lastFile = dir;
			}
		}
		runButton.setEnabled(validRoot);
		runButton.setText(strings[56]);
		optionsPanel.setEnabled(validRoot);
		return validRoot;
	}
	
	/**
	 * Formatiert den Wert unabhängig von der Locale.
	 * 
	 * @param value zu formatierender Wert
	 */
	private String formatValue(Double value) {
		// Appending the int 5 to strings[9] gives the format pattern, and Locale.ROOT keeps the
		// output independent of the user locale.
		String formatString = strings[9] + 5 + "";
		return String.format(Locale.ROOT, formatString, value);
	}
	
	/**
	 * Öffnet einen Filechooser.
	 */
	private void chooseDirectory() {
		// Opens the chooser at the current path only when it was last accepted and still exists.
		if(validRoot) {
			File openDir = new File(pathField.getText());
			if(openDir.exists()) fileChooser.setCurrentDirectory(openDir);
		}
		
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(strings[61]);
        
        switch(fileChooser.showOpenDialog(instance)) {
        case JFileChooser.APPROVE_OPTION:
        	// If the chosen name does not exist, its parent directory is used instead.
        	if (fileChooser.getSelectedFile() != null) {
                
        		// Falls die Auswahl nicht existiert, deren Parent-File verwenden
        		File directory = fileChooser.getSelectedFile().exists()
        				? fileChooser.getSelectedFile()
        				: new File (fileChooser.getSelectedFile().getParent());
        		
                // Pfad setzen
            	pathField.setText(directory.getAbsolutePath());
            	prepareScan();
            }
        	// Cancel or an error leaves the path and scanner unchanged.
        	return;
        }
	}
	
	/**
	 * Gibt die Einträge des letzten Scans im Textfeld aus.
	 * <p>
	 * Steuerung: Prüfe mit checkboxen, was angezeigt werden soll
	 * 
	 */
	private void runScan() {
		String lineEnd = strings[42];
		outputArea.setText("");// Lösche alles
		// The check boxes stay locked while output is built, so every line of one run uses the
		// same options.
		ComponentUtil.setEnabledRecursive(checkPanel, false);// Checkboxen deaktivieren
		
		String failedEntries = ""; // Buffer für Fehlmeldungen
		int successCount = 0;
		
		int[] refs = MainWindow8.getSessionState();
		
		Set<Map.Entry<String, ScanResult2>> results = scanner.getResults().entrySet();
		
		ArrayList<String> unreadable = new ArrayList<>();

		for(Map.Entry<String, ScanResult2> e : results) {
			String key = e.getKey();
			
			ScanResult2 value = e.getValue();
			String valueText = "";
			boolean writeRecord = true; // per default (wenn kein anderer Wert)
			// The description is computed only when the value option is ticked; otherwise
			// valueText stays at its initial value.
			if(valueCheck.isSelected()) valueText = describeEntry(value);
			
			// Springe raus, wenn leere Listeneinträge weggelassen werden sollen
			if(skipEmptyCheck.isSelected()) {
				// Skipping applies only to entries whose description equals strings[28]; other
				// entries are always written.
				if(valueText.equals(strings[28])) {
					writeRecord = false;
				}
			}
			
			String outputLine = strings[21] + key + strings[27] + valueText + lineEnd;
			if(writeRecord) outputArea.append(outputLine);
		}

		// Fehlermeldung darstellen
		if(!failedEntries.equals("")) {
			String message = strings[59]
					+ failedEntries + strings[38];
			
			JOptionPane.showMessageDialog(
					instance, message, strings[49], JOptionPane.WARNING_MESSAGE);
		}
		// Setze die Anzeige zurück
		int total = results.size();
		String buttonText = strings[3] + successCount
				+ strings[12] + total + strings[30];
		runButton.setText(buttonText);
		// Run stays enabled after output, so the same scan results can be shown again with other
		// options.
		runButton.setEnabled(true);
		runButton.setFont(new Font(strings[20], Font.BOLD, 12));
		ComponentUtil.setEnabledRecursive(checkPanel, true);
	}

	/**
	 * Vergleicht den Pfad eines Eintrags mit Autor und Block aus dessen
	 * Eigenschaften und gibt die passende Beschreibung zurück.
	 */
	private String describeEntry(ScanResult2 entry) {
		String output = "";
		
		final String FIELD_PATH = strings[16];
		final String FIELD_AUTHOR = strings[40];
		final String FIELD_BLOCK = strings[19];
		int[] refs = MainWindow8.getSessionState();
		final String SEPARATOR = strings[45];
		boolean match = false;
		
		// Extrahiere aus der Ergebnismap die Strings der Feldschlüssel
		PropertyMap m = entry.getProperties();
		// Missing properties default to an empty string, so the comparisons below never see null.
		String path = m.getString((Object) FIELD_PATH, "");
		String author = m.getString((Object) FIELD_AUTHOR, "");
		String block = m.getString((Object) FIELD_BLOCK, "");
		// split takes a regular expression and drops trailing empty parts, so the path matches
		// only when it splits into exactly two non-empty leading parts.
		String[] split = path.split(SEPARATOR);
		String dstAuthor = "";
		if(split.length == 2) {
			if(path.contains("")) {
				dstAuthor = "";
			}
			String match1 = split[0]; // Entspricht autor
			String match2 = split[1]; // Entspricht block
			// Both parts must equal author and block exactly and in that order; any other shape or
			// value falls through to the mismatch text.
			if(match1.contentEquals(author) && match2.contentEquals(block)) {
				output = strings[32];
				match = true;
			}
		}
		
		if(!match) {
			// The mismatch text shows author and block joined with dstAuthor, followed by the
			// original path, so the expected and actual values can be compared.
			String propertyRef = author + dstAuthor + block;
			return output = strings[43] + propertyRef
					+ strings[33] + path;
		}
		return output;
	}
}
