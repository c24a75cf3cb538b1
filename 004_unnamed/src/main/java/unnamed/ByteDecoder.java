package unnamed;

public class ByteDecoder {
	/**
	 * Answers null for every input, so callers must handle a null result.
	 */
	public static byte[] decode(byte[] bytes) {
		return null;
	}
}
