/*
 * Stores sample values column by column, one double array per column of a Table2, and reads them
 * back by name or index, as a 3D vector, or column by column into a sink.
 */
package unnamed;

import geometry.DoublePoint3;

public class ValueTable {

    final Table2 columns;

    /** Data are organized by columns. */
    final double[][] data; // column-major

    public final int sampleCount;
    public int cursor;

    public ValueTable(Table2 columns, int sampleCount) {
        this.columns = columns;
        this.sampleCount = sampleCount;
        // The column count is taken once here; everywhere the data are indexed as
        // data[column][sample].
        this.data = new double[columns.columnNames.size()][sampleCount];
    }

    public Number valueByName(int sample, String columnName) {
        // An unknown name gives index -1 and an ArrayIndexOutOfBoundsException.
        int columnIndex = this.columns.columnNames.indexOf(columnName);
        return this.data[columnIndex][sample];
    }

    public Number valueAt(int sample, int column) {
        return this.data[column][sample];
    }

    public void fillVector(int sample, final int col[], boolean swap, DoublePoint3 vector) {
        // With swap set, the three columns are copied straight into x, y and z.
        if(swap)
            vector.set(
                valueAt(sample,col[0]).doubleValue(),
                valueAt(sample,col[1]).doubleValue(),
                valueAt(sample,col[2]).doubleValue());
        else {
            // col[0] is the length, col[1] and col[2] give the direction
            double length = valueAt(sample,col[0]).doubleValue();
            // The vector is filled from the two angle columns and then scaled by the length
            // column.
            Matrices.fromAngles(valueAt(sample,col[1]).doubleValue(),valueAt(sample,col[2]).doubleValue(), vector);
            vector.scale(length);
        }
    }

    public void forEachColumn(int sample, ValueSink sink) {
        for (int col = 0; col < this.columns.columnNames.size(); col++) {
            // Passes each column's name with its value for this sample, in column order.
            sink.accept( this.columns.columnNames.get(col), this.valueAt(sample, col) );
        }
    }

}
