/*
 * Iterates a table's SampleTable children but yields none: hasNext is always false, whatever table
 * is given.
 */
package unnamed;

import java.util.Iterator;

class ChildIterator implements Iterator<SampleTable> {
    final Table parent;

    ChildIterator(Table table) {
        this.parent = table;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public SampleTable next() {
        return null;
    }
}
