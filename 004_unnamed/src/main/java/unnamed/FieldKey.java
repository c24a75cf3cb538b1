package unnamed;

/**
 * Each constant holds one fixed ComponentType, which getType returns.
 */
public enum FieldKey {
	HEIGHT_HUMAN_METERS(ComponentType.SCALE),
	LINEAR_SPEED_3D(ComponentType.SCALE),
	MOUSE_ROTATION_DIRECTION_SPEED(ComponentType.INTEGER),
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(ComponentType.INTEGER),
	MOUSE_ROTATION_IN_PANEL_MODE(ComponentType.ENUMERATION),
	MOUSE_ZOOM_CONTROL_INVERT(ComponentType.BOOLEAN),
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D(ComponentType.BOOLEAN),
	MOUSE_ZOOM_SPEED(ComponentType.INTEGER),
	MOUSE_ZOOM_SPEED_IN_3D(ComponentType.INTEGER);

	private final ComponentType type;

	FieldKey(ComponentType type) {
		this.type = type;
	}

	public ComponentType getType() {
		return type;
	}
}
