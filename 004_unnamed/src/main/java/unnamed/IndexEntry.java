package unnamed;

public class IndexEntry {
	public boolean deleted;
	public Object key;
	public ByteRange range;
	public boolean excluded;
	public Object artifact;

	public Object getArtifact() {
		return artifact;
	}

	public Object getKey() {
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
