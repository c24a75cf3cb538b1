package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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

public class PathScanFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private static PathScanFrame instance;
	private FolderScanner2 scanner = null;

	private JPanel contentPanel;
	private JTextField pathField;

	private boolean rootFound = false;
	private char decimalSeparator = '.';
	private StatusProgressPanel indicator;
	private JLabel statusLabel;
	private File currentFile = null;
	private JPanel buttonPanel;
	private JButton browseButton;
	private JButton runButton;
	private JPanel optionsPanel;
	private static ConfiguredFileChooser chooser;
	private JCheckBox manualRootCheck;
	private JTextField manualRootField;
	private JCheckBox showHiddenCheck;
	private JPanel checkPanel;
	private JCheckBox showDetailsCheck;
	private JTextArea outputArea;
	private JScrollPane outputScroll;
	private JCheckBox hideEmptyCheck;
	private static final String[] STRINGS;

	// Decodes the string table: length-prefixed chunks, each XORed with a key and a 7-entry mask
	static {
		String[] decoded = new String[63];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\b';
		int position = -1;
		int key = 89;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 36;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0002';
			position = -1;
			key = 97;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new PathScanFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public PathScanFrame() {
		setTitle(STRINGS[10]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 828, 515);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[48]));
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[37]), STRINGS[18], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(panel, STRINGS[34]);
		panel.setLayout(new MigLayout("", STRINGS[49], STRINGS[56]));
		
		statusLabel = new JLabel(STRINGS[43]);
		panel.add(statusLabel, STRINGS[8]);
		
		indicator = new StatusProgressPanel();
		panel.add(indicator, STRINGS[22]);
		indicator.setVisible(false);
		
		pathField = new JTextField();
		pathField.setFont(new Font(STRINGS[3], Font.PLAIN, 10));
		panel.add(pathField, STRINGS[19]);
		pathField.setColumns(10);
		
		browseButton = new JButton(STRINGS[38]);
		browseButton.addActionListener((e)->chooseDirectory());
		panel.add(browseButton, STRINGS[11]);
		
		manualRootCheck = new JCheckBox(STRINGS[31]);
		manualRootCheck.addActionListener((e)->{
			manualRootField.setEnabled(manualRootCheck.isSelected());
			startScan();});
		panel.add(manualRootCheck, STRINGS[60]);
		
		manualRootField = new JTextField();
		manualRootField.setEnabled(false);
		manualRootField.setText(STRINGS[23]);
		panel.add(manualRootField, STRINGS[12]);
		manualRootField.setColumns(10);
	
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[57]), STRINGS[42], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(optionsPanel, STRINGS[4]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[20], STRINGS[40]));
		
		buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, STRINGS[45]);
		buttonPanel.setLayout(new MigLayout("", STRINGS[16], STRINGS[9]));
		
		runButton = new JButton(STRINGS[24]);
		buttonPanel.add(runButton, STRINGS[6]);
		runButton.addActionListener((e)-> showResults());
		JButton cancelButton = new JButton(STRINGS[36]);
		buttonPanel.add(cancelButton, STRINGS[13]);
		cancelButton.addActionListener((e) -> System.exit(0));
	
		chooser = new ConfiguredFileChooser();
		runButton.setEnabled(false);
		
		checkPanel = new JPanel();
		checkPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(checkPanel, STRINGS[6]);
		checkPanel.setLayout(new MigLayout("", STRINGS[21], STRINGS[44]));
		
		showHiddenCheck = new JCheckBox(STRINGS[25]);
		checkPanel.add(showHiddenCheck, STRINGS[0]);
		
		showDetailsCheck = new JCheckBox(STRINGS[46]);
		checkPanel.add(showDetailsCheck, STRINGS[39]);
		
		hideEmptyCheck = new JCheckBox(STRINGS[15]);
		checkPanel.add(hideEmptyCheck, STRINGS[62]);
		
		outputScroll = new JScrollPane();
		optionsPanel.add(outputScroll, STRINGS[58]);
		
		outputArea = new JTextArea();
		outputScroll.setViewportView(outputArea);

		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		DecimalFormatSymbols e = df.getDecimalFormatSymbols();
		decimalSeparator = e.getDecimalSeparator();
	}

	private void setPathFromFiles(File[] selectedFiles) {
		if (selectedFiles.length > 0) {
			File firstSelected = selectedFiles[0];
			if (firstSelected.exists()) {
				String path = firstSelected.getAbsolutePath();
				pathField.setText(path);
				startScan();
			}
		}
	}

	private boolean startScan() {
		rootFound = false;
		statusLabel.setText(STRINGS[2]);
		statusLabel.setFont(new Font(STRINGS[3],Font.PLAIN,11));
		statusLabel.setForeground(Color.BLACK);
		
		String pathString = pathField.getText();
		File pathObj = new File(pathString);
	
		if (pathObj.exists()) {	
			
			Path rootPath = null;
			try {
				rootPath = Paths.get(pathString).toRealPath().getRoot();
			} catch (IOException e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
			if (rootPath != null) {
				System.out.println(rootPath);
				rootFound = true;
				if (scanner != null) {
					scanner = null;
				}
				
				String rootOverride = null;
				if (manualRootField.isEnabled() && !manualRootField.getText().equals("")) { 
					rootOverride = manualRootField.getText();
				}
				scanner = new FolderScanner2(pathObj, statusLabel, rootOverride, indicator);
				scanner.loadDirectory(pathObj);			
				currentFile = pathObj;
			}
			
		}
	
		runButton.setEnabled(rootFound);
		runButton.setText(STRINGS[50]);
		optionsPanel.setEnabled(rootFound);
		
		return rootFound;
	}
	
	private String formatNumber(Double number) {
		
		return String.format(Locale.ROOT, STRINGS[33] + 5 + "", number);
	}
	
	private void chooseDirectory() {
		if (rootFound) {
			File directory = new File(pathField.getText());
			if (directory.exists()) {
				chooser.setCurrentDirectory(directory);
			}	
		}
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(STRINGS[54]);
		
		int option = chooser.showOpenDialog(PathScanFrame.instance);
		switch(option) {
		case JFileChooser.APPROVE_OPTION:
			if (chooser.getSelectedFile() != null) {
				File selected;
				if (chooser.getSelectedFile().exists()) {
					selected = chooser.getSelectedFile();
				} else {
					selected = new File(chooser.getSelectedFile().getParent());
				}
				pathField.setText(selected.getAbsolutePath());
		
				startScan();
			}
		default:
			break;
		}
		
		
	}
	private void showResults() {
		String delimiter = STRINGS[61];
		outputArea.setText("");
		
		ComponentUtil.setEnabledUnlessTip(checkPanel, false);
		
		String list = "";
		int numAffected = 0;
		Set<Map.Entry<String,FileEntry>> possibleRecords = scanner.getRecords().entrySet();
		List<FileEntry> correctedRecords = new ArrayList<>();
		Iterator<Map.Entry<String, FileEntry>> iterator = possibleRecords.iterator();
		boolean complete = false;
		while(!complete) {
			if (iterator.hasNext()) {
				Map.Entry<String,FileEntry> pair = iterator.next();
				String fullDirPath = pair.getKey();
				FileEntry entry = pair.getValue();
				String formatted = "";
				if (showDetailsCheck.isSelected()) {
					 formatted = formatEntry(entry);
				}
				if (hideEmptyCheck.isSelected() && formatted.equals(STRINGS[47])) {	
					//do not print entry
				} else {
				
					outputArea.append(STRINGS[41] + fullDirPath + STRINGS[30] + formatted
							 + delimiter);
						
					
				}
			
			
			} else {
				complete = true;
			}
		}
		if (!list.equals("")) {
			String msg = STRINGS[51] + list + STRINGS[29];		
			JOptionPane.showMessageDialog(PathScanFrame.instance, msg, STRINGS[17], JOptionPane.WARNING_MESSAGE);
		}
		String scanComplete = STRINGS[55] + numAffected + STRINGS[32] + possibleRecords.size() + STRINGS[27];
		runButton.setText(scanComplete);
		runButton.setEnabled(true);
		runButton.setFont(new Font(STRINGS[53],Font.BOLD,12));
		ComponentUtil.setEnabledUnlessTip(checkPanel, true);
	}
	
	private String formatEntry(FileEntry entry) {
		String returnVal = ""; 
		boolean problem = false;
		
		String orig_id = STRINGS[59];
		String file_name = STRINGS[52];
		String dir_name = STRINGS[1];
		String loaderStub = STRINGS[35];
		String separator = "";
		
		PropertyMap settings = entry.getSettings();
		String orig_id_string = settings.getString((Object) orig_id,"");
		String file_name_string = settings.getString((Object) file_name,"");
		String dir_name_string = settings.getString((Object) dir_name,"");
		
		String[] compareStrings = orig_id_string.split(loaderStub);
		
		if (compareStrings.length == 2) {
			if (orig_id_string.contains("")) {	
				separator = "";
			} else {
				separator = "";
			}
			
			if (compareStrings[0].contentEquals(file_name_string) &&
					compareStrings[1].contentEquals(dir_name_string)) {
				problem = true;
				returnVal = STRINGS[14];
			}
		
		}
		if (!problem) {
			
			String correctOrig_id = file_name_string + separator + dir_name_string;
			returnVal = STRINGS[28] + correctOrig_id + STRINGS[26] + orig_id_string;
			
		} 
		return returnVal;
	}
}
