/*
 * Declares the key-to-ResourceLocation loading contract; defaultLoader, built by create, wraps the
 * context, key and data in a MemoryResource and serves as the other loaders' fallback.
 */
package app.image;

import java.nio.file.Path;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

/**
 * Loads resources by key.
 * 
 * @param <Key> The resource descriptor-type.
 */
@Deprecated
public interface ResourceLoader<Key> {

	static <T> ResourceLoader<T> create() { return (c, d, o) -> new MemoryResource(c, d, o); }
	public static final ResourceLoader<String> defaultLoader = create();

	public abstract ResourceLocation load(@ParamMemberTarget Context context, final Key type, Object... data);

	@ParamMemberTargetAlt
	public default Path getRoot() { return null; }

	public default boolean isAvailable() { return true; }
}
