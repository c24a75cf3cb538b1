/*
 * Displays a DocumentTree2 root as a tree table that reloads on node add, remove, move and update
 * events and repaints on node selection unless busy. Pressing any mouse button pushes the selected
 * node's Item2 content into the Session2 selection. A right click, or a left click when
 * DocumentTree2 has a string table, then opens a MouseContext menu for that node's Item5, and such
 * a left click also flips the Checks toggle. selectNode finds a row by its Item5, then selects and
 * expands it, and the two open methods show edit and control windows for an item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geom.Point4;

public class ListTree extends BaseTree implements TreeListener5, ValueListener, ActionListener
{
	private static final String label;
	private boolean busy;
	/**
	 * Last column whose name equals names[0], or -1 otherwise.
	 */
	private int index = -1;

	private DocumentTree2 model = null;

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

	public ListTree(DocumentTree2 model, EntryTreeModel model2, String[] theStrings, Settings2 settings, boolean isH,
		int i, Settings2 settings2, Settings2 settings3, ArrayList<Settings2> arraylist, Settings2 settings4)
	{
		super(model2, settings, isH, i, settings2, settings3, arraylist, settings4);
		busy = false;
		index = -1;
		String[] s = DocumentTree2.getStringTable();
		String[] theNames = model2.getColumnNames();
		if(theNames != null)
		{
			// with the table set, the first entry is read before the bound is checked
			boolean first = s != null;
			for(int j = 0; first || j < theNames.length; j++)
			{
				first = false;
				if(theNames[j].equals(names[0]))
					index = j;
			}
		}

		this.model = model;
	}

	public void openEditor(MainWindow4 mainwindow, Item5 item5)
	{
		StructureEditDialog structureeditdialog = new StructureEditDialog(mainwindow, item5);
		structureeditdialog.setVisible(true);
		// pack runs after setVisible, so the dialog is sized to its preferred size only once it is
		// already showing.
		structureeditdialog.pack();
	}

	public void openDialog(MainWindow4 mainwindow, Item5 item5)
	{
		SceneControlFrame controlframe = new SceneControlFrame(mainwindow, item5);
		controlframe.setVisible(true);
		controlframe.pack();
	}

	@Override
	public void onNodeUpdated(NodeEvent event)
	{
		reload();
	}

	@Override
	public void onNodeSelected(NodeEvent event)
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
	public void onNodeAdded(NodeEvent event)
	{
		reload();
	}

	@Override
	public void onNodeRemoved(NodeEvent event)
	{
		reload();
	}

	@Override
	public void onNodeMoved(NodeEvent event)
	{
		reload();
	}

	/**
	 * Items are matched by reference, not by equals, against each row's TreeNode15 item; rows
	 * holding other node kinds are skipped.
	 */
	public void selectNode(Item5 item5)
	{
		String[] s = DocumentTree2.getStringTable();
		// with the table set, row 0 is visited before the bound is checked
		boolean first = s != null;
		for(int i = 0; first || i < getRowCount(); i++)
		{
			first = false;
			TreePath treepath = getPathForRow(i);
			DataTreeNode treenode = (DataTreeNode)treepath.getLastPathComponent();
			NodeValue nodevalue = treenode.getNodeData();
			if(nodevalue.getValue() instanceof TreeNode15)
			{
				Item5 item2 = ((TreeNode15)nodevalue.getValue()).getItem();
				if(item2 == item5)
				{
					// Selects the whole span from row 0 to the match, so a match at row 3 selects
					// rows 0 through 3.
					setRowSelectionInterval(0, i);
					expandPath(treepath);
					// Without a string table the first match ends the search; with one, scanning
					// continues, and a later match replaces the selection.
					if(s == null)
						return;
				}
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent mouseevent)
	{
		Session3 session3 = Session3.current();
		super.mousePressed(mouseevent);
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		Point4 point = new Point4(i, j);
		String[] s = DocumentTree2.getStringTable();
		int k = getSelectedRow();
		getSelectedColumn();
		TreePath treepath = getPathForRow(k);
		Item5 item5 = null;
		if(treepath != null)
		{
			DataTreeNode treenode = (DataTreeNode)treepath.getLastPathComponent();
			NodeValue nodevalue = treenode.getNodeData();
			if(nodevalue.getValue() instanceof TreeNode15)
			{
				item5 = ((TreeNode15)nodevalue.getValue()).getItem();
				// This runs before the button check, so even a middle click updates the Session2
				// selection.
				if(item5.getContent() instanceof Item2)
				{
					Session2.getInstance().select((Item2)item5.getContent());
				}
			}
		}
		switch(mouseevent.getButton())
		{
		case 1:
			if(s != null)
			{
				// Each qualifying left click inverts the shared Checks toggle once, before the
				// menu opens.
				Checks.setToggled(!Checks.isToggled());
				break;
			}
			return;

		case 3:
			break;

		default:
			return;
		}
		// item5 stays null when no row is selected or the node is not a TreeNode15, and then no
		// menu opens.
		if(item5 != null)
		{
			MouseContext mousecontext = new MouseContext(mouseevent.getComponent(), item5, (int)point.x, (int)point.y);
			mousecontext.show();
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
				case 0: mask = 19; break;
				case 1: mask = 100; break;
				case 2: mask = 121; break;
				case 3: mask = 26; break;
				case 4: mask = 98; break;
				case 5: mask = 45; break;
				default: mask = 57; break;
				}
				ar[r] = (char)(ar[r] ^ (21 ^ mask));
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
