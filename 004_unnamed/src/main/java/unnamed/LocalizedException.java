/*
 * Checked exception whose text is rebuilt on each read from a ClashContext's display name. The
 * name is placed between two strings decoded once at class load, and getMessage and
 * getLocalizedMessage return the same text.
 */
package unnamed;

public class LocalizedException extends Exception {
    
    /**
     * Supplies the display name. It is not checked here, so a null context makes reading the
     * message throw NullPointerException.
     */
    private ClashContext detail;

    LocalizedException(ClashContext detail) {
        this.detail = detail;

    }

    /**
     * Delegates so that both message accessors give the same text.
     */
    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }
    
    @Override
    public String getLocalizedMessage() {
        // The name is read at call time, so a later change in the context shows up in the message.
        final String displayName = detail.getDisplayName();
        return new StringBuilder().append(LocalizedException.messages[0]).append(displayName).append(LocalizedException.messages[1]).toString();
    }


    private static final String[] messages;
    
    // Decodes the class's string table.
    static {
        // Two entries: the prefix and the suffix placed around the display name.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk is 10 chars long. Each later length is read from the char right after
        // the previous chunk, which the offset increment then skips.
        char chunkLength = '\n';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 4;
            boolean checkDone = charCount > 1;
            while (true) {
                if (!checkDone) {
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 108;
                                break;
                            case 1:
                                mask = 104;
                                break;
                            case 2:
                                mask = 13;
                                break;
                            case 3:
                                mask = 82;
                                break;
                            case 4:
                                mask = 74;
                                break;
                            case 5:
                                mask = 84;
                                break;
                            default:
                                mask = 4;
                                break;
                        }
                        // The mask is picked by position modulo 7, combined with key 4, and XORed
                        // into the char, one char per pass.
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
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    // Publishing the array only after the last chunk means messages is never seen
                    // half filled.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    break outer;
                }
                checkDone = false;
            }
        }
    }
}
