package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Anything that can open an InputStream on demand; opening may throw IOException.
 */
public interface StreamProvider {
	InputStream openStream() throws IOException;
}
