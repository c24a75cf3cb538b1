package unnamed;

public class ChannelNode {
}
