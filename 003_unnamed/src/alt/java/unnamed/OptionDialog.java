/*
 * Base class for modal dialogs that wrap a subclass-filled panel in a JOptionPane offering two
 * choices, and record whether the confirming choice was picked. Subclasses supply the panel
 * through fillPanel and a readiness check. Callers must call initContent after construction and
 * before showing, because the option pane and its listeners are created there. While visible the
 * dialog is registered on the EventBus, and a matching property change from the pane hides it and
 * unregisters it.
 */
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

public abstract class OptionDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler, ActionSource
{
	protected JOptionPane optionPane;
	/**
	 * Set to true only in propertyChange and never reset here, so a dialog shown again keeps an
	 * earlier true.
	 */
	protected boolean accepted = false;

	protected static final String confirmValue;
	protected static final Messages[] choices;


	public JOptionPane getOptionPane()
	{
		return optionPane;
	}


	public boolean isAccepted()
	{
		return accepted;
	}


	public abstract boolean isReady();
	protected abstract void fillPanel(Component parent, JPanel panel);


	public OptionDialog(JFrame owner, Messages title)
	{
		// Modal to its owner, and APPLICATION_EXCLUDE keeps this dialog from being blocked by
		// other application-modal dialogs.
		super(owner, true);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);
		setTitle(title.toString());
	}


	public void initContent(Component parent)
	{
		JPanel dialogPanel = new JPanel();
		fillPanel(parent, dialogPanel);
		// A 1x1 ARGB image, transparent by default, takes the place of the warning icon, so the
		// WARNING_MESSAGE type shows no glyph.
		BufferedImage invisibleImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		this.optionPane = new JOptionPane(dialogPanel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, new ImageIcon(invisibleImage), choices, choices[0]);
		setContentPane(optionPane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new OptionDialogWindowListener(this));
		addComponentListener(new OptionDialogComponentListener(this));
		optionPane.addPropertyChangeListener(this);
		// The dialog is centered only when it has an owner; otherwise it keeps its default
		// location.
		if (getOwner() != null)
			setLocationRelativeTo(getOwner());
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{}


	@Override
	public void propertyChange(PropertyChangeEvent e)
	{
		String prop = e.getPropertyName();
		// Events that arrive while the dialog is hidden, or that come from another source, are
		// ignored.
		if (isVisible() && (e.getSource() == optionPane))
			if ((text(0).equals(prop)) || (text(5).equals(prop)))
			{
				Object buttonValue = optionPane.getValue();
				// Only a Messages value whose key equals table entry 4 sets accepted; a null or
				// non-Messages value leaves it as it was.
				if ((buttonValue instanceof Messages) && (text(4).equals(((Messages) buttonValue).getKey())))
					accepted = true;
				EventBus.getInstance().unregister(this);
				setVisible(false);
			}
	}


	@Override
	public boolean acceptsKey(KeyEvent e)
	{
		return this.isVisible();
	}


	@Override
	public void setVisible(boolean visible)
	{
		boolean altMode = Flags.isAltMode();
		if (visible)
		{
			EventBus.getInstance().register(this);
			if (altMode)
				EventBus.getInstance().unregister(this);
		} else
			EventBus.getInstance().unregister(this);
		// The EventBus state changes before the super call, because showing a modal dialog does
		// not return until the dialog is hidden again.
		super.setVisible(visible);
	}


	@Override
	public Stream<PropertyKey> streamItems()
	{
		// The dialog exposes no items, and mapValue answers UNKNOWN for any key.
		return Stream.empty();
	}


	@Override
	public ItemState mapValue(PropertyKey key, Object value)
	{
		return ItemState.UNKNOWN;
	}


	@Override
	public String getTag()
	{
		return text(2);
	}


	private static final String[] stringTable;

	// Decodes the string table, then sets up the dialog choices
	static
	{
		// Six entries are filled in two passes, and each pass has its own starting chunk length
		// and key.
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 5;
		int offset = -1;
		int key = 91;
		boolean secondPart = false;
		while (true)
		{
			char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				chars[pos] ^= key ^ ((pos % 7) == 0 ? 81 : (pos % 7) == 1 ? 35 : (pos % 7) == 2 ? 9 : (pos % 7) == 3 ? 9 : (pos % 7) == 4 ? 30 : (pos % 7) == 5 ? 9 : 26);
			} while (++pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = 7;
			offset = -1;
			key = 94;
			secondPart = true;
		}
		stringTable = decoded;
		// These values must be set after the table exists, and initContent relies on choices
		// having a first entry.
		confirmValue = stringTable[4];
		choices = new Messages[] { new Messages(stringTable[1]), new Messages(stringTable[3]) };
	}


	/**
	 * There is no bounds check, so an index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	private static String text(int index)
	{
		return stringTable[index];
	}
}
