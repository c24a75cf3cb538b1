package unnamed;

public class ChannelSettings {
}
