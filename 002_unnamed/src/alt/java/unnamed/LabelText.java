/*
 * Record wrapping a single label text that rejects a null value at construction.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public record LabelText(String text) implements StatementKey {

	private static final String nullMessage;
	static {
		// Decodes the message used for a null text
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			int mask = switch (j % 7) {
				case 0 -> 96;
				case 1 -> 114;
				case 2 -> 73;
				case 3 -> 67;
				case 4 -> 91;
				case 5 -> 92;
				default -> 117;
			};
			chars[j] = (char) (chars[j] ^ (36 ^ mask));
		} while (++j < chars.length);
		nullMessage = new String(chars).intern();
	}


	public LabelText(@NonNull String text) {
		// On null text, requireNonNull throws a NullPointerException carrying the decoded
		// nullMessage.
		this.text = Objects.requireNonNull(text, nullMessage);
	}
}
