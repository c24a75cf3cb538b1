/*
 * Modal dialog listing the project directory's immediate subdirectories as selectable rows, headed
 * by one extra row whose label is a localized message. Each row starts checked if its name is
 * already in ItemTablePanel.reportData.entries. The constructor scans once and builds the table
 * model from that snapshot. Confirm replaces the shared entries list with the checked names, runs
 * the registered close actions, then disposes the dialog; cancel only disposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class DirectoryFilterDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel buttonPanel = new JPanel();
	private JTable table;
	private List<RowData> items = new ArrayList<>();
	private SelectionTableModel model;
	/**
	 * Run only on confirm, in the order they were added, and never on cancel.
	 */
	private List<Runnable> closeActions = new ArrayList<>();
	/**
	 * Filled once by the static block and used as message keys, layout constraints and action
	 * commands throughout the dialog.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[21];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 31;
		int seed = 57;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 11;
						break;
					case 3:
						mask = 65;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 76;
						break;
					default:
						mask = 103;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 16;
			pos = -1;
			seed = 36;
			secondPart = true;
		}
		strings = decoded;
	}
	
	public DirectoryFilterDialog() {
		// A null owner frame with modal set to true blocks input to the other windows until the
		// dialog is disposed.
		super((Frame) null, Messages.getString(strings[8]), true);
		// The rows are a snapshot: directories created after the dialog opens do not appear.
		items = scanDirectories();
		model = new SelectionTableModel(items);
		
		setBounds(100, 100, 542, 300);
		getContentPane().setLayout(new BorderLayout());
		buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(buttonPanel, strings[15]);
		buttonPanel.setLayout(new MigLayout("", strings[1], strings[13]));
		
		{
			JLabel lblModelName = new JLabel(Messages.getString(strings[6]));
			lblModelName.setFont(new Font(strings[2], Font.BOLD, 11));
			buttonPanel.add(lblModelName, strings[10]);
		}
		
		table = new JTable(model);
		buttonPanel.add(table, strings[18]);
		
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[11]);
			buttonPane.setLayout(new MigLayout("", strings[7], strings[14]));
			{
				JButton okButton = new JButton(Messages.getString(strings[19]));
				okButton.setActionCommand(strings[16]);
				buttonPane.add(okButton, strings[4]);
				getRootPane().setDefaultButton(okButton);
				okButton.addActionListener(this::onConfirm);
			}
			{
				JButton cancelButton = new JButton(Messages.getString(strings[9]));
				cancelButton.setActionCommand(strings[5]);
				cancelButton.addActionListener(this::onCancel);
				buttonPane.add(cancelButton, strings[0]);
			}
		}
	}
	
	public void addCloseAction(Runnable code) {
		closeActions.add(code);
	}

	/**
	 * Returns an empty list, and so an empty table, when the project path is null, missing or not
	 * a directory.
	 */
	private List<RowData> scanDirectories() {
		List<RowData> out = new ArrayList<>();
		AppState context = AppState.getInstance();
		Path base = context.getProjectPath();
		if (base == null)
			return out;
		File baseDir = base.toFile();
		if (baseDir == null || !baseDir.exists() || 
				!baseDir.isDirectory())
			return out;
		out.add(new RowData(Messages.getString(strings[20]), 
				ItemTablePanel.reportData.entries.contains(
						strings[12])));
		// The filter drops plain files; File.listFiles promises no ordering, so row order may vary
		// between systems.
		for (File file : baseDir.listFiles(File::isDirectory)) {
			String name = file.getName();
			out.add(new RowData(file.getName(), 
					ItemTablePanel.reportData.entries.contains(name)));
		}
		return out;
	}
	
	private void onConfirm(ActionEvent evt) {
		// Selected rows become a list of names; the extra row, matched by its localized label, is
		// stored as the fixed value strings[17] rather than as its display text.
		List<String> selected = model.getRows().stream()
			.filter(RowData::isSelected)
			.map(rd -> {
				String all = Messages.getString(strings[3]);
				if (all.equals(rd.getName())) {
					return strings[17];
				}
				return rd.getName();
			}).toList();
		
		// Replaces the shared list outright. Stream.toList returns an unmodifiable list, so later
		// code cannot add to it in place.
		ItemTablePanel.reportData.entries = selected;
		
		// Runs after the entries are assigned, so every close action sees the new selection.
		for (Runnable code : closeActions) {
			code.run();
		}
		dispose();
	}
	
	private void onCancel(ActionEvent evt) {
		dispose();
	}
}
