/*
 * Reads and writes the system clipboard for plain text and for the application's Coordinate items.
 * The DataFlavor constants are built once, when the class loads, and three of them take names
 * decoded in the static block. itemFlavor is the flavor ClipboardTransferable offers, so
 * setClipboardItem followed by getClipboardItem gets back the same Coordinate. Each reader goes
 * through getClipboardData, which checks flavor support before transferring and logs transfer
 * failures instead of throwing.
 */
package unnamed;

import geometry2.Coordinate;

import annotations2.ParamMemberTargetAlt;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class ClipboardUtil {

    private ClipboardUtil() {}

    public static final DataFlavor arrayListFlavor;
    public static final DataFlavor intArrayFlavor;
    public static final DataFlavor itemFlavor;
    /**
     * Unlike the three flavors above, the model and point flavors are named after their classes'
     * simple names and are set where they are declared.
     */
    public static final DataFlavor modelFlavor = new DataFlavor(geom.Model.class, geom.Model.class.getSimpleName());
    public static final DataFlavor pointFlavor = new DataFlavor(geometry.ModelNode.class, geometry.ModelNode.class.getSimpleName());

    static {
        // Decode the flavor names; each segment is preceded by its length
        String[] names = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first segment. Each later length is read from the character that follows
        // the segment just decoded.
        char segmentLength = '\r';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven positions within a segment and is combined with 77
                // before it is XORed into each character.
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (77 ^ mask));
                index++;
            } while (index < chars.length);
            names[count++] = new String(chars).intern();
            // Moving position past the segment lands it on the next length character, and the
            // increment at the top of the loop then steps over that character.
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            break;
        }
        // The names are used out of order: index 0 names the int array flavor, index 1 the item
        // flavor and index 2 the ArrayList flavor.
        arrayListFlavor = new DataFlavor(ArrayList.class, names[2]);
        intArrayFlavor = new DataFlavor(int[].class, names[0]);
        itemFlavor = new DataFlavor(Coordinate.class, names[1]);
    }

    public static boolean isFlavorAvailable(DataFlavor flavor) {
        Transferable clipData = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        return clipData.isDataFlavorSupported(flavor);
    }

    @ParamMemberTargetAlt
    public static String getClipboardText() {
        // Returns null when the clipboard does not offer the flavor or when the transfer fails.
        return (String)getClipboardData(DataFlavor.stringFlavor);
    }

    @ParamMemberTargetAlt
    public static Coordinate getClipboardItem() {
        return (Coordinate)getClipboardData(itemFlavor);
    }


    public static void setClipboardText(String s) {
        StringSelection selection = new StringSelection(s);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means no ClipboardOwner is told when other content later replaces this
        // text.
        clipboard.setContents(selection, null);
    }

    public static void setClipboardItem(Coordinate item) {
        // The Transferable offers both itemFlavor and plain text, so text-only readers still get a
        // formatted row.
        Transferable transferable = createTransferable(item);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(transferable, null);
    }


    @ParamMemberTargetAlt
    public static Object getClipboardData(DataFlavor flavor) {
        Transferable clipData = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        try {
            // Checking support first keeps the usual case, a clipboard holding other data, out of
            // the exception path.
            if (clipData != null && clipData.isDataFlavorSupported(flavor)) {
                return clipData.getTransferData(flavor);
            }
        } catch (UnsupportedFlavorException | IOException e) {
            // Failures are logged and fall through to null, so callers never see these checked
            // exceptions.
            Log.logger.error(Log.describe(e));
        }
        return null;
    }

    /**
     * Delegates unchanged to getClipboardData.
     */
    public static Object getClipboardContents(DataFlavor flavor) {
        return getClipboardData(flavor);
    }

    public static Transferable createTransferable(Coordinate item) {
        return new ClipboardTransferable(item);
    }
}
