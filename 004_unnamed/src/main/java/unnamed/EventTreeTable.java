package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

public class EventTreeTable extends BaseTree implements EventModelListener, FilterListener, ActionListener {
	private boolean suppressRepaint = false;
	private int matchIndex = -1;
	private ScheduleModel host = null;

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
	
	public EventTreeTable(ScheduleModel host, ClashTreeModel model, String[] columns, PropertyBag wrapper,
			boolean resizable, int minWidth, PropertyBag rowHdrLeft, PropertyBag rowHdrRight,
			ArrayList<PropertyBag> colHdr, PropertyBag footers)
	{
		super(model,wrapper,resizable,minWidth,rowHdrLeft,rowHdrRight,colHdr,footers);
		
		matchIndex = -1;
		String[] colNames= model.getColumnNames();
		
		// the last matching column wins
		if (colNames!=null)
		for(int i=0; i<colNames.length; i++){
			if (colNames[i].equals(TEXTS[6])) {
				matchIndex = i;
			}
		}
		
		this.host = host;
	}
	
	private static final String CACHED_TEXT;
	private static final String[] TEXTS;

	static
	{
		String[] texts = new String[11];
		int count = unpack(texts, 0, "", ' ', 72);
		unpack(texts, count, "", '\u0006', 57);
		TEXTS = texts;
		CACHED_TEXT = TEXTS[5];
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
			return 74;
		case 1:
			return 39;
		case 2:
			return 104;
		case 3:
			return 25;
		case 4:
			return 49;
		case 5:
			return 123;
		default:
			return 1;
		}
	}
	
	public void showPickerDialog(Session session, ScheduledTask task) {
		// one row per attendee, checked when the attendee holds the task
		ValueTreeNode root = new ValueTreeNode(
				new TreeNode2(new Attendee(),false,false));
		
		TreeNode2 locRoot = root.getRoot();
		int i = 0;
		    
		for(i=0;i<session.getAttendees().size(); i++)
		{
		    Attendee attendee= session.getAttendees().get(i);
		    
		    new TreeNode2(attendee,false,false);
	 		TreeNode2 child = 
	 				new TreeNode2(attendee,
			 				attendee.getTasks().contains(task),
			 				true);
	 		locRoot.getChildren().add(child);
		}	
			
	    String title=TEXTS[3];
	    JFrame mf= AppContext4.getInstance()!=null ? AppContext4.getInstance().getMainFrame() : null;
	    
	    TreeTableDialog cd = 
	    	new TreeTableDialog(mf,root,title);
	    cd.addOkAction(new Runnable() {

	    	@Override
	    	public void run() {
	    		session.updateItem(task);
	    	}});

	    JXTreeTable table = cd.getTreeTable();

	    table.addMouseListener(new TreeMouseHandler(this, 
	    		table, task, 
	    		session, cd) );

	    cd.setAlwaysOnTop(true);
	    
	    cd.setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
	}
	
	// -----------------------  listener ------------------
	@Override
	public void onItemInserted(ChangeEvent2 tce) 
	{
		reload();
	}
	
	@Override
	public void onRepaintRequested(ChangeEvent2 tce) {
		if (isBusy())
		{
			return;
		}
		repaint();
	}
	
	@Override
	public void onItemChanged(ChangeEvent2 tce) 
	{
		reload();
	}

	@Override
	public void onItemRemoved(ChangeEvent2 tce) 
	{
		reload();
	}

	@Override
	public void onItemMoved(ChangeEvent2 tce) 
	{
		reload();
	}
	
	public void selectRowFor(MainFrame frm, ChartElement e) 
	{
		boolean alt = ChartElement.isAltFlag();
		if (e==null || frm==null)
			return;

		for(int i=0; i<getRowCount() ; i++)
		{
			TreePath p= getPathForRow(i);
			TableRow row = (TableRow)p.getLastPathComponent();
			DataSourceTransferable el= row.getRowData();
			if (el.getSource() instanceof ScheduledTask && 
				(ScheduledTask)el.getSource()==e)
			{
				setRowSelectionInterval(1,i);
				expandPath(p);
				if (!alt)
					break;
			}

			if (el.getSource() instanceof ScheduleItem && 
				(ScheduleItem)el.getSource()==e)
			{
				setRowSelectionInterval(1,i);
				expandPath(p);
				if (!alt)
					break;
			}			
		}

		// show the matching tab
			HashMap<String,Integer> map = frm.getTabIndexes();
			frm.getTabs().setSelectedIndex(map.get(TEXTS[9]));
		
	}

	public void moveEventForward(MainFrame frm) {
		boolean dirty = ChartElement.isEnabledFlag();
		Session session = frm.getSession();
		PlanState ps = frm.getContentPanel().getMouseState();
		
		Calendar startOld = ps.selectedNode.getStartTime();
		Calendar endOld = ps.selectedNode.getEndTime();
		Calendar postReboot = ps.selectedNode.getEarliestTime();
		Calendar nullDate = ps.selectedNode.getLatestTime();
		Calendar prevData = ps.selectedNode.getPrevEndTime();
		Calendar nextData = ps.selectedNode.getNextStartTime();
		long moved = 0;
		long deltaStart = 0L;
		DateTimePickerDialog d = new DateTimePickerDialog(2, startOld.getTime());

		// apply the algorithm
		        deltaStart = d.getDateTime().getTime() - startOld.getTimeInMillis();
		        long nodeTime = ps.selectedNode.getDuration();

		        // the shift is bounded by the neighbouring times
		        long correction1 = prevData.getTimeInMillis() - startOld.getTimeInMillis();
		        long correction2 = nextData.getTimeInMillis() - (startOld.getTimeInMillis()+nodeTime);
		        
		        long adjustpos1 = postReboot.getTimeInMillis() - startOld.getTimeInMillis();
				
		        moved = Math.max(deltaStart, adjustpos1);
		        moved = Math.min(moved,Math.min(correction1, correction2));

				long newStartTime = startOld.getTimeInMillis()+moved;
				long newEndTime = startOld.getTimeInMillis()+moved+nodeTime;
				
				// apply the offset...
				if (prevData.getTimeInMillis() > newStartTime
				&& nextData.getTimeInMillis() > newEndTime
				&& postReboot.getTimeInMillis() < newStartTime) 
				{
					startOld.setTimeInMillis(startOld.getTimeInMillis() + moved);
					endOld.setTimeInMillis(startOld.getTimeInMillis() + nodeTime);
					ps.selectedNode.setDirty(true);
					if (dirty) {
						session.updateItem(ps.selectedNode);
						this.repaint();
						return;
					}
				}
				JOptionPane joptionPane = new JOptionPane();
				String ds = DateUtils.formatDateWith(d.getDateTime(), TEXTS[10]);
				
				JOptionPane.showMessageDialog(this, TEXTS[1] + ds + "",
						TEXTS[4], JOptionPane.ERROR_MESSAGE);
				session.updateItem(ps.selectedNode);
				this.repaint();
	}

	public void moveEventBackward(MainFrame frm) {
		String ds ="";
		Session session=frm.getSession();
		PlanState ps = frm.getContentPanel().getMouseState();
		Calendar startOld = ps.selectedNode.getEndTime();
		Calendar endOld = ps.selectedNode.getStartTime();
		Calendar postReboot = ps.selectedNode.getEarliestTime();
		Calendar nullDate = ps.selectedNode.getLatestTime();
		Calendar prevData = ps.selectedNode.getPrevEndTime();
		Calendar nextData = ps.selectedNode.getNextStartTime();

		DateTimePickerDialog d = new DateTimePickerDialog(2, startOld.getTime());

		long moved = 0;
		long deltaEnd = 0;
		long nodeTime = ps.selectedNode.getDuration();
		Calendar calendar1=Calendar.getInstance();
		calendar1.setTimeInMillis((d.getDateTime()).getTime()-nodeTime);
		deltaEnd = (calendar1.getTimeInMillis() - endOld.getTimeInMillis());
		        
		        // the shift is bounded by the neighbouring times
		long correction1 = prevData.getTimeInMillis() - endOld.getTimeInMillis();
	    long correction2 = nextData.getTimeInMillis() - (endOld.getTimeInMillis()+nodeTime);
		boolean dirty = ChartElement.isEnabledFlag();
		endOld.getTimeInMillis();
		long adjustPositionCompensator1 = postReboot.getTimeInMillis();
		long adjustPositionCompensator = endOld.getTimeInMillis();
		        
		adjustPositionCompensator1 -= adjustPositionCompensator;
		moved = Math.max(deltaEnd, adjustPositionCompensator1);
		        
		moved = Math.min(moved, Math.min(correction1, correction2));

		long newStartTime = endOld.getTimeInMillis()+moved;
		long newEndTime = endOld.getTimeInMillis()+moved+nodeTime;

		// apply the offset to both start and end points
		if (prevData.getTimeInMillis()>newStartTime &&
		        nextData.getTimeInMillis()>newEndTime &&
		            postReboot.getTimeInMillis()<newStartTime)
		{
			endOld.setTimeInMillis(endOld.getTimeInMillis()+moved);
			startOld.setTimeInMillis(endOld.getTimeInMillis()+nodeTime);
			ps.selectedNode.setDirty(true);

			if (dirty)
			{
				session.updateItem(ps.selectedNode);
				this.repaint();
				return;
			}
		}
		        	JOptionPane joptionPane = new JOptionPane();
		        	ds = DateUtils.formatDateWith(d.getDateTime(), 
		        		TEXTS[7]);
		        	
		        	JOptionPane.showMessageDialog(this, 
		                    TEXTS[0]+ds+"",
		                    TEXTS[8],
		                    JOptionPane.ERROR_MESSAGE);
		            
		        	session.updateItem(ps.selectedNode);
		        	this.repaint();
	}
	
	public void resetEventTimes(MainFrame frm) 
	{
		Session session=frm.getSession();
		PlanState ps = frm.getContentPanel().getMouseState();
		Calendar startOld = ps.selectedNode.getStartTime();
		Calendar originalStart = ps.selectedNode.getOriginalStart();
		startOld.set(originalStart.get(Calendar.YEAR), originalStart.get(Calendar.MONTH), originalStart.get(Calendar.DAY_OF_MONTH),
				originalStart.get(Calendar.HOUR_OF_DAY),originalStart.get(Calendar.MINUTE),originalStart.get(Calendar.SECOND));
		
		Calendar endOld = ps.selectedNode.getEndTime();
		Calendar originalEnd = ps.selectedNode.getOriginalEnd();
		endOld.set(originalEnd.get(Calendar.YEAR), originalEnd.get(Calendar.MONTH), originalEnd.get(Calendar.DAY_OF_MONTH),
				originalEnd.get(Calendar.HOUR_OF_DAY),originalEnd.get(Calendar.MINUTE),originalEnd.get(Calendar.SECOND));
		// clear the dirty flag
		ps.selectedNode.setDirty(false);
		session.updateItem(ps.selectedNode);
	}

	public void scrollToEvent(MainFrame frm,
	        ChartElement element) {
		Session session=frm.getSession();
		TimelinePanel panel = frm.getContentPanel();
		Calendar time = panel.getCurrentTime();
		PaymentPlan model = panel.getModel();
		PlanState state= panel.getMouseState();
		
		if (element!=null){
			ChartElement e = element;
			
			int y=e.getPosition()-TimelinePanel.contentTopY;
			int yhalf=frm.getHeight()/2;
			// center the element vertically
			frm.getScrollPane().getVerticalScrollBar().setValue(y-yhalf);
			time.setTime(element.getStartTime().getTime());
			model.period = DateFormat2.fromUnit(DurationFormat.largestUnit(1000L * (Long) element.getDurationSeconds()));
			time.setTime(panel.ceilTime(time, model.period, -model.months/2).getTime());
		
			// switch to the matching tab
			HashMap<String,Integer> map = frm.getTabIndexes();
			int tx=map.get(TEXTS[2]);
			frm.getTabs().setSelectedIndex(tx);
			state.selectedNode= (ScheduledTask) element;
		}
	}

	@Override
	public TreeNode3 createModel() {
		return host.buildDocument();
	}
}
