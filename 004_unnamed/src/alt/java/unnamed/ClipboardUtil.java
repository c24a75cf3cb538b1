/*
 * Moves data between the system clipboard and the program through AWT, as plain text or as a
 * ModelNode under a custom flavor. The static initializer builds three DataFlavor constants once,
 * using decoded strings as their human-presentable names. pointFlavor is shared with
 * PointTransferable, which setClipboardPoint wraps around the node. Both getters go through
 * getClipboardContents, which returns null instead of throwing when the clipboard is empty, lacks
 * the flavor or fails to deliver.
 */
package unnamed;

import geometry.ModelNode;

import annotations.Nullable;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class ClipboardUtil {
   public static final DataFlavor listFlavor;
   public static final DataFlavor intArrayFlavor;
   public static final DataFlavor pointFlavor;

   private ClipboardUtil() {
   }

   /**
    * Takes a fresh snapshot of the clipboard on each call, so the answer can change before a later
    * read.
    */
   public static boolean isSupported(DataFlavor flavor) {
      Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents((Object)null);
      return contents.isDataFlavorSupported(flavor);
   }

   @Nullable
   public static String getClipboardText() {
      // Data under stringFlavor arrives as a String, so the cast matches; a null result passes
      // straight through.
      return (String)getClipboardContents(DataFlavor.stringFlavor);
   }

   @Nullable
   public static ModelNode getClipboardPoint() {
      // A ModelNode comes back here when the clipboard holds a PointTransferable placed by
      // setClipboardPoint.
      return (ModelNode)getClipboardContents(pointFlavor);
   }

   public static void setClipboardText(String text) {
      StringSelection selection = new StringSelection(text);
      // A null owner means no callback is made when other content later replaces this selection.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
   }

   public static void setClipboardPoint(ModelNode point) {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(toTransferable(point), null);
   }

   @Nullable
   public static Object getClipboardContents(DataFlavor flavor) {
      Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents((Object)null);

      try {
         // Checking for null first keeps the flavor query from running on an empty clipboard.
         if (contents == null || !contents.isDataFlavorSupported(flavor)) {
            return null;
         }

         return contents.getTransferData(flavor);
      } catch (UnsupportedFlavorException | IOException e) {
         // The failure is only logged, so control falls through to the null return and the caller
         // never sees the exception.
         Log.logger.error(Log.stackTrace(e));
      }

      return null;
   }

   public static Transferable toTransferable(ModelNode point) {
      return new PointTransferable(point);
   }

   static {
      // Fills three names in order: entry 0 for listFlavor, 1 for intArrayFlavor, 2 for
      // pointFlavor.
      String[] decoded = new String[3];
      int count = 0;
      // A packed blob of length-prefixed, XOR-encoded entries
      String packed = "";
      int length = packed.length();
      // The first entry has a fixed length of 9; each later entry's length is the char stored just
      // before it.
      int chunk = 9;
      int index = -1;

      while (true) {
         index++;
         char[] chars = packed.substring(index, index + chunk).toCharArray();
         int pos = 0;

         do {
            int key;
            switch (pos % 7) {
               case 0:
                  key = 118;
                  break;
               case 1:
                  key = 36;
                  break;
               case 2:
                  key = 86;
                  break;
               case 3:
                  key = 12;
                  break;
               case 4:
                  key = 46;
                  break;
               case 5:
                  key = 9;
                  break;
               default:
                  key = 15;
            }

            // Each char is XORed with 43 combined with a key picked by position mod 7, so position
            // 7 reuses position 0's key.
            chars[pos] = (char)(chars[pos] ^ (43 ^ key));
            pos++;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         // Moves past the entry; once index reaches the end, no length char remains and decoding
         // stops.
         if ((index += chunk) >= length) {
            break;
         }

         chunk = packed.charAt(index);
      }

      listFlavor = new DataFlavor(ArrayList.class, decoded[0]);
      intArrayFlavor = new DataFlavor(int[].class, decoded[1]);
      pointFlavor = new DataFlavor(ModelNode.class, decoded[2]);
   }
}
