package unnamed;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// read-only table of the properties of a tree item, opened from the module tree
public class PropertiesDialog extends JDialog {

	/**
	 * Not modal, so the main window stays usable while the dialog is open.
	 */
	public PropertiesDialog(MainWindow2 mainWindow, ChildItem item) {
		super(mainWindow, item.getTitle(), false);
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// Every cell is read-only.
				return false;
			}
		};
		model.addRow(new Object[] { "Title", item.getTitle() });
		model.addRow(new Object[] { "Name", item.getName() });
		model.addRow(new Object[] { "Label", item.getLabel() });
		model.addRow(new Object[] { "Start", format(item.getStartTime()) });
		model.addRow(new Object[] { "End", format(item.getEndTime()) });
		// Duration appears only when both times exist; the milliseconds are truncated to whole
		// seconds, so 2500 ms shows 2.
		if (item.getStartTime() != null && item.getEndTime() != null) {
			model.addRow(new Object[] { "Duration (s)", item.getDuration() / 1000L });
		}
		model.addRow(new Object[] { "Note", item.getNote() });
		model.addRow(new Object[] { "Comment", item.getComment() });
		model.addRow(new Object[] { "Children", item.getChildren().size() });

		JButton close = new JButton("OK");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setLocationRelativeTo(mainWindow);
	}

	private static String format(Calendar calendar) {
		// A missing time shows an empty cell; other times use the default locale's date-time
		// style.
		return calendar == null ? "" : DateFormat.getDateTimeInstance().format(calendar.getTime());
	}
}
