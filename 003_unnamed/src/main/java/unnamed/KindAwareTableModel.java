/*
 * Table model that derives each column's class from its PropertyKey's kind, so JTable chooses
 * renderers and editors per column, such as checkboxes for Boolean. Only the IS_LOADED column
 * accepts edits.
 */
package unnamed;

import java.awt.Color;
import java.util.List;

import javax.swing.table.DefaultTableModel;

class KindAwareTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;
	final ObjectPanel owner;
	Class<?>[] columnClasses;

	KindAwareTableModel(ObjectPanel owner, Object[][] data, Object[] columnNames, List<PropertyKey> colKeys)
	{
		super(data, columnNames);
		this.owner = owner;
		this.columnClasses = this.toColumnClasses(colKeys);
	}

	/**
	 * One class per key in list order, so colKeys must line up with columnNames.
	 */
	private Class<?>[] toColumnClasses(List<PropertyKey> columnKeys)
	{
		return columnKeys.stream().map(this::classOf).toArray(Class<?>[]::new);
	}

	private Class<?> classOf(PropertyKey k)
	{
		switch (k.getKind())
		{
		case BOOLEAN:

			return Boolean.class;

		case STRING:

			return String.class;

		case COLOR:

			return Color.class;

		default:
			// Kinds other than boolean, string and color fall back to Object.
			return Object.class;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return columnClasses[columnIndex];
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Compared by identity, so the identifier must be the same PropertyId object, not an equal
		// copy.
		Object column = columnIdentifiers.elementAt(col);
		if (column == PropertyId.IS_LOADED)
		{
			return true;
		}
		return false;
	}

}
