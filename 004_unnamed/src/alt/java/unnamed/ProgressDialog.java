/*
 * Shows a small undecorated, fixed-size window with a label above an indeterminate progress bar,
 * for use while work of unknown length runs. The constructor builds and packs the components, then
 * centers the window on the given parent frame. The title and label text come from a class-wide
 * string table that the static initializer fills when the class loads, so it is ready before any
 * instance is built. Window-close requests are ignored, so the dialog goes away only when code
 * hides or disposes it.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class ProgressDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    private JLabel messageLabel;
    private JProgressBar progressBar;

    public ProgressDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        // The layout is built and packed first so the window already has its final size when it is
        // centered on the parent.
        buildLayout();

        setLocationRelativeTo(parent);
    }

    private void buildLayout()
    {
        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(strings[0]);
        setResizable(false);
        // Decoration can only change while the window is not displayable, which is why this call
        // comes before pack.
        setUndecorated(true);
        // This replaces the DISPOSE_ON_CLOSE set above, so a close request from the window system
        // does nothing.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Indeterminate mode animates without a value, so no caller has to report progress.
        progressBar.setIndeterminate(true);

        messageLabel.setText(strings[1]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // In the size triples, -1 and -2 are GroupLayout.DEFAULT_SIZE and PREFERRED_SIZE and 32767
        // is Short.MAX_VALUE. A stretchable leading gap pushes the 352-pixel bar to the right, and
        // the label sits 155 pixels from the left edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(progressBar, -2, 352, -2).addContainerGap()).addGroup(layout.createSequentialGroup().addGap(155, 155, 155).addComponent(messageLabel).addContainerGap()));

        // Vertically there are 19 pixels of gap, then the label, 18 more pixels, then the bar
        // fixed at 25 pixels high.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(19, 19, 19).addComponent(messageLabel).addGap(18, 18, 18).addComponent(progressBar, -2, 25, -2).addContainerGap()));

        pack();
    }

    private static final String[] strings;

    /**
     * Fills strings by walking packed chunk by chunk and XOR-ing each character with 11 combined
     * with a mask chosen by its position modulo 7. Each result is interned.
     */
    static
    {
        // Décodage de la table des chaînes
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 10;
        // Starting at -1 lets the increment at the top of the loop place the first chunk at index
        // 0.
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 102;
                }
                chars[pos] = (char) (chars[pos] ^ (11 ^ mask));
                pos++;
            }
            while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength)
            {
                break;
            }
            // The character right after a chunk holds the next chunk's length, and the increment
            // at the loop top then skips it. For example, a first chunk over indexes 0 to 9 leaves
            // offset at 10, the length is read there, and the next chunk starts at 11.
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

}
