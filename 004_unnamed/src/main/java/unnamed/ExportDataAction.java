/*
 * Menu action that lets the user pick a file and writes a header, then each record of the frame's
 * session data, to it as a binary stream. Dialog title, button label, filter description,
 * suffixes, status text and log prefix come from a string table built once at class load. The
 * control flags read at the start decide whether the first record is written ahead of the loop.
 * Success posts a status message through StatusMenuButton, and failures are logged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.logging.log4j.Logger;

class ExportDataAction extends AbstractAction {
    final MainFrame frame;
    private final MainFrame parent;
    private static final String[] texts;

    static {
        // 暗号化された文字列テーブルの復号
        final String[] texts0 = new String[7];
        // texts0 has room for 7 entries, so both blocks together may yield at most seven segments;
        // entries are stored in reading order, and actionPerformed reads them by index.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Segments are length-prefixed: the first length is fixed here, and the char just after
        // each segment gives the length of the next.
        int segmentLength = 27;
        int pos = -1;
        int key = 4;
        boolean secondBlock = false;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each char is XORed with key ^ mask, and the mask repeats every 7 positions; e.g.
                // key 4 and mask 10 give 14 for positions 0, 7 and 14.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            texts0[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // When the first block runs out, the loop switches once to the second block with key
            // 88 and length 23; running out again ends the loop.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 23;
            pos = -1;
            key = 88;
        }
        texts = texts0;
    }

    ExportDataAction(final MainFrame frame, final String s, final MainFrame parent) {
        super(s);
        this.frame = frame;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // A null flags result makes the export write the first record without a hasNext check.
        final String[] s = ControlFlags.getFlags();
        final FileChooserDialog2 fileChooserDialog2 = new FileChooserDialog2();
        final String[] array = ExportDataAction.texts;
        fileChooserDialog2.setDialogTitle(Messages.format(array[1], new Object[0]));
        fileChooserDialog2.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooserDialog2.setAcceptAllFileFilterUsed(false);
        fileChooserDialog2.addChoosableFileFilter(MainFrame.FIFTH_FILE_FILTER);
        fileChooserDialog2.addChoosableFileFilter(MainFrame.SIXTH_FILE_FILTER);
        fileChooserDialog2.setFileFilter(MainFrame.FIFTH_FILE_FILTER);
        if (fileChooserDialog2.showDialog(this.parent, Messages.format(array[0], new Object[0])) == JFileChooser.APPROVE_OPTION) {
            String s2 = fileChooserDialog2.getSelectedFile().getAbsolutePath();
            // The chosen filter picks the suffix: a description equal to texts[4] appends
            // texts[6], any other appends texts[3], always added to the path as typed.
            s2 += (fileChooserDialog2.getFileFilter().getDescription().equals(array[4]) ? array[6] : array[3]);
            try (final FileOutputStream fileOutputStream = new FileOutputStream(s2)) {
                final DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
                DurationFormatter.writeHeader(dataOutputStream);
                final Iterator iterator = this.frame.session.getData().getRecords().iterator();
                // フラグが無い場合は存在確認をせずに最初のレコードを書き出す
                if (s == null) {
                    ((ExportRecord) iterator.next()).writeTo(dataOutputStream);
                }
                // With flags present this loop writes every record; with null flags it writes
                // those after the first.
                while (iterator.hasNext()) {
                    ((ExportRecord) iterator.next()).writeTo(dataOutputStream);
                }
                dataOutputStream.flush();
                dataOutputStream.close();
                final StatusMenuButton instance = StatusMenuButton.getInstance();
                // Reached only if every write, the flush and the close succeed; any exception
                // skips this status message.
                instance.detach(instance.createInstance(new Object[] { array[5] }));
            }
            catch (Exception ex2) {
                final Logger logger = Log.logger;
                logger.error(array[2] + Log.stackTrace(ex2));
            }
            // Runs after an approved dialog whether the export succeeded or failed; a cancelled
            // dialog skips it.
            this.frame.setVisible(true);
        }
    }
}
