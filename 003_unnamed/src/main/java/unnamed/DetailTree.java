/*
 * Presents a ModuleData root as a tree table that follows scene model events: most layer, group,
 * selection, connection, hierarchy and item-replaced events rebuild it with reload, a layer change
 * only repaints when not busy, and the remaining events are ignored. The ItemRow counter is shared
 * static state: the constructor may raise it when Checks counting is on, and a nonzero value makes
 * left clicks do nothing here. On a right click, or a left click while the counter is zero, the
 * selected row's ItemHolder row is read and the selected column picks which entry, or entry
 * target, gets a MouseContext menu.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geom.Point4;

public class DetailTree extends BaseTree implements SceneModelListener, ValueListener, ActionListener
{
	private static final String label;
	private boolean busy;
	/**
	 * Holds the last column whose name equals names[0], or -1 without a match.
	 */
	private int index = -1;

	private ModuleData model = null;

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	@Override
	public void setBusy(boolean isit)
	{
		busy = isit;
	}

	@Override
	public boolean isBusy()
	{
		return busy;
	}

	public int getMatchIndex()
	{
		return index;
	}

	@Override
	protected ValueTreeNode createModel()
	{
		return model.getRoot();
	}

	public DetailTree(ModuleData model, EntryTreeModel model2, String[] theStrings, Settings2 settings, boolean isH,
			int i, Settings2 settings2, Settings2 settings3, ArrayList<Settings2> arraylist, Settings2 settings4)
	{
		super(model2, settings, isH, i, settings2, settings3, arraylist, settings4);
		busy = false;
		index = -1;
		// Read once, so the same counter value decides both how the loop starts and the increment
		// after it.
		int b = ItemRow.getCounter();
		String[] theNames = model2.getColumnNames();
		if(theNames != null)
		{
			// with a zero counter, the first entry is read before the bound is checked
			boolean first = b == 0;
			for(int j = 0; first || j < theNames.length; j++)
			{
				first = false;
				if(theNames[j].equals(names[0]))
					index = j;
			}
		}

		this.model = model;
		// Each construction while counting raises the shared counter by one; going from 0 to 1,
		// for example, stops left clicks from opening menus in every DetailTree, since
		// mousePressed rereads the counter on each press.
		if(Checks.isCounting())
			ItemRow.setCounter(b+1);
	}

	@Override
	public void onDisplayChanged(Attributes2 event)
	{
		reload();
	}

	@Override
	public void onModelReloaded(Attributes2 event)
	{
		reload();
	}

	@Override
	public void onLayerRemoved(Attributes2 event)
	{
		reload();
	}

	@Override
	public void onLayerChanged(Attributes2 event)
	{
		if(isBusy())
			return;
		else
		{
			repaint();
			return;
		}
	}

	@Override
	public void onLayerAdded(Attributes2 event)
	{
		reload();
	}

	/**
	 * Group additions leave the tree untouched, unlike group removals, which reload it.
	 */
	@Override
	public void onGroupAdded(Attributes2 event)
	{
	}

	@Override
	public void onGroupRemoved(Attributes2 event)
	{
		reload();
	}

	@Override
	public void onSelectionCleared(Attributes2 event)
	{
		reload();
	}

	@Override
	public void onConnectionAdded(Attributes2 event)
	{
		reload();
	}

	@Override
	public void mousePressed(MouseEvent mouseevent)
	{
		// Sampled once per press; it decides both whether a left click proceeds and whether each
		// menu branch returns early.
		int b = ItemRow.getCounter();
		super.mousePressed(mouseevent);
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		Point4 point = new Point4(i, j);
		int k = getSelectedRow();
		int l = getSelectedColumn();
		switch(mouseevent.getButton())
		{
		case 1:
			if(b == 0)
				break;
			return;

		case 3:
			break;

		default:
			return;
		}
		TreePath treepath = getPathForRow(k);
		if(treepath == null)
			return;
		DataTreeNode treenode = (DataTreeNode)treepath.getLastPathComponent();
		NodeValue nodevalue = treenode.getNodeData();
		if(nodevalue.getValue() instanceof ItemHolder)
		{
			ItemRow itemRow = ((ItemHolder)nodevalue.getValue()).getRow();
			// Columns 1 to 4 map onto the row's first two entries: 1 is the target of entry 0, 2
			// is entry 0 itself, 3 is the target of entry 1 and 4 is entry 1 itself. Entries are
			// cast to Item5 to reach a target and to ItemBase otherwise, and any other column
			// opens nothing.
			if(l == 1)
			{
				ItemBase object = ((Item5)itemRow.getEntries().get(0)).getTarget();
				// A missing target ends the press with no menu.
				if(object == null)
				{
					return;
				}
				MouseContext mousecontext = new MouseContext(mouseevent.getComponent(), object, (int)point.x, (int)point.y);
				mousecontext.show();
				// When the counter is zero, control falls through to the next column test, but l
				// matches at most one of them, so at most one menu appears.
				if(b!=0)
					return;
			}
			if(l == 2)
			{
				ItemBase object = (ItemBase)itemRow.getEntries().get(0);
				if(object == null)
				{
					return;
				}
				MouseContext mousecontext1 = new MouseContext(mouseevent.getComponent(), object, (int)point.x, (int)point.y);
				mousecontext1.show();
				if(b!=0)
					return;
			}
			if(l == 3)
			{
				ItemBase object = ((Item5)itemRow.getEntries().get(1)).getTarget();
				if(object == null)
				{
					return;
				}
				MouseContext mousecontext2 = new MouseContext(mouseevent.getComponent(), object, (int)point.x, (int)point.y);
				mousecontext2.show();
				if(b!=0)
					return;
			}
			if(l == 4)
			{
				ItemBase object = (ItemBase)itemRow.getEntries().get(1);
				if(object != null)
					new MouseContext(mouseevent.getComponent(), object, (int)point.x, (int)point.y).show();
			}
		}
	}

	@Override
	public void onSelectionChanged(Attributes2 event)
	{
		reload();
	}

	@Override
	public void onConnectionChanged(Attributes2 event)
	{
		reload();
	}

	@Override
	public void onItemReplaced(Attributes2 event)
	{
		reload();
	}

	/**
	 * Connection removals need no rebuild here and are ignored, as are the other empty handlers
	 * below.
	 */
	@Override
	public void onConnectionRemoved(Attributes2 event)
	{
	}

	@Override
	public void onItemChanged(Attributes2 event)
	{
	}

	@Override
	public void onItemMoved(Attributes2 event)
	{
	}

	@Override
	public void onHierarchyChanged(Attributes2 event)
	{
		reload();
	}

	@Override
	public void onItemRemoved(Attributes2 event)
	{
	}

	@Override
	public void onItemAdded(Attributes2 event)
	{
	}

	@Override
	public void onTaskStarted(Attributes2 event)
	{
	}

	@Override
	public void onGroupChanged(Attributes2 event)
	{
	}

	@Override
	public void onTaskFinished(Attributes2 event)
	{
	}

	@Override
	public void onViewChanged(Attributes2 event)
	{
	}

	@Override
	public void onViewReset(Attributes2 event)
	{
	}

	private static final String[] names;
	static
	{
		// decodes the string table
		String data = "";
		int total = data.length();
		String[] found = new String[2];
		int count = 0;
		int len = 15;
		int pos = -1;
		while(true)
		{
			pos++;
			char[] ar = data.substring(pos, pos + len).toCharArray();
			int r = 0;
			do
			{
				int mask;
				switch(r % 7)
				{
				case 0: mask = 6; break;
				case 1: mask = 95; break;
				case 2: mask = 118; break;
				case 3: mask = 112; break;
				case 4: mask = 8; break;
				case 5: mask = 45; break;
				default: mask = 41; break;
				}
				ar[r] = (char)(ar[r] ^ (14 ^ mask));
				r++;
			} while(r < ar.length);

			found[count++] = new String(ar).intern();
			if((pos += len) < total)
			{
				len = data.charAt(pos);
				continue;
			}
			break;
		}

		names = found;
		label = names[1];
	}
}
