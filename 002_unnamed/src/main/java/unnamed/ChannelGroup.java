package unnamed;

public enum ChannelGroup {
	NONE,
	LENGTH,
	ANGLE,
	VOLUME
}
