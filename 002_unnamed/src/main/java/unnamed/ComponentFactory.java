package unnamed;

import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// the debug tab's view of a parameter set: a read-only table of its public fields and their values (GUESS: the
// plugin tab shows the construction parameters it is given)
public final class ComponentFactory {

	private ComponentFactory() {
	}

	public static JComponent createComponent(Object parameters) {
		DefaultTableModel model = new DefaultTableModel(new Object[] { "name", "value" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// Lists only public fields, inherited ones included, in no fixed order; null parameters
		// throw.
		for (Field field : parameters.getClass().getFields()) {
			try {
				model.addRow(new Object[] { field.getName(), field.get(parameters) });
			} catch (IllegalAccessException e) {
				Log.logger.error(Log.describe(e));
			}
		}
		return new JScrollPane(new JTable(model));
	}
}
