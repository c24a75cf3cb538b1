package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A message entry in a host popup: a title, wrapped text and one button whose action goes to the
 * host.
 */
public class MessageItemPanel extends JPanel implements ActionRequest {
	
	private static final long serialVersionUID = 2703316629242484504L;

	private List<String> items = new ArrayList<>();
	
	private int index = -1;
	private final static ItemFactory messageType = ItemFactory.MESSAGE;
	private JPanel panel;
	private JTextArea messageArea;
	private JLabel titleLabel;
	private ComponentFactory2 host;
	private JButton button;
	private JPanel buttonPanel;

	/**
	 * Filled once in the static block. Labels, layout constraints and icon names below are read
	 * from it by index, so the indices must follow the decoding order.
	 */
	private final static String[] stringTable = new String[14];

	static {
		// The string table is stored XOR-encoded in two blocks
		int count = decodeStrings("", 7, 84, 0);
		decodeStrings("", 12, 39, count);
	}

	/**
	 * Decodes a block of length-prefixed strings into the string table.
	 * The length of the first string is passed in, every following string is preceded by its length.
	 */
	private static int decodeStrings(String data, int length, int key, int count) {
		// Reads a string of the current length, then one char that gives the next length. The
		// count carries across calls, so the second block fills in after the first.
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Each char is XORed with the block key and a key that repeats every seven
				// positions, so its encoding depends on its place within its string.
				chars[i] = (char) (chars[i] ^ (key ^ keyAt(i)));
			}
			stringTable[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos++);
		}
	}

	private static int keyAt(int index) {
		switch (index % 7) {
		case 0:
			return 2;
		case 1:
			return 79;
		case 2:
			return 74;
		case 3:
			return 71;
		case 4:
			return 2;
		case 5:
			return 84;
		default:
			return 37;
		}
	}

	public MessageItemPanel(ComponentFactory2 host) {
		titleLabel = new JLabel(stringTable[0]);
		this.host = host;
		// The list starts with one entry from the table.
		items.add(stringTable[3]);
		
	    panel = new JPanel();
	    panel.setLayout(new MigLayout("", stringTable[9], stringTable[13]));
	    
	    buttonPanel = new JPanel();
	    panel.add(buttonPanel,stringTable[10]);
	    buttonPanel.setLayout(new MigLayout("", stringTable[2], stringTable[11]));
	    
	    Component horizontalGlue = Box.createHorizontalGlue();
	    Box horizontalBox = Box.createHorizontalBox();
	    buttonPanel.add(horizontalBox, stringTable[6]);
	    horizontalBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
	    horizontalBox.add(titleLabel);
	    horizontalBox.add(horizontalGlue);
	    
	    button = new JButton("");
	    buttonPanel.add(button, stringTable[4]);
	    button.addActionListener(host.createListener(this));
	    
	    messageArea = new JTextArea();
	    messageArea.setWrapStyleWord(true);
	    panel.add(messageArea, stringTable[8]);
	    messageArea.setLineWrap(true);
	           messageArea.setText(stringTable[1]);
	           messageArea.setOpaque(false);
	           panel.validate();
	           
	
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		if (this.index < 0) return -1;
		return this.index;
	}

	@Override
	public ItemFactory getType() {
		return messageType;
	}

	@Override
	public void setMessage(String text) {
		// Caps the text width at the host's item size before the new text wraps.
		messageArea.setMaximumSize(host.getItemSize());
		this.messageArea.setText(text);
		refresh();
	}
	
	@Override
	public String getTitle() {
		return this.titleLabel.getText();
	}

	@Override
	public void setTitle(String title) {
		// Titles longer than 40 chars are cut to 40, and a marker from the table is appended.
		if (title.length() > 40) title = title.substring(0, 40) + stringTable[7];
		this.titleLabel.setText(title);
		refresh();
	}

	public String getMessage() {
		return this.messageArea.getText();
	}

	@Override
	public JPanel updateForState(ItemStyle state) {
		switch(state) {
		case HOVER:
			// Hover shows a bare button; the list state shows a 16-pixel icon.
			getButton().setText("");
			getButton().setIcon(null);
			break;
		case LIST:
			getButton().setText("");
			getButton().setIcon(IconLoader.load(stringTable[5], stringTable[12], 16));
			break;
		}
	    panel.setBorder(new CompoundBorder(
	            BorderFactory.createBevelBorder(BevelBorder.RAISED), 
	            BorderFactory.createEmptyBorder(1, 5, 0, 5)));
	    panel.setAlignmentX(0f);
	    getPreferredSize();
		return panel;
	}

	@Override
	public void refresh() {
		host.refreshPopup();
	}

	@Override
	public AbstractButton getButton() {
		return button;
	}

	@Override
	public List<String> getItems() {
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
		// Removes only the first occurrence, so duplicates added earlier stay.
		items.remove(item);
		
	}

	@Override
	public void removeItems(String[] items) {
		for(String item : items) {
			this.items.remove(item);
		}
		
	}
	
	// host notification
	
	@Override
	public void notifyHost() {
		host.dismissItem(this);
		
	}

	@Override
	public StringMultimap getInfo() {
		return null;
	}

	@Override
	public void handle(String guid, String key) {
		
	}
}
