package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// an editor that shows a list value of its property in a table: the subclass makes the table and fills it from the value
public abstract class CampaignTableBase extends BaseEditor<DataSet> {
	protected JTable table;
	protected JScrollPane scrollPane;
	protected JPanel panel;

	protected CampaignTableBase(ComponentContext context) {
		super(context);
	}

	protected abstract JTable createTable();

	// fills the table from the value
	protected abstract void refresh(DataSet source);

	@Override
	protected JComponent createComponent() {
		// The table has to exist before the scroll pane wraps it. These fields are null until
		// createComponent runs.
		table = createTable();
		scrollPane = new JScrollPane(table);
		panel = new JPanel(new BorderLayout());
		// With no constraint BorderLayout puts the scroll pane in the centre, where it takes all
		// the space.
		panel.add(scrollPane);
		return panel;
	}

	@Override
	protected void applyValue(DataSet value) {
		// Every value that is set refills the table through the subclass.
		refresh(value);
	}

	// no entries
	@Override
	public DataSet defaultValue() {
		// A fresh empty list is made on each call, so no value is shared between editors.
		return new DataSet(DataMode.FULL_LIST, new float[0]);
	}

	// the value the table shows
	public DataSet getSource() {
		return get();
	}

	// the value as the table's record set: its attributes are the columns
	public DataSet getRecordSet() {
		return get();
	}
}
