/*
 * Shows a borderless progress dialog: an indeterminate bar that keeps animating with no known end,
 * under a one-line message. The constructor builds the components, sizes them with pack() and then
 * centers the dialog on its owner. The title and message text come from a two-entry table that the
 * static initializer decodes when the class loads.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Undecorated dialog showing an indeterminate progress bar and a message label.
 */
public class ProgressDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   private JLabel messageLabel;
   private JProgressBar progressBar;

   /**
    * Builds the dialog and centers it on the parent.
    *
    * @param parent owner frame
    * @param modal whether the dialog is modal
    */
   public ProgressDialog(Frame parent, boolean modal) {
      super(parent, modal);
      initComponents();
      // Centering needs the final size, which the pack() at the end of initComponents has already
      // set.
      this.setLocationRelativeTo(parent);
   }


   /**
    * Building the GUI
    */
   private void initComponents() {
      progressBar = new JProgressBar();
      messageLabel = new JLabel();
      setDefaultCloseOperation(ProgressDialog.DISPOSE_ON_CLOSE);
      setTitle(strings[0]);
      setResizable(false);
      // This must come before pack() makes the dialog displayable, or Swing throws
      // IllegalComponentStateException.
      setUndecorated(true);
      // The value 0 is WindowConstants.DO_NOTHING_ON_CLOSE. It replaces the DISPOSE_ON_CLOSE set
      // above, so the close gesture does nothing and the dialog has to be hidden or disposed from
      // code.
      setDefaultCloseOperation(0);


      progressBar.setIndeterminate(true);

      messageLabel.setText(strings[1]);

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // The bar is fixed at 352 px and pushed to the right by a gap that can stretch. The label
      // sits 155 px from the left edge.
      layout.setHorizontalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addContainerGap(-1, Short.MAX_VALUE)
                            .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                            .addGap(155, 155, 155)
                            .addComponent(messageLabel)
                            .addContainerGap())
      );
      // From the top: a 19 px gap, the label, an 18 px gap, the bar at a fixed 25 px height, then
      // the container margin.
      layout.setVerticalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addGap(19, 19, 19)
                            .addComponent(messageLabel)
                            .addGap(18, 18, 18)
                            .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
      );

      pack();
   }

   /**
    * Index 0 holds the title and index 1 the label text.
    */
   private static final String[] strings;

   static {
      String[] table = new String[2];
      int count = 0;
      // encoded block of length-prefixed entries, XOR-ed with a fixed key
      String data = "";
      // Sets the length of the first entry. The length of each later entry is the character that
      // follows the entry before it.
      char length = '\n';
      int key = 45;
      int[] mask = {50, 126, 19, 104, 43, 24, 56};
      int pos = -1;
      while (true) {
         pos++;
         // Skipping the length character with pos++ works out as follows: a first entry of 10
         // chars covers data[0..10), data[10] gives the next length, and the next entry starts at
         // 11.
         char[] chars = data.substring(pos, pos + length).toCharArray();
         int index = 0;
         do {
            // Each character is XOR-ed with key ^ mask[index % 7], so the effective mask repeats
            // every seven characters of an entry.
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
         } while (index < chars.length);
         table[count++] = new String(chars).intern();
         // The loop ends once the data is used up, so the data must hold no more than two entries
         // or table overflows.
         if ((pos += length) >= data.length()) {
            break;
         }
         length = data.charAt(pos);
      }
      strings = table;
   }
}
