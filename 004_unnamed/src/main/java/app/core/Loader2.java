/*
 * Loads a resource for a key through a cache factory. defaultLoader turns any key, such as a
 * message string, into an EmptyResource.
 */
package app.core;

import java.nio.file.Path;

import annotations.NotNull;
import annotations.Nullable;

@Deprecated
public interface Loader2<K>  {
	static <T> Loader2<T> createDefault(){ return (c,k,a)-> new EmptyResource(c, k, a); }

	Loader2<String> defaultLoader = createDefault();

	LocalResource load(@NotNull CacheFactory cacheFactory, K key, Object... optArgs);

	@Nullable
	default Path getRoot() { return null; }

	default boolean isAvailable() { return true; }
}
