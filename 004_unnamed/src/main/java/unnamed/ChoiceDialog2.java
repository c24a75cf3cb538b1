/*
 * Shows a modal dialog that lists choices as radio buttons inside a JOptionPane with two option
 * buttons, then reports whether the user accepted and which button was selected. The constructor
 * builds the radio group, preselects the button at index buttonSelected and registers the dialog
 * as a property listener on the pane. When the pane's value changes, propertyChange records
 * acceptance, unregisters the key handler and hides the dialog, which lets the blocking modal
 * setVisible(true) call return. Callers read isAccepted and getSelectedIndex only after that
 * return, as main does.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class ChoiceDialog2 extends JDialog implements ActionListener,
        PropertyChangeListener, KeyHandler {
    /**
     * Set from table entry 3, the same entry propertyChange compares the pane's value against to
     * decide acceptance.
     */
    private static final String acceptValue;
    /**
     * Set from table entry 5 of the decoded table.
     */
    private static final String alternateValue;

    static {
        // decodes the class's string table chunk by chunk, each with a seed and a seven-value xor pattern
        String[] tempStrings = new String[13];
        int nextIndex = 0;
        String str = "";
        int strLen = str.length();
        int chunkLength = 9;
        int position = -1;
        int seed = 81;
        boolean lastPart = false;
        position++;
        // Position starts at -1 and is incremented first, so the first chunk begins at index 0
        // with the fixed starting length.
        String chunk = str.substring(position, position + chunkLength);
        while (true) {
            char[] c = chunk.toCharArray();
            int start = 0;
            do {
                int mask;
                // The mask repeats every seven characters and is combined with the chunk's seed,
                // so the same character at positions 0 and 7 gets the same key but at 0 and 1 does
                // not.
                switch (start % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                c[start] = (char) (c[start] ^ (seed ^ mask));
                start++;
            } while (start < c.length);
            tempStrings[nextIndex++] = new String(c).intern();
            // The character right after a chunk holds the next chunk's length; the increment below
            // then steps past that length character.
            if ((position += chunkLength) < strLen) {
                chunkLength = str.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                // When the first source runs out, a second source with its own seed and first
                // length is read; lastPart makes this switch happen once and ends the loop after
                // the second source.
                str = "";
                strLen = "".length();
                chunkLength = 2;
                position = -1;
                seed = 69;
                lastPart = true;
            }
            position++;
            chunk = str.substring(position, position + chunkLength);
        }
        // The blank final declared at the end of the class is assigned here, before main or any
        // constructor can read it.
        strings = tempStrings;
        alternateValue = tempStrings[5];
        acceptValue = tempStrings[3];
    }

    /**
     * Starts false and is only ever set to true, so a dialog closed without the accept option
     * reports false.
     */
    private boolean accepted = false;
    /**
     * Buttons are added in the order of groupElements, which getSelectedIndex relies on to map a
     * selection back to its index.
     */
    private ButtonGroup radioGroup;
    private JRadioButtonMenuItem[] menuItems;
    JOptionPane optionPane;
    /**
     * Two button labels from the table; the first is also passed as the pane's initial selection.
     */
    private Object[] options;

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Walks the group in insertion order and returns the zero-based index of the first selected
     * button, or -1 when none is selected; with A, B, C and B selected it returns 1.
     */
    public int getSelectedIndex() {
        int i = 0;
        int[] array = ProgressDialog2.getKeys();
        Enumeration<AbstractButton> e = radioGroup.getElements();
        // The flag affects only the first iteration; after it the loop is bounded by
        // hasMoreElements.
        boolean skipCheck = array != null;
        while (skipCheck || e.hasMoreElements()) {
            skipCheck = false;
            if (e.nextElement().isSelected()) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public ChoiceDialog2(Window parent, Component component, String title, String caption,
                         String[] groupElements, int buttonSelected) {
        super(parent, ModalityType.APPLICATION_MODAL);
        options = new Object[]{strings[11], strings[2]};
        radioGroup = new ButtonGroup();
        int array[] = ProgressDialog2.getKeys();
        menuItems = null;
        // Keeps this dialog from being blocked by other application-modal windows.
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
        setTitle(title);
        // With no component the size is 0 by 0, so the bounds below place the dialog at the
        // origin.
        Dimension dim = (component != null) ? component.getSize() :
                new Dimension(0, 0);
        if (((dim != null))) {
            setLocationRelativeTo(component);
        }
        // Replaces the location just set: an 800 by 600 component puts the 300 by 300 dialog at
        // (400, 300), and the parent centering at the end may move it again.
        this.setBounds(dim.width / 2, dim.height / 2, 300, 300);
        // Zero rows with one column gives one row per radio button.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.setBorder(BorderFactory.createTitledBorder(caption));
        boolean skipCheck = array != null;
        for (int i = 0; skipCheck || i < groupElements.length; i++) {
            skipCheck = false;
            AbstractButton rb = new JRadioButton(groupElements[i]);
            panel.add(rb);
            radioGroup.add(rb);
            // An out-of-range buttonSelected such as -1 leaves every button unselected, so
            // getSelectedIndex returns -1 until the user picks one.
            if (((i == buttonSelected))) {
                rb.setSelected(true);
            }
        }
        // A transparent one-pixel image replaces the icon the warning message type would otherwise
        // show.
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        optionPane = new JOptionPane(new JScrollPane(panel),
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION, new ImageIcon(img),
                options, options[0]);
        // With the pane as content, clicking its buttons sets its value, which fires
        // propertyChange.
        setContentPane(optionPane);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new DialogWindowListener(this));
        addComponentListener(new NullSafeShowRefreshListener(this));
        optionPane.addPropertyChangeListener(this);
        if (((parent != null))) {
            setLocationRelativeTo(parent);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Only pane events named by table entries 12 or 4 while visible close the dialog; any of
        // them hides it, but acceptance needs the value to equal entry 3.
        String event = e.getPropertyName();
        if (isVisible() && (e.getSource() == optionPane)
                && (strings[12].equals(event) || strings[4].equals(event))) {
            Object value = optionPane.getValue();
            if ((value instanceof String) && strings[3].equals(value)) {
                accepted = true;
            }
            if (AppContext4.getKeyDispatcher() != null) {
                AppContext4.getKeyDispatcher().unregister(this);
            }
            setVisible(false);
        }
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        // Reports true only while the dialog is showing.
        return isVisible();
    }

    @Override
    public void setVisible(boolean aFlag) {
        if (aFlag && AppContext4.getKeyDispatcher() != null) {
            AppContext4.getKeyDispatcher().register(this);
        }
        if (AppContext4.getKeyDispatcher() != null) {
            AppContext4.getKeyDispatcher().unregister(this);
        }
        // For this application-modal dialog, showing blocks the caller until propertyChange or a
        // window close hides it.
        super.setVisible(aFlag);
    }

    public static void main(String[] args) {
        // Builds a four-item dialog with the first item preselected and prints a prefix plus the
        // chosen index only when accepted.
        String title = strings[6];
        String caption = strings[0];
        String[] items = new String[]{strings[9], strings[1], strings[8], strings[7]};
        int selectedItem = 0;
        ChoiceDialog2 choiceDialog2 = new ChoiceDialog2(null, null, title, caption, items, selectedItem);
        choiceDialog2.setVisible(true);
        if (!choiceDialog2.isAccepted()) {
            return;
        }
        int chosenItem = choiceDialog2.getSelectedIndex();
        System.out.println(strings[10] +
                chosenItem);
    }

    private static final String[] strings;
}
