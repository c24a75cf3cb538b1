package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class Compression {
	private Compression() {
	}

	public static byte[] decompress(byte[] bytes) throws IOException {
		// The two gzip magic bytes select gzip; any other input, an empty one included, is read as
		// a zlib stream.
		boolean gzip = bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
		try (InputStream in = gzip ? new GZIPInputStream(new ByteArrayInputStream(bytes))
				: new InflaterInputStream(new ByteArrayInputStream(bytes))) {
			return in.readAllBytes();
		}
	}
}
