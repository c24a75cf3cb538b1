package unnamed;

import java.util.Objects;

/**
 * An extent set by hand; it equals any extent with the same values.
 */
public class RenderParams implements ParamSpec {
	private int depth;
	private int size;
	private int radius;

	public RenderParams() {
		// Defaults of 4, 10 and 10; toString shows "4 / 10 / 10".
		this(4, 10, 10);
	}

	public RenderParams(int depth, int size, int radius) {
		this.depth = depth;
		this.size = size;
		this.radius = radius;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getRadius() {
		return radius;
	}

	@Override
	public void setRadius(int radius) {
		this.radius = radius;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares against any ParamSpec by its three values, not only against RenderParams.
		return obj instanceof ParamSpec other && other.getDepth() == depth && other.getSize() == size && other.getRadius() == radius;
	}

	@Override
	public int hashCode() {
		// The fields are mutable, so change an instance only while it is not a key in a hash-based
		// collection.
		return Objects.hash(depth, size, radius);
	}

	@Override
	public String toString() {
		return depth + " / " + size + " / " + radius;
	}
}
