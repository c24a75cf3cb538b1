package unnamed;

/** The groups an attribute applies to: from n to n2, a negative bound being open. */
public class AttributeScope {
	public static final AttributeScope DEFAULT = new AttributeScope(-1, -1);
	public int n;
	public int n2;

	public AttributeScope(int n, int n2) {
		this.n = n;
		this.n2 = n2;
	}

	public boolean appliesToGroup(int group) {
		// For example, [2, 5] accepts 2 to 5 and [2, -1] accepts 2 and up.
		return (n < 0 || group >= n) && (n2 < 0 || group <= n2);
	}

	public boolean isCompatibleWith(AttributeScope other) {
		int low = Math.max(n, other.n);
		// High end of the overlap, negative only when both ends are open. For example, [1, 4] with
		// [3, -1] gives 3 to 4, compatible; [5, 6] with [0, 2] gives 5 to 2, not compatible.
		int high = n2 < 0 ? other.n2 : other.n2 < 0 ? n2 : Math.min(n2, other.n2);
		return high < 0 || low <= high;
	}

	@Override
	public String toString() {
		return "[" + n + ", " + n2 + "]";
	}
}
