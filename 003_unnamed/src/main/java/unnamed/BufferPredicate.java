package unnamed;

import java.nio.ByteBuffer;

/**
 * Functional interface for byte buffer predicates with context.
 */
@FunctionalInterface
interface BufferPredicate {
    boolean test(ByteBuffer buffer, Context context);
}
