package unnamed;

// a block of rows read from a record table: per column the values of up to requestedIndex rows, resolvedIndex of them read
public class RecordRow {
	final double[][] values;
	final int requestedIndex;
	int resolvedIndex;

	public RecordRow(RecordTable2 table, int requestedIndex) {
		this.requestedIndex = requestedIndex;
		// Indexed [column][row]; resolvedIndex starts at 0.
		this.values = new double[table.getColumnCount()][requestedIndex];
	}
}
