/*
 * Shows a Swing window with a table of features against license levels, and writes that table to a
 * text file. One checkbox per level sets the width of that level's column. The constructor builds
 * the layout and the buttons, and buildTable must run after it to fill the table model and the
 * checkboxes before an export makes sense. The export button goes through onExport and
 * exportTable, which calls chooseFile. A static path reached from main writes a similar file with
 * no window. All display text comes from the strings table, which is filled once when the class
 * loads.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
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
import javax.swing.JFileChooser;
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

public class ExportFrame extends JFrame {
	private static final long serialVersionUID = -1385175209613859822L;
	public Style titleStyle, booldStyle, bodyStyle;
	private HeaderPanel headerPanel;
	private JPanel columnPanel, bottomPanel;

	private JButton exportButton;
	/**
	 * close sets this back to CANCEL_OPTION each time the window is hidden.
	 */
	public int result = JOptionPane.CANCEL_OPTION;
	public String statusText = "";
	ActionListener escapeAction;
	private JXTable table;
	private JScrollPane tableScroll;
	
	/**
	 * Self-reference set in the constructor; buildTable and setColumnWidths use it to revalidate
	 * the layout.
	 */
	private ExportFrame frame;
	/**
	 * Indexed by table model column: slots 0 and 1 (name and description) stay null, and the level
	 * checkboxes occupy 2 onward, which is why setColumnWidths treats a null slot as a non-level
	 * column.
	 */
	private JCheckBox[]  columnBoxes;
    private final int closeOperation = JFrame.DISPOSE_ON_CLOSE;
	/**
	 * Read by fixed index throughout the class, so changing the order or count of entries changes
	 * every caption, layout constraint and message that uses it.
	 */
	private static final String[] strings;

	static {
		// The second decodeBlock call starts at the count returned by the first, so the two blocks
		// fill consecutive slots of this array.
		String[] decoded = new String[60];
		int count = decodeBlock(decoded, 0, "", '!', 105);
		decodeBlock(decoded, count, "", '\u0010', 96);
		strings = decoded;
	}

	// A block holds chunks, each preceded by its length; the first chunk's length is passed in.
	private static int decodeBlock(String[] target, int count, String block, char firstLength, int key) {
		int length = block.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			// On the first pass this moves pos from -1 to 0; on later passes it steps over the
			// length character read at the end of the previous pass.
			pos++;
			char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 103;
						break;
					case 2:
						mask = 17;
						break;
					case 3:
						mask = 94;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 80;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			// The character just after a chunk gives the next chunk's length; the loop ends once
			// pos reaches the end of the block.
			chunkLength = block.charAt(pos);
		}
	}
	
	
	public ExportFrame() {
		setDefaultCloseOperation(closeOperation);
		frame = this;

		escapeAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		};
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape call close whichever child component has focus.
		this.getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(ExportFrame.class.getResource(strings[44])));
		addWindowListener(new WindowCloseListener3(this));
		this.setTitle(strings[31]);

		setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", strings[51], strings[14]));
		{
			headerPanel = new HeaderPanel();
			getContentPane().add(headerPanel, strings[17]);
		}
		{
			columnPanel = new JPanel();
			columnPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(columnPanel, strings[1]);
			columnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		}
		{
			tableScroll = new JScrollPane();
			getContentPane().add(tableScroll, strings[40]);
			
			table = new JXTable();
			tableScroll.setViewportView(table);
		}
		
			{
				bottomPanel = new JPanel();
				bottomPanel.setBorder(null);
				getContentPane().add(bottomPanel, strings[13]);
				bottomPanel.setLayout(new MigLayout(strings[30], strings[27], strings[45]));
				{
					JPanel mainButtons = new JPanel();
					bottomPanel.add(mainButtons, strings[53]);
					mainButtons.setLayout(new MigLayout(strings[19], strings[28], strings[16]));
					
					{
						JButton btnCancel = new JButton(strings[33]);
						btnCancel.setActionCommand(strings[7]);
						btnCancel.setIcon(IconLoader.load(strings[29],
								strings[49], 16));
						btnCancel.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
									close();
							}
						});
						mainButtons.add(btnCancel, strings[37]);
					}
					{						
						exportButton = new JButton(strings[2]);
						exportButton.setFont(new Font(strings[8], Font.BOLD, 11));
						exportButton.setActionCommand(strings[56]);
						exportButton.setIcon(IconLoader.load(strings[57],
								strings[20], 16));
						exportButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								onExport();
							}
						});
						// Making export the default button lets Enter start an export from
						// anywhere in the window.
						getRootPane().setDefaultButton(exportButton);
						mainButtons.add(exportButton, strings[4]);
					}
					
				}
				
			}

	}
	
	
	/**
	 * Builds the model with the name in column 0, the description in column 1, then one column per
	 * LicenseState in values() order. Each call adds a new set of checkboxes to columnPanel, so
	 * calling it twice duplicates them.
	 */
	final void buildTable() {
		String[] levels = LicenseManager2.getLookupStrings();
		DefaultTableModel tableModel = new DefaultTableModel(0, 0);
		columnBoxes = new JCheckBox[LicenseState.values().length + 2];
		int modelColIndex = 0;
		tableModel.addColumn(strings[54]);
        // The extra increment here means the loop's own increment puts the first level at index 2:
        // name is 0, description is 1, and the first level is 2, matching the model column.
        modelColIndex++;
		tableModel.addColumn(strings[43]);
		for (LicenseState level : LicenseState.values()) {
			modelColIndex++;
			boolean enabled = false;
			// Only these four levels start with their column shown; the rest start collapsed
			// through setColumnWidths.
			for (LicenseState checkbox : new LicenseState[]{LicenseState.DISCOVERPLUS, LicenseState.STANDARD, LicenseState.EXPERT, LicenseState.EDFAVANCEE}) {
				if ( level.equals(checkbox)) {
					enabled = true;
					break;
				}
			}
			columnBoxes[modelColIndex] = new JCheckBox(level.getLabel());
			columnBoxes[modelColIndex].setSelected(enabled);
			// The listener gets the model column index, which matches the columnBoxes slot.
			columnBoxes[modelColIndex].addActionListener(new ColumnToggleListener(this, modelColIndex));
			columnPanel.add(columnBoxes[modelColIndex]);
			tableModel.addColumn(level.getLabel());
		}

		
		String[] row = new String[LicenseState.values().length + 2];
		for (Feature feature : Feature.values()) {
			int colIndex = 0;
			
			row[colIndex++] = feature.getName();
			row[colIndex++] = feature.getDescription();
			
			for (LicenseState level : LicenseState.values()) {					
				// applyLevel switches the global feature state, so isEnabled must be read after it
				// for the same level. After the loop, the state is left at the last level in
				// values().
				LicenceFeatures.applyLevel(level);
				if(level.equals(LicenseState.EXPERT) && feature == Feature.ExportFormat_STEP) {
					System.out.println(true);
				}
				
				row[colIndex++] = (feature.isEnabled() ? strings[46] : "");
			}
			tableModel.addRow(row);
		}

		table.setModel(tableModel);
		
		TableColumn col = table.getColumnModel().getColumn(0);
		// "Feature name" column
		col.setMinWidth(100);
		col.setMaxWidth(200);
		col.setPreferredWidth(150);
		// "Description" column
		col = table.getColumnModel().getColumn(1);
		col.setMinWidth(150);
		col.setMaxWidth(250);
		col.setPreferredWidth(200);
		// License level columns
		for (int i = 2; i < LicenseState.values().length + 2; i++) {
			setColumnWidths(i, 70, 100);
		}
		exportButton.setEnabled(true);

		frame.validate();
		frame.toFront();

	}

	/**
	 * A selected level column gets the given min and max with its preferred width at the minimum.
	 * An unselected one is squeezed to zero. For example, (3, 70, 100) with box 3 unchecked gives
	 * min = max = preferred = 0. Slots without a checkbox are logged and left unchanged.
	 */
	private void setColumnWidths(int column, int minWidth, int maxWidth) {
		if (columnBoxes[column] == null) {
			System.err.println(strings[18] + column);
			return;
		}
		if (column > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[6] + column);
			return;
		}
		TableColumn col = table.getColumnModel().getColumn(column);
		// an unselected level column is collapsed
		if (!(columnBoxes[column]).isSelected()) {
			maxWidth = minWidth = 0;
		}
		col.setMinWidth(minWidth);
		col.setMaxWidth(maxWidth);
		col.setPreferredWidth(minWidth);
		frame.validate();
	}

	private void refreshColumn(int column, boolean enabled) {
		TableColumn col = table.getColumnModel().getColumn(column);
        JCheckBox box = columnBoxes[column];
        boolean visible = box.isSelected();
		frame.validate();
	}



	private void onExport() {
		exportTable();
	}

	/**
	 * This only hides the window; DISPOSE_ON_CLOSE applies only when the window is closed from its
	 * frame.
	 */
	final void close() {
		result = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);
	}

	/**
	 * Writes the feature table for chosen levels without any window. Names must equal a level
	 * label exactly, and an empty list means every level. The writer is closed by
	 * try-with-resources even when a name is rejected.
	 */
	public static void writeLevelsFile(String filename, ArrayList<String> levelNames) 
			throws FileNotFoundException, IllegalArgumentException {
		String[] levels = LicenseManager2.getLookupStrings();
		File file = new File(filename);
		try (PrintWriter writer = new PrintWriter(file)) {
			// Sized for all levels; when fewer names are given, the unused tail stays null, and
			// the loops below stop at the first null.
			LicenseState[] selectedLevels = new LicenseState[LicenseState.values().length];

			if (!levelNames.isEmpty()) {
				int count = 0;
				int processed = 0;
				for (String cat : levelNames) {
					for (LicenseState lvl : LicenseState.values()) {
						if (cat.equals(lvl.getLabel())) {
							selectedLevels[count] = lvl;
							count++;
							break;
						}
					}
					// every name must have matched a level
					if (++processed != count) {
						throw new IllegalArgumentException(cat + strings[36]);
					}
				}
			} else {
				selectedLevels = LicenseState.values();
			}

			// header caption
			StringBuilder sb = new StringBuilder(strings[39]);
			String separator = "";
			for (LicenseState level : selectedLevels) {
				if (level == null) {
					break;
				}
				sb.append(separator + level.getLabel());
			}
			sb.append(separator);

			writer.println(sb.toString());


			for (Feature feature : Feature.values()) {
				StringBuilder line = new StringBuilder("");
				line.append(feature.getName() + separator + feature.getDescription());
				for (LicenseState level : selectedLevels) {
					if (level == null) {
						break;
					}
					// As in buildTable, the global level must be applied before isEnabled is read
					// for it.
					LicenceFeatures.applyLevel(level);
					line.append(separator + (feature.isEnabled() ? strings[10] : ""));
				}
				line.append(separator);
				writer.println(line.toString());
			}
		} 
	}


	/**
	 * When args[0] equals strings[47], args[1] is the output file and the remaining arguments are
	 * level names, uppercased with duplicates dropped. For example, {cmd, out, expert, EXPERT}
	 * gives ["EXPERT"]. A missing file name throws, while write failures are only printed.
	 * Otherwise the look and feel is set and the window is launched on the event thread.
	 */
	public static void main(String[] args) {
		LicenseManager2.getLookupStrings();
		if (args.length > 0) {
			if (args[0].equals(strings[47])) {
				if (args.length < 2) {
					throw new IllegalArgumentException(strings[26]);
				}

				String filename = args[1];
				ArrayList<String> levelNames = new ArrayList<String>();
				for (int count = 0; (count+2) < args.length; ++count) {
					if (!levelNames.contains(args[count + 2].toUpperCase())) {
						levelNames.add(args[count + 2].toUpperCase());
					}
				}

				try {
					writeLevelsFile(filename, levelNames);
					System.out.println(strings[12] + filename);
				} catch (FileNotFoundException e) {
					System.err.println(strings[24] + filename);
				} catch (IllegalArgumentException ex) {
					System.err.println(ex.getMessage());
				}
				return;
			}
		}

		// ajout de la mise en forme

		Properties props = new Properties();
		props.put(strings[15], "");
		props.put(strings[52], strings[41]);
		props.put(strings[21], strings[50]);
		props.put(strings[9], strings[50]);
		props.put(strings[59], strings[23]);
		props.put(strings[58], strings[5]);
		props.put(strings[42], strings[48]);
		try {
			
			// The theme properties are set before the look and feel is installed; a failure here
			// is only logged at debug level, and startup goes on.
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[34]);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		EventQueue.invokeLater(new MainWindowLauncher());
	}

	
	/**
	 * Opens a single-file chooser in logDir with fileName + ext preselected, and returns null if
	 * the user does not approve. The extension check ignores case, so with ext ".abc" a chosen
	 * "out.ABC" is kept while "out" becomes "out.abc".
	 */
	private File chooseFile(Path logDir, String fileName, String ext) {
		String fullName = fileName + ext;
		
		Path filePath = logDir.resolve(fullName);
		File defaultFile = filePath.toFile();
		
		FileChooserDialog2 fc = new FileChooserDialog2(logDir.toFile());
		fc.setDialogTitle(Localizer.translate(strings[0]));
		fc.setMultiSelectionEnabled(false);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setSelectedFile(defaultFile);

		File result = null;
		if (fc.showOpenDialog(ExportFrame.this) == JFileChooser.APPROVE_OPTION) {
			result = fc.getSelectedFile();
			if(!("." + FilenameUtils.getExtension(result.getName())).equalsIgnoreCase(ext)) {
				result = new File(result + ext);
			}
		}
		return result;

	}

	/**
	 * Returns true only when the whole table was written. An existing file must be confirmed and
	 * deleted first, and a refused delete shows an error dialog and writes nothing.
	 */
	private boolean exportTable() {
		LicenseManager2.getLookupStrings();
		Path dir = Paths.get(System.getProperty(strings[22]));
		String fileName = strings[25];
		File file = chooseFile(dir, fileName, strings[3]);
		if (file == null) {
			return false;
		}
		boolean completed = true;
		if (file.exists()) {
			int answer = JOptionPane.showConfirmDialog(this,
					strings[32], strings[11], JOptionPane.OK_CANCEL_OPTION);
			if (answer != JOptionPane.OK_OPTION) {
				return false;
			}
			try {
				// delete reports failure by returning false, which leads to the error dialog below
				// as well.
				completed = file.delete();
				
			} catch (Exception ex) {
				completed = false;
			}
		}
		if (!completed) {
			JOptionPane.showMessageDialog(this, strings[35] + fileName + strings[38], strings[55],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			// ecriture
			FileWriter txthoutput = new FileWriter(file, false);
			// text -> fichier
			PrintWriter fenetreT = new PrintWriter(txthoutput);

			String separator = "";

			// Reading through the JXTable view means headers and cells follow the view's column
			// order, not necessarily the model's.
			int rowCount = table.getRowCount();
			int colCount = table.getColumnCount();
			Object[] colNames = new Object[table.getColumnCount()];
			Object[] rowNames = new Object[table.getRowCount()];

			StringBuilder drawTable = new StringBuilder();
			for (int i = 0; i < colCount; i++) {
				drawTable.append(table.getColumnName(i) + separator);
			}

			fenetreT.println(drawTable);
			for (int row = 0; row < table.getRowCount(); row++) { 
				drawTable = new StringBuilder();
				for (int col = 0; col < colCount; col++) {
					// The cast holds because buildTable fills every cell with a String.
					drawTable.append(((String) table.getValueAt(row, col)) + separator);
				}
				fenetreT.println(drawTable);
			}

			fenetreT.close();
			txthoutput.close();
			return true;
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}	
		
		return false;
	}
}
