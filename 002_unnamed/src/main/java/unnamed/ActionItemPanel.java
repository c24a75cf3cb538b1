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

public class ActionItemPanel extends JPanel implements ActionRequest {

	private final static long serialVersionUID = -6785104035489165107L;

	private ComponentFactory2 host;
	private int index;
	private JLabel titleLabel;
	private JTextArea messageArea;
	/**
	 * Every panel of this class reports the same type.
	 */
	private final static ItemFactory messageType = ItemFactory.MESSAGEWITHACTION;
	private JButton actionButton;
	private JButton primaryButton;
	private List<String> items;
	private JPanel labelPanel;
	private ActionItemPanel self;

	/**
	 * There are 19 slots, filled by the two blocks in the static initializer.
	 */
	private final static String[] stringTable = new String[19];

	static {
		// The string table is stored XOR-encoded in two blocks
		int count = decodeStrings("", 14, 22, 0);
		decodeStrings("", 35, 3, count);
	}

	/**
	 * Decodes a block of length-prefixed strings into the string table.
	 * The length of the first string is passed in, every following string is preceded by its length.
	 */
	private static int decodeStrings(String data, int length, int key, int count) {
		// The returned count lets the second block continue in the slot after the first block's
		// last string.
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// The position passed to keyAt restarts at 0 for each string.
				chars[i] = (char) (chars[i] ^ (key ^ keyAt(i)));
			}
			stringTable[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			// Every following length is held in a single char of the data.
			length = data.charAt(pos++);
		}
	}

	private static int keyAt(int index) {
		// The values repeat every 7 characters.
		switch (index % 7) {
		case 0:
			return 104;
		case 1:
			return 50;
		case 2:
			return 98;
		case 3:
			return 54;
		case 4:
			return 93;
		case 5:
			return 80;
		default:
			return 21;
		}
	}
	
	public ActionItemPanel(ComponentFactory2 host) {
		// -1 marks a panel that has no position yet.
		this.index = -1;
		this.items = new ArrayList<>();
		this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.host = host;
		this.self = this;
		
    	// Every new panel starts with these two items.
    	items.add(stringTable[14]);
    	items.add(stringTable[10]);
    	
		this.setLayout(new MigLayout("", stringTable[18], stringTable[16]));
		
		labelPanel = new JPanel();
		labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		labelPanel.setOpaque(false);
		add(labelPanel, stringTable[0]);
		labelPanel.setLayout(new MigLayout(stringTable[8], stringTable[3], stringTable[2]));
		titleLabel = new JLabel(stringTable[12]);
		titleLabel.setFont(new Font(stringTable[1], Font.BOLD, 11));
		labelPanel.add(titleLabel, stringTable[7]);
		
		this.primaryButton = new JButton("");
    	this.add(primaryButton, stringTable[4]);
		// The primary button's clicks go to a listener the host makes for this panel.
		primaryButton.addActionListener(host.createListener(self));
		
    	messageArea = new JTextArea();
    	// The panel has not been laid out yet, so its height here is 0; only the width of 150
    	// bounds the area.
    	messageArea.setMinimumSize(new Dimension(150, (int) self.getSize().getHeight()));
    	messageArea.setWrapStyleWord(true);
    	messageArea.setLineWrap(true);
        this.messageArea.setText(stringTable[13]);
        this.messageArea.setOpaque(false);
        this.add(messageArea, stringTable[9]);
        
        actionButton = new JButton("");
        actionButton.addActionListener(e -> {
        	
        });
        actionButton.setIcon(new ImageIcon(ActionItemPanel.class.getResource(stringTable[6])));
        actionButton.setSelectedIcon(new ImageIcon(ActionItemPanel.class.getResource(stringTable[11])));
        this.add(actionButton, stringTable[5]);
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		// Any negative index is reported as -1.
		if (this.index < 0) return -1;
		return this.index;
	}

	@Override
	public ItemFactory getType() {
		return messageType;
	}
	
	@Override
	public void setMessage(String text) {
		this.messageArea.setText(text);
		refresh();
	}
	
	@Override
	public String getTitle() {
		return this.titleLabel.getText();
	}

	@Override
	public void setTitle(String text) {
		// The title is shortened in the middle to 25 characters and then uppercased, so getTitle
		// returns that form, not the text given.
		text = TextUtils.abbreviateMiddle(text, 25);
		this.titleLabel.setText(text.toUpperCase());
		refresh();
	}
	
	public String getMessage() {
		return this.titleLabel.getText();
	}
	
	/**
	 * Adds an ActionListener on the action button
	 */
	public void addActionListener(ActionListener event) {
		// The source is changed on the event object the button passes to each of its listeners in
		// turn, so listeners reached after this one see the panel as the source too.
		ActionListener evt = e -> {
			e.setSource(self);
			event.actionPerformed(e);
		};
		actionButton.addActionListener(evt);
	}
	
	@Override
	public JPanel updateForState(ItemStyle state) {
		// States other than HOVER and LIST leave the button as it is.
		switch(state) {
		case HOVER:
			getButton().setText("");
			getButton().setIcon(null);
			break;
		case LIST:
			getButton().setText("");
			getButton().setIcon(IconLoader.load(stringTable[17], stringTable[15], 16));
			break;
		}
		getPreferredSize();
		return self;
	}
	
	/**
	 * Revalidates and repaints the message, then updates the host
	 */
	@Override
	public void refresh() {
		// The message is laid out first, then the host's popup is refreshed, and the panel
		// repaints last.
		this.messageArea.revalidate();
		this.messageArea.repaint();
		this.host.refreshPopup();
		repaint();
	}

	@Override
	public AbstractButton getButton() {
		return primaryButton;
	}
	
	public AbstractButton getActionButton() {
		return this.actionButton;
	}
	
	/**
	 * Sets the tooltip text of the action button
	 * @param text the text to set
	 */
	public void setActionToolTip(String text) {
		this.actionButton.setToolTipText(text);
	}

	/**
	 * Sets the text of the action button
	 * @param text the text to set
	 */
	public void setActionText(String text) {
		this.actionButton.setText(text);
	}
	
	/**
	 * Sets the content of the action button
	 * @param text the text to set
	 * @param image the icon to set
	 */
	public void setActionContent(String text, Icon image) {
		this.actionButton.setText(text);
		this.actionButton.setIcon(image);
	}
	
	@Override
	public java.util.List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public void addItems(String[] items) {
		for(String item : items) {
			this.items.add(item);
		}
	}
	
	@Override
	public void removeItem(String item) {
		// Only the first equal entry is removed; addItem does not check for duplicates.
		items.remove(item);
	}

	@Override
	public void removeItems(String[] items) {
		for(String item : items) {
			this.items.remove(item);
		}
	}
	
	@Override
	public void doLayout() {
		super.doLayout();
		// This pins the preferred size to the value computed after layout; later calls return that
		// stored size.
		setPreferredSize(getPreferredSize());
	}

	@Override
	public void notifyHost() {
		// Removal is left to the host.
		host.dismissItem(this);
	}
	
	@Override
	public @Nullable StringMultimap getInfo() {
		return null;
	}
	
	@Override
	public void handle(String guid, String key) {
		
	}

}
