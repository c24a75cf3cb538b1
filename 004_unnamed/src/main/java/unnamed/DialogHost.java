package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;

public class DialogHost {
	// the task picker of the dialog's table: the task names, the task of each name and the table whose rows take them
	JComboBox<String> taskCombo = new JComboBox<>();
	final Map<String, Account> tasksByName = new HashMap<>();
	JTable table = new JTable();

	// GUESS: the dialog edits its rows itself
	public static DialogHost getEditor(DialogHost dialogHost) {
		return dialogHost;
	}
}
