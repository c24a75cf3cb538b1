/*
 * Logs at debug level the selected row and column of a SubscriptionPanel's table when the mouse is
 * pressed. The right button always logs; the left button logs only when
 * SubscriptionPanel.getLimit() returns zero, and any other button does nothing. The message is
 * built from two label parts produced once in the static initializer.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowClickLogger extends MouseAdapter {
    RowClickLogger(final SubscriptionPanel instance) { this.instance = instance; }
    final SubscriptionPanel instance;

    @Override
    public void mousePressed(MouseEvent event) {
        final int l = SubscriptionPanel.getLimit();
        // getSelectedRow and getSelectedColumn return -1 when nothing is selected, and that -1
        // goes into the message unchanged.
        int rIndex = instance.table.getSelectedRow();
        int cIndex = instance.table.getSelectedColumn();
        String m = null;
        switch (event.getButton()) {
        case MouseEvent.BUTTON1:
            if (l != 0x00) return;
            // falls through to logging
        case MouseEvent.BUTTON3:
            // Example: with row 3 and column 1 the message is the first label, 3, the second
            // label, 1.
            m = new StringBuilder().append(labels[0]).append(rIndex).append(labels[1]).append(cIndex).toString();
            Log.logger.debug(m);
            break;
        default:
            break;
        }
    }
    
    private static final String[] labels;
    
    static {
        // decodes the log message parts
        {
            // Splits the encoded text into chunks: the first is 6 characters long, and after each
            // chunk the next character gives the following chunk's length; every character is
            // XORed with 22 XOR a seven-value cycle.
            int bytes = 6;
            String[] arc = new String[2];
            String stuff = "";
            int in = 0, offset = -1, len = stuff.length();
            while (true) {
                char[] ch = stuff.substring(++offset, offset + bytes).toCharArray();
                int i = 0;
                do {
                    int k;
                    switch (i % 7) {
                    case 0:
                        k = 85;
                        break;
                    case 1:
                        k = 61;
                        break;
                    case 2:
                        k = 2;
                        break;
                    case 3:
                        k = 70;
                        break;
                    case 4:
                        k = 89;
                        break;
                    case 5:
                        k = 126;
                        break;
                    default:
                        k = 37;
                        break;
                    }
                    ch[i] ^= 22 ^ k;
                    i++;
                } while (i < ch.length);
                arc[in++] = new String(ch).intern();
                if ((offset += bytes) >= len) {
                    break;
                }
                bytes = stuff.charAt(offset);
            }
            labels = arc;
        }
    }
}
