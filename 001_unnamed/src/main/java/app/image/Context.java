package app.image;

public class Context {
	/**
	 * FileKeys is an Environment and keeps a slot per key; resolver is a plain Context and keeps
	 * none
	 */
	public static final Environment FileKeys = new Environment("files");
	public static final Context resolver = new Context("resolver");

	private final String name;

	public Context(String name) {
		this.name = name;
	}

	// the location a resource key is loaded from, by its own loader
	public <K> ResourceLocation resolve(ImageKey<K> key) {
		// nothing is kept here, so every call asks the loader again; Environment.getSlot stores
		// the result per key
		return key.origin.load(this, key.getKey());
	}

	// looks at the key's location again: true where it changed since it was read (a plain context keeps no locations)
	public boolean recheck(ImageKey<?> key) {
		return false;
	}

	// the text of the resource, read through this context (held in memory, or read from where its loader finds it)
	public TextSource read(Resource res) {
		return TextSource.create(this, res);
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
