package unnamed;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

public interface KeyedSource<T> {
	/**
	 * Implementations that don't override build return null, so callers must handle a null result.
	 */
	default Capabilities build() {
		return null;
	}

	boolean isRemote();

	Class<T> getKeyType();

	String describe(T key);

	boolean containsKey(T t);

	/**
	 * Besides failing the future, this can throw FormatException directly, before any future
	 * exists.
	 */
	CompletableFuture<InputStream> openAsync(T key) throws FormatException ;
}
