package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

// the attribute a node of a node file carries: the two values of its header, written and read back in that order
public abstract class Attribute3 {
	/**
	 * Static, so the one marker is shared by every attribute; setting it changes it for all of
	 * them.
	 */
	private static String marker;

	protected long created;
	protected long modified;

	protected Attribute3(long created, long modified) {
		this.created = created;
		this.modified = modified;
	}

	protected Attribute3(Attribute3 other) {
		this(other.created, other.modified);
	}

	public static String getMarker() {
		return marker;
	}

	public static void setMarker(String value) {
		marker = value;
	}

	public abstract Attribute3 copy();

	public abstract NodeType getKind();

	// what a pointer to this attribute holds as its index
	public long getIdentifier() {
		// The created value doubles as the identifier, so reading a header also changes the
		// identifier.
		return created;
	}

	public String getName() {
		return String.valueOf(getKind());
	}

	public boolean isFlagged() {
		return false;
	}

	public File getSource() {
		return null;
	}

	public File getTarget() {
		return null;
	}

	/**
	 * Reads in the order write uses, created then modified; answers true whenever both longs could
	 * be read.
	 */
	public boolean read(CountingInput stream) throws IOException {
		created = stream.readLong();
		modified = stream.readLong();
		return true;
	}

	public boolean write(DataOutputStream stream) throws IOException {
		stream.writeLong(created);
		stream.writeLong(modified);
		return true;
	}

	@Override
	public String toString() {
		return getKind() + "[" + created + ", " + modified + "]";
	}
}
