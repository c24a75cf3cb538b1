package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// a table of objects; the rows and the columns shown are kept in its state
public class ObjectPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible, so code in the package reaches the table directly.
	 */
	JTable table = new JTable();
	private final Settings2 state = new Settings2();

	public ObjectPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public Settings2 getState()
	{
		return state;
	}

	// with no selection given, the rows chosen so far are let go
	public void select(Selection2 selection)
	{
		if (selection == null)
		{
			table.clearSelection();
		}
		// The table is repainted whether or not a selection was given.
		table.repaint();
	}
}
