package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// the features of a PathIterable's entries: each entry is read as a point line (as FeatureIterator reads a file's lines),
// and after each feature up to limit - 1 further entries are skipped
class PathFeatureIterator implements Iterator<ScanPoint> {
	private final PathIterable owner;
	private final Iterator<String> paths;
	private boolean first = true;

	PathFeatureIterator(PathIterable owner, Context context, Iterator<String> paths) {
		this.owner = owner;
		this.paths = paths;
	}

	@Override
	public boolean hasNext() {
		return paths.hasNext();
	}

	@Override
	public ScanPoint next() {
		if (!paths.hasNext())
			throw new NoSuchElementException();
		// Only the first entry parsed gets first set to true.
		ScanPoint point = LineScanner.parseLine(paths.next(), first);
		first = false;
		// With limit 3, entries 0, 3 and 6 are parsed, and a limit of 1 or less skips nothing.
		// Skipping stops at the end.
		for (int i = 1; i < owner.limit && paths.hasNext(); i++)
			paths.next();
		return point;
	}
}
