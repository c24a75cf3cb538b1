/*
 * Pairs a FloatPoint3 handle with a Scratch config, and the constructor throws
 * NullPointerException for either null argument, so neither accessor ever returns null.
 */
package unnamed;

import annotations.NotNull;
import geometry.FloatPoint3;
import geometry.Scratch;

import java.util.Objects;

public record BoundPair(@NotNull FloatPoint3 handle, @NotNull Scratch config) 
{ 
	public BoundPair(@NotNull FloatPoint3 handle, @NotNull Scratch config)
	{
		this.handle = Objects.requireNonNull(handle);
		this.config = Objects.requireNonNull(config);
	}
	
	public @NotNull FloatPoint3 handle() {
		return handle;
	}
	public @NotNull Scratch config() {
		return config;
	}
}
