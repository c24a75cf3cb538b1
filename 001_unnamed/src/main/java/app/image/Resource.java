package app.image;

/**
 * A resource key: loaded by its loader, or held in memory with its content.
 */
public class Resource<K> extends ImageKey<K> {
	public final Object content;

	protected Resource(final ResourceLoader<K> origin, final K key, final Object content) {
		super(origin, key);
		// null for a resource its loader reads; isInMemory tells the two apart
		this.content = content;
	}

	public static <K> Resource<K> of(final ResourceLoader<K> origin, final K key) {
		return new Resource<>(origin, key, null);
	}

	public static <K> Resource<K> of(final K content) {
		// the content is also the key, so two such keys can be equal only when their contents are
		// (a BufferedImage only to itself)
		return new Resource<>(ResourceLoader.create(), content, content);
	}

	public boolean isInMemory() {
		return content != null;
	}
}
