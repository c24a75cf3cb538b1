/*
 * IOException whose message is a template, decoded once when the class loads, filled with the name
 * of the given file operation.
 */
package unnamed;

import java.io.IOException;

@SuppressWarnings("serial")
public class OperationError extends IOException {

	OperationError(FileOperation op) {
		super(ErrorMessages.format(messageTemplate, new Object[]{op.getName()}));
	}

	private static final String messageTemplate = decode();

	// XOR-decodes the message template
	private static String decode(){
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			// The key for each char cycles through seven values by i % 7.
			chars[i] = (char) (chars[i] ^ (52 ^ (i % 7 == 0? 54 : i % 7 == 1? 60 : i % 7 == 2? 6 : i % 7 == 3? 19 : i % 7 == 4? 8 : i % 7 == 5? 107 : 26)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
