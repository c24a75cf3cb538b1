/*
 * Shows an application-modal dialog with one radio button for each given option inside a titled
 * panel, hosted in a JOptionPane that offers two buttons. When the option pane's value changes
 * while the dialog is visible, the dialog records whether the chosen button is the confirming one
 * and then hides itself. Callers read isConfirmed and getSelectedIndex after the blocking
 * setVisible(true) returns. Button labels and property names come from a static string table built
 * in the static initializer. main shows the dialog with four choices and prints the chosen index.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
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
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class RadioChoiceDialog extends JDialog implements ActionListener,
		PropertyChangeListener, KeyHandler {

	JOptionPane optionPane;
	private boolean confirmed;
    private static final String okOption;
    private static final String cancelOption;
	/**
	 * Per instance; the first entry is also the pane's initial value.
	 */
	private Object[] options = { strings[0], strings[12] };
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButtonMenuItem[] items = null;

	/**
	 * @return the optionPane
	 */
	public JOptionPane getOptionPane() {
		return optionPane;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Counts positions in the button group's order, which is the order of selOpts; returns -1 when
	 * no button is selected.
	 */
	public int getSelectedIndex() {
		int i = 0;
		for (Enumeration<AbstractButton> elem = buttonGroup.getElements(); elem.hasMoreElements(); i++) {
			if (elem.nextElement().isSelected()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Creates the multiple choice dialog using the provided options.
	 * 
	 */
	public RadioChoiceDialog(Window mainFrame, final Component c, final String title,
			final String msg, final String[] selOpts, final int defaultIndex) {

		super(mainFrame, ModalityType.APPLICATION_MODAL);

		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);	
	
		setResizable(false);
		setTitle(title);

		final Dimension sizeComp = c != null ? c.getSize() : new Dimension(0, 0); 
		if(sizeComp != null) {
			setLocationRelativeTo(c);
		}
		// Places the dialog at half of the component's size (an 800x600 component gives 400,300)
		// with a fixed 300x300 size; a non-null mainFrame re-centers it afterwards.
		setBounds(sizeComp.width / 2, sizeComp.height / 2, 300, 300);
		final JPanel radioPanel = new JPanel(new GridLayout(0, 1));
		radioPanel.setBorder(BorderFactory.createTitledBorder(msg));

		for (int i = 0; i < selOpts.length; i++) {
			final JRadioButton aRadio = new JRadioButton(selOpts[i]);
			radioPanel.add(aRadio);
			buttonGroup.add(aRadio);

			// Only the button at defaultIndex starts selected; an index outside the array leaves
			// none selected, and getSelectedIndex returns -1 until the user picks one.
			if (i == defaultIndex)
				aRadio.setSelected(true);
		}

		// A 1x1 transparent image stands in for the warning icon, so the pane shows no visible
		// symbol.
		Image pageIcon = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		Icon icon = new ImageIcon(pageIcon);
		optionPane = new JOptionPane(new JScrollPane(radioPanel),
				JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
				icon, options, options[0]);

		setContentPane(optionPane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// WindowCloseListener2 and ComponentResizeListener receive this dialog.
		addWindowListener(new WindowCloseListener2(this));
		addComponentListener(new ComponentResizeListener(this));


		// Handle a button click.

		optionPane.addPropertyChangeListener(this);

		if (mainFrame != null) {
			setLocationRelativeTo(mainFrame);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	// Handle change events on the optionPane.
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		// Reacts only while visible and only to changes from this pane whose property name is one
		// of two entries in the table.
		if (isVisible() && (e.getSource() == optionPane)
				&& (strings[02].equals(prop) || strings[11].equals(prop))
				) {
			Object value = optionPane.getValue();
			if (value instanceof String && strings[3].equals((String) value)) {
				// Nothing in this class sets confirmed back to false, so it stays true if the
				// dialog is shown again.
				confirmed = true;
			}
			if (AppContext3.getKeyDispatcher() != null) {		
				AppContext3.getKeyDispatcher().removeKeyHandler(
						this);
			}
			setVisible(false);
		} 
	}

    @Override
    public boolean handleKey(KeyEvent e) {
        // Accepts keys only while the dialog is visible.
        boolean accept = this.isVisible();
        return accept;
    }
    
    /**
     * {@inheritDoc}
     *  Updates the key handler registration before changing the visibility.
     *  
     * @param b visibility
     */
    @Override
    public void setVisible(boolean b) {
        // Registration changes happen before super.setVisible, which for this modal dialog blocks
        // until the dialog is hidden.
        if (b && AppContext3.getKeyDispatcher() != null) {
            AppContext3.getKeyDispatcher().addKeyHandler( this);
        }
        if (AppContext3.getKeyDispatcher() != null) {
            AppContext3.getKeyDispatcher().removeKeyHandler(this);
        }
        super.setVisible(b);
    }

	/**
	 * Because the dialog is modal, setVisible returns only after it closes, so isConfirmed and
	 * getSelectedIndex read the final state.
	 */
	public static void main(String[] args) {
		final String title = strings[01];
		String msg = strings[07];

		final String[] options = { strings[04], strings[06], strings[10],
				strings[05] };

	

		RadioChoiceDialog win = new RadioChoiceDialog(null, null, title, msg, options, 0);

		win.setVisible(true);

		if (!win.isConfirmed()) {
			return;
		}

		int i = win.getSelectedIndex();
		System.out.println(strings[9] + i);

	}
    private static final String[] strings;
    // decodes the string table from two encoded blocks
    static {
        // Holds 13 entries, decoded with the same two-block scheme as in ProgressDialog, using
        // this class's own keys and constants.
        String[] decode = new String[13];
        int i = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 2;
        int key = 82;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ (j % 7 == 0 ? 37 : (j % 7 == 1 ? 88 : (j % 7 == 2 ? 112 : (j % 7 == 3 ? 88
                        : (j % 7 == 4 ? 74 : (j % 7 == 5 ? 59 : 67))))))));
                j++;
            } while (j < chars.length);
            decode[i++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = 10;
            key = 4;
            position = -1;
            lastBlock = true;
        }
        strings = decode;
        // These two fields are assigned only after the table is complete, because they are copied
        // from it.
        cancelOption = strings[8];
        okOption = strings[0];
    }
}
