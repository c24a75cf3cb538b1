/*
 * Holds an immutable pairing of a name with a target, and refuses to build one when either part is
 * null.
 */
package unnamed;

import annotations.NotNull;

import java.util.Objects;

/**
 * Association of a name to a target
 */
record NameBinding(@NotNull String name, @NotNull Target target) {

    /**
     * The target is checked before the name, so when both are null the exception comes from the
     * target check.
     */
    NameBinding {
        Objects.requireNonNull(target);
        Objects.requireNonNull(name);
    }

    @Override
    public @NotNull String name() {
        return name;
    }

    @Override
    public @NotNull Target target() {
        return target;
    }
}
