/*
 * Shows a borderless, fixed-size dialog with a text label above an indeterminate progress bar,
 * titled and labelled from a two-entry string table. The table is built once, when the class
 * loads, by splitting a packed string into chunks and XOR-transforming each character. The
 * constructor builds the components and layout, packs the window to its preferred size, and only
 * then centres it on the parent frame.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class ProgressDialog2 extends JDialog {

    private static final long serialVersionUID = 1L;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel messageLabel;
    private JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables

    /** Textes de la fenêtre, déchiffrés au chargement de la classe. */
    private static final String[] STRINGS;

    static {
        // Exactly two entries are expected: index 0 becomes the window title and index 1 the label
        // text.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        // The first chunk has no length prefix, so its length starts at the value of '\n', which
        // is 10; every later length is read from the data.
        int chunkLength = '\n';
        // Starting at -1 lets the increment at the top of each pass land on 0 for the first chunk
        // and step over the length character for every later one.
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                // The salt cycles with the character index modulo 7, so index 9 uses the same salt
                // as index 2.
                switch (index % 7) {
                    case 0:
                        salt = 44;
                        break;
                    case 1:
                        salt = 51;
                        break;
                    case 2:
                        salt = 117;
                        break;
                    case 3:
                        salt = 23;
                        break;
                    case 4:
                        salt = 105;
                        break;
                    case 5:
                        salt = 55;
                        break;
                    default:
                        salt = 22;
                        break;
                }
                // XOR with the combined value is its own inverse, so applying it again would
                // restore the stored characters.
                chars[index] = (char) (chars[index] ^ (57 ^ salt));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // After a chunk, position points at the next chunk's length character; reaching the
            // end instead publishes the table, the only path that assigns the final field.
            if (position < data.length()) {
                // chaque bloc est précédé de sa longueur
                chunkLength = data.charAt(position);
            } else {
                STRINGS = decoded;
                break;
            }
        }
    }

    /**
     * Creates new form ProgressDialog2
     */
    public ProgressDialog2(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        buildLayout();
        // Centring after buildLayout matters, because pack has already fixed the size that the
        // placement uses.
        setLocationRelativeTo(parent);
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private void buildLayout() {

        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(STRINGS[0]);
        setResizable(false);
        // Swing only accepts setUndecorated before the window becomes displayable, and pack at the
        // end of this method makes it displayable.
        setUndecorated(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Indeterminate mode animates on its own, since no progress value is ever set.
        progressBar.setIndeterminate(true);

        messageLabel.setText(STRINGS[1]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the bar has a fixed 352-pixel width and is pushed to the trailing edge,
        // while the label sits 155 pixels from the left.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 352,
                                        GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
                        .addGroup(layout.createSequentialGroup().addGap(155, 155, 155).addComponent(messageLabel)
                                .addContainerGap()));
        // Vertically, there is a 19-pixel gap, then the label, an 18-pixel gap, and the bar at a
        // fixed 25-pixel height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addGap(19, 19, 19).addComponent(messageLabel)
                                .addGap(18, 18, 18)
                                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));
        pack();
    }

}
