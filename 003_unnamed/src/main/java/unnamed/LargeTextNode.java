package unnamed;

public abstract class LargeTextNode extends AbstractFileNode {
}
