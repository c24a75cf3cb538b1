package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.logging.log4j.Logger;

/**
 * Writes the items of the controller's model to the chosen file (the timeline frame's export button: 001's own copy of
 * ExportDataAction, under its own name; 004's ExportDataAction is its MainFrame's).
 */
class TimelineExportAction extends AbstractAction {

    final MainFrame7 owner;
    private final MainFrame7 app;
    private static final String[] messages;

    // Decodes the message table: two blocks of length-prefixed segments, each with its own key.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0003';
        int position = -1;
        int key = 116;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 37;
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
            segmentLength = '"';
            position = -1;
            key = 79;
        }
        messages = decoded;
    }

    TimelineExportAction(MainFrame7 ownerFrame, String message, MainFrame7 frame) {
        owner = ownerFrame;
        app = frame;
        super(message);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfiguredFileChooser fc = new ConfiguredFileChooser();
        fc.setDialogTitle(Messages.get(messages[5], new Object[]{}));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainFrame7.documentFilter);
        fc.addChoosableFileFilter(MainFrame7.archiveFilter);
        fc.setFileFilter(MainFrame7.documentFilter);
        if (fc.showDialog(app, Messages.get(messages[4], new Object[]{})) ==
                JFileChooser.APPROVE_OPTION) {
            var fn = fc.getSelectedFile().getAbsolutePath();
            String v;
            if (fc.getFileFilter().getDescription().equals(messages[0]))
                v = messages[2];
            else v = messages[6];
            String fn1 =
                    fn + v;
            try (FileOutputStream fo = new FileOutputStream(fn1)) {
                DataOutputStream os = new DataOutputStream(fo);
                DurationFormat.writeHeader(os);
                for (var it1 = owner.controller.getModel().getItems().iterator();
                     it1.hasNext(); ) {
                    var rec = it1.next();
                    rec.write(os);
                }
                os.flush();
                os.close();
                NotificationButton2 infoDialog = NotificationButton2.getInstance();
                infoDialog.showItemPopup(infoDialog.createItem(new Object[]{messages[3]}));
            } catch (Exception ex) {
                Logger logger = Log.logger;
                String errorMessage = Log.stackTraceOf(ex);
                logger.error(messages[1] + errorMessage);
            }
            owner.setVisible(true);
        }
    }
}
