package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class ConfirmDialog extends JDialog implements java.awt.event.ActionListener, PropertyChangeListener, KeyEventHandler, Binder {

    private static final String[] STRINGS = decodeStrings();

    protected JOptionPane optionPane;

    protected boolean accepted = false;

    protected static final String OK_VALUE = STRINGS[0];

    protected static final Messages[] options = new Messages[]{new Messages(STRINGS[4]), new Messages(STRINGS[5])};

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public abstract boolean isContentValid();

    public ConfirmDialog(JFrame jFrame, Messages title) {
        super(jFrame, true);
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
        this.setTitle(title.toString());
    }

    public void setContent(Component content) {
        // Panel holding the dialog content
        JPanel panel = new JPanel();

        layoutContent(content, panel);

        /**
         * Create an OptionPane with message type Warning and the default
         * option type, using a blank 1x1 image as icon.
         */
        int messageType = JOptionPane.WARNING_MESSAGE;
        int optionType = JOptionPane.DEFAULT_OPTION;
        BufferedImage bufferedImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

        optionPane = new JOptionPane(panel, messageType, optionType,
                new ImageIcon(bufferedImage), // icon
                options, options[0]);
        setContentPane(optionPane);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new DialogWindowListener(this));
        addComponentListener(new ShownListener(this));

        // Handle property changes in the dialog
        optionPane.addPropertyChangeListener(this);

        if (this.getOwner() != null) {
            setLocationRelativeTo(this.getOwner());
        }
    }

    protected abstract void layoutContent(Component content, JPanel panel);

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Handle notification when property changes in the dialog.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        if (isVisible() && (e.getSource() == optionPane)
                && (STRINGS[2].equals(prop)
                || STRINGS[3].equals(prop))) {
            Object value = optionPane.getValue();
            if (value instanceof Messages cb) {
                if (OK_VALUE.equals(cb.getKey())) {
                    accepted = true;
                }
            }

            AppContext4.getInstance().unregister(this);
            setVisible(false);
        }
    }

    @Override
    public boolean shouldConsumeKey(KeyEvent keyEvent) {
        return isVisible();
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            AppContext4.getInstance().register(this);
        } else {
            AppContext4.getInstance().unregister(this);
        }
        super.setVisible(b);
    }

    @Override
    public java.util.stream.Stream<PropertyKey3> getItems() {
        return java.util.stream.Stream.of();
    }

    @Override
    public Access resolveStatus(PropertyKey3 propertyKey, Object value) {
        return Access.UNKNOWN;
    }

    @Override
    public String getDialogTitle() {
        return STRINGS[1];
    }

    // Decodes the string table; each packed literal holds length-prefixed encrypted chunks.
    private static String[] decodeStrings() {
        String[] strings = new String[6];
        int count = unpack("", '\u0007', 114, strings, 0);
        unpack("", '\u0007', 46, strings, count);
        return strings;
    }

    private static int unpack(String packed, char firstLength, int key, String[] out, int count) {
        int[] mask = {87, 125, 1, 20, 88, 67, 61};
        int length = packed.length();
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }
}
