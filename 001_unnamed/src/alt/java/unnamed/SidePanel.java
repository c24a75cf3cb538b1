/*
 * A sidebar that lays out three child panels and a notification button side by side with MigLayout
 * and keeps them bound to one application context. The constructor builds each child with the
 * context it receives, and setOwner later swaps that context on itself and all three children. The
 * layout and placement constraints come from the labels array, which the static initializer fills
 * once when the class loads.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SidePanel extends JPanel {
   private static final long serialVersionUID = 1L;
   /**
    * Context given to each child at construction; setOwner replaces it here and in every child.
    */
   private AppContext4 app;
   private LeftPanel leftPanel;
   private ColorPickerPanel centerPanel;
   private RightPanel rightPanel;
   /**
    * Seven strings built in the static block: indexes 1, 2 and 6 feed the MigLayout constructor,
    * and 0, 3, 4 and 5 are per-component constraints.
    */
   private static final String[] labels;

   public LeftPanel getLeftPanel() {
      return this.leftPanel;
   }

   public ColorPickerPanel getCenterPanel() {
      return this.centerPanel;
   }

   public RightPanel getRightPanel() {
      return this.rightPanel;
   }

   /**
    * Relies on the three children that the constructor always creates, so it is meant for an
    * already built panel.
    */
   public void setOwner(AppContext4 app) {
      this.app = app;
      this.getLeftPanel().setOwner(this.app);
      this.getCenterPanel().setOwner(this.app);
      this.getRightPanel().setOwner(this.app);
   }

   public SidePanel(AppContext4 app) {
      this.app = app;
      // MigLayout takes layout, column and row constraints in that order, so labels[2] is the
      // layout, labels[6] the columns and labels[1] the rows.
      this.setLayout(new MigLayout(labels[2], labels[6], labels[1]));
      this.leftPanel = new LeftPanel(this.app);
      ColorPickerPanel.getFlags();
      this.add(this.leftPanel, labels[5]);
      this.centerPanel = new ColorPickerPanel(this.app);
      this.add(this.centerPanel, labels[4]);
      this.rightPanel = new RightPanel(this.app);
      this.rightPanel.setBorder(null);
      this.add(this.rightPanel, labels[3]);
      // The button comes from getInstance instead of being created here; this panel registers for
      // its hover events and the button checks storage against the context before it is added.
      NotificationButton notificationButton = NotificationButton.getInstance();
      notificationButton.addHoverListener(this);
      notificationButton.checkStorage(this.app);
      this.add(notificationButton.getButton(), labels[0]);
      if (Settings3.getFlags() != null) {
         // When Settings3 reports flags, the color picker's flags are replaced by four zeros.
         ColorPickerPanel.setFlags(new int[4]);
      }

   }

   static {
      // the strings are stored as length-prefixed chunks, each XOR-decoded with a key and a rotating mask
      String[] decoded = new String[7];
      // Each chunk is read, every char is XORed with key ^ mask, where the mask cycles through
      // seven values by j % 7, and the interned result fills the next slot.
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '$';
      int position = -1;
      int key = 122;
      boolean lastBlock = false;

      while (true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            switch (j % 7) {
            case 0:
               mask = 87;
               break;
            case 1:
               mask = 34;
               break;
            case 2:
               mask = 53;
               break;
            case 3:
               mask = 22;
               break;
            case 4:
               mask = 99;
               break;
            case 5:
               mask = 70;
               break;
            default:
               mask = 49;
               break;
            }
            // Example: key 122 with mask 87 at j = 0 gives 122 ^ 87 = 45 as the XOR value.
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         decoded[count++] = new String(chars).intern();
         // The char at the new position is the next chunk's length; the position++ at the top of
         // the loop then steps past it to the chunk's text.
         if ((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         // Second block: position -1 makes the first read start at 0, with 13 ('\r') as the first
         // chunk length and key 55; lastBlock ends the loop once it is used up.
         data = "";
         dataLength = data.length();
         chunkLength = '\r';
         position = -1;
         key = 55;
         lastBlock = true;
      }

      labels = decoded;
   }
}
