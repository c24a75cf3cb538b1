/*
 * Shows a window for giving one ChildItem a new parent chosen among the other items of its own
 * DocumentFile. A table lists the item's linked items, and the Add button appends the selected
 * sibling to that table. OK sets the selected sibling as the item's parent and hides the window.
 * The constructor fills the field that points to the document first, because buildParentPanel
 * reads it to fill the combo box and the name-to-item map that both buttons use. Every label,
 * title and layout constraint is taken by index from STRINGS, which the static initializer fills
 * once before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class MoveItemFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable table;
	Project context = null;

	private ChildItem current = null;
	DocumentFile parent = null;
	ArrayList<ChildItem> entries = new ArrayList<>();
	private HashMap<String, ChildItem> entriesByName = new HashMap<>();
	private JTextField nameField;
	private JComboBox parentCombo;
	/**
	 * Table of UI text and MigLayout constraints, read by fixed index throughout; the two decoded
	 * blocks together fill all 69 slots.
	 */
	private static final String[] STRINGS;

	static {
		// The second block is written starting at the index where the first one stopped, so the
		// two blocks fill one contiguous table.
		String[] decoded = new String[69];
		int count = decodeBlock("", '\n', 91, decoded, 0);
		decodeBlock("", '\u0012', 65, decoded, count);
		STRINGS = decoded;
	}

	/**
	 * Decodes a blob of length-prefixed, XOR-masked chunks into {@code target},
	 * starting at {@code index}, and returns the index after the last chunk.
	 */
	private static int decodeBlock(String blob, int firstLength, int key, String[] target, int index) {
		// The first chunk's length comes from the caller. After each chunk, the next character of
		// the blob gives the following chunk's length, and position moves past that character.
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = blob.substring(position, position + length).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= blob.length()) {
				return index;
			}
			length = blob.charAt(position);
			position++;
		}
	}

	/**
	 * The mask depends only on the position within a chunk and repeats every seven characters. For
	 * n = 8, 8 % 7 = 1 gives 42, so that character is XORed with key ^ 42.
	 */
	private static int mask(int position) {
		switch (position % 7) {
		case 0:
			return 48;
		case 1:
			return 42;
		case 2:
			return 119;
		case 3:
			return 41;
		case 4:
			return 42;
		case 5:
			return 72;
		default:
			return 18;
		}
	}

	/**
	 * Returns the live list, so changes made by callers show up in this frame's state.
	 */
	public ArrayList<ChildItem> getEntries() {
		return entries;
	}

	/**
	 * Create the frame.
	 */
	public MoveItemFrame(String message, Project context, ChildItem currentItem) {

		this.context = context;
		current = currentItem;
		// The document must be a DocumentFile or this cast throws. It is stored before
		// buildParentPanel runs, which reads it.
		parent = (DocumentFile) current.getDocument();
		this.setTitle(message);
		this.setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);
		this.setPreferredSize(new Dimension(700, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[19], STRINGS[8]));
		{
			JPanel top = new JPanel();
			contentPanel.add(top, STRINGS[63]);
			top.setLayout(new MigLayout("", STRINGS[19], STRINGS[11]));


			addWindowFocusListener(new FocusHandler3(this));


			buildParentPanel(top);


		}
		{
			JPanel topLeft = new JPanel();
			JScrollPane scroll = new JScrollPane();
			topLeft.setLayout(new MigLayout("", STRINGS[19], STRINGS[11]));
			topLeft.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			topLeft.add(scroll, STRINGS[63]);

			contentPanel.add(topLeft, STRINGS[48]);

			Object[] tableHeader = {STRINGS[49], STRINGS[43], STRINGS[37], STRINGS[7],
					STRINGS[0], STRINGS[14], STRINGS[23] , STRINGS[68]};
			// The header has eight columns. Both places that add rows supply eight values in this
			// column order.
			tableModel = new OwnedTableModel(this, null, tableHeader);

			// Rows are appended to entries and tableModel in step, so row i of the table and
			// entries.get(i) refer to the same item.
			if (current.getLinkedItems().size() > 0) {
				for (ChildItem item : current.getLinkedItems()) {
					ChildItem docItem = item;
					entries.add(docItem);
					tableModel.addRow(new Object[]{docItem.getId(),
							docItem.getName(),
							docItem.getCategory().getTitle(), docItem.getState().getLabel(),
							docItem.getDescription(),
							docItem.getValue(), docItem.getAttribute(STRINGS[44]), docItem.getProperty(STRINGS[41])});
				}
			}



			table = new PointTable(this, tableModel);

			scroll.setViewportView(table);
			table.addMouseListener(new RowDeleteListener(this));

		}
		{
			JPanel bottom = new JPanel();

			contentPanel.add(bottom, STRINGS[65]);

			{
				JButton okButton = new JButton(STRINGS[38]);
				// Looks up the combo box selection by name. If no item matches, nothing changes
				// and the window still hides.
				okButton.addActionListener(event -> {
					String name = (String) parentCombo.getSelectedItem();
					ChildItem newParentConfig = entriesByName.get(name);
					if (newParentConfig != null) {
						current.setParent(newParentConfig);
						// The item is added to the new parent's children after the parent link is
						// set, so the link is made in both directions.
						newParentConfig.getChildren().add(current);
					}
					// Hides the window without disposing of it, so it can be shown again with its
					// state intact.
					setVisible(false);
				});
				bottom.setLayout(new MigLayout("", STRINGS[60], STRINGS[36]));



				bottom.add(okButton, STRINGS[64]);
			}
			{
				JButton cancelButton = new JButton(STRINGS[5]);
				cancelButton.addActionListener(event -> MoveItemFrame.this.setVisible(false));

				bottom.add(cancelButton, STRINGS[22]);

			}

			// The help text is built once, at construction, and handed to the help button through
			// Messages.
			String tip = buildText();
			Messages helpMessages = new Messages(null, tip);

			JButton help = ButtonFactory.createButton(null, STRINGS[62], STRINGS[62], STRINGS[62], STRINGS[62], STRINGS[56], null, new HelpActionListener(this, ""), helpMessages, 32);
			help.setSelected(false);

			bottom.add(help, STRINGS[45]);


		}
	}

	/**
	 * Concatenates fixed table entries in a fixed order. Index 34 recurs several times between the
	 * other parts.
	 */
	public String buildText() {
		String dismiss = STRINGS[12];

		String info = STRINGS[9] + STRINGS[29];

		if (dismiss != null) {
			info += STRINGS[52] + dismiss + STRINGS[39];
		}

		info += STRINGS[24];
		info += STRINGS[27];
		info += STRINGS[15];
		info += STRINGS[20];
		info += STRINGS[6];
		info += STRINGS[30];
		info += STRINGS[2];
		info += STRINGS[34];
		info += STRINGS[54];
		info += STRINGS[35];
		info += STRINGS[46];
		info += STRINGS[34];
		info += STRINGS[13];
		info += STRINGS[57];
		info += STRINGS[25];
		info += STRINGS[34];
		info += STRINGS[55];
		info += STRINGS[31];
		info += STRINGS[34];
		info += STRINGS[16];
		info += STRINGS[17];
		info += STRINGS[34];
		info += STRINGS[66];
		info += STRINGS[59];


		return info;
	}

	private void buildParentPanel(JPanel parent) {

		// The array is sized one less than the item count, so current must appear exactly once
		// among the document's items for the loop below to fill it exactly.
		String[] historyStrings = new String[this.parent.getItems().size() - 1];

		int count = 0;
		for (DocumentEntry item : this.parent.getItems()) {
			ChildItem config = (ChildItem) item;

			if (config != current) {
				historyStrings[count] = config.getName();
				// Items are keyed by name, so with duplicate names the combo box shows each one
				// but the lookup resolves to the last item with that name.
				entriesByName.put(config.getName(), config);
				count++;
			}
		}

		{
			JPanel nameTab = new JPanel();
			nameTab.setLayout(new MigLayout("", STRINGS[61], STRINGS[47]));
			nameTab.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[26], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			parent.add(nameTab, STRINGS[18]);


			{
				JLabel testNameLab = new JLabel(STRINGS[67]);
				nameTab.add(testNameLab, STRINGS[50]);
			}
			{
				nameField = new JTextField();
				nameField.setText(current.getName());
				nameTab.add(nameField, STRINGS[21]);
				nameField.setColumns(10);
			}
		}

		{
			JPanel container = new JPanel();
			container.setLayout(new MigLayout("", STRINGS[19], STRINGS[11]));
			container.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[42], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			parent.add(container, STRINGS[40]);


			JLabel hyperLinkLab = new JLabel(STRINGS[51]);
			container.add(hyperLinkLab, STRINGS[3]);

			// An empty array leaves the combo box empty. With no selection, both buttons' lookups
			// find no item and take no action.
			if (historyStrings == null || historyStrings.length <= 0) {
				parentCombo = new JComboBox<>();
			} else {
				parentCombo = new JComboBox<>(historyStrings);
			}

			parentCombo.addActionListener(event -> {});

			container.add(parentCombo, STRINGS[32]);

			JButton clear = new JButton(STRINGS[53]);
			clear.addActionListener(event -> {});

			container.add(clear, STRINGS[58]);

			JButton add = new JButton(STRINGS[10]);
			// Appends the selected sibling to entries and to the table together, keeping the
			// row-to-entry pairing. No check stops the same item from being added twice.
			add.addActionListener(event -> {
				String name = (String) parentCombo.getSelectedItem();
				ChildItem newParentConfig = entriesByName.get(name);
				if (newParentConfig == null) {
					return;
				}
				entries.add(newParentConfig);


				tableModel.addRow(new Object[]{newParentConfig.getId(),
						newParentConfig.getName(),
						newParentConfig.getCategory().getTitle(), newParentConfig.getState().getLabel(),
						newParentConfig.getDescription(),
						newParentConfig.getValue(),
						newParentConfig.getAttribute(STRINGS[41]),
						newParentConfig.getProperty(STRINGS[41])});
			});
			container.add(add, STRINGS[33]);


			container.add(new JSeparator(), STRINGS[28]);

			container.add(new JSeparator(), STRINGS[1]);
		}
	}

	/**
	 * The frame's own mouse callbacks do nothing; the table's clicks go to the RowDeleteListener
	 * attached in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Returns false for every key event.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		return false;
	}
}
