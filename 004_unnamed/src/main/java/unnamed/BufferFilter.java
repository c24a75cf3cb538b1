/*
 * Predicate that accepts or rejects a byte buffer, given its accompanying context.
 */
package unnamed;

import java.nio.ByteBuffer;

@FunctionalInterface
interface BufferFilter {
    boolean test(ByteBuffer b, BufferContext c );
}
