package unnamed;

/**
 * A plain holder of one index entry: both flags start false and the references null until
 * assigned.
 */
public class IndexEntry {
	public boolean deleted;
	public ChannelKey key;
	public ByteRange range;
	public boolean excluded;
	public ArtifactType artifact;

	public ArtifactType getArtifact() {
		return artifact;
	}

	public ChannelKey getKey() {
		return key;
	}

	public ByteRange getRange() {
		return range;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isExcluded() {
		return excluded;
	}
}
