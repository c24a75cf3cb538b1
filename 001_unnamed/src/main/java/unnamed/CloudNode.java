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
}
