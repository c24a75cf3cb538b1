package unnamed;

import geometry.Vector3;

import javax.swing.table.DefaultTableModel;

// the stops table of a RouteEditor: its columns are number, x, y, z (as shown, z up), angle in degrees,
// type, stop time and notes, as RouteEditor fills them; edits are copied into the route's stop of that row
class RouteTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	private static final int NUMBER_COLUMN = 0;
	private static final int X_COLUMN = 1;
	private static final int Z_COLUMN = 3;
	private static final int ANGLE_COLUMN = 4;
	private static final int TYPE_COLUMN = 5;
	private static final int DURATION_COLUMN = 6;
	private static final int NOTES_COLUMN = 7;

	final RouteEditor owner;

	RouteTableModel(RouteEditor owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The number and stop-time cells are display only.
		return column != NUMBER_COLUMN && column != DURATION_COLUMN;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// The row index must match the stop's index in the route's list.
		Measurement stop = owner.route.getStops().get(row);
		if (column >= X_COLUMN && column <= ANGLE_COLUMN) {
			double number = toNumber(value);
			// Text that does not parse leaves both the cell and the stop unchanged.
			if (Double.isNaN(number))
				return;
			// The parsed Double is stored first so that valueAt below reads the new value.
			super.setValueAt(number, row, column);
			if (column == ANGLE_COLUMN) {
				// Shown in degrees, stored in radians: 90 becomes about 1.5708.
				stop.setAngle(number * Math.PI / 180d);
			} else {
				// All three display cells, including the one just edited, are converted together.
				// X_COLUMN + 1 is the y column.
				Vector3 location = CoordinateConverter.fromDisplay(valueAt(row, X_COLUMN), valueAt(row, X_COLUMN + 1),
						valueAt(row, Z_COLUMN));
				stop.getPosition().set((float) location.x, (float) location.y, (float) location.z);
			}
			return;
		}
		super.setValueAt(value, row, column);
		// Other columns change only the cell.
		if (column == TYPE_COLUMN)
			stop.setMode((String) value);
		else if (column == NOTES_COLUMN)
			stop.setDescription((String) value);
	}

	private double valueAt(int row, int column) {
		return toNumber(getValueAt(row, column));
	}

	// a cell's number, whether the editor gave it as a number or as text; NaN when it is neither
	private static double toNumber(Object value) {
		if (value instanceof Number number)
			return number.doubleValue();
		try {
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
