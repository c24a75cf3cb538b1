/*
 * Generic stream helpers that keep only the elements of a given class and return them typed as
 * that class; Class.isInstance also rejects nulls.
 */
package unnamed;

import java.util.function.Predicate;
import java.util.stream.Stream;

public class StreamFilters {

    public static <RESULT extends INPUT, INPUT> Predicate<INPUT> instanceOf(final Class<RESULT> target) {
        return target::isInstance;
    }

    public static <RESULT extends INPUT, INPUT> Stream<RESULT> filterAs(Stream<INPUT> source, final Class<RESULT> target) {
        return source.filter(instanceOf(target)).map(target::cast);
    }

}
