package unnamed;

public interface CloudNode extends Node2 {

	@Override
	default boolean isCollapsed() {
		return false;
	}

	@Override
	default FilterUtil getKind() {
		return FilterUtil.CLOUD;
	}
}
