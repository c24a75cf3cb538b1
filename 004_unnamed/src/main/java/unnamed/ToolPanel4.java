package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A message entry with a title, a wrapped message, an expand button on the left and an action
 * button; every instance reports the type MESSAGEWITHACTION.
 */
public class ToolPanel4 extends JPanel implements DisplayItem {
	private static final long serialVersionUID = -6785104035489165107L;
	private JTextArea messageArea;		  // where text is displayed
	private JLabel	  titleLabel;		  // holds the title text
	private Toolkit2	  toolkit;
	private JButton		  leftButton;
	private JButton 	  actionButton;
	private ToolPanel4 selfPanel;
	private JPanel innerPanel;
	/**
	 * getIndex turns any negative index into -1, so setIndex(-5) reads back as -1.
	 */
	private int index = -1;	 // -1 while no index is set
	private static final EntryKind messageType;
	private List<String> items = new ArrayList<String>(); // items belongs to this entry.

	private static final String[] strings;
	static {
		// two packed blocks of length-prefixed parts, each part xor-masked with the block key and a 7-step pattern
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 10;
		int position = -1;
		int key = 57;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 79;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			partLength = 14;
			position = -1;
			key = 62;
			lastBlock = true;
		}
		strings = decoded;
		// One type shared by every panel of this class.
		messageType = EntryKind.MESSAGEWITHACTION;
	}

	public ToolPanel4(Toolkit2 kit) {
		super();
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		toolkit = kit;
		selfPanel = this;
		final int[] caches = ColorCache.cache();
		items.add(strings[12]);
		items.add(strings[0]);

		setLayout(new MigLayout("", strings[10], strings[2]));

		innerPanel=new JPanel();
		innerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		innerPanel.setOpaque(false);
		add(innerPanel, strings[1]);
		
		//			Label
		innerPanel.setLayout(new MigLayout(strings[3], strings[16], strings[14]));
		titleLabel = new JLabel(strings[6]);
		titleLabel.setFont(new Font(strings[18], Font.BOLD, 11));
		innerPanel.add(titleLabel, strings[17]);

		leftButton = new JButton("");
		add(leftButton, strings[9]);
		leftButton.addActionListener(kit.createListener(this));

		messageArea = new JTextArea();
		// The height comes from the panel's size at construction, before the panel has been laid
		// out.
		messageArea.setMinimumSize(new Dimension(150, (int)selfPanel.getSize().getHeight()));
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);
		messageArea.setText(strings[5]);
		messageArea.setOpaque(false);

		add(messageArea, strings[11]);

		actionButton = new JButton("");
		// The button's own listener does nothing; handlers are attached through addActionHandler.
		actionButton.addActionListener(event->{
		});
		// Default action icons
		actionButton.setIcon(new ImageIcon(ToolPanel4.class.getResource(strings[15])));
		actionButton.setSelectedIcon(new ImageIcon(ToolPanel4.class.getResource(strings[4])));
		add(actionButton, strings[13]);
		if (AppSession.current() != null) {
			ColorCache.store(new int[1]);
		}
	}

	/**
	 * Sets the index of this entry.
	 */
	@Override
	public void setIndex(final int index) {
		this.index = index;
	}

	/**
	 * Returns its index, or -1 if none is set.
	 */
	@Override
	public int getIndex() {
		return this.index < 0 ? -1 : this.index;
	}

	/**
	 * Returns its data's type.
	 */
	public EntryKind getType() {
		return messageType;
	}

	/**
	 * Sets the message <code>text</code> for this message box.
	 */
	@Override
	public void setMessage(final String text) {
		messageArea.setText(text);
		// refresh also calls toolkit.init, so every message or title change reaches the toolkit.
		refresh();
	}

	@Override
	public void setTitle(final String title) {
		// The title is shortened by abbreviateMiddle to 25 and upper-cased, so getTitle returns
		// the changed text, not the one passed in.
		titleLabel.setText(TextUtils.abbreviateMiddle(title, 25).toUpperCase());
		refresh();
	}

	@Override
	public String getTitle() {
		return titleLabel.getText();
	}

	public void addActionHandler(final ActionListener listener) {
		actionButton.addActionListener(event -> {
			// Inside the lambda this is the panel, so handlers see the panel as the source instead
			// of the button.
			event.setSource(this);
			listener.actionPerformed(event);
		});
	}

	@Override
	public JPanel setDisplayMode(final ViewMode2 viewMode) {
		final int[] colorCaches = ColorCache.cache();
		// Every mode returns this panel; only LIST, and HOVER when there is no color cache, give
		// the expand button its icon.
		switch (viewMode){
			case HOVER:
				getExpandButton().setText("");
				getExpandButton().setIcon(null);
				if (colorCaches != null) {

					getPreferredSize();
					return selfPanel;
				}
				// falls through to the list layout
			case LIST:
				getExpandButton().setText("");
				getExpandButton().setIcon(IconLoader.load(strings[8], strings[7], 16));
			// LIST falls into default, so both end by asking for the preferred size.
			default:
				getPreferredSize();
		}
		return selfPanel;
	}

	/**
	 * Repaints the message area and the panel and notifies the toolkit.
	 */
	@Override
	public void refresh() {
		messageArea.revalidate();
		messageArea.repaint();
		toolkit.init();
		repaint();
	}

	@Override
	public AbstractButton getExpandButton() {
		return leftButton;
	}

	public AbstractButton getActionButton() {
		return actionButton;
	}

	public void setActionToolTip(final String toolTip) {
		actionButton.setToolTipText(toolTip);
	}

	public void setActionText(final String actionTxt) {
		actionButton.setText(actionTxt);
	}

	public void setActionContent(final String text, final Icon icon) {
		actionButton.setText(text);
		actionButton.setIcon(icon);
	}

	@Override
	public void handleChange(final String title, final String message) {

	}

	/**
	 * Returns the items that belongs to this entry.
	 */
	@Override
	public List<String> getItems() {
		// The live list, which starts with two entries from the constructor; changes a caller
		// makes show in the entry.
		return items;
	}

	/**
	 * Adds an item to items list.
	 */
	@Override
	public void addItem(final String item) {
		// Duplicates are kept; removeItem takes out only the first equal item.
		items.add(item);
	}

	/**
	 * Add List of items to item list.
	 */
	@Override
	public void addItems(final String[] items) {
		final int[] colorCache = ColorCache.cache();
		for (final String iterator : items) {
			this.items.add(iterator);

		}
	}

	/**
	 * Remove item from items list.
	 */
	@Override
	public void removeItem(final String item) {
		items.remove(item);
	}

	/**
	 * Remove items list from item list.
	 */
	@Override
	public void removeItems(final String[] items) {
		final int[] colorCache = ColorCache.cache();
		for (final String iterator : items) {
			this.items.remove(iterator);

		}
	}

	@Override
	public void doLayout() {
		super.doLayout();
		// Fixes the preferred size to the one computed after this layout; once it is set,
		// getPreferredSize returns that fixed value.
		setPreferredSize(getPreferredSize());
	}

	public void dismiss() {
		// The toolkit takes the panel away; the items are left as they are.
		toolkit.detach(this);
	}

	@Nullable
	public KeyedTextStore getHelpInfo() {
		// This panel kind has no help info; callers must allow null.
		return null;
	}

}
