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

public class ExportFrame2 extends JFrame {

	private static final long serialVersionUID = -1385175209613859822L;
	public Style primaryStyle;
	public Style secondaryStyle;
	public Style tertiaryStyle;
	public int result = JFrame.DISPOSE_ON_CLOSE;
	public String statusText = "";
	ActionListener escapeListener = event -> cancel();
	private HeaderPanel headerPanel;
	private JPanel controlPanel;
	private JPanel checkBoxPanel;
	private JButton exportButton;
	private JXTable table;
	private JScrollPane scrollPane;
	private static final String[] strings;
	// decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own key
	static {
		String[] decoded = new String[60];
		int[] mask = { 98, 103, 112, 14, 73, 13, 9 };
		int index = 0;
		String s = "";
		int length = "".length();
		int key = 19;
		int n = 5;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = s.substring(offset, offset + n).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			decoded[index++] = new String(chars).intern();
			offset += n;
			if (offset < length) {
				n = s.charAt(offset);
			} else if (key == 19) {
				s = "";
				length = "".length();
				n = 20;
				offset = -1;
				key = 61;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	private ExportFrame2 frame;
	private JCheckBox[] columnBoxes;
	private final int closeMode = JFrame.DISPOSE_ON_CLOSE;



	public ExportFrame2() {
		setDefaultCloseOperation(closeMode);
		frame = this;
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ExportFrame2.class.getResource(strings[42])));
		addWindowListener(new StartupCloseListener(this));
		setTitle(strings[24]);
		setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", strings[35], strings[31]));

		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, strings[32]);

		checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkBoxPanel, strings[46]);
		FlowLayout fl_checkBoxPanel = new FlowLayout(FlowLayout.CENTER, 5, 5);
		checkBoxPanel.setLayout(fl_checkBoxPanel);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[19]);
		table = new JXTable();
		scrollPane.setViewportView(table);
		controlPanel = new JPanel();
		controlPanel.setBorder(null);
		getContentPane().add(controlPanel, strings[18]);
		controlPanel.setLayout(new MigLayout(strings[21], strings[3], strings[1]));
		JPanel progressPanel = new JPanel();
		controlPanel.add(progressPanel, strings[34]);
		progressPanel.setLayout(new MigLayout(strings[15], strings[56], strings[6]));
		JButton cancelButton = new JButton(strings[8]);
		cancelButton.setActionCommand(strings[28]);
		cancelButton.setIcon(IconLoader.getIcon(strings[30], strings[27], 16));
		cancelButton.addActionListener(event -> cancel());
		progressPanel.add(cancelButton, strings[50]);
		exportButton = new JButton(strings[2]);
		exportButton.setFont(new Font(strings[57], Font.BOLD, 11));
		exportButton.setActionCommand(strings[25]);
		exportButton.setIcon(IconLoader.getIcon(strings[7], strings[9], 16));
		exportButton.addActionListener(event -> exportData());
		getRootPane().setDefaultButton(exportButton);
		progressPanel.add(exportButton, strings[48]);

	}

	final void populateTable() {

		DefaultTableModel tm = new DefaultTableModel(0, 0);
		columnBoxes = new JCheckBox[ActivationStatus2.values().length + 2];
		int n = 0;
		tm.addColumn(strings[43]); // this is the feature name column
		n = n + 1;
		tm.addColumn(strings[53]);
		int c = 0;
		ActivationStatus2[] checkLevels = { ActivationStatus2.DISCOVERPLUS, ActivationStatus2.STANDARD,
				ActivationStatus2.EXPERT, ActivationStatus2.EDFAVANCEE }; // levels whose columns start selected
		for (ActivationStatus2 level : ActivationStatus2.values()) {
			n = n + 1;
			c = 0;
			for (ActivationStatus2 cl : checkLevels) { // check against the levels that start selected and set
														// the
														// "contains" flag accordingly
				if (level.equals(cl)) {
					c = c + 1;
				}
			}
			columnBoxes[n] = new JCheckBox(level.getDisplayName()); // create check boxes in order to select columns
			columnBoxes[n].setSelected((c == 0) ? false : true);
			final int col = n;
			columnBoxes[n].addActionListener(new ColumnToggleListener(this, col));
			checkBoxPanel.add(columnBoxes[n]);
			tm.addColumn(level.getDisplayName());
		}
		String[] featuresRow = new String[ActivationStatus2.values().length + 2];
		for (FeatureFlags f : FeatureFlags.values()) {
			featuresRow[0] = f.getFeatureName();
			featuresRow[1] = f.getDescription();
			int d = 1;
			for (ActivationStatus2 l : ActivationStatus2.values()) {
				LicenceFeatures.applyLevel(l);
				if (l.equals(ActivationStatus2.EXPERT) && f == FeatureFlags.ExportFormat_STEP) {
					System.out.println(true);
				}
				d++;
				featuresRow[d] = (f.isEnabled()) ? strings[37] : "";
			}

			tm.addRow(featuresRow);
		}
		LicenceFeatures.applyLevel(LicenceFeatures.getLevel());
		table.setModel(tm);
		TableColumn tc = table.getColumnModel().getColumn(0); // this is the feature name column
		tc.setMinWidth(100);
		tc.setMaxWidth(200);
		tc.setPreferredWidth(150);
		tc = table.getColumnModel().getColumn(1);
		tc.setMinWidth(150);
		tc.setMaxWidth(250);
		tc.setPreferredWidth(200);
		for (int counter1 = 2; counter1 < ActivationStatus2.values().length + 2; counter1 = counter1 + 1) {
			setColumnWidths(counter1, 70, 100);
		}
		exportButton.setEnabled(true); // only enable the button once the table is prepared
		frame.validate();
		frame.toFront();
	}

	private void setColumnWidths(int column, int min, int max) {
		if (columnBoxes[column] == null) {
			System.err.println(strings[55] + column);
			return;
		}
		if (column > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[51] + column);
			return;
		}

		TableColumn tc = table.getColumnModel().getColumn(column);
		if (!columnBoxes[column].isSelected()) {
			min = 0;
			max = 0;
		}
		tc.setMinWidth(min);
		tc.setMaxWidth(max);
		tc.setPreferredWidth(min);
		frame.validate();
	}

	private void refreshColumn(int column, boolean show) {
		TableColumn tc = table.getColumnModel().getColumn(column);
		boolean s = columnBoxes[column].isSelected();
		frame.validate();
	}

	private void exportData() {
		writeTable();
	}

	final void cancel() {
		result = JFrame.DISPOSE_ON_CLOSE;
		setVisible(false);
	}

	public static void writeExportFile(String fileName, ArrayList<String> levelSelected) throws FileNotFoundException, IllegalArgumentException {
		File outputFile = new File(fileName);
		try (PrintWriter out = new PrintWriter(outputFile);) {
			String separator = "";
			ActivationStatus2[] selectedLevels = new ActivationStatus2[ActivationStatus2.values().length];
				if (!levelSelected.isEmpty()) {
					int s = 0;
					int sa = 0;
					for (String level : levelSelected) {
						for (ActivationStatus2 st : ActivationStatus2.values()) {
							if (level.equals(st.getDisplayName())) {
								selectedLevels[s] = st;
								s = s + 1;
								break;
							}
						}
						if (sa + 1 != s) {
							throw new IllegalArgumentException(level + strings[52]);
						} else {
							sa = sa + 1;
						}
					}
				} else {
					selectedLevels = ActivationStatus2.values();
				}
				StringBuilder sb = new StringBuilder(strings[5]);
				for (ActivationStatus2 a : selectedLevels) {
					if (!(a == null)) {
						sb.append(separator + a.getDisplayName());
					} 
				}
				sb.append(separator);
				out.println(sb.toString());
				String cellVal;
				for (FeatureFlags f : FeatureFlags.values()) {
					sb = new StringBuilder("");
					sb.append(f.getFeatureName() + separator + f.getDescription());
					for (ActivationStatus2 a : selectedLevels) {
						if (!(a == null)) {
							LicenceFeatures.applyLevel(a);
							cellVal = (f.isEnabled()) ? strings[59] : "";
							sb.append(separator + cellVal);
						}
					}
					sb.append(separator);
					out.println(sb.toString());
				}
				LicenceFeatures.applyLevel(LicenceFeatures.getLevel());
	
			}

		}


	public static void main(String[] args) {
		String fileName;
		if (args.length > 0 && args[0].equals(strings[0])) {
			if (args.length < 2) {
				throw new IllegalArgumentException(strings[58]);
			} else {
				fileName = args[1];
				ArrayList<String> inputLevelSelected = new ArrayList<String>();
				for (int c = 0; c + 2 < args.length; c = c + 1) {
					if (!inputLevelSelected.contains(args[c + 2].toUpperCase())) {
						inputLevelSelected.add(args[c + 2].toUpperCase());
					}
				}
				try {
					writeExportFile(fileName, inputLevelSelected);
					System.out.println(strings[49] + fileName);
				}
				catch (FileNotFoundException e2) {
					System.err.println(strings[47] + fileName);
					return;
				}
				catch (IllegalArgumentException e3) {
					System.err.println(e3.getMessage());
					return;
				}


			}
		} else {
			Properties props = new Properties();
			props.put(strings[44], "");
			props.put(strings[12], strings[33]);
			props.put(strings[45], strings[22]);
			props.put(strings[16], strings[22]);
			props.put(strings[14], strings[36]);
			props.put(strings[13], strings[26]);
			props.put(strings[17], strings[29]);
			try {
				AluminiumLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(strings[20]);
			}
			catch (Exception e) {
				Log.logger.debug(Log.describe(e));
			}
			EventQueue.invokeLater(new ExportFrameLauncher());
		}

	}

	private File chooseFile(Path p, String s, String ext) {
		File result = null;
		File selection = p.resolve(s + ext).toFile();
		AppFileChooser fc = new AppFileChooser(p.toFile());

		fc.setDialogTitle(Messages2.getString(strings[41]));
		fc.setMultiSelectionEnabled(false);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setSelectedFile(selection);

		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			selection = fc.getSelectedFile();
			String fileExt = FilenameUtils.getExtension(selection.getName());
			if (!("." + fileExt).equalsIgnoreCase(ext)) // append the extension when it is missing
			{
				selection = new File(selection + ext);
			}
			result = selection;
		}
		return result;
	}

	private boolean writeTable() {
		String s = strings[54]; // default file name offered when saving the table
		boolean createFile = true;
		Path defaultPath = Paths.get(System.getProperty(strings[38]));
		File selectedFile = chooseFile(defaultPath, s, strings[39]);
		if (selectedFile == null) {
			return false;
		}
		if (selectedFile.exists()) {
			int ovrw = JOptionPane.showConfirmDialog(this, strings[11], strings[23],
					JOptionPane.CANCEL_OPTION);
			if (ovrw != JOptionPane.OK_OPTION) {
				return false;
			}
			try {
				createFile = selectedFile.delete();
			}
			catch (Exception e) {
				createFile = false;
			}
		}
		if (!createFile) {
			JOptionPane.showMessageDialog(this, strings[10] + (s)
					+ strings[4], strings[40], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			FileWriter fw = new FileWriter(selectedFile, false);
			PrintWriter pw = new PrintWriter(fw);
			String separator = "";
			int nRow = table.getRowCount();
			int nCol = table.getColumnCount();
			Object[] row = new Object[table.getColumnCount()];
			Object[] col = new Object[table.getRowCount()];
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < nCol; i++)
				sb.append(table.getColumnName(i) + separator);
			pw.println(sb);
			for (int i = 0; i < nRow; i++) {
				sb = new StringBuilder();
				for (int j = 0; j < nCol; j++) {
					sb.append((String) table.getValueAt(i, j) + separator);
				}
				pw.println(sb);
			}
			pw.close();
			fw.close();
			return true;
		}

		catch (IOException e) {
			Log.logger.debug(Log.describe(e));
			return false;
		}
	}
}
