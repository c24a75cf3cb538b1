package unnamed;

import java.util.Objects;

public class ResourceId {

	private final String id;

	public ResourceId(String id) {
		// A null id is refused here, so equals and hashCode never meet a null.
		this.id = Objects.requireNonNull(id);
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		// Equality follows the id string alone, so it is case-sensitive.
		return o instanceof ResourceId other && other.id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
