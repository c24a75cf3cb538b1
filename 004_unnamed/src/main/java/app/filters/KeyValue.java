/*
 * Immutable pair of a String key and a QualityResult value; the compact constructor throws
 * NullPointerException if either is null.
 */
package app.filters;

import annotations.NotNull;
import geometry.QualityResult;

import java.util.Objects;

public record KeyValue(@NotNull String key, @NotNull QualityResult value) {

    public KeyValue {

        Objects.requireNonNull(key);
        Objects.requireNonNull(value);

    }

    @NotNull
    public String key() {

        return key;
    }

    @NotNull
    public QualityResult value() {

        return value;
    }

}
