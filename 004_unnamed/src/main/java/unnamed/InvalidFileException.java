/*
 * Checked exception that describes a file by its path and its dotted extension. The message is
 * formatted into a template that is decoded once when the class loads.
 */
package unnamed;

import java.io.File;

public class InvalidFileException extends BaseException {
    private static final String template;
    
    /**
     * Wraps the file in FileExtension to get its extension with the leading dot. It then fills the
     * template with the path text first and that extension second.
     */
    private static String buildMessage(final File file) {
        FileExtension fileExtension = new FileExtension(file);
        return CollectionUtils.formatMessage(InvalidFileException.template, new Object[] { file.toString(), fileExtension.getDottedExtension() });
    }
    
    /**
     * The message is built in a static helper because the call to super must be the constructor's
     * first statement.
     */
    public InvalidFileException(final File file) {
        super(buildMessage(file));
    }
    
    // Decodes the message template.
    static {
        char[] chars = ""
                .toCharArray();
        int charCount = chars.length;
        int index = 0;
        int key = 40;
        boolean checkDone = charCount > 1;
        while (true) {
            if (!checkDone) {
                int target = index;
                while (true) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 45;
                            break;
                        case 1:
                            mask = 108;
                            break;
                        case 2:
                            mask = 91;
                            break;
                        case 3:
                            mask = 66;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 104;
                            break;
                        default:
                            mask = 22;
                            break;
                    }
                    // Each char is XORed once with 40 combined with a mask chosen by its index
                    // modulo 7. A one-char input is covered too: its check flag starts false, so
                    // the XOR runs before the length test.
                    chars[target] = (char) (chars[target] ^ (key ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    target = key;
                }
                checkDone = true;
                continue;
            }
            if (charCount <= index) {
                template = new String(chars).intern();
                break;
            }
            checkDone = false;
        }
    }
}
