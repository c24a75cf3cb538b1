package unnamed;

/**
 * Two floats with an optional count. The two-argument constructor leaves n at 0.
 */
public class Link {
	public ProgressTracker2 tracker;
	public Object parent;
	public float f;
	public float f2;
	public int n;

	public Link(float f, float f2) {
		this.f = f;
		this.f2 = f2;
	}

	public Link(float f, float f2, int n) {
		this.f = f;
		this.f2 = f2;
		this.n = n;
	}

	public Object getParent() {
		return parent;
	}

	public ProgressTracker2 getTracker() {
		return tracker;
	}
}
