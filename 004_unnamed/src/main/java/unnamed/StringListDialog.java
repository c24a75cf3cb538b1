/*
 * Shows a modal dialog that lists one FeatureDetailsRow per string in items, each followed by a
 * separator, inside a scroll pane with a close button. The constructor stores the list and calls
 * initLayout. initLayout sets the window bounds, either from the parent or from fixed defaults,
 * then adds the scroll pane from buildItemPanel and the button and packs. Layout constraints and
 * titles come from a string table decoded when the class loads. Values read from ControlFlags
 * during construction choose between sizing branches.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class StringListDialog extends JDialog
{
    private static final long serialVersionUID = 0x0000000000000001L;
    /**
     * Kept as given, without copying; the varargs constructor passes an Arrays.asList view backed
     * by the caller's array.
     */
    private List<String>        items;
    private static final String[]   strings;

    static {
        String[] decoded = new String[11];
        int count = decode("", 28, 82, decoded, 0);
        decode("", 4, 84, decoded, count);
        strings = decoded;
    }

    // Each segment is XOR-ed with the key and a rotating mask; the char after a segment holds the next segment's length.
    private static int decode(String packed, int firstLength, int key, String[] target, int index)
    {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            } while (++j < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return index;
            length = packed.charAt(pos);
            pos++;
        }
    }

    public StringListDialog(JFrame fr, LicenseManager2 lm, String... strings)
    {
        this(fr, lm, Arrays.asList(strings));
    }

    public StringListDialog(JFrame frame, LicenseManager2 lm, List<String> strings)
    {
        super(frame, ModalityType.APPLICATION_MODAL);
        // The primary flag is read before layout and written back as a + 1 afterwards, only when
        // Guard2.current() is non-null.
        int a = ControlFlags.primary();
        items = strings;
        initLayout(lm);
        if (Guard2.current() != null)
            ControlFlags.setPrimary(a + 1);
    }

    private void initLayout(LicenseManager2 lm)
    {
        // 2 is DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(2);
        setTitle(strings[0]);
        getContentPane().setLayout(new MigLayout("", strings[7], strings[4]));
        int a = ControlFlags.primary();
        setResizable(false);
        // With a parent of 800x600, the dialog starts at the parent's origin with a 400x300
        // maximum. If the primary flag is zero, control falls through, and the fixed 100,100
        // position and 512x512 maximum overwrite those values.
        bounds: {
            if (getParent() != null) {
                setBounds(getParent().getX(), getParent().getY(), 356, 356);
                setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
                if (a != 0)
                    break bounds;
            }
            setBounds(100, 100, 356, 356);
            setMaximumSize(new Dimension(512, 512));
        }
        JScrollPane pane = buildItemPanel(lm);
        getContentPane().add(pane, strings[1]);
        JButton jb = new JButton(strings[2]);
        jb.addActionListener(this::onClose);
        getContentPane().add(jb, strings[8]);
        // pack replaces the 356x356 size from setBounds with the preferred size.
        pack();
    }

    private JScrollPane buildItemPanel(LicenseManager2 lm)
    {
        JPanel panel = new JPanel();
        int c = ControlFlags.secondary();
        StringBuilder sb = new StringBuilder();
        String s = strings[5];
        // The row spec starts from a base segment and gains one segment per item; three items give
        // the base plus three copies.
        sb.append(s);
        // with a non-zero flag each of the loops below runs at least once
        for (int i = 0; i < items.size() || (i == 0 && c != 0); i++)
            sb.append(strings[9]);

        panel.setLayout(new MigLayout("", strings[3], sb.toString()));
        // cnt rises twice per item, so item n gets index 2n and its separator 2n+1; for example,
        // the third item gets 4 and its separator 5.
        int cnt = 0;
        Iterator<String> it = items.iterator();
        for (boolean first = c != 0; first || it.hasNext(); first = false) {
            String fName = it.next();
            // Each name is resolved through the license manager to build its row.
            FeatureDetailsRow vr = new FeatureDetailsRow(lm.getFeatureDetails(fName));
            String format = String.format(strings[6], cnt++);
            panel.add(vr, format); //$NON-NLS-1$
            format = String.format(strings[10], cnt++);
            panel.add(new JSeparator(), format); //$NON-NLS-1$
        }
        JScrollPane pane = new JScrollPane(panel);
        // 31 is HORIZONTAL_SCROLLBAR_NEVER and 22 is VERTICAL_SCROLLBAR_ALWAYS.
        pane.setHorizontalScrollBarPolicy(31);
        pane.setVerticalScrollBarPolicy(22);
        // With a parent and a zero secondary flag, the maximum is the parent's width by half its
        // height; otherwise it ends up 356x356.
        if (getParent() != null) {
            JScrollPane scrollPane = pane;
            Dimension dimension = new Dimension(getParent().getWidth(), getParent().getHeight() / 2);
            scrollPane.setMaximumSize(dimension);
            if (c == 0)
                return pane;
        }
        pane.setMaximumSize(new Dimension(356, 356));
        return pane;
    }

    private void onClose(ActionEvent e)
    {
        // dispose also ends the modal wait of whoever showed this dialog.
        dispose();
    }
}
