/*
 * On any edit to the watched document, rechecks space for the owner's output path, stores the
 * result in the owner's outputValid flag and then updates whether the start button is enabled.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener class for text input fields.
 */
class TextInputListener implements DocumentListener {

   final MainFrame3 owner;

   TextInputListener(MainFrame3 owner) {
      this.owner = owner;
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      refresh();
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      refresh();
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      refresh();
   }

   public void refresh() {
      // outputValid is set before isReady is queried, and the check writes its figures into the
      // two output labels.
      owner.outputValid = owner.checkDirectorySpace(message, owner.outputPathField.getText(), owner.outputCapacity, 0L, owner.outputFreeLabel, owner.outputNeededLabel);
      owner.startButton.setEnabled(owner.isReady());
   }

   private static final String message = decode("", 66);

   // Decodes an encoded string constant.
   private static String decode(String encoded, int seed) {
      // XORs each character with seed ^ mask(i), where mask cycles through seven values, then
      // interns the result.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] ^= seed ^ mask(i);
      }
      return new String(chars).intern();
   }

   private static int mask(int i) {
      switch (i % 7) {
         case 0:
            return 115;
         case 1:
            return 66;
         case 2:
            return 51;
         case 3:
            return 69;
         case 4:
            return 74;
         case 5:
            return 33;
         default:
            return 54;
      }
   }
}
