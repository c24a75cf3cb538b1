package unnamed;

import javax.swing.table.DefaultTableModel;

class NamedColumnTableModel extends DefaultTableModel {

	/** Current version for serialisation */
	private static final long serialVersionUID = 1L;

	private static final String columnTitle;

	/**
	 * Create a new named column table model.
	 * 
	 * @param owner       The owner of the table model.
	 * @param data        The data to be displayed in the table.
	 * @param columnNames The names of the columns in the table.
	 */
	NamedColumnTableModel(final TableEditor owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);

		this.owner = owner;
	}

	/** Owner of the table model */
	final TableEditor owner;

	/**
	 * Returns the class of the object in the specified column.
	 * 
	 * @param columnIndex The index of the column to return the class of.
	 * @return The class of the object in the specified column.
	 */
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Returns the name of the given column.
	 * 
	 * @param column The column to return the name of.
	 * @return The name of the given column.
	 */
	@Override
	public String getColumnName(int column) {
		return NamedColumnTableModel.columnTitle;
	}

	static {
		final char[] characters = "".toCharArray();
		int index = 0;

		// XOR-decoded column title
		do {
			final int mask;

			switch (index % 7) {
			case 0:
				mask = 5;
				break;

			case 1:
				mask = 72;
				break;

			case 2:
				mask = 14;
				break;

			case 3:
				mask = 109;
				break;

			case 4:
				mask = 44;
				break;

			case 5:
				mask = 112;
				break;

			default:
				mask = 8;
				break;
			}

			characters[index] = (char) (characters[index] ^ (63 ^ mask));
			index++;
		} while (index < characters.length);

		columnTitle = new String(characters).intern();
	}
}
