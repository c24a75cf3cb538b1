/*
 * Swing action whose only effect is to write one fixed error message to the application log; the
 * message is built once at class load by transforming a char array in place.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowErrorAction extends AbstractAction {
    final AbstractPropertyPanel toolWindow;
    private static final String message;

    static {
        // 暗号化された文字列の復号
        final char[] chars = "".toCharArray();
        // Each char is XORed with 104 ^ mask, the mask repeating every 7 positions; e.g. position
        // 0 uses 104 ^ 9 = 97.
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (104 ^ mask));
            i++;
        } while (i < chars.length);
        // Interned and held in a static final field, so every instance logs the same string.
        message = new String(chars).intern();
    }

    ShowErrorAction(final AbstractPropertyPanel toolWindow, final String s) {
        super(s);
        this.toolWindow = toolWindow;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Each trigger logs the same text at error level, regardless of the event.
        Log.logger.error(ShowErrorAction.message);
    }
}
