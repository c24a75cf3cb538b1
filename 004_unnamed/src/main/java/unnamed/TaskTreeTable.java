package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import geometry.Point23;

public class TaskTreeTable extends BaseTree implements TaskChangeListener, FilterListener, ActionListener 
{
	private boolean suppressRepaint = false;
	private int matchIndex = -1;
	private ItemSource host = null;
	
	@Override
	public void setBusy(boolean assume)
	{
		suppressRepaint = assume;
	}
	
	@Override
	public boolean isBusy()
	{
		return suppressRepaint;
	}
	
	public int getMatchIndex()
	{
		return matchIndex;
	}

	public TaskTreeTable(ItemSource host, ClashTreeModel model, String[] columns, PropertyBag wrapper,
			boolean resizable, int minWidth, PropertyBag rowHdrLeft, PropertyBag rowHdrRight,
			ArrayList<PropertyBag> colHdr, PropertyBag footers)
	{
		super(model,wrapper,resizable,minWidth,rowHdrLeft,rowHdrRight,colHdr,footers);
		
		matchIndex = -1;
		String[] colNames= model.getColumnNames();
		
		// the last matching column wins
		if (colNames!=null)
		for(int i=0; i<colNames.length; i++){
			if (colNames[i].equals(TEXTS[3])) {
				matchIndex = i;
			}
		}
		
		this.host = host;
	}

	private static final String CACHED_TEXT;
	private static final String[] TEXTS;

	static
	{
		String[] texts = new String[4];
		int count = unpack(texts, 0, "", '\u000f', 40);
		unpack(texts, count, "", ',', 32);
		TEXTS = texts;
		CACHED_TEXT = TEXTS[0];
	}

	// splits a length-prefixed packed string into its masked parts
	private static int unpack(String[] target, int count, String packed, int firstLength, int key)
	{
		int pos = 0;
		int length = firstLength;
		while (true)
		{
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				chars[j] = (char) (chars[j] ^ (key ^ maskAt(j)));
			}
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
			{
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int maskAt(int position)
	{
		switch (position % 7)
		{
		case 0:
			return 78;
		case 1:
			return 63;
		case 2:
			return 72;
		case 3:
			return 51;
		case 4:
			return 28;
		case 5:
			return 114;
		default:
			return 75;
		}
	}
	
	//-------------------- event processing ----------------------
	
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
	}

	// -----------------------  listener ------------------
	@Override
	public void onItemInserted(TaskChangeEvent tce) {
		refreshTree();
	}
	
	@Override
	public void onRepaintRequested(TaskChangeEvent tce) {
		if (isBusy())
		{
			return;
		}
		repaint();
	}

	@Override
	public void onItemChanged(TaskChangeEvent tce) {
		refreshTree();
	}

	@Override
	public void onItemRemoved(TaskChangeEvent tce) {
		refreshTree();
	}

	@Override
	public void onItemMoved(TaskChangeEvent tce) {
		refreshTree();
	}
	
	/**
	 * Selects the row of the attendee that holds the given entry.
	 * 
	 * @param activeMainFrame
	 * @param entry
	 */
	public void selectEntry(MainFrame activeMainFrame, CacheEntry entry) 
	{
		if (entry!=null && activeMainFrame!=null) {
			selectRowFor(activeMainFrame, activeMainFrame.getSession().findAttendee(entry));
		}
	}

	public void selectRowFor(MainFrame activeMainFrame, Attendee entry) 
	{
		int[] flags = Attendee.getControlFlags();
		
		if (entry!=null && activeMainFrame!=null) {
			Session session = activeMainFrame.getSession();
			
			for(int i=0; i < getRowCount(); i++)
			{
				TreePath p= getPathForRow(i);
				TableRow row = (TableRow)p.getLastPathComponent();
				DataSourceTransferable el= row.getRowData();
				if (el.getSource() instanceof TaskItem && 
					((TaskItem)el.getSource()).getAttendee() == entry)
				{
					setRowSelectionInterval(1,i);
					expandPath(p);
					if (flags != null)
						break;
				}
			}
			HashMap<String,Integer> indexes = 
					activeMainFrame.getTabIndexes();
			// switch to the matching tab
			int indexSelected = 
				indexes.get(TEXTS[1]);
			activeMainFrame.getTabs().setSelectedIndex(indexSelected);
		}
	}
	
    /**
     * Shows a dialog listing the visible schedule items and their visible tasks,
     * checked when they hold the given entry.
     * @param session - the application model
     * @param entry - the entry to check against
     */
    public void showEntryDialog(Session session, CacheEntry entry) 
    {
		int[] flags = Attendee.getControlFlags();
		
    	ValueTreeNode root = new ValueTreeNode(
    			new TreeNode2(new ChartElement() {},false,false));
    	
    	TreeNode2 locRoot = root.getRoot();
    	int i = 0;
    	if (flags == null) {
    		StateMarker.setMarkers(new StateMarker[4]);
    	}
    	
		for(i=0;i<session.getScheduleItems().size(); i++)
		{
		    ScheduleItem item= session.getScheduleItems().get(i);
		
		    if (item.isVisible())
		    {
	 		TreeNode2 child = 
	 				new TreeNode2(item, 
	 						item.accept(entry), 			
	 						false);

	 		for(int j=0;
	 				j<item.getItems().size(); j++)
	 		{
	 		ScheduledTask task= (ScheduledTask) item.getItems().get(j);
	 		if (task.isVisible()) {
	 			
	 	 		child.getChildren().add(
	 	 				new TreeNode2(task,
	 	 						task.containsItem(entry),
	 	 							true));
	 			}
	 		}
	 		locRoot.getChildren().add(child);	
		    }
		}
		
	    String title=TEXTS[2];
	    JFrame mf= AppContext4.getInstance()!=null ? AppContext4.getInstance().getMainFrame() : null;
	    
	    TreeTableDialog cd = 
	    	new TreeTableDialog(mf,root,title);

	    JXTreeTable table = cd.getTreeTable();

	    table.addMouseListener(new TaskTableMouseHandler(this, 
	    		table, session, entry) );

	    cd.setAlwaysOnTop(true);
	    
	    cd.setVisible(true);
	}
	
	  /**
	   * Registers the entry of the pressed task row and shows its context menu
	   * for the popup button.
	   */
     @Override
	public void mousePressed(MouseEvent e) 
	{
		super.mousePressed(e);
		
		Point23 wnd =new Point23(e.getX(),e.getY());
		
		// obtain the attendee clicked through the task item
		int[] flags = Attendee.getControlFlags();
		int hl=this.getSelectedRow();
		getSelectedColumn();
		TreePath p= getPathForRow(hl);
		CacheEntry activeCacheEntry=null;
			
		if (p==null) {
			return;
		}
		TableRow row = (TableRow)
				p.getLastPathComponent();
		DataSourceTransferable el= 
				row.getRowData();
		TaskItem i = null;
		if (el.getSource() instanceof TaskItem)
		{
			i=(TaskItem)(el.getSource());
			
			if (i.getAttendee().getEntry() 
					instanceof CacheEntry)
			{
				activeCacheEntry = 
						i.getAttendee().getEntry();
				AppContext3.getContext().register(activeCacheEntry);
			}
		}
		
		switch(e.getButton()){
		case MouseEvent.BUTTON1:
			if (flags == null) {
				break;
			}
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

		if (i!=null) {
			ClickContext p2=new ClickContext(e.getComponent(), i.getAttendee().getTarget(),
                    ((int) wnd.x), ((int) wnd.y));
			p2.show();
		}
	}
	
    @Override
	public TreeNode3 createModel() {
		return host.getSnapshot();
	}
}
