package unnamed;

import java.nio.ByteBuffer;

@FunctionalInterface
interface AttributeReader {

    /**
     * Reads one attribute from the buffer into the target
     * and returns whether that succeeded.
     */
    boolean read(ByteBuffer from, Point2 into);

}
