/*
 * Keeps the key dialog's OK button enabled only while its key field's text maps to a License other
 * than UNDEFINED. Every insert, remove or attribute change in the watched document re-runs that
 * check.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InputChangeListener implements DocumentListener {
   final KeyDialog panel;

   private static final String placeholder;

   static {
      placeholder = decode("", 108);
   }

   /**
    * XORs each character with the key XORed with one of seven masks picked by index modulo 7, so
    * applying it twice restores the input.
    */
   private static String decode(String text, int key) {
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0: mask = 98; break;
            case 1: mask = 86; break;
            case 2: mask = 41; break;
            case 3: mask = 75; break;
            case 4: mask = 6; break;
            case 5: mask = 89; break;
            default: mask = 79; break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

   InputChangeListener(KeyDialog panel) {
      this.panel = panel;
   }

   @Override public void changedUpdate(DocumentEvent e) { updateButtonState(); }

   @Override public void removeUpdate(DocumentEvent e) { updateButtonState(); }

   @Override public void insertUpdate(DocumentEvent e) { updateButtonState(); }

   public void updateButtonState() {
      String identifier = Settings4.getCurrent();
      String entered = panel.keyField.getText();
      if (panel.okButton != null) {
         // Blank text or the placeholder disables the button; with no current Settings4 identifier
         // the method stops here, otherwise the license check below decides.
         if (entered.equals("") || entered.equals(placeholder)) {
            panel.okButton.setEnabled(false);
            if (identifier == null) {
               return;
            }
         }
         panel.okButton.setEnabled(License.fromKey(entered) != License.UNDEFINED);
      }
   }

}
