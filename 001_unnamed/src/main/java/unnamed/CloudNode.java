package unnamed;

public interface CloudNode extends FileSourceNode {

	@Override
	default boolean isCollapsed() {
		return false;
	}

	@Override
	default FilterUtil getKind() {
		return FilterUtil.CLOUD;
	}

	// the flag states that StatsObservable and PendingQueue read: no context flags, containment on
	static int getMode() {
		return 0;
	}

	static int getContextFlags() {
		return getMode();
	}

	static int getContainmentFlags() {
		return getMode() == 0 ? 1 : 0;
	}
}
