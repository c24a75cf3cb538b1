/*
 * Lets the user pick one file in a chooser limited to the window's video filter. It then streams
 * that file through a CountingInput into the window's controller, which loads it and receives the
 * CalendarPane layout values. Dialog texts, the status message and the log prefix all come from
 * labels, built once in the static initializer. The stream is closed on success and on failure, an
 * Exception is logged, and the window is shown again whenever the dialog was approved.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.Logger;

class OpenFileAction extends AbstractAction {
   final MainWindow2 window;
   private final MainWindow2 parent;
   private static final String[] labels;

   OpenFileAction(MainWindow2 window, String name, MainWindow2 parent) {
      super(name);
      this.window = window;
      this.parent = parent;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      String[] map = Project.getNames();
      AppServices services = SelectionManager.getServices();
      FileChooser chooser = new FileChooser();
      chooser.setDialogTitle(Messages.get(labels[1], new Object[0]));
      chooser.setFileSelectionMode(0);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.addChoosableFileFilter(MainWindow2.videoFilter);
      chooser.setFileFilter(MainWindow2.videoFilter);
      // Only a result of 0 goes on; any other result skips opening the file and the setVisible
      // call.
      if (chooser.showDialog(this.parent, Messages.get(labels[0], new Object[0])) == 0) {
         String path = chooser.getSelectedFile().getAbsolutePath();

         try {
            FileInputStream fis = new FileInputStream(path);

            try {
               CountingInput cin = new CountingInput(fis);
               // Without a pageList the file is opened and closed again, but nothing is read or
               // loaded.
               if (this.window.pageList != null) {
                  NotificationButton status = NotificationButton.getInstance();
                  status.showPopup(status.createAndAdd(new Object[]{labels[2]}));
                  // The load result becomes the window's dirty flag; setLayout runs only if load
                  // returns without throwing.
                  this.window.dirty = this.window.controller.load(cin, null, services);
                  this.window.controller.setLayout(CalendarPane.firstRowTop, CalendarPane.secondRowTop, CalendarPane.headerWidth, CalendarPane.itemBaseHeight, CalendarPane.itemHeight, CalendarPane.textHeight);
               }
            } catch (Throwable failure) {
               // Same order as try-with-resources: a failure while closing is attached to the
               // first failure as suppressed, and the first failure is rethrown to the outer
               // handler.
               try {
                  if (fis != null) {
                     fis.close();
                  }
               } catch (Throwable closeFailure) {
                  failure.addSuppressed(closeFailure);
               }

               throw failure;
            }

            if (fis != null) {
               fis.close();
            }
         } catch (Exception ex) {
            // Only Exception subclasses land here; an Error rethrown above leaves the method
            // before setVisible.
            Logger logger = Log.logger;
            String err = Log.describe(ex);
            logger.error(labels[3] + err);
         }

         this.window.setVisible(true);
      }
   }

   static {
      // each entry is stored as a length char followed by its characters,
      // XORed with a pass key and a key that cycles every 7 positions
      String[] decoded = new String[4];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int segmentLength = 27;
      int pos = -1;
      int passKey = 63;
      boolean lastPass = false;

      while(true) {
         ++pos;
         // pos starts at -1, so this increment gives 0 for the first segment and later steps over
         // the length char. With length 27, chars 0..26 are decoded, pos becomes 27, the char
         // there gives the next length, and the next segment starts at 28.
         char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do {
            int positionKey;
            switch(index % 7) {
            case 0:
               positionKey = 69;
               break;
            case 1:
               positionKey = 63;
               break;
            case 2:
               positionKey = 62;
               break;
            case 3:
               positionKey = 99;
               break;
            case 4:
               positionKey = 95;
               break;
            case 5:
               positionKey = 22;
               break;
            default:
               positionKey = 44;
            }

            chars[index] = (char)(chars[index] ^ (passKey ^ positionKey));
            ++index;
         } while(index < chars.length);

         // The array has 4 slots, so both passes together must yield at most 4 segments.
         decoded[count++] = new String(chars).intern();
         pos += segmentLength;
         if (pos < dataLength) {
            segmentLength = data.charAt(pos);
            continue;
         }

         if (lastPass) {
            break;
         }

         // The second pass restarts at -1 with its own data, first length and pass key; the loop
         // stops when that pass runs out of data.
         data = "";
         dataLength = data.length();
         segmentLength = 70;
         pos = -1;
         passKey = 53;
         lastPass = true;
      }

      labels = decoded;
   }
}
