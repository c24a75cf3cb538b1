/*
 * Shows a window that tables, for each Feature, whether it is enabled under each ActivationState,
 * and writes that table to a text file either from the window or from the command line. The
 * constructor lays out the frame, and rebuildTable must run after it to fill the table and add one
 * check box per state, whose toggles collapse or restore that state's column. Both the table
 * builder and writeSelectedColumns switch the activation held by DomainRegistry before asking each
 * Feature isEnabled, so they leave that activation changed. The export button leads through
 * runExport, chooseFile and exportToCsv, while main writes selected columns without any window
 * when given the export argument.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ExportWindow extends JFrame {

	private static final long serialVersionUID = -1385175209613859822L;
	public Style headerStyle;
	public Style bodyStyle;
	public Style footerStyle;
	private HeaderPanel headerPanel;
	private JPanel buttonPanel;
	private JPanel checkBoxPanel;
	private JButton exportButton;

	/**
	 * Starts at CANCEL_OPTION and is reset to it by close(), which both the Escape key and the
	 * cancel button reach.
	 */
	public int result = JOptionPane.CANCEL_OPTION;
	public String statusText = "";

	ActionListener escapeListener = event -> close();

	private JXTable table;
	private JScrollPane scrollPane;

	/**
	 * Self-reference used by rebuildTable and setColumnWidths to call validate and toFront.
	 */
	private ExportWindow window;

	/**
	 * Indexed by table column: slots 0 and 1 stay null because the label and description columns
	 * have no check box, which setColumnWidths tests for.
	 */
	private JCheckBox[] columnBoxes;
	private final int closeMode = DISPOSE_ON_CLOSE;

	/**
	 * Filled once by the static block; every title, layout constraint, label and message below is
	 * read from it by index.
	 */
	private static final String[] strings;

	static {
		// Decodes the XOR-masked string table, stored as two length-prefixed chunks.
		String[] decoded = new String[60];
		int count = 0;
		String[] chunks = { "", "" };
		int[] firstLengths = { '/', '\u0011' };
		int[] keys = { 8, 5 };
		int[] mask = { 52, 68, 125, 77, 70, 45, 76 };
		for (int part = 0; part < chunks.length; part++) {
			String chunk = chunks[part];
			int length = chunk.length();
			int pieceLength = firstLengths[part];
			int position = -1;
			while (true) {
				position++;
				char[] chars = chunk.substring(position, position + pieceLength).toCharArray();
				int index = 0;
				do {
					chars[index] = (char) (chars[index] ^ (keys[part] ^ mask[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += pieceLength;
				if (position >= length) {
					break;
				}
				// After the first piece, each piece's length is read from the character just
				// before it, so a chunk alternates a length character with that many masked
				// characters.
				pieceLength = chunk.charAt(position);
			}
		}
		strings = decoded;
	}

	public ExportWindow() {
		setDefaultCloseOperation(closeMode);
		window = this;
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the window whichever child, such as the table,
		// has focus.
		getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ExportWindow.class.getResource(strings[37])));
		addWindowListener(new WindowCloseListener2(this));
		setTitle(strings[13]);
		setSize(888, 795);

		getContentPane().setLayout(new MigLayout("", strings[33], strings[2]));
		{
			headerPanel = new HeaderPanel();
			getContentPane().add(headerPanel, strings[44]);
		}

		{
			checkBoxPanel = new JPanel();
			checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(checkBoxPanel, strings[1]);
			checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		}
		{
			scrollPane = new JScrollPane();
			getContentPane().add(scrollPane, strings[28]);
			{
				table = new JXTable();
				scrollPane.setViewportView(table);
			}
		}

		{
			buttonPanel = new JPanel();
			buttonPanel.setBorder(null);
			getContentPane().add(buttonPanel, strings[30]);
			buttonPanel.setLayout(new MigLayout(strings[3], strings[59], strings[39]));
			{
				JPanel panel = new JPanel();
				buttonPanel.add(panel, strings[56]);
				panel.setLayout(new MigLayout(strings[57], strings[43], strings[40]));
				{
					JButton cancelButton = new JButton(strings[5]);
					cancelButton.setActionCommand(strings[34]);
					cancelButton.setIcon(IconLoader.loadIcon(strings[17], strings[35], 16));
					cancelButton.addActionListener(event -> close());

					panel.add(cancelButton, strings[29]);

				}
				{
					exportButton = new JButton(strings[12]);
					exportButton.setFont(new Font(strings[18], Font.BOLD, 11));
					exportButton.setActionCommand(strings[53]);
					exportButton.setIcon(IconLoader.loadIcon(strings[46], strings[20], 16));

					exportButton.addActionListener(event -> runExport());
					{
						// Making export the default button lets Enter start the export, while
						// Escape is bound to close.
						getRootPane().setDefaultButton(exportButton);

					}
					panel.add(exportButton, strings[36]);

				}
			}
		}
	}

	/**
	 * Needs the constructor to have run first, because it writes into checkBoxPanel, table and
	 * exportButton.
	 */
	final void rebuildTable() {

		DefaultTableModel model = new DefaultTableModel(0, 0);
		// Two extra slots line box indices up with table column indices, so state columns start at
		// index 2.
		columnBoxes = new JCheckBox[ActivationState.values().length + 2];

		int currentColumn = 0;
		model.addColumn(strings[55]);
		currentColumn++;
		model.addColumn(strings[42]);

		String info = SystemInfo.getValue();
		// Only these four states start checked; the rest are added unchecked and so get zero-width
		// columns below.
		ActivationState[] selected = { ActivationState.DISCOVERPLUS, ActivationState.STANDARD, ActivationState.EXPERT,
				ActivationState.EDFAVANCEE };

		for (ActivationState s : ActivationState.values()) {
			currentColumn++;

			boolean isSelected = false;
			for (ActivationState a : selected) {
				if (s.equals(a))
					isSelected = true;
			}

			columnBoxes[currentColumn] = new JCheckBox(s.getLabel());
			columnBoxes[currentColumn].setSelected(isSelected);
			// The listener receives the column index, so box k here controls table column k.
			columnBoxes[currentColumn].addActionListener(new ColumnToggleListener(this, currentColumn));
			checkBoxPanel.add(columnBoxes[currentColumn]);

			model.addColumn(s.getLabel());
		}

		// One array is reused for every row; DefaultTableModel.addRow copies its values into a new
		// row vector, so later overwrites leave earlier rows unchanged.
		String[] row = new String[ActivationState.values().length + 2];
		for (Feature feature : Feature.values()) {

			currentColumn = 0;
			row[currentColumn] = feature.getLabel();
			currentColumn++;
			row[currentColumn] = feature.getDescription();
			for (ActivationState s : ActivationState.values()) {

				// isEnabled is read after switching the activation to s, so each cell reflects
				// that state; after the loops the activation stays on the last state.
				DomainRegistry.setActivation(s);
				if (s.equals(ActivationState.EXPERT) && feature == Feature.ExportFormat_STEP) {
					System.out.println(true);
				}

				String text = "";
				currentColumn++;

				if (feature.isEnabled()) {
					text = strings[47];
				}

				row[currentColumn] = text;

			}
			model.addRow(row);
		}

		table.setModel(model);

		TableColumn column = table.getColumnModel().getColumn(0);
		column.setMinWidth(100);
		column.setMaxWidth(200);
		column.setPreferredWidth(150);

		column = table.getColumnModel().getColumn(1);
		column.setMinWidth(150);
		column.setMaxWidth(250);
		column.setPreferredWidth(200);

		// State columns get 70 to 100 pixels when their box is checked and 0 when not.
		for (int i = 2; i < ActivationState.values().length + 2; i++) {
			setColumnWidths(i, 70, 100);
		}

		exportButton.setEnabled(true);
		
		window.validate();
		window.toFront();

	}

	/**
	 * Unchecked gives minimum, maximum and preferred width 0; checked gives the passed bounds with
	 * preferred set to the minimum. A collapsed column stays in the column model, so exportToCsv
	 * still writes it.
	 */
	private void setColumnWidths(final int index, int minSize, int maxSize) {

		// Catches the label and description columns, whose slots are null.
		if (columnBoxes[index] == null) {
			System.err.println(strings[10] + index);
			return;
		}
		if (index > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[51] + index);
			return;
		}

		TableColumn column = table.getColumnModel().getColumn(index);

		final boolean isSelected = columnBoxes[index].isSelected();

		if (!isSelected) {
			minSize = 0;
			maxSize = 0;
		}

		column.setMinWidth(minSize);
		column.setMaxWidth(maxSize);
		column.setPreferredWidth(minSize);
		window.validate();
	}

	private void refreshColumn(final int index, final boolean isSelected) {
		TableColumn column = table.getColumnModel().getColumn(index);
		final boolean enabled = columnBoxes[index].isSelected();
		window.validate();
	}

	private void runExport() {

		exportToCsv();

	}

	/**
	 * Hides the frame without disposing it, so it can be shown again with its table intact.
	 */
	final void close() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	/**
	 * Writes the feature table to the given file, limited to the named activation
	 * columns, or with all columns when no names are given.
	 * 
	 * @param filenamem
	 * @param columnNames
	 * @throws FileNotFoundException
	 * @throws IllegalArgumentException if a column name matches no activation
	 */
	public static void writeSelectedColumns(final String filenamem, ArrayList<String> columnNames)
			throws FileNotFoundException, IllegalArgumentException {

		String info = SystemInfo.getValue();
		
		final File target = new File(filenamem);

		// The file is opened, and so created or emptied, before any name is checked;
		// try-with-resources closes it even when the check throws.
		try (PrintWriter out = new PrintWriter(target)) {

			// Filled from the front; the first null marks the end of the chosen states, and both
			// loops below stop there.
			ActivationState[] selectedActivations = new ActivationState[ActivationState.values().length];
			if (!columnNames.isEmpty()) {

				int foundCount = 0, currentIndex = 0;
				for (String columnName : columnNames) {

					for (ActivationState a : ActivationState.values()) {

						if (columnName.equals(a.getLabel())) {
							selectedActivations[currentIndex] = a;
							currentIndex++;
							break;
						}

					}

					// foundCount counts names and currentIndex counts matches, so they differ as
					// soon as a name matches no label. For names A and Z where only A is a label:
					// after A both are 1, after Z foundCount is 2 and currentIndex 1, so it
					// throws.
					if (++foundCount != currentIndex) {
						throw new IllegalArgumentException(columnName + strings[38]);
					}

				}
			} else {
				selectedActivations = ActivationState.values();
			}

			StringBuilder header = new StringBuilder(strings[21]);
			String delim = "";
			for (ActivationState s : selectedActivations) {

				if (s == null)
					break;

				header.append(delim + s.getLabel());
			}

			header.append(delim);
			out.println(header.toString());

			for (Feature f : Feature.values()) {

				StringBuilder row = new StringBuilder("");
				row.append(f.getLabel() + delim + f.getDescription());

				for (ActivationState a : selectedActivations) {

					if (a == null)
						break;

					// Each state column is computed by switching the activation first, in the
					// order the names were given.
					DomainRegistry.setActivation(a);
					String c = "";

					if (f.isEnabled()) {
						c = strings[11];
					}

					row.append(delim + c);

				}

				row.append(delim);
				out.println(row.toString());

			}

		}

	}

	/**
	 * Writes the feature table to a file when started with the export argument,
	 * otherwise sets up the look and feel and starts the application.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String info = SystemInfo.getValue();

		// With the export argument it runs without a window: args[1] is the output file and any
		// further arguments are state names.
		if (args.length > 0 && args[0].equals(strings[45])) {
			if (args.length < 2)
				throw new IllegalArgumentException(strings[22]);

			final String file = args[1];
			ArrayList<String> columns = new ArrayList<String>();

			for (int namesIndex = 0; namesIndex + 2 < args.length; namesIndex++) {

				// Names are upper-cased and duplicates dropped before matching, so only labels in
				// upper case can match and a name given twice counts once.
				if (!columns.contains(args[namesIndex + 2].toUpperCase()))
					columns.add(args[namesIndex + 2].toUpperCase());

			}

			try {
				ExportWindow.writeSelectedColumns(file, columns);
				System.out.println(strings[0] + file);
			} catch (FileNotFoundException e) {
				System.err.println(strings[49] + file);
			} catch (IllegalArgumentException e) {
				// Unknown names arrive here, with the message being the name followed by a fixed
				// text.
				System.err.println(e.getMessage());
			}

			return;

		}

		// These properties are handed to the theme before setLookAndFeel installs it.
		Properties properties = new Properties();
		
		properties.put(strings[31], "");

		properties.put(strings[23], strings[24]);
		properties.put(strings[58], strings[6]);
		properties.put(strings[15], strings[6]);
		properties.put(strings[26], strings[50]);
		properties.put(strings[25], strings[48]);
		properties.put(strings[54], strings[7]);

		try {
			AluminiumLookAndFeel.setTheme(properties);
			UIManager.setLookAndFeel(strings[19]);
		} catch (Exception error) {
			// A failure is only logged at debug level, and startup goes on with whatever look and
			// feel is current.
			Log.logger.debug(Log.stackTrace(error));
		}

		// The application itself starts on the event dispatch thread.
		EventQueue.invokeLater(new AppStarter());

	}

	/**
	 * Lets the user pick the export file, appending the extension when the chosen
	 * name lacks it.
	 * 
	 * @param activationHome
	 * @param outputPath
	 * @param exportExtension
	 * @return the chosen file, or null when the dialog was cancelled
	 */
	private File chooseFile(Path activationHome, String outputPath, String exportExtension) {

		// The suggested file sits in activationHome and is named outputPath plus the extension.
		File exportFile = activationHome.resolve(outputPath + exportExtension).toFile();

		ConfiguredFileChooser fileChooser = new ConfiguredFileChooser(activationHome.toFile());
		fileChooser.setDialogTitle(Localizer.translate(strings[9]));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(ConfiguredFileChooser.FILES_ONLY);
		fileChooser.setDialogType(ConfiguredFileChooser.SAVE_DIALOG);
		fileChooser.setSelectedFile(exportFile);

		// Display the dialog
		int result = fileChooser.showOpenDialog(this);

		// Cleared so that a cancelled or closed dialog returns null.
		exportFile = null;
		if (result == ConfiguredFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();

			String extension = FilenameUtils.getExtension(selectedFile.getName());
			// getExtension gives the text after the last dot without the dot, so one is prepended;
			// with an extension of ".ext", "data.EXT" is kept and "data.txt" becomes
			// "data.txt.ext".
			if (("." + extension).equalsIgnoreCase(exportExtension)) {
				exportFile = selectedFile;
			} else {
				exportFile = new File(selectedFile+exportExtension);
			}

		}

		return exportFile;
	}

	private boolean exportToCsv() {

		final String info = SystemInfo.getValue();
		final String exportExtension = strings[16];
		final String outputPath = strings[4];
		// System.getProperty returns null when the property is unset, and Paths.get then throws a
		// NullPointerException.
		final Path activationHome = Paths.get(System.getProperty(strings[8]));

		File exportFile = chooseFile(activationHome, outputPath, exportExtension);

		if (exportFile == null)
			return false;

		boolean proceed = true;

		// An existing file is replaced only after the user confirms with OK and the delete
		// succeeds; a false result or an exception from delete leads to the error dialog.
		if (exportFile.exists()) {
			int options = JOptionPane.showConfirmDialog(this, strings[32], strings[52],
					JOptionPane.OK_CANCEL_OPTION);

			if (options != JOptionPane.OK_OPTION)
				return false;

			try {
				proceed = exportFile.delete();
			} catch (Exception error) {
				proceed = false;
			}

		}

		if (!proceed) {
			JOptionPane.showMessageDialog(this, strings[14] + outputPath + strings[27], strings[41],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			// false opens the file for overwriting rather than appending.
			FileWriter fw = new FileWriter(exportFile, false);
			PrintWriter pw = new PrintWriter(fw);

			String DELIMITTER = "";

			String s;
			int j;

			// Writes the column names, then every cell in view order; each cell holds a String set
			// by rebuildTable, which the cast below relies on.
			int colCount = table.getColumnCount();

			Object[] row = new Object[table.getColumnCount()];
			Object[] col = new Object[table.getRowCount()];
			StringBuilder sb;

			sb = new StringBuilder();
			for (int i = 0; i < colCount; i++) {
				s = table.getColumnName(i);
				sb.append(s + DELIMITTER);
			}
			s = sb.toString();
			pw.println(s);

			for (int i = 0; i < table.getRowCount(); i++) {
				sb = new StringBuilder();
				for (j = 0; j < colCount; j++) {
					String rowString = (String) (table.getValueAt(i, j));
					sb.append(rowString + DELIMITTER);
				}
				s = sb.toString();
				pw.println(s);
			}

			pw.close();
			fw.close();

		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			// A write error is only logged at debug level, and runExport discards the returned
			// flag.
			return false;
		}

		return true;

	}

}
