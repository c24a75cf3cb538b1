package unnamed;

public enum ChannelGroup {
	NONE,
	LENGTH,
	ANGLE,
	VOLUME;

	// the channels the values of the group come on: the length channel for lengths, the default one for the others
	public java.util.List<Channel> channels() {
		// List.of gives an unmodifiable one-element list, so callers cannot add channels to it.
		return this == LENGTH ? java.util.List.of(Channel.LENGTH_SMALL) : java.util.List.of(Channel.DEFAULT);
	}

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
			// NONE has no base unit, so callers must handle null.
			return null;
		}
	}
}
