package unnamed;

public class ChannelNode {
	public boolean locked;
	public Object channel;
	public Object file;

	public Object getChannel() {
		return channel;
	}

	public Object getFile() {
		return file;
	}

	public boolean isLocked() {
		return locked;
	}
}
