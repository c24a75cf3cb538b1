package app.image;

public class Context {
	public static final Context FileKeys = new Context("files");

	private final String name;

	public Context(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
