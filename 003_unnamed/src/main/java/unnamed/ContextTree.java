/*
 * Shows a ListenerHub's contents as a tree table and keeps it current: each create, change, move
 * or remove event rebuilds the tree through reload, while a selection event only repaints, and
 * skips even that while the busy flag is set. The constructor records which column name equals the
 * first entry of the static names table. A right click on the selected row, or a left click when
 * Exporter2 returns flags, opens a MouseContext menu for the attachment carried by a TreeNode2
 * node.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geom.Point4;

public class ContextTree extends BaseTree implements ModelListener3, ValueListener, ActionListener
{
	private static final String label;
	private boolean busy;
	/**
	 * Column of the last name equal to names[0]; stays -1 when nothing matches or the model
	 * reports no column names.
	 */
	private int index = -1;

	private ListenerHub model = null;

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
		// Each reload calls this and builds a fresh root from the hub kept in the model field.
		return model.toTree();
	}

	public ContextTree(ListenerHub container, EntryTreeModel model, String[] theStrings, Settings2 settings, boolean isH,
		int i, Settings2 settings2, Settings2 settings3, ArrayList<Settings2> arraylist, Settings2 settings4)
	{
		super(model, settings, isH, i, settings2, settings3, arraylist, settings4);
		int[] flags = Exporter2.getFlags();
		busy = false;
		index = -1;
		String[] theNames = model.getColumnNames();
		if(theNames != null)
		{
			// with flags set, the first entry is read before the bound is checked
			boolean first = flags != null;
			for(int j = 0; first || j < theNames.length; j++)
			{
				first = false;
				// The loop never breaks, so a later duplicate name overwrites an earlier match.
				if(theNames[j].equals(names[0]))
					index = j;
			}
		}

		this.model = container;
	}

	@Override
	public void onMoved(ModelEvent event)
	{
		reload();
	}

	@Override
	public void onSelected(ModelEvent event)
	{
		// While busy, selection changes are not repainted; setBusy turns this on and off.
		if(isBusy())
			return;
		else
		{
			repaint();
			return;
		}
	}

	@Override
	public void onCreated(ModelEvent event)
	{
		reload();
	}

	@Override
	public void onChanged(ModelEvent event)
	{
		reload();
	}

	@Override
	public void onRemoved(ModelEvent event)
	{
		reload();
	}

	@Override
	public void mousePressed(MouseEvent mouseevent)
	{
		super.mousePressed(mouseevent);
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		Point4 point = new Point4(i, j);
		int[] flags = Exporter2.getFlags();
		int l = getSelectedRow();
		getSelectedColumn();
		// In MouseEvent, button 1 is the left and button 3 the right mouse button, and only those
		// two can reach the menu code below.
		switch(mouseevent.getButton())
		{
		case 1:
			if(flags != null)
				break;
			return;

		case 3:
			break;

		default:
			return;
		}
		// The menu follows the selected row, not the row under the pointer; with no selection the
		// row is -1, getPathForRow returns null and no menu opens.
		TreePath treepath = getPathForRow(l);
		if(treepath != null)
		{
			DataTreeNode treenode = (DataTreeNode)treepath.getLastPathComponent();
			NodeValue nodevalue = treenode.getNodeData();
			if(nodevalue.getValue() instanceof TreeNode2)
			{
				Attachment exporter = ((TreeNode2)nodevalue.getValue()).getPayload();
				if(exporter != null)
				{
					MouseContext mousecontext = new MouseContext(mouseevent.getComponent(), exporter, (int)point.x, (int)point.y);
					mousecontext.show();
				}
			}
		}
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
				case 0: mask = 77; break;
				case 1: mask = 34; break;
				case 2: mask = 39; break;
				case 3: mask = 1; break;
				case 4: mask = 27; break;
				case 5: mask = 104; break;
				default: mask = 54; break;
				}
				ar[r] = (char)(ar[r] ^ (71 ^ mask));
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
