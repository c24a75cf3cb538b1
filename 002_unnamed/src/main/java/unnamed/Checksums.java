package unnamed;

import java.util.zip.CRC32;

public final class Checksums {
	private Checksums() {
	}

	public static int compute(byte[] buffer) {
		CRC32 crc = new CRC32();
		crc.update(buffer, 0, buffer.length);
		return (int) crc.getValue();
	}
}
