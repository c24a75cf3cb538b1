package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class ItemFilterPanel {
	final NotificationButton owner;
	ComboPanelParts parts;
	JPopupMenu popupMenu;
	private JComboBox<String> comboBox;
	private JPanel listPanel;
	private final Set<String> enteredNames;
	private static final String[] STRINGS;

	// decodes the encoded string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0003';
		int position = -1;
		while (true) {
			position++;
			decoded[count++] = decode(encoded.substring(position, position + chunkLength), 44);
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			break;
		}
		STRINGS = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 88;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	ItemFilterPanel(NotificationButton owner) {
		this.owner = owner;
		enteredNames = new TreeSet<>();
		parts = new ComboPanelParts();
		owner.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		{
			NotificationButton.itemSize = owner.computePopupSize();
			comboBox = parts.getComboBox();
			listPanel = parts.getListPanel();
			int[] flags = ComboPanelParts.getFlags();
			parts.getClearButton().addActionListener((ae) -> {
				owner.itemsById.clear();
				enteredNames.clear();
				comboBox.removeAll();
				listPanel.removeAll();
				owner.refreshPopup();
			});
			enteredNames.add("");
			enteredNames.add(STRINGS[1]);
			{
				String[] allNames = new String[enteredNames.size()];
				enteredNames.toArray(allNames);
				comboBox.removeAllItems();
				int index = 0;
				// with flags set, the first name is added before the bounds check
				boolean skipCheck = flags != null;
				while (skipCheck || index < allNames.length) {
					skipCheck = false;
					comboBox.addItem(allNames[index]);
					index++;
				}
			}
			comboBox.setEditable(true);
			comboBox.setEditor(new BasicComboBoxEditor());
			comboBox.addActionListener((ac) -> {
				owner.filterText = comboBox.getSelectedItem().toString();
				owner.refreshPopup();
			});
			refreshList(owner.filterText);
		}
	}
	void refreshList(String filterText) {
		listPanel.removeAll();
		{
			int[] flags = ComboPanelParts.getFlags();
			enteredNames.clear();
			int StartX = owner.button.getWidth() - (int) NotificationButton.itemSize.getWidth();
			int StartY = (int) -NotificationButton.itemSize.getHeight();
			if (popupMenu == null) {
				popupMenu = new JPopupMenu();
			}
			popupMenu.add(parts.createContent(NotificationButton.itemSize));
			popupMenu.setPopupSize(NotificationButton.itemSize);
			popupMenu.show(owner.button, StartX, StartY);
			{
				int width = parts.getScrollPane().getViewport().getWidth();
				Component glue = Box.createVerticalGlue();
				Iterator<?> iterator = owner.itemsById.entrySet().iterator();
				// with flags set, the first entry is read before the hasNext check
				boolean skipCheck = flags != null;
				while (skipCheck || iterator.hasNext()) {
					skipCheck = false;
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
					ActionRequest request = (ActionRequest) entry.getValue();
					collectNames(request);
					if (!"".equals(filterText) && !matchesFilter(request)) {
						continue;
					}
					if (listPanel.getComponentCount() > 0) {
						listPanel.add(Box.createVerticalStrut(2));
					}
					Component summary = ((ActionRequest) entry.getValue()).render(ItemStyle.LIST);
					summary.setMaximumSize(new Dimension(width, (int) summary.getPreferredSize().getHeight()));
					listPanel.add(summary);
					{
						parts.validate();
						listPanel.add(glue);
						summary.repaint();
					}
				}
				{
					enteredNames.add("");
					enteredNames.add(STRINGS[0]);
					String[] allNames = new String[enteredNames.size()];
					enteredNames.toArray(allNames);
					comboBox.setModel(new DefaultComboBoxModel<>(allNames));
					comboBox.setEditable(true);
					{
						parts.revalidate();
						parts.repaint();
					}
					comboBox.setSelectedItem(owner.filterText);
					{
						parts.revalidate();
						parts.repaint();
					}
				}
			}
		}
	}
	private void collectNames(ActionRequest request) {
		{
			int[] flags = ComboPanelParts.getFlags();
			Iterator<?> iterator = request.getNames().iterator();
			boolean skipCheck = flags != null;
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				String p = (String) iterator.next();
				enteredNames.add(p);
			}
		}
	}
	private boolean matchesFilter(ActionRequest request) {
		int[] flags = ComboPanelParts.getFlags();
		Iterator<?> iterator = request.getNames().iterator();
		boolean skipCheck = flags != null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			if (((String) iterator.next()).equals(owner.filterText)) {
				return true;
			}
		}
		return false;
	}
}
