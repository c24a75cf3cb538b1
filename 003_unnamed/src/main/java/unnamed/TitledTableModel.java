/*
 * Read-only table model for a ProviderPanel in which every column holds String values and shows
 * one shared header text, built once in the static block.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class TitledTableModel extends DefaultTableModel
{

	private static final long serialVersionUID = 1L;
	final ProviderPanel owner;
	/**
	 * Returned by getColumnName for every column index, so all headers show the same text.
	 */
	private static final String columnName;

	static
	{
		// decodes the stored text
		char[] ca = "".toCharArray();
		for (int ko = 0; ko < ca.length; ko++)
		{
			int co;
			switch (ko % 7)
			{
			case 0:
				co = 10;
				break;

			case 1:
				co = 92;
				break;

			case 2:
				co = 98;
				break;

			case 3:
				co = 9;
				break;

			case 4:
				co = 21;
				break;

			case 5:
				co = 91;
				break;

			default:
				co = 76;
				break;

			}
			// Each char is XOR-ed with a value chosen by its index modulo 7, so the result depends
			// only on the stored string.
			ca[ko] = (char) (ca[ko] ^ (58 ^ co));
		}
		columnName = (new String(ca)).intern();
	}

	TitledTableModel(ProviderPanel owner, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	@Override
	public String getColumnName(int column)
	{
		return columnName;
	}
}
