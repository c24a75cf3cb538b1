/*
 * Table model for editing the nodes of the owning dialog's route, writing edits of coordinate,
 * angle, label and note columns back into the NodeItem at the same row. Column positions are
 * looked up at call time in owner.columnIndexes using names built in the static block. A name
 * missing from that map makes unboxing throw NullPointerException. Row indexes must match
 * positions in owner.route.nodes.
 */
package unnamed;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel
{
	final WaypointDialog owner;
	/**
	 * Fifteen names built once; most index columns in owner.columnIndexes, and the last two are
	 * the message and title of the label-rejection dialog.
	 */
	private static final String[] columnKeys;

	static
	{
		// decodes the stored texts; each part is prefixed by its length, and a second block uses another key
		String[] arr = new String[15];
		int col = 0;
		String s = "";
		int kl = s.length();
		int kp = 13;
		int ki = -1;
		int key = 38;
		boolean secondBlock = false;

		// Each chunk's length comes from the char after the previous chunk: with kp 13,
		// substring(0, 13) fills arr[0], ki becomes 13, the char there gives the next length, and
		// ki++ starts that chunk at 14.
		while (true)
		{
			ki++;
			char[] ca = s.substring(ki, ki + kp).toCharArray();
			for (int ko = 0; ko < ca.length; ko++)
			{
				int yy;
				switch (ko % 7)
				{
				case 0:
					yy = 39;
					break;

				case 1:
					yy = 26;
					break;

				case 2:
					yy = 56;
					break;

				case 3:
					yy = 51;
					break;

				case 4:
					yy = 83;
					break;

				case 5:
					yy = 3;
					break;

				default:
					yy = 75;
					break;

				}
				ca[ko] = (char) (ca[ko] ^ (key ^ yy));
			}
			arr[col] = (new String(ca)).intern();
			col++;
			if ((ki += kp) < kl)
			{
				kp = s.charAt(ki);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			// After the first string is used up, the loop restarts on a second string with its own
			// first length and key, and the flag ends the loop after that block.
			s = "";
			kl = s.length();
			kp = 'N';
			ki = -1;
			key = 55;
			secondBlock = true;
		}
		columnKeys = arr;
	}

	PropertyTableModel(WaypointDialog owner, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Only these two columns are read-only; all others accept edits.
		return column != owner.columnIndexes.get(columnKeys[10]) && column != owner.columnIndexes.get(columnKeys[5]);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		int st = MainWindow3.getState();
		NodeItem wp = owner.route.nodes.get(row);
		if (column == owner.columnIndexes.get(columnKeys[6])
				|| column == owner.columnIndexes.get(columnKeys[4])
				|| column == owner.columnIndexes.get(columnKeys[8])
				|| column == owner.columnIndexes.get(columnKeys[3]))
		{
			// The cast unboxes a Double, so these columns must receive Double values; NaN leaves
			// both model and node unchanged.
			if (Double.isNaN((double) value))
			{
				return;
			}
			super.setValueAt(value, row, column);
			float floatValue = (float) ((Double) value).doubleValue();
			if (column == owner.columnIndexes.get(columnKeys[0]))
			{
				// X is stored negated: entering 5.0 sets position.x to -5.0.
				wp.getPosition().x = (-floatValue);
			}
			if (column == owner.columnIndexes.get(columnKeys[11]))
			{
				wp.getPosition().z = (floatValue);
			}
			if (column == owner.columnIndexes.get(columnKeys[7]))
			{
				wp.getPosition().y = (floatValue);
			}
			if (column == owner.columnIndexes.get(columnKeys[9]))
			{
				// Degrees become radians rounded through float: 180 gives about 3.1415927.
				wp.setAngle((double) ((float) (floatValue * 3.141592653589793D / 180.0D)));
			}
			if (st != 0)
			{
				return;
			}
		}
		else
		{
			if (column == owner.columnIndexes.get(columnKeys[1]))
			{
				// A value not matching the listed strings is not stored and instead brings up an
				// information dialog.
				String str = (String) value;
				if ((str.equals("")) || (str.equals("")) || (str.equals("")))
				{
					super.setValueAt(value, row, column);
					wp.setLabel((String) value);
					if (st != 0)
					{
						return;
					}
				}
				new JOptionPane();
				JOptionPane.showMessageDialog(owner, columnKeys[13], columnKeys[14], 1);
				return;
			}
			if (column == owner.columnIndexes.get(columnKeys[2]))
			{
				super.setValueAt(value, row, column);
				if (st != 0)
				{
					return;
				}
			}
			if (column == owner.columnIndexes.get(columnKeys[12]))
			{
				super.setValueAt(value, row, column);
				wp.setNote((String) value);
				if (st != 0)
				{
					return;
				}
			}
			// Columns with no matching branch are stored in the model only.
			super.setValueAt(value, row, column);
		}
	}
}
