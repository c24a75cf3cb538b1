/*
 * Holds a Table2 owner and iterates ValueTable items; hasNext returns false and next returns null.
 */
package unnamed;

import java.util.Iterator;

class FrameIterator implements Iterator<ValueTable> {
    final Table2 owner;

    FrameIterator(Table2 owner) {
        this.owner = owner;
    }

    @Override
    public ValueTable next() {
        return null;
    }

    @Override
    public boolean hasNext() {
        return false;
    }
}
