/*
 * IOException whose message is built by ErrorMessages.formatMessage from a template, decoded once
 * at class load, filled with the given operation's name.
 */
package unnamed;

import java.io.IOException;

@SuppressWarnings("serial")
public class OperationFailure extends IOException {

	OperationFailure(FileOperation op) {
		super(ErrorMessages.formatMessage(messageTemplate, new Object[]{op.getName()}));
	}

	private static final String messageTemplate = decode();

	// XOR-decodes the message template
	private static String decode(){
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			// The key for each char cycles through seven values by i % 7.
			chars[i] = (char) (chars[i] ^ (5 ^ (i % 7 == 0? 4 : i % 7 == 1? 8 : i % 7 == 2? 37 : i % 7 == 3? 117 : i % 7 == 4? 63 : i % 7 == 5? 20 : 2)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
