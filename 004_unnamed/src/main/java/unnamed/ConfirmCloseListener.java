/*
 * When the settings panel is hidden, it asks whether to apply pending patches, but only if its
 * settings differ from the source settings and patches are queued. Only a Yes answer applies them;
 * No, or closing the dialog, leaves them pending.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

import app.filters.PatchManager;

class ConfirmCloseListener extends ComponentAdapter
{

   final SettingsPanel5 owner;

   ConfirmCloseListener(SettingsPanel5 owner)
   {
      super();
      this.owner = owner;
   }

   public void componentHidden(ComponentEvent componentEvent)
   {
      PatchManager patchManager = PatchManager.getInstance();
      List pendingTweaks = patchManager.getPendingPatches();
      // If getState returns an object, != compares references, not contents.
      boolean isChanged = owner.settings.getState() != owner.sourceSettings.getState();
      if (isChanged && !CollectionUtils.isEmpty((Collection) pendingTweaks)) {
         // messages[0] is the dialog text and messages[1] its title.
         boolean isConfirm = JOptionPane.showConfirmDialog(owner, messages[0], messages[1], JOptionPane.YES_NO_OPTION) ==
          JOptionPane.YES_OPTION;
         if (isConfirm) {
            patchManager.applyPending();
         }

      }
   }
   private static final String[] messages;

   static {
      // Unpacks two strings from one packed literal. The first segment's length is set in code.
      // After each segment, the char at the next position gives the following segment's length,
      // and index++ at the loop head skips that length char. The loop ends once index reaches the
      // end. decoded holds only two entries, so a third segment would overflow it.
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char segmentLength = 'S';
      int index = -1;
      while (true) {
         index++;
         char[] chars = packed.substring(index, index + segmentLength).toCharArray();
         for (int j = 0, k = chars.length; j < k; j++) {
            int key;
            switch (j % 7) {
               case 0:
                  key = 122;
                  break;
               case 1:
                  key = 88;
                  break;
               case 2:
                  key = 87;
                  break;
               case 3:
                  key = 93;
                  break;
               case 4:
                  key = 23;
                  break;
               case 5:
                  key = 76;
                  break;
               default:
                  key = 38;
                  break;
            }
            // Each char is XORed with a key that cycles through seven values by position.
            chars[j] = (char) (chars[j] ^ (0x21 ^ key));
         }
         decoded[count++] = String.valueOf(chars).intern();
         // Each following segment is preceded by its length.
         if ((index += segmentLength) >= packedLength) {
            break;
         }
         segmentLength = packed.charAt(index);
      }
      messages = decoded;
   }
}
