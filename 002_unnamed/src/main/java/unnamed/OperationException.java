/*
 * IOException carrying a message built from a template filled with the given file operation's
 * name; the template is decoded once at class load.
 */
package unnamed;

import java.io.IOException;

@SuppressWarnings("serial")
public class OperationException extends IOException {

	OperationException(FileOperation op) {
		super(ErrorMessages.format(messageTemplate, new Object[]{op.getName()}));
	}

	private static final String messageTemplate = decode();

	// XOR-decodes the message template
	private static String decode(){
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			// The key for each char cycles through seven values by i % 7.
			chars[i] = (char) (chars[i] ^ (79 ^ (i % 7 == 0? 109 : i % 7 == 1? 106 : i % 7 == 2? 89 : i % 7 == 3? 115 : i % 7 == 4? 24 : i % 7 == 5? 22 : 89)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
