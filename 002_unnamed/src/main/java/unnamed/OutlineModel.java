/*
 * Keeps a flat list of OutlineItem rows with one OutlineNode root per row, and turns those roots
 * into a one-level TreeNode3. roots stays null until loadRows runs, so buildTree gives a childless
 * top node before then. findRowsByOwner searches the rows list that the same loadRows call fills.
 * The PropertyFile options and the AppContext3 are only held and exposed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OutlineModel {

	private PropertyFile options = new PropertyFile();
	public PropertyFile getOptions()
	{
		return this.options;
	}
	protected ArrayList<OutlineNode> roots = null;
	public ArrayList<OutlineNode> getRoots() 
	{
		
		return this.roots;
	}
	protected AppContext3 context;
	public AppContext3 getContext()
	{
		return this.context;
	}
	
	
	protected ArrayList<OutlineItem> rows = new ArrayList<OutlineItem>();
	public ArrayList<OutlineItem> getRows() {
		return rows;
	}
	private static final String logTag = ("".intern());
	public OutlineModel(AppContext3 settings)
	{
		this.context = settings;
	}
	public TreeNode3 buildTree()
	{
		
		Log.logger.debug(logTag);
		boolean modeUnset = OutlineItem.computeModeCode() != 0;
		
		TreeNode3 result = new TreeNode3();
		// The top node carries a NodeTransferable with no element. Each root gets one child node,
		// and any nested OutlineNode children are not expanded here.
		result.setContent(new NodeTransferable(null));
		if (this.roots != null)
		{
			for (OutlineNode child : this.roots)
			{
				TreeNode3 node1 = new TreeNode3();
				result.addChild(node1);
				node1.setContent(new NodeTransferable(child));
			}
		}
		return result;
	}
	public void loadRows(List<OutlineItem> items) 
	{
		boolean modeUnset = OutlineItem.getMode() == 0;
		if (this.roots != null)
			this.roots.clear();
		this.rows.clear();
		this.roots = new ArrayList<OutlineNode>();
		if (items != null)
		{
			for (OutlineItem row : items) 
			{
				OutlineNode node = new OutlineNode(row);
				this.roots.add(node);
				this.rows.add(row);
			}
		}
		
	}
	public List<OutlineItem> findRowsByOwner(Owner owner) 
	{
		boolean modeSet = OutlineItem.computeModeCode() == 0;
		if (owner == null)
			return null;
		List result = new ArrayList<OutlineItem>();
		for (int i = 0; i < this.rows.size(); i++)
		{
			OutlineItem row = this.rows.get(i);
			// Matching is by reference identity, so only rows holding this exact Owner instance
			// are returned. A null owner gets null back rather than an empty list.
			if (row.getOwner() == owner)
				result.add(row);
		}
		return result;
	}
}
