/*
 * Asks for a target file in a chooser offering a document filter and an all-files filter, and
 * appends an extension chosen by the active filter. It then writes a header followed by each row
 * of the controller's outline model through a DataOutputStream. A status popup follows a
 * successful write, and an Exception at any step is logged. The window is made visible again
 * whenever the dialog was approved. All texts come from labels, decoded once by the static
 * initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.logging.log4j.Logger;

class SaveListAction extends AbstractAction {
   final MainWindow2 window;
   private final MainWindow2 parent;
   private static final String[] labels;

   SaveListAction(MainWindow2 window, String name, MainWindow2 parent) {
      super(name);
      this.window = window;
      this.parent = parent;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ConfiguredFileChooser chooser = new ConfiguredFileChooser();
      String[] map = Project.getNames();
      chooser.setDialogTitle(Messages.get(labels[5], new Object[0]));
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.addChoosableFileFilter(MainWindow2.documentFilter);
      chooser.addChoosableFileFilter(MainWindow2.allFilesFilter);
      chooser.setFileFilter(MainWindow2.documentFilter);
      if (chooser.showDialog(this.parent, Messages.get(labels[6], new Object[0])) == JFileChooser.APPROVE_OPTION) {
         String path = chooser.getSelectedFile().getAbsolutePath();
         String desc = chooser.getFileFilter().getDescription();
         // An extension is always appended: labels[0] when the active filter's description equals
         // labels[3], labels[4] otherwise.
         path = path + "" + (desc.equals(labels[3]) ? labels[0] : labels[4]);

         try {
            FileOutputStream fos = new FileOutputStream(path);

            try {
               DataOutputStream dos = new DataOutputStream(fos);
               // The header goes first, then each row in the model's iteration order. Every row is
               // cast to OutlineItem and writes itself, so a row of another type throws
               // ClassCastException, which the handler below logs.
               FormHelper.writeHeader(dos);
               Iterator iterator = this.window.controller.getOutlineModel().getRows().iterator();

               while(iterator.hasNext()) {
                  OutlineItem oi = (OutlineItem)iterator.next();
                  oi.writeTo(dos);
               }

               dos.flush();
               // Closing dos also closes fos; the popup is reached only after the whole list has
               // been written and flushed.
               dos.close();
               NotificationButton status = NotificationButton.getInstance();
               status.showPopup(status.createAndAdd(new Object[]{labels[2]}));
            } catch (Throwable failure) {
               // Same order as try-with-resources: a close failure is added as suppressed and the
               // first failure is rethrown.
               try {
                  if (fos != null) {
                     fos.close();
                  }
               } catch (Throwable closeFailure) {
                  failure.addSuppressed(closeFailure);
               }

               throw failure;
            }

            // After a successful write fos is already closed through dos, and a second close of a
            // FileOutputStream does nothing.
            if (fos != null) {
               fos.close();
            }
         } catch (Exception ex) {
            // Exceptions are logged with the labels[1] prefix; an Error leaves the method before
            // setVisible.
            Logger logger = Log.logger;
            String err = Log.describe(ex);
            logger.error(labels[1] + err);
         }

         this.window.setVisible(true);
      }
   }

   static {
      // each entry is stored as a length char followed by its characters,
      // XORed with a pass key and a key that cycles every 7 positions
      String[] decoded = new String[7];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int segmentLength = 3;
      int pos = -1;
      int passKey = 102;
      boolean lastPass = false;

      while(true) {
         ++pos;
         // With the first length of 3, chars 0..2 are decoded, pos becomes 3, the char there sets
         // the next length, and the ++pos step makes that segment start at 4.
         char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do {
            int positionKey;
            switch(index % 7) {
            case 0:
               positionKey = 69;
               break;
            case 1:
               positionKey = 44;
               break;
            case 2:
               positionKey = 89;
               break;
            case 3:
               positionKey = 81;
               break;
            case 4:
               positionKey = 97;
               break;
            case 5:
               positionKey = 74;
               break;
            default:
               positionKey = 91;
            }

            chars[index] = (char)(chars[index] ^ (passKey ^ positionKey));
            ++index;
         } while(index < chars.length);

         // Seven slots hold the results in reading order, which is the order the indices in
         // actionPerformed refer to.
         decoded[count++] = new String(chars).intern();
         pos += segmentLength;
         if (pos < dataLength) {
            segmentLength = data.charAt(pos);
            continue;
         }

         if (lastPass) {
            break;
         }

         // The second pass starts over at -1 with a first length of 34 and pass key 50; the loop
         // ends once it runs out of data.
         data = "";
         dataLength = data.length();
         segmentLength = 34;
         pos = -1;
         passKey = 50;
         lastPass = true;
      }

      labels = decoded;
   }
}
