/*
 * Builds a Swing window that scans a chosen folder into catalog entries, loads a four-column
 * filter file into a keyed map, and rewrites the entries that match it. A folder can be typed,
 * dropped or picked in a dialog, and each route ends in validatePath, which creates a
 * CatalogScanner and scans. A filter file can be dropped or picked, and then goes through
 * loadEntriesFrom and checkEntries, which compares its keys with the scanned ones. The run button
 * calls applyFilter, which needs the scanner from validatePath and, in filter mode, the index from
 * loadEntriesFrom, so a folder must be validated before anything else works. Labels, layout
 * constraints and property keys are read from a string table that is filled when the class loads.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FileCatalogWindow extends JFrame {
	private static final long serialVersionUID = 1L;
    /**
     * Passed as the parent component to every chooser and message dialog in this class.
     */
    private static FileCatalogWindow instance = null;
	/**
	 * The three option values are compared in applyFilter: emptyMatchOption matches a file whose
	 * tag value is empty, while matchAllOption and emptyValue match whatever the file holds.
	 */
	private String emptyMatchOption = strings[87];
	private String matchAllOption = strings[1];
	private String emptyValue = "";
	/**
	 * Replaced on every successful validatePath; checkEntries, applyFilter and populateTable all
	 * read its entries, so they need a validated folder first.
	 */
	private CatalogScanner scanner = null;
	/**
	 * Maps each upper-cased first-column value of the filter file to a PropertyMap holding that
	 * line's four trimmed values; it is rebuilt from scratch on each load.
	 */
	private PropertyMap index;
	private JPanel mainPanel;
	private JTextField pathField;
	JTextField filterField;
	private final ButtonGroup typeGroup = new ButtonGroup();
	/**
	 * True only after validatePath finds an existing folder whose real path has a root; it gates
	 * the run button.
	 */
	private boolean rootValid = false;
	private char decimalSeparator = '.';
	private ProgressPanel progress;
	private JLabel pathStatusLabel;
	private File selectedFile = null;
	private JRadioButton filterRadio;
	private JRadioButton allRadio;
	private JPanel buttonPanel;
	private JButton startButton;
	private JButton runButton;
	private JPanel optionsPanel;
	private JPanel filterPanel;
	private static ConfiguredFileChooser fileChooser;
	private JLabel filterLabel;
	private JRadioButton exactRadio;
	private JRadioButton prefixRadio;
	private JRadioButton suffixRadio;
	private JRadioButton regexRadio;
	private JTextField customFilterField;
	private JPanel delimiterPanel;
	private JLabel statusLabel;
	private final ButtonGroup filterModeGroup = new ButtonGroup();
	private JCheckBox useDelimiterCheck;
	private JTextField delimiterField;
	private JPanel leftPanel;
	private JSplitPane splitPane;
	private JPanel rightPanel;
	ColumnTable resultModel;
	private JScrollPane resultScroll;
	private JButton clearButton;
	
	
	/**
	 * Theme properties are handed to JTattoo before the look and feel is installed; if installing
	 * fails, the error is logged at debug level and the default look and feel stays.
	 */
	public static void main(String[] args) {
		// set theme options for JTattoo
		Properties props = new Properties();
		props.put(strings[84], "");
		props.put(strings[74], strings[8]);
		props.put(strings[33], strings[115]);
		props.put(strings[103], strings[115]);
		props.put(strings[68], strings[102]);
		props.put(strings[109], strings[48]);
		props.put(strings[86], strings[35]);
		try {
			// set the interface theme
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[70]);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		Log.write(strings[15]);
		FileCatalogWindow frame = new FileCatalogWindow();
		frame.setVisible(true);
	}

	/**
	 * Create the frame.
	 * 
	 */
	public FileCatalogWindow() {
		// Builds the whole interface in order: folder inputs, filter options and buttons go in the
		// left half of a split pane, and the results table goes in the right half.
		setIconImage(Toolkit.getDefaultToolkit().getImage(FileCatalogWindow.class.getResource(strings[58])));
		setTitle(strings[59]);
		// Closing the window ends the JVM, the same as the cancel button.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 1005, 757);
		mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);
		mainPanel.setLayout(new MigLayout("", strings[46], strings[12]));
		String borderStyle = strings[108];
		splitPane = new JSplitPane();
		mainPanel.add(splitPane, strings[66]);
		leftPanel = new JPanel();
		splitPane.setLeftComponent(leftPanel);
		leftPanel.setLayout(new MigLayout("", strings[32], strings[77]));
		JPanel dirPanel = new JPanel();
		leftPanel.add(dirPanel, strings[76]);
		dirPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[116]), strings[83], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		// Folders dropped on the directory panel go to onFolderDrop; the drop target is only kept
		// in a local variable once it has been built with the panel and callback.
		Border folderBorder = ComponentUtil.createBorder(Color.BLUE, borderStyle);
		@SuppressWarnings("unused")
		FileDropTarget folderDropArea = new FileDropTarget(dirPanel, folderBorder, true, files -> {
			onFolderDrop(files);
		});
		dirPanel.setLayout(new MigLayout("", strings[16], strings[61]));
		pathStatusLabel = new JLabel(strings[51]);
		dirPanel.add(pathStatusLabel, strings[100]);
		progress = new ProgressPanel();
		dirPanel.add(progress, strings[117]);
		// Stays hidden here; the panel is handed to each CatalogScanner that validatePath creates.
		progress.setVisible(false);
		pathField = new JTextField();
		pathField.setFont(new Font(strings[89], Font.PLAIN, 10));
		dirPanel.add(pathField, strings[67]);
		pathField.setColumns(10);
		pathField.addKeyListener(new SearchOnReleaseListener(this));		
		startButton = new JButton(strings[14]);
		startButton.addActionListener(e -> {
			chooseDirectory();
		});
		dirPanel.add(startButton, strings[9]);
		useDelimiterCheck = new JCheckBox(strings[54]);
		// Ticking the box rescans straight away, because the delimiter only reaches the scanner
		// when validatePath builds it.
		useDelimiterCheck.addActionListener(e -> {
			delimiterField.setEnabled(useDelimiterCheck.isSelected());
			validatePath();
		});
		dirPanel.add(useDelimiterCheck, strings[29]);
		delimiterField = new JTextField();
		// Starts disabled, so validatePath passes a null delimiter until the box is ticked.
		delimiterField.setEnabled(false);
		delimiterField.setText(strings[94]);
		dirPanel.add(delimiterField, strings[36]);
		delimiterField.setColumns(10);
		// field options panel
		optionsPanel = new JPanel();
		leftPanel.add(optionsPanel, strings[88]);
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[20]), strings[110], 
									TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		optionsPanel.setLayout(new MigLayout("", strings[55], strings[52]));
		Border fileBorder = ComponentUtil.createBorder(Color.BLUE, borderStyle);
		@SuppressWarnings("unused")
		FileDropTarget filterFileDropArea = new FileDropTarget(optionsPanel, fileBorder, true, files -> {
			onFileDrop(files);
		});
		delimiterPanel = new JPanel();
		delimiterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(delimiterPanel, strings[34]);
		delimiterPanel.setLayout(new MigLayout(strings[37], strings[75], strings[91]));
		allRadio = new JRadioButton(strings[5]);
		delimiterPanel.add(allRadio, strings[118]);
		allRadio.addActionListener(e -> {
			refreshControls();
		});
		typeGroup.add(allRadio);
		// Selected at startup, so refreshControls keeps the filter panel and status label disabled
		// until filter mode is chosen.
		allRadio.setSelected(true);
		filterRadio = new JRadioButton(strings[71]);
		filterRadio.setToolTipText("");
		filterRadio.addActionListener(e -> {
			refreshControls();
		});
		typeGroup.add(filterRadio);
		optionsPanel.add(filterRadio, strings[26]);
		statusLabel = new JLabel(strings[0]);
		optionsPanel.add(statusLabel, strings[105]);
		filterPanel = new JPanel();
		optionsPanel.add(filterPanel, strings[42]);
		filterPanel.setLayout(new MigLayout("", strings[107], strings[3]));
		filterLabel = new JLabel(strings[81]);
		filterPanel.add(filterLabel, strings[106]);
		filterField = new JTextField();
		filterField.setFont(new Font(strings[89], Font.PLAIN, 10));
		filterPanel.add(filterField, strings[79]);
		filterField.setColumns(10);
		filterField.addKeyListener(new FilterKeyListener(this));
		JButton filterFileButton = new JButton(strings[2]);
		filterFileButton.addActionListener(e -> {
			chooseFile();
		});
		filterPanel.add(filterFileButton, strings[18]);
		// The four mode radios only pick the line delimiter in loadEntriesFrom: prefix splits on a
		// space, exact on a comma, suffix on a tab, and regex on the text of customFilterField.
		exactRadio = new JRadioButton(strings[96]);
		filterModeGroup.add(exactRadio);
		exactRadio.setSelected(true);
		filterPanel.add(exactRadio, strings[78]);
		prefixRadio = new JRadioButton(strings[6]);
		filterModeGroup.add(prefixRadio);
		filterPanel.add(prefixRadio, strings[78]);
		suffixRadio = new JRadioButton(strings[57]);
		filterModeGroup.add(suffixRadio);
		filterPanel.add(suffixRadio, strings[78]);
		regexRadio = new JRadioButton(strings[98]);
		filterModeGroup.add(regexRadio);
		filterPanel.add(regexRadio, strings[78]);
		customFilterField = new JTextField();
		customFilterField.setFont(new Font(strings[89], Font.BOLD, 11));
		customFilterField.setHorizontalAlignment(SwingConstants.CENTER);
		filterPanel.add(customFilterField, strings[78]);
		customFilterField.setColumns(10);
		// disable filters if not used
		ComponentUtil.setPanelEnabled(optionsPanel, false);
		buttonPanel = new JPanel();
		leftPanel.add(buttonPanel, strings[62]);
		buttonPanel.setLayout(new MigLayout("", strings[101], strings[47]));
		runButton = new JButton(strings[11]);
		buttonPanel.add(runButton, strings[76]);
		runButton.addActionListener(e -> {
			// The radio state decides the mode: when false, applyFilter ignores the index and
			// handles every scanned entry with empty tag and option values.
			applyFilter(filterRadio.isSelected());
		});
		JButton cancelButton = new JButton(strings[82]);
		buttonPanel.add(cancelButton, strings[28]);
		cancelButton.addActionListener(e -> {
			System.exit(0);
		});
		// Starts disabled; validatePath enables it only for a valid folder.
		runButton.setEnabled(false);
		clearButton = new JButton(strings[23]);
		clearButton.addActionListener(new ClearActionListener(this));
		leftPanel.add(clearButton, strings[26]);
		rightPanel = new JPanel();
		splitPane.setRightComponent(rightPanel);
		rightPanel.setLayout(new MigLayout("", strings[21], strings[49]));
		resultScroll = new JScrollPane();
		rightPanel.add(resultScroll, strings[76]);
	    resultModel = new ColumnTable();
	    resultModel.getTable().getSelectionModel().addListSelectionListener(new ResultSelectionListener(this));
		JScrollPane scrollPane = new JScrollPane(resultModel.getTable());
		scrollPane.setViewportView(resultModel.getTable());
		// Hides seven of the model's columns; the other columns stay visible.
		resultModel.hideColumn(Column.FILETYPE.index());
		resultModel.hideColumn(Column.FILEPATH.index());
		resultModel.hideColumn(Column.FILEEXT.index());
		resultModel.hideColumn(Column.ID.index());
		resultModel.hideColumn(Column.POSITION.index());
		resultModel.hideColumn(Column.STATE.index());
		resultModel.hideColumn(Column.COMMENT.index());
		resultScroll.setViewportView(resultModel.getTable());
		delimiterField.addKeyListener(new SearchOnReleaseListener2(this));		
		// initialize interface
		Log.write(strings[17]);
		fileChooser = new ConfiguredFileChooser();
		refreshControls();
		// get decimal separator (locale)
		decimalSeparator = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
		// When Settings3 has a current value, MainWindow8 is given a new one-element int array.
		if (Settings3.getCurrent() != null)
			MainWindow8.setSessionState(new int[1]);
	}

	/**
	 * Enables the filter panel and status label only in filter mode and ties the run button to
	 * rootValid; it also resets the button text, which replaces any count shown by applyFilter.
	 */
	private void refreshControls() {
		// switches on filter field if necessary
		ComponentUtil.setPanelEnabled(filterPanel, filterRadio.isSelected());
		// switch on status label if necessary
		statusLabel.setEnabled(filterRadio.isSelected());
		runButton.setEnabled(rootValid);
		runButton.setText(strings[11]);
	}

	/**
	 * Only the first dropped item is used; a path that does not exist is ignored without any
	 * message.
	 */
	private void onFolderDrop(File[] files) {
		if (files.length > 0) {
			File file = files[0];
			if (file.exists()) {
				String path = file.getAbsolutePath();
				pathField.setText(path);
				validatePath();
			}
		}
	}

	/**
	 * Marks the folder invalid first, then rescans only if the text names an existing path. For
	 * example, an empty field gives a File that does not exist, so rootValid stays false and the
	 * run button stays disabled.
	 */
	final boolean validatePath() {
		rootValid = false;
		pathStatusLabel.setText(strings[111]);
		pathStatusLabel.setFont(new Font(strings[89], Font.PLAIN, 11));
		pathStatusLabel.setForeground(Color.BLACK);
		// check root folder
		String path = pathField.getText();
		File folder = new File(path);
		if (folder.exists()) {
			Path root = null;
			try {
				// toRealPath resolves links and throws IOException if the path can't be resolved;
				// that is logged and leaves root null, so the folder counts as invalid.
				root = Paths.get(path).toRealPath().getRoot();
			} catch (IOException e1) {
				Log.logger.debug(Log.stackTrace(e1));
			}
			if (root != null) {
				System.out.println(root);
				rootValid = true;
				// reset catalog scanner
				if (scanner != null)
					scanner = null;
				// The delimiter stays null unless the field is enabled and not empty.
				String delimiter = null;
				if (delimiterField.isEnabled()) {
					if (!delimiterField.getText().equals(""))
						delimiter = delimiterField.getText();
				}
				// create directory scanner
				scanner = new CatalogScanner(folder, pathStatusLabel, delimiter, progress);
				// index files
				scanner.scan(folder);
				selectedFile = folder;
			}
		}
		runButton.setEnabled(rootValid);
		runButton.setText(strings[104]);
		optionsPanel.setEnabled(rootValid);
		allRadio.setEnabled(rootValid);
		filterRadio.setEnabled(rootValid);
		refreshControls();
		return rootValid;
	}

	/**
	 * Adds the digit 5 to a table pattern and formats with Locale.ROOT, so the output uses a
	 * period for decimals whatever decimalSeparator holds.
	 */
	private String formatValue(Double value) {
		String pattern = strings[41] + 5 + "";
		return String.format(Locale.ROOT, pattern, value);
	}

	/**
	 * Opens the chooser in the current folder when that folder is valid. Only the approve result
	 * is handled, so cancelling leaves everything unchanged.
	 */
	private void chooseDirectory() {
		if (rootValid) {
			File dir = new File(pathField.getText());
			if (dir.exists())
				fileChooser.setCurrentDirectory(dir);
		}
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(strings[38]);
		File file;
		switch (fileChooser.showOpenDialog(instance)) {
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				// A chosen path that does not exist is replaced by its parent folder before
				// validation.
				if (fileChooser.getSelectedFile().exists())
					file = fileChooser.getSelectedFile();
				else
					file = new File(fileChooser.getSelectedFile().getParent());
				pathField.setText(file.getAbsolutePath());
				validatePath();
			}
			break;
		}
	}

	/**
	 * A drop of several files is ignored, so it is never clear which one should be the filter.
	 */
	private void onFileDrop(File[] files) {
		// make sure there is just one file
		if (files.length == 1) {
			// load the file
			File file = files[0];
			loadFileIntoFilter(file);
		}
	}

	/**
	 * Shows a red pending status that checkEntries overwrites. setSelected does not fire the
	 * radio's action listener, so refreshControls is not run here; checkEntries is what enables
	 * the filter panel again.
	 */
	private void loadFileIntoFilter(File file) {
		statusLabel.setText(strings[69]);
		statusLabel.setForeground(Color.RED);
		statusLabel.setFont(new Font(strings[89], Font.BOLD, 11));
		if (file.exists()) {
			String path = file.getAbsolutePath();
			filterField.setText(path);
			filterRadio.setSelected(true);
			loadEntriesFrom(file);
			// checkEntries reads the scanner's entries, so a folder must already be validated.
			checkEntries();
			runButton.setEnabled(rootValid);
			runButton.setText(strings[11]);
		}
	}

	/**
	 * The chooser starts in the parent folder of the current filter path if that exists, then in
	 * the valid scan folder, and otherwise in the chooser's last folder.
	 */
	private void chooseFile() {
		File dir;
		String path = "";
		// get default directory
		if (!filterField.getText().equals("")) {
			dir = new File(filterField.getText());
			if (dir.getParent() != null && new File(dir.getParent()).exists()) {
				path = dir.getParent();
			}
		}
		if (path.equals("")) {
			if (rootValid) {
				File file = new File(pathField.getText());
				if (file.exists())
					path = file.getAbsolutePath();
			}
		}
		if (!path.equals("")) {
			fileChooser.setCurrentDirectory(new File(path));
		}
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(strings[90]);
		File file;
		switch (fileChooser.showOpenDialog(instance)) {
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				// Both branches use the chosen file as it is, so a path that does not exist still
				// goes to loadEntriesFrom.
				if (fileChooser.getSelectedFile().exists()) 
					file = fileChooser.getSelectedFile();
				else {
					file = fileChooser.getSelectedFile();
				}
				filterField.setText(file.getAbsolutePath());
				loadEntriesFrom(file);
				checkEntries();
			}
			break;
		}
	}

	/**
	 * String.split treats the delimiter as a regular expression, so text typed into the custom
	 * field is used as a pattern, while the comma, space and tab work as literals.
	 */
	private void loadEntriesFrom(File selectedFile) {
		// pick the column delimiter from the selected option,
		// then load each line of the file into the filter map
		String dlm = "";
		if (prefixRadio.isSelected())
			dlm = " ";
		else if (exactRadio.isSelected())
			dlm = ",";
		else if (suffixRadio.isSelected()) {
			dlm = "\t"; // tab
		} else if (regexRadio.isSelected())
				dlm = customFilterField.getText();			

		if (dlm.equals(""))
			dlm = "";
		// empty filter map if exists
		int columnsExpected = 4;
		if (index != null)
			index = null;
		index = new PropertyMap();
		try {
			FileReader fr = new FileReader(selectedFile);
			BufferedReader br = new BufferedReader(fr);
			String lineBuf = "";
			// read the file line by line
			while ((lineBuf = br.readLine()) != null) {
				// split drops trailing empty strings, so "a,b,c," gives three tokens and counts as
				// malformed, while "artist, x, y, z" gives four tokens stored under the key
				// "ARTIST".
				String[] token = lineBuf.split(dlm);
				// make sure there are four entries to each line
				if (token.length == columnsExpected) {
					String field = token[0].trim().toUpperCase();
					String useType = token[1].trim();
					String match = token[2].trim();
					String rename = token[3].trim();
					PropertyMap newItem = new PropertyMap();
					// add to filter item
					newItem.putValue(strings[63], field);
					newItem.putValue(strings[65], useType);
					newItem.putValue(strings[31], match);
					newItem.putValue(strings[114], rename);
					// store the item under its field key
					index.putValue(field, newItem);						
				} else {
					// stop reading at the first malformed line
					JOptionPane.showMessageDialog(instance, strings[4] + dlm + strings[22],
							strings[7], JOptionPane.ERROR_MESSAGE);
					// Stops at the first line without exactly four tokens, after showing the
					// delimiter in an error dialog; the lines read before it stay in the index.
					break;
				}
			}
			br.close();
			fr.close();
		} catch (Exception ex) {
			// A read failure is only logged, and whatever was loaded before the failure stays in
			// the index.
			Log.logger.error(strings[56] + ex);
			Log.logger.error(Log.stackTrace(ex));
		}
	}

	/**
	 * Checks the keys in both directions: filter keys missing from the scan are collected as
	 * errors, and scanned keys missing from the filter as warnings. Both sets go into a single
	 * dialog.
	 */
	private void checkEntries() {
		ComponentUtil.setPanelEnabled(filterPanel, false);
		String errorString = "";
		String warnString = "";
		PropertyMap entries = scanner.getEntries();
		Set list = index.entries();
		for (Object item : list) {
			String tag = (String) ((Map.Entry) item).getKey();
			if (!entries.hasKey(tag)) {
				// filter entry not found among scanned entries
				errorString += tag + "\n";
				Log.logger.error(strings[92] + tag + strings[27]);
			}
		}
		Set scanned = entries.entries();
		for (Object item : scanned) {
			String tag = (String) ((Map.Entry) item).getKey();
			if (!index.hasKey(tag)) {
				// field not found in index
				warnString += tag + "\n";
				Log.logger.error(strings[72] + tag + strings[73]);
			}
		}
		if (!errorString.equals("") || !warnString.equals("")) {
			String message = "";
			if (!errorString.equals(""))
				message += strings[30] + errorString + strings[97];
			if (!warnString.equals(""))
				message += strings[19] + warnString + strings[53];
			JOptionPane.showMessageDialog(instance, message, strings[43], JOptionPane.WARNING_MESSAGE);
			// On a mismatch the label shows both totals; for example, 10 scanned entries and 8
			// filter entries that are all found give no errors, but 2 warnings, and the label
			// shows 10 and 8.
			statusLabel.setText(strings[50] + scanned.size() + strings[113] + list.size());
			statusLabel.setForeground(Color.RED);
			statusLabel.setFont(new Font(strings[95], Font.BOLD, 12));
			statusLabel.setEnabled(true);
			ComponentUtil.setPanelEnabled(filterPanel, true);
			return;
		}
		// report the matched count
		statusLabel.setText(strings[93]+ list.size() + strings[99]);
		statusLabel.setForeground(AppTheme.okColor);
		statusLabel.setFont(new Font(strings[89], Font.BOLD, 12));
		statusLabel.setEnabled(true);
		ComponentUtil.setPanelEnabled(filterPanel, true);
	}

	/**
	 * Counts and rewrites every scanned entry whose properties satisfy the option rule. A match is
	 * counted even if its rewrite fails, and all failures are listed in one dialog.
	 */
	private void applyFilter(boolean filter) {
		ComponentUtil.setPanelEnabled(filterPanel, false);
		String skippedString = "";
		String errorString = "";
		String oldtag = "";
		String newtag = "";
		String option = "";
		int filterCount = 0;
		PropertyMap entries = scanner.getEntries();
		// apply filter selections to each scanned file
		Set list = entries.entries();
		for (Object item : list) {
			Map.Entry mapEntry = (Map.Entry) item;
			String fileName = (String) mapEntry.getKey();
			FileEntry3 entry = (FileEntry3) mapEntry.getValue();
			boolean match = false;
			if (filter) {
				// In filter mode, a scanned entry with no filter line is logged and skipped; the
				// skipped names are collected but never shown.
				if (index != null && index.hasKey(fileName)) { // filter is applied
					PropertyMap tags = (PropertyMap) index.getValue(fileName);
					oldtag = tags.getString(strings[10], "");
					option = tags.getString(strings[85], "");
					newtag = tags.getString(strings[44], "");
				} else {
					skippedString += fileName + "\n";
					Log.logger.error(strings[24] + fileName + strings[112]);
					continue;
				}
			}
			PropertyMap fileProperties = entry.getProperties();
			// With a tag present, a match-all or empty option always matches; otherwise an empty
			// value matches emptyMatchOption, and any other value must equal the option exactly.
			// With the tag absent, only a match-all or empty option matches.
			if (fileProperties.hasKey(oldtag)) {
				if (option.equals(matchAllOption) || option.equals(emptyValue)) {
					match = true;
				} else {
					String check = fileProperties.getString(oldtag, "");
					// empty value matched by its own option
					if (check.equals("") && option.equals(emptyMatchOption)) {
						match = true;
					}
					// check for options match
					else if (check.equals(option)) {
						match = true;
					}
				}
			} else if (option.equals(matchAllOption) || option.equals(emptyValue)) {
				match = true;
			}
			if (match) {
				filterCount++;
				// In non-filter mode oldtag, option and newtag keep their initial empty values, so
				// every entry matches and is rewritten with empty tags.
				boolean success = MediaFileUtils.rewriteEntry(entry.getFile(), oldtag, newtag, false);
				if (!success) {
					errorString += fileName + "\n";
				}
			}
		}
		// report errors
		if (!errorString.equals("")) {
			String message = strings[45] + errorString + strings[53];
			JOptionPane.showMessageDialog(instance, message, strings[39], JOptionPane.WARNING_MESSAGE);
		}
		// update button text
		String message = strings[13] + filterCount + strings[40] + list.size() + strings[25];
		runButton.setText(message);
		// The button stays disabled with the count until refreshControls, onFilterChanged or a new
		// filter load enables it again.
		runButton.setEnabled(false);
		runButton.setFont(new Font(strings[89], Font.BOLD, 12));
		ComponentUtil.setPanelEnabled(filterPanel, true);
	}
	
	/**
	 * Calls refreshRow once for each scanned entry, passing the entry's file and name with an
	 * UNDEFINED type and fixed values 0, -1 and an empty string.
	 */
	final void populateTable() {
		PropertyMap entries = scanner.getEntries();
		Set list = entries.entries();
		ArrayList<Object> data = new ArrayList<Object>();
		int i = 0;
		for (Object item : list) {
			Map.Entry mapEntry = (Map.Entry) item;
			String fileName = (String) mapEntry.getKey();
			FileEntry3 entry = (FileEntry3) mapEntry.getValue();
			// add new item to resultModel
			int id = 1;
			FileType2 type = FileType2.UNDEFINED;
			ExportSource resultSource = new ExportSource(resultModel, entry.getFile(), type, fileName, 0, -1, "");
			resultModel.refreshRow(resultSource);
			i++;
		}
	}
	
	public void countSelectedRows(JTable table) {
	    int selectedRowCount = table.getSelectedRows().length;
	}
	
	// the filter text changed: it can be applied again once a valid folder is chosen
	final void onFilterChanged() {
		runButton.setEnabled(rootValid);
	}
	
	public void onClear() {
    
}

	/**
	 * When mode is true, a header is added first and then eight tab-separated fields per row; when
	 * false, only file names are copied. Each row ends with the table's row separator, and nothing
	 * is copied if no row is selected.
	 */
	public void copySelectedToClipboard(boolean mode) {
		int[] rows = resultModel.getTable().getSelectedRows();
		if (resultModel.getTable().getSelectedRows().length > 0) {
			StringBuilder builder = new StringBuilder();
			if (mode) { // include headers
				builder.append(strings[80] + strings[60]);
			}
			for (int i : rows) {
				ExportSource source = resultModel.getRow(i);
				if (mode) {
					// full metadata
					builder.append(source.getFileType() + "\t" + source.getFilePath() + "\t" + source.getFileName() + "\t"
							+ source.getFileExtension() + "\t" + source.getId() + "\t" + source.getPosition() + "\t"
							+ source.getState() + "\t" + source.getComment());
				}
				else {
					// name only
					builder.append(source.getFileName());
				}
				builder.append(strings[64]);
			}
			StringSelection theData = new StringSelection(builder.toString());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(theData, null);

		}
	}
	/**
	 * String table, decoded once when the class is loaded.
	 */
	private static final String[] strings;
	static {
		// The table is read in chunks. pos starts at -1 so the first pos++ lands on 0, and the
		// first chunk length comes from chunkLength instead of from the data.
		String[] decoded = new String[119];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0015';
		int pos = -1;
		int key = 1;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] cs = data.substring(pos, pos + chunkLength).toCharArray();
			int mod = 0;
			do {
				int mask;
				// Each character is XORed with key XOR a mask chosen by its place in the chunk
				// modulo 7; for example, the eighth character (index 7) uses the case-0 mask
				// again.
				switch (mod % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 57;
					break;
				}
				cs[mod] = (char) (cs[mod] ^ (key ^ mask));
				mod++;
			} while (mod < cs.length);
			// The result is interned and stored in the next slot; the array has room for 119
			// entries, which covers index 118, the highest the class reads.
			decoded[count++] = new String(cs).intern();
			pos += chunkLength;
			// each chunk is preceded by its length
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// second block uses a different key
			data = "";
			dataLength = "".length();
			chunkLength = '\u0012';
			pos = -1;
			key = 110;
			lastPart = true;
		}

		strings = decoded;
	}
	
}
