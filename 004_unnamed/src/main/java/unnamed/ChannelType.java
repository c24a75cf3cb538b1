package unnamed;

public enum ChannelType {
	ALPHA, BLUE
}
