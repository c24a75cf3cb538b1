/*
 * Walks the sample tables of an ImageLayer2 slice by slice and turns each record into a Vertex.
 * The column indexes given to the constructor say where position, colour, weight and grid place
 * are read from. A single Vertex is reused and returned by every call to next, so callers must
 * copy it to keep a record. hasNext and advance pull new slices through nextSlice, which adds the
 * finished slice's records to processed and reports progress.
 */
package unnamed;

import java.awt.Color;
import java.util.Iterator;
import java.util.function.Consumer;

public final class VertexIterator implements Iterator<Vertex> {

	private final boolean hasPosition, hasColor, hasWeight;

	private final int xColumn, yColumn, zColumn, redColumn, greenColumn, blueColumn, weightColumn, rowColumn,
			columnIndex;

	private Consumer<Double> progressListener;

	private final Iterator<SampleTable> sources;
	/**
	 * Records from slices already left behind; the current slice's records are added when
	 * nextSlice moves on.
	 */
	long processed;
	private long total;

	SampleTable currentSlice;

	/**
	 * Fields skipped for a record, such as colour when hasColor is false, keep the values from an
	 * earlier record.
	 */
	Vertex point;

	/**
	 * Position within currentSlice; currentSlice.index is used as the record count that bounds it.
	 */
	int index;

	final ImageLayer2 parent;

	VertexIterator(ImageLayer2 layer, int x, int y, int z, int r, int g, int b, int w, int c, int row,
			Consumer<Double> progressListener, int channels, boolean hasPosition, boolean hasColor, boolean hasWeight) {

		this.parent = layer;
		currentSlice = null;
		point = new Vertex();
		index = 0;
		processed = 0L;
		total = layer.getTotal();

		this.xColumn = x;
		this.yColumn = y;
		this.zColumn = z;
		this.redColumn = r;
		this.greenColumn = g;
		this.blueColumn = b;
		this.weightColumn = w;
		this.rowColumn = c;
		// The sample at column c goes into the vertex's column, and the sample at row goes into
		// its row.
		this.columnIndex = row;

		this.hasPosition = hasPosition;
		this.hasColor = hasColor;
		this.hasWeight = hasWeight;

		this.progressListener = progressListener;

		sources = layer.sampleSources(channels);
	}

	/**
	 * Skips count records across slice boundaries. With 10 records, index 7 and count 5, 12 is not
	 * below 10, so count becomes 2, and the next slice ends with index 2. Returns false when the
	 * sources run out.
	 */
	public boolean advance(int count) {

		if (currentSlice == null && !nextSlice()) {

			return false;
		}

		do {

			if (currentSlice != null && index + count < currentSlice.index) {
				index += count;
				return true;
			}

			count -= currentSlice.index - index;

		} while (nextSlice());

		return false;
	}

	public boolean nextSlice() {

		processed += index;
		index = 0;

		if (sources.hasNext()) {

			// Any exception while fetching a slice is logged and ends the iteration with false.
			try {
				currentSlice = sources.next();
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.logger.error(Log.rootCause(e));
				return false;
			} catch (Exception e) {
				Log.logger.error(Log.rootCause(e));
				return false;
			}

			// Fraction of the total done; 500 of 2000 records gives 0.25.
			progressListener.accept(processed / (double) total);

			return currentSlice != null;
		} else {
			progressListener.accept(1d);
		}

		return false;
	}

	@Override
	public Vertex next() {
		String[] loaded = ResourceLoader.getStrings();

		// When exhausted this returns null instead of throwing NoSuchElementException.
		if (!hasNext()) {
			return null;
		}

		if (hasPosition) {

			double r = currentSlice.getSampleAt(index, xColumn).doubleValue();

			double x = currentSlice.getSampleAt(index, yColumn).doubleValue();

			double y = currentSlice.getSampleAt(index, zColumn).doubleValue();

			point.set(r, x, y);
		}

		// Without the loaded resource strings the spherical form is applied as well.
		if (!hasPosition || loaded == null) {
			double r = currentSlice.getSampleAt(index, xColumn).doubleValue();

			// In the spherical form, the position is filled from the yColumn and zColumn samples
			// and then scaled by the xColumn sample.
			MatrixUtil.fillPosition(currentSlice.getSampleAt(index, yColumn).doubleValue(),
					currentSlice.getSampleAt(index, zColumn).doubleValue(),

					point.getPosition());
			point.getPosition().scale(r);

		}

		if (hasColor) {

			int red = currentSlice.getSampleAt(index, redColumn).intValue();
			int gre = currentSlice.getSampleAt(index, greenColumn).intValue();
			int blu = currentSlice.getSampleAt(index, blueColumn).intValue();

			// java.awt.Color throws IllegalArgumentException for a component outside 0 to 255.
			point.setColor(new Color(red, gre, blu));
		}

		if (hasWeight) {
			Double w = currentSlice.getSampleAt(index, weightColumn).doubleValue();

			point.setWeight(w);
		}

		// Grid place is read only when the parent reports a valid range; otherwise row and column
		// are -1.
		boolean validRange = parent.hasValidRange();
		if (validRange) {
			point.column = currentSlice.getSampleAt(index, rowColumn).intValue();
			point.row = currentSlice.getSampleAt(index, columnIndex).intValue();
		}

		// Without the loaded resource strings the position in the grid is reset as well.
		if (!validRange || loaded == null) {
			point.column = -1;
			point.row = -1;
		}

		index++;

		return point;
	}

	@Override
	public boolean hasNext() {
		// Can load the next slice as a side effect, so calling it also moves processed and reports
		// progress.
		if (currentSlice != null && index < currentSlice.index) {
			return true;
		}

		return nextSlice();
	}

}
