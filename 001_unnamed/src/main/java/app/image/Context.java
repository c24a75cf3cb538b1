package app.image;

public class Context {
	public static final Context FileKeys = new Context("files");
	public static final Context resolver = new Context("resolver");

	private final String name;

	public Context(String name) {
		this.name = name;
	}

	// the location a resource key is loaded from, by its own loader
	public <K> ResourceLocation resolve(ImageKey<K> key) {
		return key.origin.load(this, key.getKey());
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
