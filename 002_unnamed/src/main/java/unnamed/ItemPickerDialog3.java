package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ItemPickerDialog3 extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	
	JList<ComboItem> itemList;
	
	private JComponent detailPanel;
	private Component2 detailItem;
	/**
	 * Its ten entries are read by index below, as layout constraints and as menu entry values.
	 */
	private static final String[] strings;
	static {
		// Decodes the string table: two encoded blobs of length-prefixed parts
		String[] strarr = new String[10];
		int strarrcount = 0;
		String str = "";
		int len = str.length();
		int partLength = 13;
		int pos = -1;
		int key = 48;
		boolean secondBlob = false;
		while (true) {
			pos++;
			char[] chars = str.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 14;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			strarr[strarrcount++] = new String(chars).intern();
			if ((pos += partLength) < len) {
				partLength = str.charAt(pos);
				continue;
			}
			if (secondBlob) {
				break;
			}
			str = "";
			len = str.length();
			partLength = 40;
			pos = -1;
			key = 87;
			secondBlob = true;
		}
		strings = strarr;
	}
	
	public ItemPickerDialog3(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		// The second and third arguments are MigLayout's column and row constraints.
		getContentPane().setLayout(new MigLayout("", strings[9], strings[4]));
		this.itemList = new JList<ComboItem>();
		JScrollPane scrollPane = new JScrollPane(itemList);
		getContentPane().add(scrollPane, strings[0]);
		itemList.setCellRenderer(new ItemCellRenderer());
		// Skipping events that are still adjusting rebuilds the detail once per finished
		// selection, not on every drag step.
		itemList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
				refreshDetail();
		});
		itemList.addMouseListener(new ItemMouseListener(this));
		setPreferredSize(new Dimension(600, 600));
		// The list is filled while the dialog is built, so it opens with the current items and
		// selection.
		refreshItems();
		setLocationRelativeTo(owner);
	}

	protected final boolean showContextMenu(MouseEvent e) {
		// The selection is captured now, so the menu's actions use this item even if the selection
		// changes first. It may be null.
		ComboItem selected = itemList.getSelectedValue();
		Messages openText = new Messages(strings[7]);
		ActionMenuItem openEntry = new ActionMenuItem(openText, false, strings[1], () -> {
			openItem(selected);
		});
		Messages applyText = new Messages(strings[8]);
		ActionMenuItem applyEntry = new ActionMenuItem(applyText, true, strings[6], () -> {
			applyItem(selected);
		});
		List<ActionMenuItem> arr = new ArrayList<ActionMenuItem>();
		arr.add(openEntry);
		arr.add(applyEntry);
		// Only a contextual target gets a third entry, which opens the target itself.
		if (selected instanceof ContextualTarget) {
			ContextualTarget target = (ContextualTarget) selected;
			Messages targetText = new Messages(strings[3]);
			arr.add(new ActionMenuItem(targetText, false, strings[2], () -> {
				AppContext3.getInstance().open(target);
			}));
		}
		MenuRequest menu = new MenuRequest(itemList, ClickHandler.createItems(arr), e.getPoint(), false);
		menu.show();
		// This always answers true, so the event counts as handled even with nothing selected.
		return true;
	}

	protected void openItem(ComboItem item) {
		Document3 doc2 = SelectionManager.getDocument();
		DirNode dirNode = doc2.getDirNode();
		// A contextual target opens at its location, and a camera opens through
		// ContextualTarget.open. In either case, and for any other item, the selection is applied
		// afterwards.
		if (item instanceof ContextualTarget) {
			ContextualTarget target = (ContextualTarget) item;
			CellHolder.open(target, dirNode, target.getLocation());
			applySelection();
			return;
		}
		if (item instanceof Camera) {
			Camera camera = (Camera) item;
			ContextualTarget.open(camera, dirNode);
		}
		applySelection();
	}

	public void showDialog() {
		AppContext3.getInstance().beginModal(this);
		// For a modal dialog, setVisible blocks until the dialog closes, so endModal follows the
		// close. Otherwise it follows at once.
		this.setVisible(true);
		AppContext3.getInstance().endModal(this);
	}

	void refreshItems() {
		ComboItem selected = null;
		// The current selection is kept across the rebuild. Only when there is none is the
		// manager's camera selected.
		if (!itemList.isSelectionEmpty()) {
			selected = itemList.getSelectedValue();
		}
		Camera sel = SelectionManager.getInstance().getCamera();
		ComboItem[] itemArr = SelectionManager.getComboItems(true);
		DefaultListModel<ComboItem> listModel = new DefaultListModel<ComboItem>();
		for (ComboItem item : itemArr) {
			listModel.addElement(item);
		}
		itemList.setModel(listModel);
		if (selected != null) {
			itemList.setSelectedValue(selected, false);
		} else {
			for (int i = 0; i < itemList.getModel().getSize(); i++) {
				// This needs a current camera whenever the list has items, because sel is
				// dereferenced here.
				if (sel.equals(itemList.getModel().getElementAt(i))) {
					itemList.setSelectedIndex(i);
					return;
				}
			}
		}
	}

	private void updateDetail() {
		Component2 selected = itemList.getSelectedValue();
		// With the same item or no selection the panel is kept, so clearing the selection leaves
		// the last details shown.
		if (detailItem == selected || selected == null) {
			return;
		}
		Container bottomContainer = getContentPane();
		if (detailPanel != null) {
			bottomContainer.remove(detailPanel);
		}
		detailItem = selected;
		detailPanel = ComponentUtils.buildComponent(selected);
		bottomContainer.add(detailPanel, strings[5]);
		// pack resizes the dialog to fit the new panel, and validate and repaint then redraw the
		// content pane.
		pack();
		bottomContainer.validate();
		bottomContainer.repaint();
	}

	final void applySelection() {
		applyItem(itemList.getSelectedValue());
	}
	
	private void applyItem(ComboItem item) {
		SelectionManager.getInstance().resetCamera(item);
		// updateUI reinstalls the list's look and feel, which redraws every cell for the reset
		// camera.
		itemList.updateUI();
	}

	final void refreshDetail() {
		updateDetail();
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return false;
	}

	public void reload() {
		// Items come first so that the detail follows the restored selection.
		refreshItems();
		refreshDetail();
	}
}
