/*
 * Menu action that lets the user pick a file and saves the frame's session to it through an
 * ExportSink wrapping a file stream. Dialog texts, suffix, status messages, log lines and two save
 * arguments come from a string table built once at class load. One status message is posted before
 * the save and another after it returns; failures are logged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.logging.log4j.Logger;

class SaveProjectAction extends AbstractAction {
    final MainFrame frame;
    private final MainFrame parent;
    private static final String[] texts;

    static {
        // 暗号化された文字列テーブルの復号
        final String[] texts0 = new String[9];
        // texts0 has room for 9 entries filled in reading order; actionPerformed reads them by
        // index.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Segments are length-prefixed: the first length is fixed here, and the char after each
        // segment gives the next length.
        int segmentLength = 16;
        int pos = -1;
        int key = 47;
        boolean secondBlock = false;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // XOR with key ^ mask, the mask repeating every 7 positions; e.g. key 47 and mask
                // 61 give 18 at positions 0, 7 and 14.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            texts0[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block uses key 72 and starting length 27; running out of it ends the
            // loop.
            secondBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 27;
            pos = -1;
            key = 72;
        }
        texts = texts0;
    }

    SaveProjectAction(final MainFrame frame, final String s, final MainFrame parent) {
        super(s);
        this.frame = frame;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final FileChooserDialog2 fileChooserDialog2 = new FileChooserDialog2();
        ControlFlags.getFlags();
        final String[] array = SaveProjectAction.texts;
        fileChooserDialog2.setDialogTitle(Messages.format(array[3], new Object[0]));
        fileChooserDialog2.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooserDialog2.setAcceptAllFileFilterUsed(false);
        // Only THIRD_FILE_FILTER is offered and it is preselected.
        fileChooserDialog2.addChoosableFileFilter(MainFrame.THIRD_FILE_FILTER);
        fileChooserDialog2.setFileFilter(MainFrame.THIRD_FILE_FILTER);
        if (fileChooserDialog2.showDialog(this.parent, Messages.format(array[7], new Object[0])) == JFileChooser.APPROVE_OPTION) {
            // texts[2] is appended to the absolute path as typed, whatever the user entered.
            final String string = fileChooserDialog2.getSelectedFile().getAbsolutePath() + array[2];
            // try-with-resources closes the file stream whether the save returns or throws.
            try (final FileOutputStream fileOutputStream = new FileOutputStream(string)) {
                final ExportSink exportSink = new ExportSink(fileOutputStream);
                final StatusMenuButton instance = StatusMenuButton.getInstance();
                // This status message is posted before saving starts, so it appears even if the
                // save then fails.
                instance.detach(instance.createInstance(new Object[] { array[5] }));
                // Besides the sink, passes texts[4] and texts[8]; the remaining arguments are
                // fixed null and false values.
                this.frame.session.save(exportSink, array[4], array[8], null, false, null, null);
                // The info log and second status message follow only when save returns without
                // throwing.
                Log.logger.info(array[1]);
                final StatusMenuButton instance2 = StatusMenuButton.getInstance();
                instance2.detach(instance2.createInstance(new Object[] { array[0] }));
            }
            catch (Exception ex2) {
                // Exceptions from opening the file, the status calls or the save are logged with
                // texts[6] as prefix plus the stack trace.
                final Logger logger = Log.logger;
                logger.error(array[6] + Log.stackTrace(ex2));
            }
            // Runs after an approved dialog whether the save succeeded or failed.
            this.frame.setVisible(true);
        }
    }
}
