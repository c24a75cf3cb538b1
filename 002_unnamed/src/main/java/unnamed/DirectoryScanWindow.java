/*
 * A Swing window that pairs files found under a source directory with counterpart files under a
 * target directory and lists the matching pairs. The user sets both directories by typing,
 * dropping files or using a chooser, and picks one ArtifactType for each side. Scan walks the
 * source tree and builds a CopyJob for each file. It converts that file's context to the source
 * type, looks up the counterpart under the target directory and converts it to the target type.
 * Each pair found becomes a checked table row. Save then writes the checked rows to a text file;
 * it reads sourceDirectory, so a source must be set first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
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

import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;

import app.image.BaseImage2;
import app.image.ConvertMode;

public class DirectoryScanWindow {

	JFrame					frame;
	private final JPanel	contentPanel			= new JPanel();
	private JTextField		targetField;
	JTextField				sourceField;
	private JTextField		suffixField;
	private JXTable			resultTable;

	/**
	 * Appended to the parent path of the source directory to build the file name suggested by the
	 * save dialog.
	 */
	String					defaultFileName			= strings[73];
	private JCheckBox		useSuffixBox;
	/**
	 * Set by the target chooser and rebuilt from the text field at the start of each scan; the
	 * target chooser also reads it to decide whether to open.
	 */
	private File			targetDirectory			= null;
	/**
	 * Set by the source chooser and rebuilt from the text field at the start of each scan; the
	 * target and save choosers open in its parent directory.
	 */
	File					sourceDirectory			= null;
	private JLabel			statusLabel;
	private JButton			saveButton;
	private JButton			scanButton;
	private LogWindow		logWindow;
	/**
	 * Written only by refreshScanState, which combines both flags to decide whether the scan
	 * button is enabled.
	 */
	private boolean			sourceValid				= false;
	private boolean			targetValid				= false;
	private JComboBox		sourceTypeCombo;
	private JComboBox		targetTypeCombo;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// invokeLater runs the starter on the AWT event dispatch thread, so the window is built on
		// the thread Swing requires.
		EventQueue.invokeLater(new ScanWindowStarter());
	}

	/**
	 * Create the window.
	 */
	public DirectoryScanWindow() {
		buildLayout();
	}

	private void buildLayout() {
		frame = new JFrame();
		frame.addWindowListener(new WindowCloseHandler(this));
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(DirectoryScanWindow.class.getResource(strings[41])));
		frame.setBounds(100, 100, 921, 384);
		// DISPOSE_ON_CLOSE releases only this frame, so closing the window does not itself end the
		// JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setTitle(strings[2]);
		frame.getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		frame.getContentPane().add(contentPanel, strings[46]);
		contentPanel.setLayout(new MigLayout("", strings[39], strings[3]));
		// A single log window owned by this frame is reused; runScan clears it and then appends
		// one line for each step.
		logWindow = new LogWindow(frame);
		{
			JPanel panel_1 = new JPanel();
			panel_1.setToolTipText(strings[64]);
			contentPanel.add(panel_1, strings[22]);
			panel_1.setLayout(new MigLayout(strings[23], strings[49], strings[26]));
			panel_1.add(new JLabel(strings[60]), strings[47]);
			sourceField = new JTextField();
			sourceField.setColumns(10);
			panel_1.add(sourceField, strings[45]);
			sourceField.addKeyListener(new SourcePathKeyListener(this));
			// Dropped files go to applyDroppedFiles, which puts one existing path into the field
			// and re-validates both fields.
			new FileDropHandler(sourceField, UiStyles.titledLineBorder(Color.BLUE, strings[19]), true, (files) -> {
				applyDroppedFiles(sourceField, files);
			});
			JButton btnNewButton_1 = new JButton(strings[42]);
			// With readAltFlag either true or false, the loop shows the dialog exactly once:
			// approval stores the folder in sourceDirectory and the field, and cancelling leaves
			// both unchanged. This path does not call refreshScanState, so the scan button keeps
			// its current state.
			btnNewButton_1.addActionListener(e -> {
				FileChooserDialog2 chooser = new FileChooserDialog2();
				boolean altButtons = DockContent.readAltFlag();
				chooser.setMultiSelectionEnabled(false);
				chooser.setDialogTitle(strings[30]);
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.setDialogType(JFileChooser.OPEN_DIALOG);
				File selFolder = new File(sourceField.getText());
				chooser.setCurrentDirectory(selFolder);
				File file = null;
				boolean loop = altButtons;
				boolean endloop = false;
				while (!endloop) {
					if (file != null) {
						break;
					}
					if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
						file = chooser.getSelectedFile();
						sourceDirectory = file;
						sourceField.setText(sourceDirectory.getAbsolutePath());
						if (!loop) {
							break;
						}
					}
					endloop = true;
				}
			});
			panel_1.add(btnNewButton_1, strings[65]);
			sourceTypeCombo = new JComboBox();
			// The type chosen here is passed to convert for every file found under the source
			// directory; STANDARD is preselected.
			sourceTypeCombo.setModel(
				new DefaultComboBoxModel(new ArtifactType[] { ArtifactType.PRIMARY, ArtifactType.STANDARD, ArtifactType.ALTERNATE, ArtifactType.LEGACY, ArtifactType.GENERIC, ArtifactType.BASIC }));
			sourceTypeCombo.setSelectedItem(ArtifactType.STANDARD);
			contentPanel.add(sourceTypeCombo, strings[69]);
		}
		{
			JPanel panel = new JPanel();
			panel.setToolTipText(strings[34]);
			contentPanel.add(panel, strings[4]);
			panel.setLayout(new MigLayout(strings[27], strings[25], strings[48]));
			panel.add(new JLabel(strings[5]), strings[72]);
			targetField = new JTextField();
			panel.add(targetField, strings[20]);
			targetField.setColumns(10);
			targetField.addKeyListener(new TargetPathKeyListener(this));
			new FileDropHandler(targetField, UiStyles.titledLineBorder(Color.BLUE, strings[52]), true, (files) -> {
				applyDroppedFiles(targetField, files);
			});
			{
				JButton button2 = new JButton(strings[35]);
				// The dialog opens in the parent of sourceDirectory, so a source folder must
				// already be set. With readAltFlag false the dialog is shown once. With it true,
				// and a target directory already stored, the loop exits before the dialog is
				// shown.
				button2.addActionListener(e -> {
					FileChooserDialog2 chooser = new FileChooserDialog2();
					chooser.setMultiSelectionEnabled(false);
					chooser.setDialogTitle(strings[68]);
					boolean endloop = DockContent.readAltFlag();
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					chooser.setDialogType(JFileChooser.OPEN_DIALOG);
					chooser.setCurrentDirectory(new File(sourceDirectory.getParent()));
					boolean done = false;
					chooser.setAcceptAllFileFilterUsed(false);
					// without the flag the dialog opens once without checking first
					boolean loop = endloop;
					//@formatter:off   
					while(true)
					{
						if(loop && (done || targetDirectory != null))
						{break;}
						if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
							targetDirectory = chooser.getSelectedFile();
							targetField.setText(targetDirectory.getAbsolutePath());
							// Approving a target enables scanning directly, without the existence
							// check that refreshScanState performs.
							scanButton.setEnabled(true);
							if (endloop) { break;	}
						}
						done = true;
						loop = true;
					}	//@formatter:on
				});
				panel.add(button2, strings[24]);
			}
			// When ticked, the suffix text is appended to each source base name to form the
			// counterpart's folder and file name.
			useSuffixBox = new JCheckBox(strings[63]);
			useSuffixBox.setToolTipText(strings[14]);
			panel.add(useSuffixBox, strings[36]);
			suffixField = new JTextField();
			suffixField.setToolTipText(strings[70]);
			panel.add(suffixField, strings[0]);
			suffixField.setColumns(10);
		}
		// The type chosen here is passed to convert for each counterpart file found under the
		// target directory.
		targetTypeCombo = new JComboBox();
		contentPanel.add(targetTypeCombo, strings[62]);
		targetTypeCombo.setModel(
			new DefaultComboBoxModel(new ArtifactType[] { ArtifactType.PRIMARY, ArtifactType.STANDARD, ArtifactType.ALTERNATE, ArtifactType.LEGACY, ArtifactType.GENERIC, ArtifactType.BASIC }));
		targetTypeCombo.setSelectedItem(ArtifactType.STANDARD);
		{
			JPanel panel_2 = new JPanel();
			contentPanel.add(panel_2, strings[18]);
			panel_2.setLayout(new MigLayout("", strings[28], strings[25]));
			{{
				resultTable = new JXTable();
				// The model starts with one placeholder row of nulls, which runScan removes. The
				// columns hold the checkbox, the source path, the source output, the target path
				// and the target output, in the order runScan adds them.
				resultTable.setModel(new ResultTableModel(this, new Object[][] { { null, null, null, null, null }, },
					new String[] { strings[55], strings[15], strings[10], strings[12], strings[11] }));
				resultTable.getColumnModel().getColumn(0).setPreferredWidth(35);
				resultTable.getColumnModel().getColumn(0).setMaxWidth(35);
				// Columns 2 and 4 hold the relative output paths; they stay in the model and are
				// still written by save, only hidden from view.
				hideColumn(resultTable, 2);
				hideColumn(resultTable, 4);
			}
			}
			panel_2.add(new JScrollPane(resultTable), strings[31]);
			scanButton = new JButton(strings[33]);
			scanButton.setEnabled(false);
			scanButton.setFont(new Font(strings[16], Font.BOLD, 11));
			scanButton.addActionListener(e -> runScan());
			panel_2.add(scanButton, strings[29]);
			statusLabel = new JLabel("");
			panel_2.add(statusLabel, strings[13]);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			frame.getContentPane().add(buttonPane, strings[8]);
			{
				saveButton = new JButton(strings[40]);
				saveButton.setEnabled(false);
				// The file is overwritten, not appended to. Each row whose column 0 is true
				// produces four lines, each a table string followed by one cell, and then a blank
				// line. Either way the outer loop shows the dialog once: after approval or cancel
				// it sets done, and the next pass breaks.
				saveButton.addActionListener(e -> {
					FileChooserDialog2 chooser = new FileChooserDialog2();
					boolean endloop = DockContent.readAltFlag();
					chooser.setMultiSelectionEnabled(false);
					boolean loop = endloop;
					chooser.setDialogTitle(strings[17]);
					chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
					chooser.setAcceptAllFileFilterUsed(false);
					chooser.setDialogType(JFileChooser.SAVE_DIALOG);
					chooser.setCurrentDirectory(new File(sourceDirectory.getParent()));
					chooser.setSelectedFile(new File(sourceDirectory.getParent() + "" + defaultFileName));
					boolean done = false;
					File selFile = null;

					try {
						//@formatter:off   
						while(true)
						{
							if(done || selFile != null)
							{	break;	}
							if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
								selFile = chooser.getSelectedFile();
								FileWriter fw = new FileWriter(selFile, false);
							    PrintWriter pw = new PrintWriter(fw);
							    // without the flag the first row is written before the row count is checked
							    boolean loop2 = loop;
							    int i=0;
							    while(true)
								{
									if (loop2) {if(i>= resultTable.getRowCount())
									{break;}}
									if ((Boolean)resultTable.getValueAt(i, 0)) {
										String fn1 = resultTable.getValueAt(i, 1).toString();
										String fn2 = resultTable.getValueAt(i, 2).toString();
										String fn3 = resultTable.getValueAt(i, 3).toString();
										String fn4 = resultTable.getValueAt(i, 4).toString();
										String fnfull1 = fn1.replace("", "");
										String fnfull2 = fn2.replace("", "");
										String fnfull3 = fn3.replace("", "");
										String fnfull4 = fn4.replace("", "");
										pw.println(strings[71] + fnfull1);
										pw.println(strings[54] + fnfull2);
										pw.println(strings[32] + fnfull3);
										pw.println(strings[58] + fnfull4);
										pw.println("");
									}
									i++;
									loop2 = true;
								}
							  pw.close();
							  fw.close();
							}
							done=true;
						}	//@formatter:on
					} catch (IOException e1) {
						// A write failure is only logged at debug level; the user sees no message
						// and the file may be left partly written.
						Log.logger.debug(Log.toText(e1));
					}
				});
				saveButton.setActionCommand(strings[51]);
				buttonPane.add(saveButton);
				// As the root pane's default button, Enter triggers save, but only once a scan has
				// enabled it.
				frame.getRootPane().setDefaultButton(saveButton);
			}
			{
				JButton cancelButton = new JButton(strings[1]);
				cancelButton.addActionListener(e -> frame.dispose());
				cancelButton.setActionCommand(strings[59]);
				buttonPane.add(cancelButton);
			}
		}
	}

	/**
	 * A single drop uses that file itself, while several dropped files use the first one's parent;
	 * for example, dropping /a/x and /a/y yields /a. The field changes only if that path exists.
	 */
	private void applyDroppedFiles(JTextField field, File[] files) {
		if (CollectionUtils.isEmpty(files)) {
			return;
		}
		File target = files[0];
		if (files.length > 1) {
			target = target.getParentFile();
		}
		if (target.exists()) {
			field.setText(target.getAbsolutePath());
			refreshScanState();
		}
	}

	/**
	 * Setting the preferred, minimum and maximum width to zero keeps the user from dragging the
	 * column open again, while its data stays in the model.
	 */
	public void hideColumn(JXTable table, int columnIndex) {
		table.getColumnModel().getColumn(columnIndex).setPreferredWidth(0);
		table.getColumnModel().getColumn(columnIndex).setMinWidth(0);
		table.getColumnModel().getColumn(columnIndex).setMaxWidth(0);
	}

	/**
	 * With readFlag false, every failed step logs a message and continues with the next file. Any
	 * exception that escapes aborts the whole scan and is logged at debug level, leaving the save
	 * button as it was.
	 */
	private void runScan() {
		boolean loop = DockContent.readFlag();
		String fn1 = "";
		try {
			String sfx = "";
			String fullfn = "";
			String fn2 = "";
			String fullfn2 = "";

			if (useSuffixBox.isSelected()) {
				sfx = suffixField.getText();
			}
			// The directories are rebuilt from the text fields so that typed or dropped paths
			// apply even if no chooser was used.
			sourceDirectory = new File(sourceField.getText());
			targetDirectory = new File(targetField.getText());

			logWindow.clear();
			Path startingDir = Paths.get(sourceDirectory.getAbsolutePath());
			FileCollector collector = new FileCollector(strings[44]);
			Files.walkFileTree(startingDir, collector);
			collector.collect();
			int totalCount = collector.files.size();
			logWindow.append(totalCount + strings[21] + "\n");
			DefaultTableModel model = (DefaultTableModel) resultTable.getModel();
			// Clearing all rows also removes the placeholder row, so each scan starts from an
			// empty table.
			model.setRowCount(0);

			int rowindex = 0;
			Iterator<String> iterator = collector.files.iterator();
			// with the flag set the first entry is taken without checking hasNext
			boolean checkNext = !loop;
			while (true) {
				if (checkNext && !iterator.hasNext()) {
					break;
				}
				checkNext = true;
				String f = iterator.next();
				Path inFilePrj = Paths.get(f);
				CopyJob fentry = null;
				try {
					// A file whose CopyJob cannot be built is logged with the exception message
					// and does not advance rowindex.
					fentry = new CopyJob(inFilePrj, null, true);
				} catch (Exception e1) {
					logWindow.append(strings[7] + f + "\n");
					logWindow.append(e1.getMessage() + "\n");
					if (!loop) {
						continue;
					}
				}
				// rowindex counts files whose CopyJob was built, not rows added, and that count is
				// what the final status reports.
				rowindex++;
				logWindow.append(strings[67] + fentry.getBaseName() + strings[66] + rowindex + strings[57] + totalCount + "" + "\n");
				Handle2 layers = fentry.getContext();
				if (layers == null) {
					Log.logger.error(strings[9] + fentry.getBaseName());
					if (!loop) {
						continue;
					}
				}

				BaseImage2 sourceResult = layers.convert((ArtifactType) sourceTypeCombo.getSelectedItem(), ConvertMode.NONE);

				if (sourceResult.isSuccess()) {
					fn1 = fentry.getBaseName() + sfx;
					// The counterpart lives at target/name/name plus strings[6], where name is the
					// base name plus the suffix. For example, base scan with suffix _b gives
					// target/scan_b/scan_b followed by strings[6].
					fn2 = targetDirectory.toPath().resolve(fn1).resolve(fn1 + strings[6]).toString();

					// -- check matching target
					Path oppositePath = targetDirectory.toPath().resolve(fn1).resolve(fn1 + strings[6]);
					File fileTarget = oppositePath.toFile();
					// A missing counterpart is logged with its expected path and produces no row.
					if (!fileTarget.exists()) {
						logWindow.append(strings[43] + fn2 + "\n");
						if (!loop) {
							continue;
						}
					}
					CopyJob fentry2 = new CopyJob(oppositePath, null, true);

					Handle2 layer2 = fentry2.getContext();
					if (layer2 == null) {
						Log.logger.error(strings[37] + fentry2.getBaseName());
						if (!loop) {
							continue;
						}

					}
					BaseImage2 result = layer2.convert((ArtifactType) targetTypeCombo.getSelectedItem(), ConvertMode.NONE);

					if (!result.isSuccess()) {
						logWindow.append(strings[56] + result + "\n");
						if (!loop) {
							continue;
						}
					}

					// Each stored path is relative to the directory of its own input file. For
					// example, an input /s/a/p with output /s/a/out/q gives out/q.
					Path relativeDst = inFilePrj.toFile().toPath().getParent()
						.relativize(sourceResult.getPath());
					Path relativeTar = oppositePath.toFile().toPath().getParent()
						.relativize(result.getPath());
					// New rows start checked, so save writes every pair unless the user unticks
					// it.
					model.addRow(new Object[] { true, inFilePrj, relativeDst.toString(), oppositePath, relativeTar.toString() });
					fullfn = fentry.getBaseName() + strings[61];
					logWindow.append(fullfn + "\n");
					if (!loop) {
						continue;
					}
				}
				// This is reached when the source conversion fails; the base name and the result's
				// text go to the log and no row is added.
				fullfn = fentry.getBaseName();
				String fullfn1 = sourceResult.toString();
				fullfn2 = strings[38] + fullfn + strings[50] + fullfn1 + "";
				logWindow.append(fullfn2 + "\n");
				if (!loop) {
					continue;
				}
			}

			fullfn = strings[53] + rowindex;
			statusLabel.setText(fullfn);
			logWindow.append(fullfn + "\n");
			logWindow.append("\n");
			logWindow.setVisible(true);
			// Save becomes available only after a scan reaches this point without an exception.
			saveButton.setEnabled(true);
		} catch (Exception e1) {
			Log.logger.debug(Log.toText(e1));
		}
	}

	/**
	 * Colors the field black when its path exists and red otherwise, and returns whether the path
	 * exists.
	 */
	private boolean validatePath(JTextField tf) {
		boolean loop = DockContent.readFlag();
		boolean pathExists = new File(tf.getText()).exists();
		if (pathExists) {
			tf.setForeground(Color.BLACK);
			if (!loop) {
				return pathExists;
			}
		}
		tf.setForeground(Color.RED);
		return pathExists;
	}

	/**
	 * The scan button is enabled only when both fields name existing paths and readFlag is false.
	 * The returned value is always false, because endloop is never changed.
	 */
	final boolean refreshScanState() {
		boolean loop = DockContent.readFlag();
		boolean endloop = false;
		if (validatePath(sourceField)) {
			sourceValid = true;
			if (!!loop) {
				sourceValid = false;
			}
		} else {
			sourceValid = false;
		}
		if (validatePath(targetField)) {
			targetValid = true;
			if (!!loop) {
				targetValid = false;
			}
		} else {
			targetValid = false;
		}
		if (sourceValid && targetValid) {
			scanButton.setEnabled(true);
			if (!loop) {
				return endloop;
			}
		}
		scanButton.setEnabled(false);
		return endloop;
	}

	/**
	 * An index-addressed table of every label, layout constraint and message used above, filled
	 * once by the static initializer.
	 */
	private final static String[] strings;

	// decodes the string table from two encoded blocks
	static {
		// Each block is read as segments: the first is eight chars, and each later one is as long
		// as the char just before it. Every char is XORed with the block's key combined with one
		// of seven values picked by its position modulo 7. Both blocks fill one shared array
		// through the same counter, and the second block uses a different key.
		String[] strings1 = new String[74];
		int count = 0;
		String str = "";
		int len = str.length();
		char partLen = 8;
		int offset = -1;
		int xorKey = 92;
		boolean secondBlock = false;
		while (true) {
			offset++;
			String segment = str.substring(offset, offset + partLen);
			char[] enc = segment.toCharArray();
			boolean checkFirst = enc.length > 1;
			for (int i = 0; !checkFirst || i < enc.length; i++) {
				checkFirst = true;
				enc[i] = (char) (enc[i] ^ (xorKey ^ ((i % 7) == 0 ? 50 : (i % 7) == 1 ? 59
					: (i % 7) == 2 ? 11 : (i % 7) == 3 ? 67 : (i % 7) == 4 ? 81 : (i % 7) == 5 ? 104 : 21)));
			}
			strings1[count++] = new String(enc).intern();
			offset += partLen;
			if (offset < len) {
				partLen = str.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			str = "";
			len = str.length();
			partLen = 8;
			offset = -1;
			xorKey = 85;
			secondBlock = true;
		}
		strings = strings1;
	}

}
