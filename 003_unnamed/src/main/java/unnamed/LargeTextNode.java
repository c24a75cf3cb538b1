package unnamed;

public abstract class LargeTextNode extends AbstractFileNode {
	// closes the node's document; each kind of node knows what it holds open
	public abstract void close();
}
