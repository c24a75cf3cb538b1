package unnamed;

public enum SphereMeasure implements PropertyKey3, PropertyKey {
	AREA, VOLUME;

	/**
	 * Both interfaces may supply these defaults, so each override names PropertyKey3's default as
	 * the one used.
	 */
	@Override
	public <T> T asType(Class<T> type) {
		return PropertyKey3.super.asType(type);
	}

	@Override
	public <T> T as(Class<T> type) {
		return PropertyKey3.super.as(type);
	}

	@Override
	public <T> T unwrap(Class<T> type) {
		return PropertyKey3.super.unwrap(type);
	}
}
