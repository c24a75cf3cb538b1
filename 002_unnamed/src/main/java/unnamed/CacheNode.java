package unnamed;

import java.util.function.Consumer;

public interface CacheNode {
	int getDepth();

	default int getLevel() {
		return getDepth();
	}

	void forEachItem(Consumer<Object> action);

	// the box around the node's items (solids' bounds, changes' extents) (GUESS: the flag's meaning is not shown; every
	// item is taken)
	default BoundingBox getBounds(boolean full) {
		BoundingBox bounds = new BoundingBox();
		forEachItem(item -> {
			// Only solids and changes count; other items and invalid boxes are skipped, and
			// without any the box stays empty.
			BoundingBox box = item instanceof BaseSolid solid ? solid.getBounds() : item instanceof Change change ? change.getExtents() : null;
			if (BoundingBox.isValid(box))
				bounds.union(box);
		});
		return bounds;
	}

	// what the node costs a pass: the number of items it holds (GUESS)
	default long getCost() {
		// A one-element array, since the lambda cannot assign a local variable.
		long[] count = new long[1];
		forEachItem(item -> count[0]++);
		return count[0];
	}

	static boolean cacheEnabled() {
		return Checks.isFlag();
	}

	static boolean isFlagged() {
		return Checks.isFlagged();
	}

	static boolean isMarked() {
		return Checks.isMarked();
	}

	static boolean isFlagSet() {
		return Checks.isFlagSet();
	}

	static boolean isOptionSet() {
		// isOptionSet is the negation of isFlagSet.
		return !Checks.isFlagSet();
	}
}
