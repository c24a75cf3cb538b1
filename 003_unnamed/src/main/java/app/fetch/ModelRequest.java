package app.fetch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import unnamed.ImageFormat;

// what to load: the key of a model, the loader that reads it, and the formats it is to be turned into
public class ModelRequest<K> {

	public final ModelLoader<K> loader;
	private final K key;
	/**
	 * Formats are part of equals and hashCode. Adding formats to a request that is already a map
	 * key changes its hash.
	 */
	private final List<ImageFormat> formats = new ArrayList<>();

	// the model itself when it is held in memory, null for a model that is loaded
	public final Object content;

	public ModelRequest(ModelLoader<K> loader, K key) {
		this(loader, key, null);
	}

	protected ModelRequest(ModelLoader<K> loader, K key, Object content) {
		this.loader = loader;
		this.key = key;
		this.content = content;
	}

	public boolean isInMemory() {
		// The request counts as in memory exactly when it carries content.
		return content != null;
	}

	// a request for texture data says so by overriding this; a plain request is not one
	public boolean isTextureData() {
		return false;
	}

	// the model as the request holds it
	public Model getModel() {
		// Each call wraps the content in a new Model.
		return new Model(content);
	}

	// a model is loaded once it is held in memory
	public record Model(Object content) {
		public boolean isLoaded() {
			return content != null;
		}
	}

	public K getKey() {
		return key;
	}

	public String getLocation() {
		// A null key gives "null".
		return String.valueOf(key);
	}

	public void addFormats(ImageFormat... added) {
		formats.addAll(Arrays.asList(added));
	}

	public ModelRequest<K> copy() {
		// The copy is a plain ModelRequest even when this is a subclass. It has its own format
		// list, so formats added to one do not reach the other.
		ModelRequest<K> copy = new ModelRequest<>(loader, key, content);
		copy.formats.addAll(formats);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		// Content is not compared, and formats must match in the same order.
		return o instanceof ModelRequest<?> other && Objects.equals(loader, other.loader)
				&& Objects.equals(key, other.key) && formats.equals(other.formats);
	}

	@Override
	public int hashCode() {
		return Objects.hash(loader, key, formats);
	}

	@Override
	public String toString() {
		return String.valueOf(key) + (formats.isEmpty() ? "" : " " + formats);
	}
}
