package unnamed;

public enum Category {
	MOUSE_ROTATION_IN_PANEL_MODE(ValueType.STRING),
	MOUSE_ROTATION_DIRECTION_SPEED(ValueType.INTEGER),
	MOUSE_ZOOM_CONTROL_INVERT(ValueType.BOOLEAN),
	MOUSE_ZOOM_SPEED(ValueType.INTEGER),
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D(ValueType.BOOLEAN),
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(ValueType.INTEGER),
	MOUSE_ZOOM_SPEED_IN_3D(ValueType.INTEGER),
	LINEAR_SPEED_3D(ValueType.SCALE),
	HEIGHT_HUMAN_METERS(ValueType.SCALE),
	CLASHES(ValueType.BOOLEAN),
	/**
	 * Campaign reports KEYPLAN for a plan drawn over an image.
	 */
	KEYPLAN(ValueType.STRING);

	private final ValueType valueType;

	Category(ValueType valueType) {
		this.valueType = valueType;
	}

	public ValueType getValueType() {
		return valueType;
	}
}
