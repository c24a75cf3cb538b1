/*
 * Reports a resource that could not be retrieved. The message puts the attempt count into one of
 * three templates from a table decoded at class load, and each constructor chooses the template by
 * the kind of failure.
 */
package app.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import unnamed.CollectionUtils;

/** Exception indicating a resource failed to retrieve. */
final class RetrievalException extends Exception {

	private static final String[] messages;

	// Decodes the packed message table, split into length-prefixed chunks.
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0019';
		int index = -1;
		int xorKey = 21;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 66;
						break;
					case 1:
						mask = 72;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 107;
						break;
					case 4:
						mask = 83;
						break;
					case 5:
						mask = 106;
						break;
					default:
						mask = 112;
						break;
				}
				chars[i] = (char) (chars[i] ^ (xorKey ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		messages = decoded;
	}

    /**
     * A timeout keeps the TimeoutException itself as the cause.
     */
    public RetrievalException(int attempts, TimeoutException exception) {
		super(CollectionUtils.format(messages[2], attempts), exception);
    }

	/**
	 * The ExecutionException wrapper is dropped, so the stored cause is the failure raised inside
	 * the task.
	 */
	public RetrievalException(int attempts, ExecutionException exception) {
        super(CollectionUtils.format(messages[0], attempts), exception.getCause());
	}

	/**
	 * Overloads are chosen by the argument's static type, so a TimeoutException or
	 * ExecutionException passed as plain Exception comes here; this constructor also stores the
	 * exception's getCause, not the exception itself.
	 */
	public RetrievalException(int attempts, Exception exception) {
		super(CollectionUtils.format(messages[1], attempts), exception.getCause());
	}
}
