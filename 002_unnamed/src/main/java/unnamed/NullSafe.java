package unnamed;

import java.nio.file.Path;
import java.util.function.Function;

public final class NullSafe {

    private NullSafe() {
    }

    /**
     * The fallback covers both a null value and a null result; the mapper is never called with
     * null.
     */
    public static <T, R> R map(T value, Function<? super T, ? extends R> mapper, R fallback) {
        if (value == null) return fallback;
        R result = mapper.apply(value);
        return result == null ? fallback : result;
    }

    public static <T, R> R apply(T value, Function<? super T, ? extends R> mapper, R fallback) {
        return map(value, mapper, fallback);
    }

    /**
     * A path whose string form is empty counts as empty too.
     */
    public static boolean isNullOrEmpty(Path path) {
        return path == null || path.toString().isEmpty();
    }

    public static boolean isEmpty(Path path) {
        return isNullOrEmpty(path);
    }
}
