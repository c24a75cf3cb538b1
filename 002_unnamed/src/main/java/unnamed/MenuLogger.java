/*
 * Logs menu lifecycle events to standard output, printing one fixed entry of a three-string table
 * for each of cancel, deselect and select. decrypt builds the table once in the static initializer
 * by XOR-masking length-prefixed segments with a single key.
 */
package unnamed;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class MenuLogger implements MenuListener
{
    /**
     * Set at construction; none of the listener methods shown read it.
     */
    final MenuOwner owner;
    private static final String[] messages;
    
    MenuLogger(MenuOwner owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void menuCanceled(final MenuEvent menuEvent)
    {
        // The table holds the cancel text at 0, the deselect text at 1 and the select text at 2.
        System.out.println(MenuLogger.messages[0]);
    }
    
    @Override
    public void menuDeselected(final MenuEvent menuEvent)
    {
        System.out.println(MenuLogger.messages[1]);
    }
    
    @Override
    public void menuSelected(final MenuEvent menuEvent)
    {
        System.out.println(MenuLogger.messages[2]);
    }
    
    static {
        messages = decrypt();
    }
    
    // Decodes the length-prefixed segments of the string table, each character
    // XOR-masked with a fixed key and a 7-step pattern
    private static String[] decrypt() {
        final String[] decoded = new String[3];
        int count = 0;
        final String raw = "";
        // Only the first segment's length is fixed here. Each later segment is preceded by a
        // character whose code gives its length, and the next ++idx steps over that character.
        int segmentLength = 12;
        int idx = -1;
        while (true) {
            ++idx;
            final char[] chunk = raw.substring(idx, idx + segmentLength).toCharArray();
            int k = 0;
            // the first character is decoded before the length is checked
            do {
                final int mask;
                switch (k % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                // The per-character mask is 2 XOR the pattern step, for example 2 ^ 78 = 76 for
                // steps 0 and 1 and 2 ^ 17 = 19 for step 2.
                chunk[k] = (char) (chunk[k] ^ (2 ^ mask));
                ++k;
            } while (k < chunk.length);
            decoded[count++] = new String(chunk).intern();
            idx += segmentLength;
            // There is a single block here, so reaching the end of raw after a segment ends
            // decoding.
            if (idx >= raw.length()) {
                return decoded;
            }
            segmentLength = raw.charAt(idx);
        }
    }
}
