package unnamed;

import app.core.CacheFactory;
import app.core.LocalResource;
import java.io.IOException;

/**
 * T is the key type and U the type of the loaded value, as the two Class fields record.
 */
public abstract class AbstractResourceLoader<T, U> {
	protected final CacheRegistry registry;
	protected final Class<T> keyType;
	protected final Class<U> valueType;

	protected AbstractResourceLoader(CacheRegistry registry, Class<T> keyType, Class<U> valueType) {
		this.registry = registry;
		this.keyType = keyType;
		this.valueType = valueType;
	}

	public abstract LocalResource open(CacheFactory cache, T key, Object... optionalData);

	/**
	 * Only delegates to open, so overriding open changes both. Not to be confused with the
	 * protected load(T), which answers a U.
	 */
	public LocalResource load(CacheFactory cache, T key, Object... optionalData) {
		return open(cache, key, optionalData);
	}

	public abstract boolean exists(T key);

	protected abstract U load(T key) throws IOException;

	protected abstract String describe(T key);
}
