/*
 * Lists the items from AppContext2 in a dialog and shows a detail panel for the selected one. A
 * context menu can apply or commit an item, and offers a details entry for groups. refreshList
 * rebuilds the model, keeping the prior selection or else selecting the context's current
 * selection, and selection changes swap the detail panel. commit hands the item to the current
 * context, refreshes the list UI and runs the onChange callback.
 */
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

public class SelectionDialog extends JDialog implements KeyEventHandler
{
	private static final long serialVersionUID = 1L;
	JList<KeyItem> list;
	private JComponent detailPanel;
	private KeyItem currentItem;
	// run after each committed selection (ImportDialog3 filters its list again)
	private Runnable onChange;

	// a dialog of its own, without owner or title (as ImportDialog3 opens it)
	public SelectionDialog()
	{
		this((Frame) null, "", false);
	}

	/**
	 * Lays out the list with MigLayout constraints taken from labels, hooks up the renderer and
	 * the selection and mouse listeners, then fills the list before positioning the dialog.
	 */
	public SelectionDialog(Frame frame, String title, boolean isModal) 
	{
		super(frame, title, isModal);
		Container cp = getContentPane();
		String[] s3 = labels;
		String s4 = s3[6];
		String s5 = s3[3];
		cp.setLayout(new MigLayout("", s4, s5));

		list = new JList<KeyItem>();
		JScrollPane scroller = new JScrollPane(list);
		String s6 = s3[8];
		cp.add(scroller, s6);

		list.setCellRenderer(new HighlightListCellRenderer());
		list.addListSelectionListener(e -> 
		{
			// Skips intermediate events while the selection is still being dragged.
			if (!e.getValueIsAdjusting())
				updateDetail();
		});
		list.addMouseListener(new ItemMouseListener(this));

		this.setPreferredSize(new Dimension(600, 600));

		refreshList();
		this.setLocationRelativeTo(frame);
	}

	/**
	 * Builds the menu for the item selected when it opens; the lambdas capture that item, so a
	 * later change of selection doesn't change what they act on. Always returns true.
	 */
	protected final boolean showContextMenu(MouseEvent event) 
	{
		KeyItem sel = list.getSelectedValue();
		String[] s = labels;
		Messages lbl1 = new Messages(s[0]);
		String s1 = s[7];
		MenuEntry apply = new ActionEntry(lbl1, false, s1, () -> 
		{
			applyItem(sel);
		});

		Messages lbl2 = new Messages(s[4]);
		String s2 = s[2];
		MenuEntry commit = new ActionEntry(lbl2, true, s2, () -> 
		{
			commit(sel);
		});

		List<MenuEntry> elements = new ArrayList<MenuEntry>();

		elements.add(apply);
		elements.add(commit);

		if (sel instanceof GroupItem) 
		{
			GroupItem dp = (GroupItem) sel;

			Messages lbl = new Messages(s[5]);
			String s0 = s[1];
			MenuEntry detail = new ActionEntry(lbl, false, s0, () -> 
			{
				Application.getInstance().showDetails(dp);
			});
			elements.add(detail);
		}
		
		ClickContext menu = new ClickContext(list, EventHandler.create(elements), event.getPoint(), false);
		menu.show();
		return true;
	}

	/**
	 * A group's members are assigned to the root item's attribute, and a Selection is assigned
	 * through GroupItem.assign; in every path the list's current selection is then committed.
	 */
	protected void applyItem(KeyItem selected) 
	{
		String dm = Environment.getEdition();
		ChildItem dc = AppContext2.getRootItem();
		
		Attribute attribute = dc.getAttribute();
		
		if (selected instanceof GroupItem) 
		{
			GroupItem dp = (GroupItem) selected;

			Folder.assign(dp, attribute, dp.getMembers());

			// Without an edition, a group commits here and skips the Selection check.
			if (dm == null) 
			{
				applySelection();
				return;
			}
		}
		if (selected instanceof Selection) 
		{
			GroupItem.assign((Selection) selected, attribute);
		}

		applySelection();
	}

	/**
	 * removeDialog runs only after setVisible returns, which for a modal dialog is after it
	 * closes.
	 */
	public void showDialog() 
	{
		Application.getInstance().addDialog(this);
		setVisible(true);
		Application.getInstance().removeDialog(this);
	}

	void refreshList() 
	{
		String edition = Environment.getEdition();
		KeyItem sel = null;
		if (!list.isSelectionEmpty()) 
		{
			sel = list.getSelectedValue();
		}
		
		// The context's current selection, matched by equals when nothing was selected before.
		Selection sel2 = AppContext2.current().getSelection();

		KeyItem[] source = AppContext2.getItems(true);

		DefaultListModel<KeyItem> vec = new DefaultListModel<KeyItem>();

		KeyItem[] items = source;

		// with an edition set, the first entry is taken without a bounds check
		for (int count = source.length, index = 0; (edition != null && index == 0) || index < count; ++index) 
		{
			KeyItem fx = items[index];

			vec.addElement(fx);
		}

		// Setting a new model clears the list's selection, which is why sel is read beforehand.
		list.setModel(vec);

		if (sel == null) 
		{
			// with an edition set, every matching entry gets selected in turn
			for (int i = 0; (edition != null && i == 0) || i < list.getModel().getSize(); ++i) 
			{
				KeyItem item = list.getModel().getElementAt(i);

				if (sel2.equals(item)) 
				{
					list.setSelectedIndex(i);
					if (edition == null) 
					{
						break;
					}
				}
			}
		} 
		else 
		{
			// false means the list doesn't scroll to the restored item.
			list.setSelectedValue(sel, false);
		}
	}

	/**
	 * Replaces the detail panel only when a different, non-null item is selected, so clearing the
	 * selection leaves the last panel shown; pack, validate and repaint make the swap visible.
	 */
	private void updateDetail() 
	{
		KeyItem newItem = list.getSelectedValue();

		if (currentItem != newItem && newItem != null) 
		{
			Container cp = this.getContentPane();
			if (detailPanel != null) 
			{
				cp.remove(detailPanel);
			}
			currentItem = newItem;
			detailPanel = DetailPanelFactory.create(currentItem);

			String s0 = labels[9];
			cp.add(detailPanel, s0);

			pack();
			cp.validate();
			cp.repaint();
		}
	}

	final void applySelection() 
	{
		commit(list.getSelectedValue());
	}

	private void commit(KeyItem sel) 
	{
		AppContext2.current().select(sel);

		// Redraws the cells so the renderer can show the new selection.
		list.updateUI();
		if (onChange != null)
			onChange.run();
	}

	public void setOnChange(Runnable onChange)
	{
		this.onChange = onChange;
	}

	final void refreshDetail() 
	{
		updateDetail();
	}

	/**
	 * Never consumes a key.
	 */
	@Override
	public boolean consumeKey(KeyEvent event) 
	{
		return false;
	}

	public void reload() 
	{
		refreshList();
		refreshDetail();
	}
	
	private static final String[] labels;
	/**
	 * Fills labels with the same chunk scheme as the scene dialog: the char after each chunk gives
	 * the next length, chars are XORed with key ^ mask by position modulo 7, and two passes run.
	 */
	static
	{
		String[] decoded = new String[10];
		int count = 0;

		String data = "";
		int size = "".length();
		char chunkLength = '(';
		int offset = -1;
		int key = 84;
		boolean lastPart = false;

		while (true) 
		{
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			// at least one character of each chunk is decoded
			do 
			{
				int mask;
				switch (pos % 7) 
				{
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 108;
					break;
				}
				// Worked case: pos 0 selects mask 49, so with key 84 the char is XORed with 84 ^
				// 49 = 101.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < size) 
			{
				chunkLength = data.charAt(offset);
				continue;
			}

			if (lastPart) 
			{
				break;
			}

			data = "";
			size = "".length();
			chunkLength = '\r';
			offset = -1;
			key = 54;
			lastPart = true;
		}

		labels = decoded;
	}

}
