package unnamed;

import java.awt.Component;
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

public abstract class BaseOptionDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler, Component2 {

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    protected JOptionPane optionPane;
    protected boolean confirmed = false;
    public boolean isConfirmed() {
        return confirmed;
    }
    public abstract boolean canClose();

    protected static final String name;
    protected static final Messages[] options;
    private final static String[] texts;

    public BaseOptionDialog(JFrame frame, Messages title) {
        super(frame, true);
        this.setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        this.setResizable(false);
        this.setTitle(title.toString());
    }

    public void initContent(Component comp) {
        JPanel p = new JPanel();
        fillPanel(comp, p);

        BufferedImage bf = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        this.optionPane = new JOptionPane(p, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, new ImageIcon(bf),
                options, options[0]);
        this.setContentPane(optionPane);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.addWindowListener(new WindowCloser2(this));
        this.addComponentListener(new ResizeTracker(this));

        optionPane.addPropertyChangeListener(this);

        if (this.getOwner() != null) {
            this.setLocationRelativeTo(this.getOwner());
        }
    }

    protected abstract void fillPanel(Component comp, JPanel p);

    @Override
    public void actionPerformed(ActionEvent e) {
        // empty
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();

        if (this.isVisible()&& (evt.getSource() == this.optionPane) && (BaseOptionDialog.texts[5].equals(prop)
                || texts[3].equals(prop))) {
            if (this.optionPane.getValue() instanceof Messages option) {
                if (texts[4].equals(option.getKey())) {
                    this.confirmed = true;
                }
            }

            AppContext3.getInstance().removeKeyHandler(this);

            this.setVisible(false);
        }
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return this.isVisible();
    }

    @Override
    public void setVisible(boolean b) {
        String pendingTitle = ProgressDialog.getPendingTitle();
        if (b) {
            AppContext3.getInstance().addKeyHandler(this);
            if(pendingTitle != null)
                {
                    AppContext3.getInstance().removeKeyHandler(this);
                }
        } else {
            AppContext3.getInstance().removeKeyHandler(this);
        }

        super.setVisible(b);
    }

    @Override
    public Stream<PropertyKey> entries() {
        return Stream.of();
    }

    @Override
    public EnableState getEnableState(PropertyKey item, Object value) {
        return EnableState.UNKNOWN;
    }

    @Override
    public String getLabel() {
        return BaseOptionDialog.texts[1];
    }

    // decodes the text table from its two encoded blocks, then builds the options
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = '\u0007';
        int pos = -1;
        int key = 125;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0007';
            pos = -1;
            key = 28;
            lastBlock = true;
        }
        texts = decoded;
        name = texts[0];
        options = new Messages[] {new Messages(texts[0]), new Messages(texts[2])
        };
    }
}
