/*
 * Pairs a Point33 target with a Direction3f. The compact constructor rejects null for either, so
 * both accessors return non-null.
 */
package unnamed;

import geom.Direction3f;
import geom.Point33;

import annotations.NotNull;

import java.util.Objects;

public record TargetOptions(@NotNull Point33 target, @NotNull Direction3f options) {

	public TargetOptions {
		Objects.requireNonNull(target);
		Objects.requireNonNull(options);
	}

	@NotNull
	@Override
	public Point33 target() {
		return target;
	}

	@NotNull
	@Override
	public Direction3f options() {
		return options;
	}
}
