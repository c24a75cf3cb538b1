package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class NewItemDialogAction extends AbstractAction {
   NewItemDialogAction(MainWindow4 mainWindow, String name) {
      super(name);
      this.window = mainWindow;
   }

   /**
    * Opens a new {@link ShotEditor} if both of the session's lists are non-empty; otherwise displays a message
    * naming the empty ones.
    *
    * @param e The event that triggered this action.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.window.session.getPrimaryList().size() != 0 && this.window.session.getSecondaryList().size() != 0) {
         ShotEditor createDialog = new ShotEditor(messages[3], this.window, null);
         this.window.session.attachEditor(createDialog);
         createDialog.setVisible(true);
         createDialog.pack();
         this.window.repaint();
      } else {
         JOptionPane optionPane = new JOptionPane();
         String messageBody = "";
         if (this.window.session.getPrimaryList().size() == 0) {
            messageBody = messageBody + messages[2];
         }

         if (this.window.session.getSecondaryList().size() == 0) {
            messageBody = messageBody + messages[1];
         }

         JOptionPane.showMessageDialog(this.window, messageBody, messages[0], JOptionPane.INFORMATION_MESSAGE);
      }

   }

   final MainWindow4 window;
   private static final String[] messages;

   // decodes the message table
   static {
      String[] result = new String[4];
      int index = 0;
      String encoded = "";
      int encodedLength = "".length();
      char shift = '\u000b';
      int pos = -1;
      decode: while (true) {
         int seed = 117;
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
                           shift = 'Q';
                           pos = -1;
                           break;
                     }
                     seed = 116;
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
                  switch (k % 7) {
                     case 0:
                        mask = 53;
                        break;
                     case 1:
                        mask = 118;
                        break;
                     case 2:
                        mask = 69;
                        break;
                     case 3:
                        mask = 61;
                        break;
                     case 4:
                        mask = 47;
                        break;
                     case 5:
                        mask = 42;
                        break;
                     default:
                        mask = 17;
                        break;
                  }
                  outChars[outIdx] = (char) (ch ^ (keyCopy ^ mask));
                  k++;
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
