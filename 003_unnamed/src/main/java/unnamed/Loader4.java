package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public abstract class Loader4<T, U> {
	protected final CacheRegistry registry;
	protected final Class<T> keyType;
	protected final Class<U> valueType;

	protected Loader4(CacheRegistry registry, Class<T> keyType, Class<U> valueType) {
		this.registry = registry;
		this.keyType = keyType;
		this.valueType = valueType;
	}

	protected abstract U loadStream(T key) throws IOException;

	protected String describePath(T key) {
		return String.valueOf(key);
	}

	/**
	 * The interrupt flag is only tested here, not cleared. The exception message names the key
	 * through describePath.
	 */
	public U load(T key) throws InterruptedException, ExecutionException, IOException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException(describePath(key));
		}
		// If loadStream returns an object that is not a valueType, this throws ClassCastException
		// here rather than later at the caller.
		return valueType.cast(loadStream(key));
	}
}
