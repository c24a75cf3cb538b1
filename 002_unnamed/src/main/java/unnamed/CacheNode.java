package unnamed;

import java.util.function.Consumer;

public interface CacheNode {
	int getDepth();

	default int getLevel() {
		return getDepth();
	}

	void forEachItem(Consumer<Object> action);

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
		return !Checks.isFlagSet();
	}
}
