/*
 * Unchecked exception that carries a render status and puts a fixed, decoded prefix in front of
 * its message.
 */
package unnamed;

public class PrefixedException extends RuntimeException {
	private final RenderStatus payload;
	private static final String prefix;
	// decodes the message prefix
	static {
		char[] cs = "".toCharArray();
		int key = 33;
		int m = 0;
		do {
			cs[m] = (char) (cs[m] ^ (key ^ (
				(m % 7 == 0) ? 12 :
				(m % 7 == 1) ? 56 :
				(m % 7 == 2) ? 116 :
				(m % 7 == 3) ? 7 :
				(m % 7 == 4) ? 112 :
				(m % 7 == 5) ? 29 : 6)));
			m++;
		} while (m < cs.length);
		prefix = new String(cs).intern();
	}

	public PrefixedException(String string, RenderStatus payload) {
		// Delegates with no cause.
		this(string, payload, null);
	}

	public PrefixedException(String message, RenderStatus payload, @annotations2.Nullable Throwable cause) {
		super(message, cause);
		this.payload = payload;
	}

	public RenderStatus getPayload() {
		return payload;
	}

	@Override
	public String getMessage() {
		// The prefix is added on every read, so the stored message stays unprefixed; a null
		// message reads as the prefix followed by "null".
		return prefix + super.getMessage();
	}
}
