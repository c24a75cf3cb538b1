package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.logging.log4j.Logger;

// the timeline frame's load button (001's own copy of LoadFileAction, under its own name; 002's
// LoadFileAction is MainWindow2's): a list file picked by the user is read into the frame's controller
class TimelineLoadAction extends AbstractAction {

    final MainFrame7 owner;
    private final MainFrame7 app;
    /**
     * Filled once by the static block. Index 0 is the dialog title, 1 the button text, 2 the popup
     * text and 3 the log prefix.
     */
    private static final String[] messages;

    // Decodes the message table: two blocks of length-prefixed segments, each with its own key.
    static {
        // Four slots: both blocks together must yield exactly four segments, or count runs past
        // the array or leaves null entries.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '"';
        int position = -1;
        int key = 66;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Position has just stepped past the length character, so the segment is the next
            // segmentLength characters.
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                // Each character is XORed with key ^ mask, and the mask cycles over seven values
                // by index.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // The character after a segment gives the next segment's length, and the loop's
            // increment then skips it.
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block restarts with its own first length and key.
            lastBlock = true;
            data = "";
            dataLength = "".length();
            segmentLength = 'F';
            position = -1;
            key = 118;
        }
        messages = decoded;
    }

    /**
     * The fields are set before super(message), which the language allows only when those
     * statements do not read this.
     */
    TimelineLoadAction(MainFrame7 ownerFrame, String message, MainFrame7 frame) {
        owner = ownerFrame;
        app = frame;
        super(message);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfiguredFileChooser fc = new ConfiguredFileChooser();
        fc.setDialogTitle(Messages.get(messages[0], new Object[]{}));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Accept-all is off, so the chooser lists only what audioFilter accepts.
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainFrame7.audioFilter);
        fc.setFileFilter(MainFrame7.audioFilter);
        if (fc.showDialog(app, Messages.get(messages[1], new Object[]{})) ==
                JFileChooser.APPROVE_OPTION) {
            try (FileInputStream ds = new FileInputStream(fc.getSelectedFile().getAbsolutePath())) {
                ByteSource audioSource = new ByteSource(ds);
                // Without a list panel nothing is loaded, though the file is still opened and
                // closed by the try.
                if (owner.listPanel != null) {
                    NotificationButton2 infoDialog = NotificationButton2.getInstance();
                    // The popup appears before the load, which then runs on the event thread.
                    infoDialog.showItemPopup(infoDialog.createItem(new Object[]{messages[2]}));
                    owner.loaded = owner.controller.load(audioSource, null, null);
                    // The layout is applied after the load, using TimelineView's static metrics.
                    owner.controller.applyLayout(
                            TimelineView.gridTop,
                            TimelineView.gridBottom,
                            TimelineView.headerWidth,
                            TimelineView.rowPadding,
                            TimelineView.rowHeight,
                            TimelineView.textOffset
                    );
                }
            } catch (Exception ex) {
                // Any failure is only logged with its stack trace, and the user sees no message.
                Logger logger = Log.logger;
                String errorMessage = Log.stackTraceOf(ex);
                logger.error(messages[3] + errorMessage);
            }
            // The frame is shown again after any approved choice, whether or not the load
            // succeeded.
            owner.setVisible(true);
        }
    }
}
