package unnamed;

public abstract class Document5 {
	public abstract String getName();
}
