/*
 * Lets the user pick one or more script files and loads each into the main window's session
 * through a CountingDataInputStream, posting a notification for each loaded file and logging each
 * failure without stopping. Its texts come from the messages table, decoded from four strings by
 * the static block at class load. Only when the chooser was approved, and after all chosen files
 * were tried, is the main window made visible.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;

class LoadFilesAction extends AbstractAction {
   /**
    * mainWindow holds the session that is loaded into and is shown afterwards; dialogParent is
    * only the chooser's parent.
    */
   LoadFilesAction(MainWindow4 mainWindow, String name, MainWindow4 dialogParent) {
      super(name);
      this.window = mainWindow;
      this.parent = dialogParent;
   }

   /**
    * Prompts the user to select one or more script files and loads each one into the active session.
    *
    * @param e The event that triggered this action.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      AppFileChooser choose = new AppFileChooser();
      // Unlike a negated flag, this value is used as is: true means the index is tested before the
      // first file.
      boolean checkFirst = Project.primaryFlag();
      choose.setDialogTitle(Messages.format(messages[1]));
      choose.setFileSelectionMode(AppFileChooser.FILES_ONLY);
      // Disabling the accept-all filter leaves the script filter as the single choice, and it is
      // then selected.
      choose.setAcceptAllFileFilterUsed(false);
      choose.setMultiSelectionEnabled(true);
      choose.addChoosableFileFilter(MainWindow4.SCRIPT_FILTER);
      choose.setFileFilter(MainWindow4.SCRIPT_FILTER);
      int result = choose.showDialog(this.parent, Messages.format(messages[0]));
      // Any other result, such as cancel, returns without loading or showing anything.
      if (result == AppFileChooser.APPROVE_OPTION) {
         File[] files = choose.getSelectedFiles();
         int index = 0;
         // the flag decides whether the bounds check runs before the first file
         boolean checkBounds = checkFirst;
         // The loop switches between a bounds test and a file load. With checkFirst true and one
         // file: test 0, load file 0, test 1, which returns.
         while (true) {
            if (checkBounds) {
               if (index >= files.length) {
                  this.window.setVisible(true);
                  return;
               }
               checkBounds = false;
            } else {
               String path = files[index].getAbsolutePath();
               // The stream is closed by try-with-resources whether loading succeeds or throws.
               try (FileInputStream input = new FileInputStream(path)) {
                  CountingDataInputStream stream = new CountingDataInputStream(input);
                  // With no main view the file is opened and closed but nothing is loaded or
                  // announced.
                  if (this.window.mainView != null) {
                     // changed keeps only the result of the last file loaded.
                     this.window.changed = this.window.session.loadFrom(stream, null);
                     NotificationPanel notify = NotificationPanel.getInstance();
                     notify.detach(notify.createWith(messages[2]));
                  }
               } catch (Exception ex) {
                  Log.LOGGER.error(messages[3] + Log.describe(ex));
               }
               index++;
               checkBounds = true;
            }
         }
      }
   }

   final MainWindow4 window;
   private final MainWindow4 parent;
   /**
    * Assigned once by the static block; actionPerformed uses indices 0 to 3.
    */
   private static final String[] messages;

   // decodes the message table
   static {
      // Builds the table in two passes, each with its own source, first chunk length and seed (74,
      // then 114). After a chunk is decoded, pos moves past it and the char at that spot is the
      // next chunk's length. Decoded strings are interned and stored in order.
      String[] result = new String[4];
      int index = 0;
      String encoded = "";
      int encodedLength = "".length();
      char shift = '\u001b';
      int pos = -1;
      decode: while (true) {
         int seed = 74;
         pos++;
         String chunk = encoded.substring(pos, pos + shift);
         int phase = -1;
         while (true) {
            int mode = phase;
            int unusedPhase = phase;
            char[] chunkChars = chunk.toCharArray();
            int chunkLength = chunkChars.length;
            int k = 0;
            int remaining = chunkLength;
            char[] chars = chunkChars;
            int key = seed;
            int again;
            if (chunkLength <= 1) {
               again = 0;
            } else {
               again = 1;
            }
            while (true) {
               if (again != 0) {
                  int tmpRemaining = remaining;
                  char[] tmpChars = chars;
                  int tmpKey = key;
                  remaining = tmpRemaining;
                  if (tmpRemaining <= k) {
                     String decoded = new String(chars).intern();
                     int unusedRemaining = remaining;
                     // mode -1 means the first pass: more chunks continue the outer loop, and at
                     // the end of that source the second source is set up. mode 0 means the second
                     // pass, whose end assigns result to messages.
                     switch (mode) {
                        case 0:
                           result[index++] = decoded;
                           if ((pos += shift) < encodedLength) {
                              shift = encoded.charAt(pos);
                              break;
                           }
                           messages = result;
                           break decode;
                        default:
                           result[index++] = decoded;
                           if ((pos += shift) < encodedLength) {
                              shift = encoded.charAt(pos);
                              continue decode;
                           }
                           encoded = "";
                           encodedLength = "".length();
                           shift = '\u0017';
                           pos = -1;
                           break;
                     }
                     // phase 0 makes the loop's next turn run the second pass, keeping seed 114
                     // for all of its chunks.
                     seed = 114;
                     pos++;
                     chunk = encoded.substring(pos, pos + shift);
                     phase = 0;
                     break;
                  }
                  again = 0;
                  continue;
               }
               int loopKey = key;
               char[] loopChars = chars;
               int loopIdx = k;
               while (true) {
                  char[] outChars = loopChars;
                  int outIdx = loopIdx;
                  int keyCopy = loopKey;
                  char ch = loopChars[loopIdx];
                  int mask;
                  // The mask cycles with k mod 7 and is XORed together with the seed into the char
                  // at index k; index 7 reuses the case 0 mask.
                  switch (k % 7) {
                     case 0:
                        mask = 20;
                        break;
                     case 1:
                        mask = 57;
                        break;
                     case 2:
                        mask = 64;
                        break;
                     case 3:
                        mask = 97;
                        break;
                     case 4:
                        mask = 40;
                        break;
                     case 5:
                        mask = 34;
                        break;
                     default:
                        mask = 108;
                        break;
                  }
                  outChars[outIdx] = (char) (ch ^ (keyCopy ^ mask));
                  k++;
                  // With a non-zero seed this loop handles one char and returns to the length test
                  // above.
                  if (key != 0) {
                     again = 1;
                     break;
                  }
                  loopKey = key;
                  loopChars = chars;
                  loopIdx = key;
               }
            }
         }
      }
   }
}
