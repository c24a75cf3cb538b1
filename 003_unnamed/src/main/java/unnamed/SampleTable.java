/*
 * Stores samples column by column: one double array per name in a Table, each with width entries,
 * read by row and by column index or name. Helpers copy a row into a MaterialParams by name or
 * build a Point32 from three mapped columns.
 */
package unnamed;

import geom.Point32;

public class SampleTable {
	
	final double[][] samples;
	
	public final int columns;
	
	final Table model;
	
	public int index;
	
	public SampleTable(Table params, int width) {
		model = params;
		columns = width;

		// The first index is the column and the second the row, which is why getSampleAt reads
		// [column][row].
		samples = new double[params.names.size()][width];
	}
	

	public Number getSample(int row, String column)
	{
		// An unknown column name makes indexOf return -1, which throws
		// ArrayIndexOutOfBoundsException.
		return samples[model.names.indexOf(column)][row];
	}

	public Number getSampleAt(int row, int column)
	{
		return samples[column][row];
	}

	// Either copies three columns directly, or treats the first as a length applied to the direction built from the other two.
	public void readVector(int index, int[] mapping, boolean omitScalar, Point32 out)
	{
		if (omitScalar)
		{
			out.set(getSampleAt(index, mapping[0]).doubleValue(), getSampleAt(index, mapping[1]).doubleValue(), getSampleAt(index, mapping[2]).doubleValue());
		}
		else
		{
			double scalar = getSampleAt(index, mapping[0]).doubleValue();
			VectorMath.setDirection(getSampleAt(index, mapping[1]).doubleValue(), getSampleAt(index, mapping[2]).doubleValue(), out);
			out.scale(scalar);
		}
	}

	public void fillRow(int index, MaterialParams out)
	{
		for (int col = 0; col < model.names.size(); col++) {
			// Each field is set under its column name, in the table's name order.
			out.setField(model.names.get(col), getSampleAt(index, col));
		}
	}
}
