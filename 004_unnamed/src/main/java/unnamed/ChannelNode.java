package unnamed;

import java.io.File;

// a pack's mask entry: the channel it holds and the file it is written to
public class ChannelNode extends BaseCacheEntry {
	public boolean locked;
	public ChannelKey channel;
	public File file;

	public ChannelKey getChannel() {
		return channel;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Only the file can be replaced after creation; the channel and locked have no setter here.
	 */
	public void setFile(File file) {
		this.file = file;
	}

	public boolean isLocked() {
		return locked;
	}
}
