/*
 * Builds an IOException for a file operation between two paths, keeping the cause. Its message
 * comes from a template that is decoded once at class load and filled with both paths, the
 * operation name and the cause's message.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Path;

@SuppressWarnings("serial")
public class FileMoveException extends IOException {

	FileMoveException(FileOperation op, Path from, Path to, IOException cause) {
		super(ErrorMessages.format(messageTemplate, new Object[]{from, to, op.getName(), cause.getMessage()}), cause);
	}
	
	private static final String messageTemplate = decode();

	// XOR-decodes the message template
	private static String decode(){
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			// Each char is XORed with a fixed base combined with one of seven values chosen by i %
			// 7.
			chars[i] = (char) (chars[i] ^ (66 ^ (i % 7 == 0? 80 : i % 7 == 1? 36 : i % 7 == 2? 30 : i % 7 == 3? 59 : i % 7 == 4? 106 : i % 7 == 5? 21 : 89)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
}
