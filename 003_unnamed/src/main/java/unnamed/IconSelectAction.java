package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

import org.apache.commons.io.FilenameUtils;

class IconSelectAction extends AbstractAction {
    final RadioOptionPanel context;
    private static final String[] messages;

    // decodes the message table
    static {
        String[] result = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char shift = '\u000e';
        int pos = -1;
        decode: while (true) {
            pos++;
            char[] chunkChars = encoded.substring(pos, pos + shift).toCharArray();
            int chunkLength = chunkChars.length;
            int k = 0;
            int remaining = chunkLength;
            char[] chars = chunkChars;
            int seed = 120;
            int again;
            if (chunkLength <= 1) {
                again = 0;
            } else {
                again = 1;
            }
            while (true) {
                if (again == 0) {
                    int keyCopy = seed;
                    char[] loopChars = chars;
                    int loopIdx = k;
                    while (true) {
                        char[] outChars = loopChars;
                        int outIdx = loopIdx;
                        int key = keyCopy;
                        char ch = loopChars[loopIdx];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 5;
                                break;
                            case 1:
                                mask = 88;
                                break;
                            case 2:
                                mask = 40;
                                break;
                            case 3:
                                mask = 8;
                                break;
                            case 4:
                                mask = 8;
                                break;
                            case 5:
                                mask = 108;
                                break;
                            default:
                                mask = 125;
                                break;
                        }
                        outChars[outIdx] = (char) (ch ^ (key ^ mask));
                        k++;
                        if (seed != 0) {
                            break;
                        }
                        keyCopy = seed;
                        loopChars = chars;
                        loopIdx = seed;
                    }
                    again = 1;
                    continue;
                }
                int tmpRemaining = remaining;
                char[] tmpChars = chars;
                int tmpSeed = seed;
                remaining = tmpRemaining;
                if (tmpRemaining <= k) {
                    String decoded = new String(chars).intern();
                    int unusedRemaining = remaining;
                    result[index++] = decoded;
                    if ((pos += shift) < encodedLength) {
                        shift = encoded.charAt(pos);
                        break;
                    }
                    messages = result;
                    break decode;
                }
                again = 0;
            }
        }
    }

    IconSelectAction(RadioOptionPanel context, String name) {
        super(name);
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String logFile = BasePanel2.getLogFile();
        if (!this.context.getController().isBusy()) {
            Item3 diff = this.context.getController().getSelectedItem();
            int chooserDetail = diff != null ? diff.getTypeId() : -1;
            Object el = e.getSource();
            Icon icon = null;
            if (el instanceof JButton) {
                JButton butt = (JButton) el;
                icon = butt.getIcon();
            } else if (el instanceof ActionToolBar) {
                ActionToolBar bar = (ActionToolBar) el;
                icon = bar.getMainButton().getIcon();
            }
            ProjectModel.iconName = FilenameUtils.getName(icon != null ? icon.toString() : messages[0]);
            this.context.report(chooserDetail, 3202, "");
            this.context.showStatus(messages[1]);
            if (logFile == null) {
                return;
            }
        }
        this.context.getController().perform(this);
    }
}
