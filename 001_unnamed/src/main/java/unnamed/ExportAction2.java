/*
 * Swing action that asks the user for a file and writes the frame controller's data to that path
 * through an ExportSink. It shows a notification before and after the write, logs success or
 * failure, and then shows the frame again. Every label, suffix and message comes from the strings
 * table, which is filled once when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportAction2 extends AbstractAction {

    private final MainFrame7 parent;
    final MainFrame7 frame;

    ExportAction2(MainFrame7 frame1, String string, MainFrame7 frame2) {
        super(string);
        frame = frame1;
        parent = frame2;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String[] flags = Flags.current();
        // Only plain files can be picked, and because accept-all is off, the audio filter is the
        // only filter offered and starts selected.
        ConfiguredFileChooser chooser = new ConfiguredFileChooser();
        chooser.setDialogTitle(Messages.get(strings[3]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainFrame7.audioFilter);
        chooser.setFileFilter(MainFrame7.audioFilter);
        // The parent frame owns the dialog, and strings[8] supplies the approve button text;
        // cancelling or closing the dialog skips everything below.
        int option = chooser.showDialog(parent, Messages.get(strings[8]));
        if (option == JFileChooser.APPROVE_OPTION) {
            String path = chooser.getSelectedFile().getAbsolutePath();
            // The suffix is appended whatever the chosen name already ends with.
            path += strings[2];
            // try-with-resources closes the stream whether or not the write throws.
            try (FileOutputStream fos = new FileOutputStream(path)) {
                ExportSink xmlOut = new ExportSink(fos);
                NotificationButton2 progLabel = NotificationButton2.getInstance();
                // A first notification goes up before the write and a second one only after write
                // returns, so a failed export shows just the first.
                progLabel.showItemPopup(progLabel.addNewItem(new Object[] {strings[0]}));
                frame.controller.write(xmlOut, strings[1], strings[5], null, false, null, null);
                Log.logger.info(strings[6]);
                progLabel = NotificationButton2.getInstance();
                progLabel.showItemPopup(progLabel.addNewItem(new Object[] {strings[4]}));
            } catch (Exception ex) {
                Log.logger.error(strings[7] + Log.describe(ex));
            }
            // Runs after success or failure alike, but only when the dialog was approved.
            frame.setVisible(true);
        }
    }

    /**
     * Nine entries, filled in order by the static block and read by index above.
     */
    private static final String[] strings;

    // Each packed block holds length-prefixed parts; every char is XORed with the block key and a rotating mask
    static {
        // The loop walks length-prefixed parts: with index at -1 and length L, the first part
        // covers chars 0 to L-1, index then becomes L, charAt(L) gives the next length, and the
        // next part starts at L+1.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 'F';
        int index = -1;
        int key = 71;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < packedLength) {
                partLength = packed.charAt(index);
            } else if (!lastBlock) {
                packed = "";
                packedLength = packed.length();
                partLength = '!';
                index = -1;
                key = 71;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
