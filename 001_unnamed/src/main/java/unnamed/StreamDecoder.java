package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Converts stream data to a desired format.
 */
@FunctionalInterface
interface StreamDecoder<TData> {

    /**
     * Decoder that returns the stream unchanged.
     */
    StreamDecoder<InputStream> identity = stream -> stream;

    TData decode(InputStream stream) throws IOException;
}
