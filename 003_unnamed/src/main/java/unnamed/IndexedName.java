/*
 * Immutable pairing of an integer index with a name, both set once at construction.
 */
package unnamed;

class IndexedName {
    final int index;

    final String name;

    public IndexedName(int _idx, String _name) {
        this.index = _idx;
        this.name = _name;
    }
}
