package unnamed;

// a registry entry's cell: the column it shows, the binding of that column's group and its state
class Cell {
	/**
	 * Package-private fields, set directly by callers in the package.
	 */
	Item4 column;
	DocumentBinding binding;
	SyncState state;
}
