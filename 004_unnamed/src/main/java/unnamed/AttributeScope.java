package unnamed;

public class AttributeScope {
	public static AttributeScope DEFAULT;
	public int n;
	public int n2;

	public AttributeScope(int n, int n2) {
		this.n = n;
		this.n2 = n2;
	}
}
