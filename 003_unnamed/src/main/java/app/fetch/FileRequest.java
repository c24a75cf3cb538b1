package app.fetch;

import java.util.Objects;

import unnamed.FileDescriptor;
import unnamed.FilterFactory;

// the request for a slice of a file: where it lies and the file's type, besides the key
public class FileRequest<K> extends ModelRequest<K> {

	private final FileDescriptor attributes;
	private final FilterFactory identity;

	public FileRequest(ModelLoader<K> kind, K key, FileDescriptor attributes, FilterFactory identity) {
		super(kind, key);
		this.attributes = attributes;
		this.identity = identity;
	}

	@Override
	public boolean equals(Object o) {
		// super.equals compares loader, key and formats; attributes and identity may both be null.
		return o instanceof FileRequest<?> other && super.equals(o) && Objects.equals(attributes, other.attributes)
				&& Objects.equals(identity, other.identity);
	}

	@Override
	public int hashCode() {
		// Hashes the fields that equals compares, so equal requests get equal hashes.
		return Objects.hash(super.hashCode(), attributes, identity);
	}
}
