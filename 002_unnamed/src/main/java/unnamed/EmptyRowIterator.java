package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// what a table hands out when its rows cannot be read
class EmptyRowIterator implements Iterator<RecordRow> {
	final RecordTable2 table;

	EmptyRowIterator(RecordTable2 table) {
		this.table = table;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public RecordRow next() {
		// There is never a row, so next always throws, as Iterator requires.
		throw new NoSuchElementException();
	}
}
