package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.logging.log4j.Logger;

class SaveEntriesAction extends AbstractAction {

    final MainFrame7 owner;
    private final MainFrame7 app;
    private static final String[] messages;

    // Decodes the message table: two blocks of length-prefixed segments, each with its own key.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u001b';
        int position = -1;
        int key = 77;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\u0003';
            position = -1;
            key = 120;
        }
        messages = decoded;
    }

    SaveEntriesAction(MainFrame7 ownerFrame, String message, MainFrame7 frame) {
        owner = ownerFrame;
        app = frame;
        super(message);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfiguredFileChooser fc = new ConfiguredFileChooser();
        fc.setDialogTitle(Messages.get(messages[4], new Object[]{}));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainFrame7.documentFilter);
        fc.addChoosableFileFilter(MainFrame7.archiveFilter);
        fc.setFileFilter(MainFrame7.documentFilter);
        if (fc.showDialog(app, Messages.get(messages[0], new Object[]{})) ==
                JFileChooser.APPROVE_OPTION) {
            var fn = fc.getSelectedFile().getAbsolutePath();
            String v;
            if (fc.getFileFilter().getDescription().equals(messages[1]))
                v = messages[5];
            else v = messages[3];
            String fn1 =
                    fn + v;
            try (FileOutputStream fo = new FileOutputStream(fn1)) {
                DataOutputStream os = new DataOutputStream(fo);
                FormUtils.writeSortedMap(os, owner.controller.getMetadata());
                for (var entry : owner.controller.getDataMap().entrySet()) {
                    var key = entry.getKey();
                    entry.getValue().writeTo(os);
                    NotificationButton2 infoDialog = NotificationButton2.getInstance();
                    infoDialog.showItemPopup(infoDialog.addNewItem(new Object[]{messages[2]}));
                }
                os.flush();
                os.close();
            } catch (Exception ex) {
                Logger logger = Log.logger;
                String errorMessage = Log.describe(ex);
                logger.error(messages[6] + errorMessage);
            }
            owner.setVisible(true);
        }
    }
}
