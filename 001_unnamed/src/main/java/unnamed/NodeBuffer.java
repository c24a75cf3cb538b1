package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// the point records of one octree node held in memory by the encoder until they are written out (OctreeEncoder's cache)
public class NodeBuffer<N extends Cache> implements Comparable<NodeBuffer<?>> {
	private final N node;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public NodeBuffer(N node) {
		this.node = node;
	}

	public N node() {
		return node;
	}

	public synchronized int length() {
		return bytes.size();
	}

	/**
	 * Synchronized with length, writeTo and clear, so an append never interleaves with a write-out
	 * or reset. The node is credited on every append, and clear never lowers that count.
	 */
	public synchronized void append(byte[] data, int offset, int length) {
		bytes.write(data, offset, length);
		node.addBytes(length);
	}

	public synchronized void writeTo(OutputStream out) throws IOException {
		bytes.writeTo(out);
	}

	public synchronized void clear() {
		bytes.reset();
	}

	// the largest buffers first: the encoder evicts from the front until its cache fits
	@Override
	public int compareTo(NodeBuffer<?> other) {
		return Integer.compare(other.length(), length());
	}
}
