package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// read-only table of the properties of a timeline event, opened from the track menu
public class NewItemDialog extends JDialog {

	public NewItemDialog(String title, Frame owner, Event5 item) {
		super(owner, title, false);
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		model.addRow(new Object[] { "Name", item.getName() });
		model.addRow(new Object[] { "Type", item.getType() });
		model.addRow(new Object[] { "Date", format(item.getDate()) });
		model.addRow(new Object[] { "Start", format(item.getStart()) });
		model.addRow(new Object[] { "End", format(item.getEnd()) });
		model.addRow(new Object[] { "Duration (s)", item.getDuration() / 1000L });
		model.addRow(new Object[] { "Items", item.getItems().size() });

		JButton close = new JButton("OK");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setLocationRelativeTo(owner);
	}

	private static String format(Calendar calendar) {
		return calendar == null ? "" : DateFormat.getDateTimeInstance().format(calendar.getTime());
	}
}
