/*
 * Swing action that writes one fixed message to the error log each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ErrorLogAction extends AbstractAction {

    final SettingsPanelBase owner;
    /**
     * Built once when the class loads, so every firing logs the same interned string.
     */
    private static final String message;

    // Every char is XORed with a fixed key and a rotating mask
    static {
        // The mask repeats with pos % 7, so positions 0 and 7 share a mask, and each char is XORed
        // with 65 combined with that mask; because XOR undoes itself, the same pass turns its
        // output back into its input.
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (65 ^ mask));
            pos++;
        } while (pos < chars.length);
        message = new String(chars).intern();
    }

    ErrorLogAction(SettingsPanelBase owner1, String string) {
        super(string);
        owner = owner1;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Nothing about the event is logged; only the precomputed message is written.
        Log.logger.error(message);
    }
}
