/*
 * Shows a bordered card, used as an ActionRequest. Its header holds an icon, a title, a primary, a
 * third and a toggle button, a time label and an info label. A collapsible body below holds a
 * count label, two action buttons and a read-only wrapped text area. Primary-button clicks,
 * refresh and detach are all routed to the ComponentFactory2 controller. The toggle button shows
 * or hides the body and swaps the border. All fixed texts, icon names and layout constraints come
 * from a strings table built at class load.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class StatusPanel extends JPanel implements ActionRequest {

	private static final long serialVersionUID = 7318150672720215839L;

	/**
	 * Starts with two table entries. Removal uses List.remove(Object), so only the first equal
	 * occurrence goes.
	 */
	private List<String> items = new ArrayList<String>();
	
	private @NonNull ComponentFactory2 controller;
	/**
	 * Stays -1 until setIndex is called.
	 */
	private int index = -1;
	
	private static final ItemFactory mode = ItemFactory.SUBSCRIPTIONNOTIFICATION;
	private JLabel titleLabel;
	private JLabel countLabel;
	private JButton firstButton;
	private JButton secondButton;
	private JButton primaryButton;
	private JTextArea textArea;
	private JLabel infoLabel;
	private JButton thirdButton;

	/**
	 * HOVER by default; the toggle listener uses it to decide whether to hand the panel to
	 * docking.
	 */
	private ItemStyle viewState = ItemStyle.HOVER;
	
	public StatusPanel(@NonNull ComponentFactory2 controller) {
		int[] guard = ComboPanelParts.guard();
		
		// This bevel border is immediately replaced by the etched default border below.
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.controller = controller;
		
		items.add(strings[19]);
		items.add(strings[38]);
		
		final LineBorder selectedBorder = new LineBorder(new Color(0, 0, 0), 2, true);
		final EtchedBorder defaultBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		setBorder(defaultBorder);
		
		setLayout(new MigLayout(strings[2], strings[24], strings[39]));
		
		JPanel headerPanel = new JPanel();
		headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		add(headerPanel, strings[9]);	
		headerPanel.setLayout(new MigLayout(strings[26], strings[18], strings[42]));
		
		JLabel iconLabel = new JLabel();
		iconLabel.setIcon(IconLoader.load(strings[17], strings[16], 14));
		headerPanel.add(iconLabel, strings[15]);
		
		titleLabel = new JLabel(strings[10]);
		titleLabel.setFont(new Font(strings[43], Font.BOLD, 11));
		headerPanel.add(titleLabel, strings[29]);
		
		primaryButton = new JButton();
		primaryButton.addActionListener((a) -> controller.createListener(this));
		primaryButton.setIcon(IconLoader.load(strings[17], strings[20], 16));	
		primaryButton.setMaximumSize(new Dimension(40, 40));
		// The controller's listener for this panel is wired here, once, at construction.
		if( controller != null) {
			primaryButton.addActionListener(controller.createListener(this));
		}
		headerPanel.add(primaryButton, strings[1]);
		
		JLabel timeLabel = new JLabel();
		// The time is formatted once, so the label shows the creation time and is not updated
		// later.
		String time = TimeUtils.formatTimePattern();
		
		thirdButton = new JButton("");
		// This listener has an empty body; the third button's real behaviour is attached through
		// addThirdActionListener.
		thirdButton.addActionListener((e) -> {
			
		});
		thirdButton.setIcon(IconLoader.load(strings[22], strings[6], 16));
		thirdButton.setMaximumSize(new Dimension(40, 40));
		thirdButton.setMargin(new Insets(0, 0, 0, 0));
		headerPanel.add(thirdButton, strings[31]);
		
		timeLabel.setText(time);
		headerPanel.setBackground(null);
		headerPanel.add(timeLabel, strings[4]);
		
		infoLabel = new JLabel(strings[28]);
		headerPanel.add(infoLabel, strings[34]);
		
		final JPanel bodyPanel = new JPanel();

		final JToggleButton toggleButton = new JToggleButton();
		toggleButton.setIcon(IconLoader.load(strings[17], strings[32], 16));
		toggleButton.setMaximumSize(new Dimension(40, 30));
		toggleButton.setToolTipText(Messages.get(strings[23]));
		// Body visibility follows the toggle's selection. When selected, the border becomes a
		// rounded two-pixel black line, unless ComboPanelParts.guard() returns non-null, which
		// restores the etched border. Deselecting always restores the etched border. In HOVER
		// state the panel is also shown through the current AppContext4 docking.
		toggleButton.addActionListener(
				(a) -> {
					int[] toggleGuard = ComboPanelParts.guard();
					bodyPanel.setVisible(toggleButton.isSelected());
					if(toggleButton.isSelected()) {
						setBorder(selectedBorder);
						if (toggleGuard != null) {
							setBorder(defaultBorder);
						}
					}else {
						setBorder(defaultBorder);
					}
					if(viewState == ItemStyle.HOVER) {
						AppContext4.current().docking().showPanel(this);
					}
				}
		);
		headerPanel.add(toggleButton, strings[8]);
		


		add(bodyPanel, strings[14]);
		bodyPanel.setLayout(new MigLayout(strings[26], strings[35], strings[25]));
		
		JPanel actionPanel = new JPanel();

		bodyPanel.add(actionPanel, strings[7]);
		actionPanel.setLayout(new MigLayout(strings[26], strings[0], strings[37]));
		
		countLabel = new JLabel(strings[40]);
		actionPanel.add(countLabel, strings[12]);
		
		secondButton = new JButton();
		secondButton.setIcon(IconLoader.load(strings[17], strings[3], 16));
		
		firstButton = new JButton();
		firstButton.setIcon(IconLoader.load(strings[17], strings[11], 16));
		actionPanel.add(firstButton, strings[13]);
		actionPanel.add(secondButton, strings[30]);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		bodyPanel.add(scrollPane, strings[36]);

		textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(strings[27]);
		textArea.setEditable(false);
		textArea.setToolTipText(strings[41]);
		scrollPane.setViewportView(textArea);
		
		// A plain JButton is not selected here, so the body starts hidden, matching the unselected
		// toggle.
		bodyPanel.setVisible(primaryButton.isSelected());
		if (guard != null)
			Settings4.check("");
	}
	
	@Override
	public void setTitle(String title) {
		// Shortens the title in the middle to 24 characters, then asks the controller to refresh
		// its popup.
		String abbreviateMiddle = TextUtils.abbreviateMiddle(title, 24);
		titleLabel.setText(abbreviateMiddle);
		refresh();	
	}
	
	@Override
	public String getTitle() {
		return titleLabel.getText();
	}
	
	public void setCount(String count) {
		// Prefixes the given count with a fixed table entry.
		countLabel.setText(strings[33]+count);
	}
	
	public void setInfo(String info) {
		infoLabel.setText(info);
	}
	
	public void setText2(String text) {
		textArea.setText(text);
	}
	
	public void addFirstActionListener(ActionListener listener) {
		firstButton.addActionListener(listener);
	}
	
	public void setFirstTooltip(String tip) {
		firstButton.setToolTipText(tip);
	}

	public Component getFirstButton() {
		return firstButton;
	}
	
	public void addSecondActionListener(ActionListener listener) {
		secondButton.addActionListener(listener);
	}
	
	public void setSecondTooltip(String tip) {
		secondButton.setToolTipText(tip);
	}
	
	public Component getSecondButton() {
		return secondButton;
	}
	
	public void addThirdActionListener(ActionListener listener) {
		thirdButton.addActionListener(listener);
	}
	
	public void setThirdTooltip(String tip) {
		thirdButton.setToolTipText(tip);
	}
	
	public Component getThirdButton() {
		return thirdButton;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}
	
	@Override
	public ItemFactory getMode() {
		return mode;
		
	}
	
	
	
	
	/**
	 * HOVER clears the primary button's text and icon. LIST clears the text and loads an icon.
	 * HOVER falls through into the LIST setup only when guard() returns non-null; other states
	 * leave the button unchanged. The panel is then left-aligned and made non-opaque, and is
	 * returned so the caller can place it.
	 */
	@Override
	public Component setViewState(ItemStyle vs) {
		int[] guard = ComboPanelParts.guard();
		viewState = vs;
		
		switch(viewState) {
		case HOVER:
			getPrimaryButton().setText("");
			getPrimaryButton().setIcon(null);
			if (guard == null) {
				break;
			}
			// otherwise continues with the list setup
		case LIST: 
			
			getPrimaryButton().setText("");
			getPrimaryButton().setIcon(IconLoader.load(strings[5], strings[21], 16));
			
			break;
		default: 
				break;
		}
		
		setAlignmentX(LEFT_ALIGNMENT);	
		getPreferredSize(); 
		setOpaque(false);
		return this;
				
	}

	@Override
	public void refresh() {
		controller.refreshPopup();
	}

	@Override
	public AbstractButton getPrimaryButton() {
		return primaryButton;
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

		for (String item : items) {
			this.items.add(item);
		}
	}

	@Override
	public void removeItems(String[] items) {
		for (String item : items) {
			this.items.remove(item);
		}
		
	}

	@Override
	public void removeItem(String item) {
		this.items.remove(item);
		
	}

	@Override
	public void detach() {
		controller.dismissItem(this);
		
	}
	
	@Override
	@Nullable
	public StringMultimap getHelp() {
		return null;
	}

	@Override
	public void handleEvent(String identifier, String action) {
		
	}

	@Override
	public void setHint(String text) {
		setText2(text);		
	}
	
	private static final String[] strings;
	/**
	 * Aliases of table entries 17 and 26, assigned after the table is built.
	 */
	private static final String keyB;
	private static final String keyA;
	// decodes the string table, stored in two blocks with different keys
	static {
		String[] decoded = new String[44];
		int count = 0;
		String data = "";
		int length = data.length();
		
		char partLength = '&';
		int pos = -1;
		int key = 42;
		boolean lastBlock = false;
		
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 117;
					break;
				}
				chars[j] ^= key ^ mask;
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			
			pos += partLength;
			if (pos < length) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			length = data.length();
			partLength = '\f';
			pos = -1;
			key = 10;
			lastBlock = true;
		}
		
		
		
		strings = decoded;
		keyA = strings[26];
		keyB = strings[17];
	}
}
