package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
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

public class FolderChooserDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	private final JPanel formPanel = new JPanel();
	private JTable table;
	private List<RecordEntry> folders = new ArrayList<>();
	private RecordTableModel2 tableModel;
	private List<Runnable> confirmActions = new ArrayList<>();
	private static final String[] strings;

	// Decodes the packed string table: two parts, each a run of length-prefixed chunks
	static
	{
		String[] decoded = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '&';
		int position = -1;
		int key = 106;
		boolean lastPart = false;
		while(true)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch(index % 7)
				{
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 19;
						break;
					case 4:
						mask = 111;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 19;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			if(lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			position = -1;
			key = 81;
			lastPart = true;
		}
		strings = decoded;
	}

	public void addConfirmAction(Runnable action)
	{
		this.confirmActions.add(action);
	}

	public FolderChooserDialog()
	{
		super((Frame) null, Messages.get(strings[8], new Object[0]), true);
		this.folders = loadFolders();
		this.tableModel = new RecordTableModel2(this.folders);
		setBounds(100, 100, 542, 300);
		getContentPane().setLayout(new BorderLayout());
		this.formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(this.formPanel, strings[9]);
		this.formPanel.setLayout(new MigLayout("", strings[7], strings[14]));
		JLabel lblProjectKit = new JLabel(Messages.get(strings[13], new Object[0]));
		lblProjectKit.setFont(new Font(strings[16], Font.BOLD, 11));
		this.formPanel.add(lblProjectKit, strings[6]);
		this.table = new JTable(this.tableModel);
		this.formPanel.add(this.table, strings[18]);
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[17]);
		buttonPane.setLayout(new MigLayout("", strings[1], strings[19]));
		JButton okButton = new JButton(Messages.get(strings[11], new Object[0]));
		okButton.setActionCommand(strings[20]);
		buttonPane.add(okButton, strings[12]);
		getRootPane().setDefaultButton(okButton);
			okButton.addActionListener(e -> {
				List<RecordEntry> selected = FolderChooserDialog.this.tableModel.getRecords();
				List<String> filtered = selected.stream().filter(row -> row.isSelected()).map(row -> {
							if(Messages.get(strings[10], new Object[0]).equals(row.getName()))
								return strings[15];
							return row.getName();
						})
					     .toList();
				EntryTable.filterState.selectedFolders = filtered;
				for(Runnable r : this.confirmActions)
				{
					r.run();
				}
				dispose();
			});
		JButton cancelButton = new JButton(Messages.get(strings[3], new Object[0]));
		cancelButton.setActionCommand(strings[4]);
		cancelButton.addActionListener(e -> dispose());
		buttonPane.add(cancelButton, strings[5]);
	}

	private List<RecordEntry> loadFolders()
	{
		List<RecordEntry> records = new ArrayList<>();
		Path factsPath = AppPaths.getInstance().getFactsPath();
		if((factsPath != null))
		{
			File facts = factsPath.toFile();
			if((facts != null) && (facts.exists()) && (facts.isDirectory()))
			{
				records.add(new RecordEntry(Messages.get(strings[0], new Object[0]), EntryTable.filterState.selectedFolders.contains(strings[2])));

				File[] files = facts.listFiles(File::isDirectory);
				for(int i = 0; i < files.length; i++)
				{
					String fileName = files[i].getName();
					records.add(new RecordEntry(files[i].getName(), EntryTable.filterState.selectedFolders.contains(fileName)));
				}
			}
		}
		return records;
	}
}
