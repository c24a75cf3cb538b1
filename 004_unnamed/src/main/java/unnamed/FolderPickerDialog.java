/*
 * Shows a modal dialog that lists the settings' default path and each of its subfolders as
 * selectable table rows. loadFolders builds the entries, marking each one selected when its name
 * is already in SubscriptionPanel.exportOptions.selected, and ItemTableModel5 wraps that list for
 * the JTable. Pressing OK writes the checked names back into that shared selection, then runs
 * every registered close action and disposes the dialog. Close actions therefore have to be added
 * before OK is pressed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderPickerDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTable table;

	/**
	 * Filled by loadFolders in the constructor and handed to the table model, so the model and
	 * this field refer to the same list.
	 */
	private List<FolderEntry> items = new ArrayList<>();
	private ItemTableModel5 model;
	/**
	 * Run in the order they were added, only after the selection has been stored; Cancel never
	 * runs them.
	 */
	private List<Runnable> closeActions = new ArrayList<>();
	private static final String[] strings;

	// the strings are kept in encoded chunks and decoded once when the class is loaded
	static {
		String[] decoded = new String[21];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk's length is a char value; after each chunk, the char right behind it
		// gives the next chunk's length, until the data runs out.
		int chunkLength = ' ';
		int position = -1;
		int key = 12;
		boolean lastPart = false;
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The switch to the second data block happens once, with its own first length and key;
			// lastPart makes the next exhaustion end the loop.
			data = "";
			dataLength = data.length();
			chunkLength = '\u0016';
			position = -1;
			key = 92;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * Each char is XORed with key XOR a mask picked by its index modulo 7, so the masks repeat
	 * every seven chars; the result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 51;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 79;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * A modal dialog which lists the subfolders of the default path set in the settings,
	 * each of which can be marked as selected.
	 */
	public FolderPickerDialog() {
		super((Frame) null, Messages.get(strings[11]), true);
		// Read before the UI is built and used only by the check at the end of the constructor.
		int mode = SubscriptionPanel.getLimit();

		// Must run before the model is created, since the model is built over this list.
		items = loadFolders();
		model = new ItemTableModel5(items);

		setBounds(100, 100, 542, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[2]);
		contentPanel.setLayout(new MigLayout("", strings[9], strings[17]));
		
		JLabel lblExportFolders = new JLabel(Messages.get(strings[18]));
		lblExportFolders.setFont(new java.awt.Font(strings[10], Font.BOLD, 11));
		contentPanel.add(lblExportFolders, strings[16]);

		table = new JTable(model);
		contentPanel.add(table, strings[6]);
		
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[5]);
		buttonPane.setLayout(new MigLayout("", strings[19], strings[8]));
		
		JButton okButton = new JButton(Messages.get(strings[1]));
		okButton.setActionCommand(strings[3]);
		buttonPane.add(okButton, strings[0]);
		getRootPane().setDefaultButton(okButton);
		
		okButton.addActionListener((event) -> {
			var entries = this.model.getEntries();
			// Keeps only checked rows, in table order, and maps each one to its stored name.
			var selected = entries.stream()
				.filter((entry) -> entry.isSelected())
				.map((x) -> {
					// the localized entry is stored under its fixed name
					if (Messages.get(strings[15]).equals(x.getName())) {
						// The root row shows a localized label, so it is stored under the fixed
						// name instead; loadFolders checks that same name to preselect it.
						return strings[13];
					}
					return x.getName();
				})
				.toList();
			// Replaces the whole previous selection, so unchecked folders drop out of it.
			SubscriptionPanel.exportOptions.selected = selected;
			for (Runnable r : closeActions) {
				r.run();
			}
			dispose();
		});
		
		JButton cancelButton = new JButton(Messages.get(strings[12]));
		cancelButton.setActionCommand(strings[14]);
		// Disposes without touching the selection or running close actions.
		cancelButton.addActionListener((event) -> dispose());
		
		buttonPane.add(cancelButton, strings[20]);

		if (mode == 0) {
			FlagMark.update(new FlagMark[2]);
		}
	}

	public void addCloseAction(Runnable r) {
		this.closeActions.add(r);
	}

	/**
	 * Builds one entry for the default path itself followed by one entry per subfolder,
	 * each marked selected when it is among the saved selection.
	 */
	private List<FolderEntry> loadFolders() {
		var entries = new ArrayList<FolderEntry>();
		var settings = AppSettings.getInstance();

		var defaultPath = settings.getDefaultPath();

		// With no default path, or one that is not an existing directory, the list stays empty.
		if (defaultPath != null) {
			var folder = defaultPath.toFile();

			if (folder != null && folder.exists() && folder.isDirectory()) {
				entries.add(new FolderEntry(Messages.get(strings[7]),
					SubscriptionPanel.exportOptions.selected.contains(strings[4]))
				);

				// listFiles returns null on an I/O error, leaving only the root row; it makes no
				// promise about the order of subfolders.
				File[] files = folder.listFiles(File::isDirectory);

				if (files != null) {
					for (var f : files) {
						var filename = f.getName();
						// Subfolders are matched against the saved selection by their plain name.
						entries.add(new FolderEntry(f.getName(), SubscriptionPanel.exportOptions.selected.contains(filename)));
					}
				}
			}
		}

		return entries;
	}

	public String input;
	public String message;
	public String getInput() { return input; }
	public void setMessage(String text) { this.message = text; }
	public Object showAndGet(SubmissionDialog submissionDialog) { return null; }
}
