package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// a point file's grid table (FileStatsCollector): one scan of an E57 file, the size of its grid, the columns that hold
// each point's column (blurSpread) and row (blurRadius) index, and its points block by block; as its twin
// FillStrokeLayer names them (002 AnimationTrack, the scan Archive3 reads, holds them as frameHeight/frameWidth)
class GridTable implements Iterable<PixelRow> {
	final int blurSpread;
	final int blurRadius;
	private final AnimationTrack scan;

	GridTable(AnimationTrack scan) {
		this.scan = scan;
		this.blurSpread = scan.frameHeight;
		this.blurRadius = scan.frameWidth;
	}

	int getColumn() {
		return scan.getColumnNumber();
	}

	int getRow() {
		return scan.getRowNumber();
	}

	boolean hasValidIndex() {
		return scan.hasPosition();
	}

	@Override
	public Iterator<PixelRow> iterator() {
		Iterator<RecordRow> blocks = scan.iterator();
		return new Iterator<PixelRow>() {
			@Override
			public boolean hasNext() {
				return blocks.hasNext();
			}

			@Override
			public PixelRow next() {
				RecordRow block = blocks.next();
				// A fresh map for each block, so a row already returned is not changed by later
				// next() calls.
				Map<Object, Number[]> values = new HashMap<>();
				// The two columns are stored under their column numbers as Integer keys; if
				// blurSpread equals blurRadius, the map holds one entry.
				for (int key : new int[] {blurSpread, blurRadius}) {
					// Only the first resolvedIndex entries are taken, so this count must not
					// exceed the column's length.
					Number[] column = new Number[block.resolvedIndex];
					for (int i = 0; i < column.length; i++)
						column[i] = block.values[key][i];
					values.put(key, column);
				}
				return new PixelRow(block.resolvedIndex, values);
			}
		};
	}
}
