package unnamed;

public enum ChannelIndex {
	RED,
	GREEN,
	BLUE,
	ALPHA
}
