package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Displays and manages a filterable list of attributes.
 */
public class FilterPanel3 {

	/**
	 * Initializes the filter panel and sets up UI components.
	 */
	FilterPanel3(MainWindow9 mainWindow) {

		this.window = mainWindow;

		this.values = new TreeSet<>();

		mainWindow.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());

		MainWindow9.popupSize = new Dimension(
				Math.max((int) mainWindow.anchor.getSize().getWidth(),
						(int) mainWindow.screenSize.getWidth()/8),
				(int) mainWindow.screenSize.getHeight()/3);

		this.listBox = Box.createVerticalBox();
		this.listBox = new LayoutBox2(this,BoxLayout.Y_AXIS);
		Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		this.listBox.setBorder(border);
		this.scrollPane = new JScrollPane(this.listBox);
		this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		this.scrollPane.setPreferredSize(mainWindow.getPopupSize());
		this.listBox.add(Box.createVerticalGlue());
		this.popupContent = Box.createVerticalBox();


		Box buttonBar = Box.createHorizontalBox();;
		buttonBar.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JButton newButton = new JButton(labels[2]);
		newButton.addActionListener(new ClearFilterListener(this));
		this.toolbar = buttonBar;

		this.values.add("");
		this.values.add(labels[0]);

		String[] names = new String[this.values.size()];
		this.values.toArray(names);
		this.comboBox = new JComboBox<>(names);
		this.comboBox.setEditable( true );

		comboBox.setEditor(new BasicComboBoxEditor());
		ActionListener cbActionListener = new FilterComboListener(this);
		comboBox.addActionListener( cbActionListener );

		buttonBar.add(this.comboBox);
		buttonBar.add(Box.createHorizontalGlue());
		buttonBar.add(newButton);

		this.popupContent.add(this.scrollPane);
		this.popupContent.add(buttonBar);

		refresh(mainWindow.selectedFilter);

	}




	private void handleText(String text) {

	}


	final MainWindow9 window;
	public JScrollPane scrollPane;
	Box listBox;
	private Box popupContent;
	final Set<String> values;
	JComboBox<String> comboBox;
	private Box toolbar;

	/**
	 * Rebuilds the filter UI.
	 */
	void refresh(String filter) {

		this.listBox.removeAll();
		String[] atts = Settings4.getStrings();
		this.values.clear();

		JFrame frame = window.mainFrame;

		int width = (int)window.anchor.getLocationOnScreen().getX()
				+window.anchor.getWidth()
				- (int) this.scrollPane.getPreferredSize().getWidth();
		int height = (int) ((int) window.anchor.getLocationOnScreen().getY()
				- (int) window.getPopupSize().getHeight()
				- this.toolbar.getPreferredSize().getHeight());

		if (this.popup == null) {
			this.popup = PopupFactory.getSharedInstance().getPopup(
					window.anchor, this.popupContent, width, height);
			this.popup.show();
		}

		List<Component> list = new ArrayList<>(
				window.events.size());

		// When atts is set, the first element is read without a hasNext check.
		boolean skipCheck = atts != null;
		for (Iterator<? extends Map.Entry<?, DispatchEvent>> iterator =
				window.events.entrySet().iterator();
			 skipCheck || iterator.hasNext(); skipCheck = false) {
			Map.Entry<?, DispatchEvent> entry = iterator.next();
			DispatchEvent value = entry.getValue();
			addValues(value);
			if (! "".equals(filter) && ! matches(value)) {
				continue;
			}
			if (this.listBox.getComponentCount() > 0) {
				this.listBox.add(Box.createVerticalStrut(2));
			}

			Component element = entry.getValue().getViewFor(ItemStyle.LIST);
			this.listBox.add(element);
			list.add(element);
		}
		listBox.add(Box.createVerticalGlue());
		int wi2 = (int) scrollPane.getViewport().getExtentSize().getWidth();
		System.out.println(labels[1] +wi2);
		ItemStyle.LIST.setWidth(wi2);
		listBox.setPreferredSize(new Dimension(wi2, 100));

		int totalHeight = 0;

		skipCheck = atts != null;
		for (Iterator<Component> iterator = list.iterator();
			 skipCheck || iterator.hasNext(); skipCheck = false) {
			Component comp = iterator.next();
			comp.getPreferredSize();
			comp.setMaximumSize(new Dimension(
					wi2, (int) comp.getPreferredSize().getHeight()));
			totalHeight += comp.getPreferredSize().getHeight();
			System.out.println(wi2 + labels[4] +listBox.getWidth());
			System.out.println(totalHeight);
		}
		listBox.setPreferredSize(new Dimension(wi2, totalHeight) );

		this.values.add("");
		this.values.add(labels[3]);

		String[] array = new String[this.values.size()];
		this.values.toArray(array);
		comboBox.setModel(new DefaultComboBoxModel<>(array));
		this.comboBox.setEditable(true);
		comboBox.setSelectedItem(window.selectedFilter);
		window.needsLayout = true;
	}

	private void addValues(DispatchEvent value) {
		String[] atts = Settings4.getStrings();
		boolean skipCheck = atts != null;
		for (Iterator<String> iterator = value.getAttributes().iterator();
			 skipCheck || iterator.hasNext(); skipCheck = false) {
			String attribute = iterator.next();
			this.values.add(attribute);
		}
	}

	private Popup popup;

	private boolean matches(DispatchEvent value) {
		String[] atts = Settings4.getStrings();
		boolean skipCheck = atts != null;
		for (Iterator<String> iterator = value.getAttributes().iterator();
			 skipCheck || iterator.hasNext(); skipCheck = false) {
			String attribute = iterator.next();
			if (attribute.equals(window.selectedFilter)) return true;
		}
		return false;
	}

	private static final String[] labels;

	static {
		// Decodes the label strings; the second group uses another key.
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0003';
		int position = -1;
		int key = 53;
		boolean secondGroup = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 99;
					case 1 -> 54;
					case 2 -> 21;
					case 3 -> 80;
					case 4 -> 47;
					case 5 -> 60;
					default -> 60;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
			} else if (!secondGroup) {
				packed = "";
				packedLength = "".length();
				partLength = '\u0003';
				position = -1;
				key = 102;
				secondGroup = true;
			} else {
				break;
			}
		}
		labels = decoded;
	}

	static MainWindow9 getWindow(FilterPanel3 ln) {
		return ln.window;
	}



}
