package unnamed;

import java.util.Map;

// one row of a grid file's points (FileStatsCollector): count points, and per attribute key their values in order.
// GUESS: the attribute keys are those the grid names (its blurSpread/blurRadius fields); their type is not shown
public class PixelRow {
	public final int count;
	private final Map<Object, Number[]> values;

	public PixelRow(int count, Map<Object, Number[]> values) {
		this.count = count;
		this.values = values;
	}

	public Number valueAt(int index, Object key) {
		Number[] column = values.get(key);
		// A missing key or an index past the column's end gives 0; a negative index still throws.
		return column != null && index < column.length ? column[index] : 0;
	}
}
