package unnamed;

public enum ChannelGroup {
	NONE,
	LENGTH,
	ANGLE,
	VOLUME;

	// the unit the values of the group are reckoned in: metres, radians, cubic metres; none for NONE
	public UnitOption getBaseUnit() {
		switch (this) {
		case LENGTH:
			return LengthUnit.METRE;
		case ANGLE:
			return AngleUnit.RADIAN;
		case VOLUME:
			return VolumeUnit.METRE3;
		default:
			return null;
		}
	}
}
