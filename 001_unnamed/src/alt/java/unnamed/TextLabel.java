/*
 * Holds one text string as a StatementMode record and rejects null text at construction, using a
 * message set up once in the static initializer.
 */
package unnamed;

import annotations2.NonNull;

import java.util.Objects;

public record TextLabel(String text) implements StatementMode {

	private static final String NULL_MESSAGE;

	static {
		// Decodes the message used when the text is null
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 116;
					break;
			}
			chars[j] = (char) (chars[j] ^ (74 ^ mask));
			j++;
		} while (j < chars.length);
		NULL_MESSAGE = new String(chars).intern();
	}

	public TextLabel(@NonNull String text) {

		// When text is null, requireNonNull throws NullPointerException carrying NULL_MESSAGE, so
		// every TextLabel holds non-null text.
		this.text = Objects.requireNonNull(text, NULL_MESSAGE);

	}
}
