/*
 * A Swing pane that draws a time-based view of one chosen item, or of every item in the session's
 * shot list, and lets the mouse select, move and resize those items. Painting and hit-testing
 * share paintItems: update calls it with paint true, and clicks call it with paint false and no
 * graphics, so the session passes fill the shared State with the primary, secondary and selected
 * items under the pointer. mousePressed records the drag origin, date and button, and mouseDragged
 * then moves or resizes the selection or pans the date. mouseReleased copies the selection's dates
 * into startCalendar and endCalendar, which the next drag uses as its base. Many branches change
 * with DocumentFlags.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import geom.Point3;
import geom.Point4;

public class DetailPane extends ContentView {

    /**
     * Filled once by the static initializer at the end of the class, and then used for log text,
     * console output and the drag-mode tags that mouseDragged compares.
     */
    private static final String[] STRINGS;

	/**
	 * The one State object that every paintItems pass writes into. getSelection returns it and
	 * mouse clicks reset it, and it holds the selected, primary and secondary hits plus the click
	 * details.
	 */
	private State state = new State();
	
	@Override
	public ViewState2 getSelection() {
		return this.state;
	}

	
	/**
	 * Keeps the last non-null selection across wheel zooms, so the view can still centre on it
	 * after state.selected is cleared. A double-click on empty space sets it back to null.
	 */
	ItemBase lastSelected = null;

	/**
	 * A non-null p puts computeContentHeight and the session paint passes into single-item mode,
	 * while null means all items in the shot list.
	 */
	public DetailPane(MainWindow4 os, Item4 p) {
		super(os);
		selectedItem=p;
	}
	
	Item4 selectedItem = null;

    @Override
    public void update(Graphics w) {
    	
    	Image image=null;
    	
           // The background fill covers the clip's width and height from the origin, before the
           // translate. The translate by minus the clip origin then shifts all later item drawing
           // by that amount.
           Rectangle bounds = w.getClipBounds();

            Graphics g;
            g=w;
            g.setColor(getBackground());
            g.fillRect(0, 0, bounds.width, bounds.height);
            g.setColor(getForeground());

            g.translate(-bounds.x, -bounds.y);
            Graphics2D g2=(Graphics2D)g;
            g2.setRenderingHint(
RenderingHints.KEY_ANTIALIASING,
RenderingHints.VALUE_ANTIALIAS_ON);

g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            // Do other rendering with graphics2D
            state.holdTime=0;
            state.button=0;
            paintItems(true,this.getMousePosition(),g2,state);
            
            // Resets the transform to identity, which undoes the translate and any transform left
            // by the paint passes before the image is placed at the clip origin.
            g2.setTransform(new AffineTransform());

            w.drawImage(image, bounds.x, bounds.y, this);

    }
    
    /**
     * Runs only when info is a State and DocumentFlags.isFlagSet is true; otherwise it logs and
     * returns false. When paint is false, g may be null, because the grid, guides, markers and
     * header are drawn only inside paint checks, while the session passes always receive g.
     * Returns true when any of the four session passes returns true.
     */
    @Override
    protected boolean paintItems(boolean paint,Point mousePosition, Graphics2D g, ViewState2 info) {
    	boolean flag=DocumentFlags.isFlagSet();
        if ( info instanceof State && flag) {
            State items = (State)info;
            boolean skipGroups = false;
            updateLayout();

            // With no host or no session, nothing is drawn or hit-tested and false is returned.
            ContentSession doc = host != null ? host.getSession() : null;
            if (doc == null) {
               
                return skipGroups;
            }
        // The pointer is shifted by the visible area's origin, so the session gets content
        // coordinates. For example, a pointer at (30,40) with visibleArea at (0,200) gives
        // displayLocation (30,240).
        int offsetX=0,offsetY=0;
        if (visibleArea != null) {
        	offsetX=visibleArea.x;
        	offsetY=visibleArea.y;
        }
        Point4 displayLocation = null;
        
        if (mousePosition!=null) {
        	displayLocation=new Point4(mousePosition);
        }
        else
        	displayLocation =new Point4();
        displayLocation.add(new Point4(offsetX,offsetY));
		Color guideColor = new Color(100, 150, 0);
		BasicStroke stroke = new BasicStroke(1);
		
		float dash1[] = {5.0f};

		// dashed stroke for the mouse guide lines
		BasicStroke dashed = new BasicStroke(1,
		                             BasicStroke.CAP_ROUND,
		                             BasicStroke.JOIN_MITER,
		                             10.0f,     // miter limit
		                             dash1,                // lengths of alternating dashes and spaces
		                             0.0f);                // dash phase
    	// With no chosen item the highlight is cleared, and setSelectedRow still receives the
    	// null.
    	if (selectedItem == null) {
    		doc.setHighlight((Item4) null);
    	}
    			
	    doc.setSelectedRow(selectedItem);
	
		// The grid is painted first so the session passes draw over it, and the header is painted
		// last so it stays above the guides and range markers.
		if (paint) {
			paintGrid(g,currentDate);
		}
	
		// All four passes always run, with no short-circuit between them; skipGroups is the OR of
		// their results.
		if (doc.paintLeft(paint,displayLocation,g,currentDate,viewModel,items,getWidth(),selectedItem)) skipGroups=true;
		if (doc.paintRight(paint,displayLocation,g,currentDate,viewModel,items,getWidth(),selectedItem)) skipGroups=true;
		if (doc.paintLabels(paint,displayLocation,g,currentDate,viewModel,items,getWidth(),selectedItem)) skipGroups=true;
		if (doc.paintBands(paint,displayLocation,g,currentDate,viewModel,items,getWidth(),selectedItem)) skipGroups=true;
		

    if (paint) {
		
		int mouseX=(int)displayLocation.x;
		int mouseY=(int)displayLocation.y;
		Composite composite=null;
		// The dashed crosshair is drawn only when the pointer lies right of the header column. It
		// uses the content-shifted coordinates, with offsetX added again to the x values.
		if (mouseX >= headerWidth) {

		Painter.drawLine(g, new Point3(offsetX + mouseX,offsetY + contentTop), new Point3(offsetX + mouseX,mouseY), guideColor, dashed, composite);
		Painter.drawLine(g, new Point3(offsetX ,mouseY), new Point3(offsetX + mouseX,mouseY), guideColor, dashed, composite);
		}
		

 	     stroke = new BasicStroke(2);

		// rangeEnd is mapped to a pixel over the data width (the component width minus
		// headerWidth) and then moved right by headerWidth. The blue marker runs from contentTop
		// to the bottom of the component, and only when it does not fall inside the header.
		int upX = headerWidth + timeToPixels(rangeEnd,currentDate,viewModel.unit,getWidth()-headerWidth);
	
		if (upX >= headerWidth)
		{
			Color upC = new Color(0, 0, 255);
			Painter.drawLine(g, new Point3(offsetX + upX,offsetY + contentTop),new Point3(offsetX + upX,getHeight()), upC, stroke, composite);
		}
		// Does the same for rangeStart, using the reddish colour.
		int downX = headerWidth + timeToPixels(rangeStart,currentDate,viewModel.unit,getWidth()-headerWidth);
		if (downX >= headerWidth)
		{
			Color downC = new Color(200, 100, 100);
			Painter.drawLine(g, new Point3(offsetX + downX,offsetY+contentTop),new Point3(offsetX + downX,getHeight()), downC, stroke, composite);
		}
	}
	
	if (paint) {
		paintHeader(g, currentDate);
	}
	

        return skipGroups;
	 }
	 else {

			Log.logger.error(STRINGS[5]);
		return false;
		}

    }
    
    @Override
    public int computeContentHeight() {
        // Always counts the top and bottom bars, and that is the whole height when there is no
        // session. For one chosen item with bars of 20 and 20, itemHeight 30 and 4 children at
        // entryHeight 15, the result is 40 + 30 + 60 = 130. Without a chosen item, each shot in
        // the list adds its own row and child rows.
        int h = 0;
    	boolean flag=DocumentFlags.isAltFlagSet();
        h += topBarHeight + bottomBarHeight;
        Project sess = host.getSession();
        if (sess == null) return h;
        boolean groupsExpandable=flag;
		if (selectedItem != null) {
				h += itemHeight;

				List children=selectedItem.getChildren();
				h+=children!=null?(children.size()*entryHeight):0;
				
		}
		else {
        Iterator iterator = sess.getShotList().iterator();
        // when the flag is set the first item is taken without a hasNext() check
        while (groupsExpandable || iterator.hasNext()) {
        	// Cleared on the first pass, so every later iteration depends only on hasNext.
        	groupsExpandable=false;
        	Item4 item = (Item4) iterator.next();
    		h += itemHeight;

			List children=item.getChildren();
			h+=children!=null?(children.size()*entryHeight):0;
        }
		}
        return h;
    }

    
    @Override
    public void componentHidden(ComponentEvent e) {
        
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        
    }

    @Override
    public void componentResized(ComponentEvent e) {
        
    }

    @Override
    public void componentShown(ComponentEvent e) {
       
    }

	@Override
	public void keyPressed(KeyEvent e) {
		
		// Any key press or release repaints. pressedKey is set in handleKey, not here.
		int key=e.getKeyCode();
		
		repaint();
	}
	@Override
	public void keyReleased(KeyEvent e) {
		
		int key=e.getKeyCode();
		
		repaint();
	}
	@Override
	public void keyTyped(KeyEvent e) {
		
	}
	
	/**
	 * Unless Ctrl was recorded by handleKey, the event is re-sourced to scrollPane and dispatched
	 * so it scrolls, and visibleArea is refreshed from the viewport for the paint offsets. With
	 * the flag set, that is all it does; otherwise it goes on to change the time unit.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		boolean flag=DocumentFlags.isFlagSet();
		if (pressedKey != KeyEvent.VK_CONTROL) {
    		e.setSource(scrollPane);
    		scrollPane.dispatchEvent(e);
    		visibleArea=scrollPane.getViewport().getViewRect();
    		
    		if (flag) {
    			return;
    		}
	    }
           	// The unit before the change is kept for the recentring arithmetic at the end of the
           	// method.
           	DateFormat2 oldUnit = viewModel.unit;
           	int rotation = e.getWheelRotation();
           	
	        if (rotation < 0)
	        {
	        	
	        	String message=STRINGS[4]+-rotation+STRINGS[16];
	            // A negative rotation moves to a coarser unit, with YEAR replaced by MONTHLY.
	            DateFormat2 nextUnit = coarserUnit(viewModel.unit);
	            if (DateFormat2.YEAR == nextUnit) nextUnit = DateFormat2.MONTHLY;
	          
	            viewModel.unit = nextUnit;
	        }
	        // With the flag off, this block also runs after the coarser step, so a negative
	        // rotation applies both coarserUnit and finerUnit.
	        if (rotation >= 0 || !flag)
	        {

	        	String message=STRINGS[7]+rotation+STRINGS[8];
	            DateFormat2 nextUnit = finerUnit(viewModel.unit);
	           
	            viewModel.unit = nextUnit;
	        }
	        updateLayout();
	        
	        
	        
	        
	        ItemBase stickySelection=null;
	        
	        stickySelection=state.selected;
	        
	        if (stickySelection != null) {
	        	lastSelected=stickySelection;
	        }
	        if (lastSelected != null) {
	        	// Center the view on the last selected location
		        currentDate.setTime(lastSelected.getStartDate().getTime());

		        // Moves currentDate back by half the cell count, in whole units, so the last
		        // selection sits mid-view. With cellCount 21, integer division gives -10 units.
		        Calendar centerDate = addUnits(currentDate,viewModel.unit,-viewModel.cellCount/2);
		        
            	currentDate.setTime(centerDate.getTime());

            	// With the flag set, it returns here and skips the width-based adjustment below.
            	// pressedKey is reset to -1, so Ctrl has to be recorded again before the next
            	// zoom.
            	if (flag) {
	        repaint();
	    	
           	pressedKey=-1;
           	return;
           		}

	        
        }
        
        // Finds the time span of the data area under the old and new units from currentDate, then
        // moves the start back by half the difference to keep the centre fixed. If the old span is
        // 10 days and the new span is 30, then du - ou is 20 days, au is 10 days, and currentDate
        // moves 10 days earlier.
        Calendar oldDate = pixelsToTime(getWidth()-headerWidth,currentDate,oldUnit,getWidth());
        
        Calendar newDate = pixelsToTime(getWidth()-headerWidth,currentDate,viewModel.unit,getWidth());
        
        long du = newDate.getTimeInMillis() - currentDate.getTimeInMillis();
        long ou = oldDate.getTimeInMillis() - currentDate.getTimeInMillis();
        long au=0;
        au=(du-ou)/2;
        
        long adj2=currentDate.getTimeInMillis()-au;
        		
        currentDate.
        setTimeInMillis(adj2);

	    
	    	repaint();
	    	
           	pressedKey=-1;
           	
        
    }

	@Override
	public void mouseDragged(MouseEvent e) {
	        
	        int dx=(int)(e.getX()-dragOrigin.x);
	        
	        boolean flag = DocumentFlags.isFlagSet();
	        
	        int dy=(int)(e.getY()-dragOrigin.y);
	        
	        DetailPane dp=this;
	        
	        String menuMode="";
	        ItemBase sel=state.selected;
	        Calendar selStart=Calendar.getInstance();
	        Calendar selEnd=Calendar.getInstance();
	        
	        
	        if (state.selected != null) {
	        	selStart=state.selected.getStartDate();
	        	selEnd=state.selected.getEndDate();
	        }
	          
	        
	        // The mode is looked for only when the selection is the primary hit. The press x,
	        // relative to the header, is compared with the pixels of startCalendar and endCalendar
	        // within 2 px. For example, startX 100 matches presses from 98 to 102. With the flag
	        // set, an edge match breaks out of the block; otherwise a later check may overwrite
	        // the tag.
	        findMode:
	        if (sel != null  && state.selected == state.primary) {
	        	int startX = timeToPixels(startCalendar, currentDate,viewModel.unit,getWidth()-headerWidth);
	        	int endX = timeToPixels(endCalendar, currentDate,viewModel.unit,getWidth()-headerWidth);
	        	int tolerance=2;
	        	int pressX=(int)dragOrigin.x-headerWidth;
	        	if (pressX >= startX - tolerance && pressX <= startX + tolerance) {System.out.println(STRINGS[0]); menuMode=STRINGS[10]; if (flag) break findMode;}
	        	if (pressX >= endX - tolerance && pressX <= endX + tolerance) {System.out.println(STRINGS[13]); menuMode=STRINGS[6]; if (flag) break findMode;}
	        	if (pressX > startX + tolerance && pressX < endX - tolerance ) {System.out.println(STRINGS[11]); menuMode=STRINGS[6]; if (!flag) menuMode=STRINGS[1];}
	        		
	        	}
	        else {
	        	menuMode=STRINGS[1];
	        }
	        
	        long offset=0;
	        long duration=0;
	        TimeRange range=null;
	        int rangeType=0;

	        // offset is the time between the press pixel and the current pointer pixel, both under
	        // the current unit and date.
	        if (state.selected != null) {
	        	Calendar oldStart = pixelsToTime(dragOrigin.x,currentDate,viewModel.unit,getWidth());
            	Calendar newStart = pixelsToTime(e.getX(),currentDate,viewModel.unit,getWidth());
	            offset=(newStart.getTimeInMillis()-oldStart.getTimeInMillis());
		        duration=state.selected.getDuration();
		        
		        if (state.selected.getItem() != null) {
		        	range =state.selected.getItem().getRange();
		        	rangeType = state.selected.getItem().getType() != null ? state.selected.getItem().getType().ordinal() : 0;
		        					}
	        	
	        	}
	         long offset2=0;
	         long minOffset=0;
	         long maxOffset=0;
	        
            // For type ordinal 0 with a range, the move is clamped so the item stays inside the
            // range. With the range at 0..100 ms, startCalendar 20 and duration 30, the minimum is
            // -20 and the maximum is 50, so an offset of 70 becomes 50. With the flag off the
            // clamp is discarded, and with type 0 but no range offset2 stays 0.
            if (rangeType == 0) {
	            if (range != null) {
		            minOffset=range.getStart().getTimeInMillis() - startCalendar.getTimeInMillis();
		            maxOffset=range.getEnd().getTimeInMillis() - (startCalendar.getTimeInMillis()+duration);
		            offset2=Math.min(Math.max(offset,minOffset),maxOffset);
             
		            if (!flag) offset2=offset;
	            }
            }
            else {
            	
            		offset2 = offset;
            	
            }

            int selCount = 0;
        

            if (state.selected != null) {
            	if (state.selected.getEntries() != null) {
            		selCount = state.selected.getEntries().size();
            	}
            	
            }
            
            int mode = 3;
            if (menuMode.equals(STRINGS[6])) mode = 0;		// move
            else if (menuMode.equals(STRINGS[9])) mode = 1;	// resize start
            else if (menuMode.equals(STRINGS[14])) mode = 2;	// resize end
          
            // Each edit case returns only when the flag is set; otherwise control falls through
            // into the next case and then into the default.
            switch( mode )
            {
                // Moves by the target start (startCalendar plus the clamped offset) minus the
                // current start. startCalendar holds the start as it was at the last click or
                // release, so repeated drag events do not add up. Members are refreshed, and the
                // item is marked changed and handed back to the session.
                case 0:
                    
                    ((Item5)state.selected).moveBy(startCalendar.getTimeInMillis() + offset2 - selStart.getTimeInMillis());
                    if (state.selected.getMembers().size() > 0) {
                    	Iterator members = state.selected.getMembers().iterator();
                    	while (members.hasNext()) {
                    		((Item5)members.next()).refresh();
                    	}
                    }
                    
                    state.selected.setChanged(true);
                    host.getSession().replaceItem(state.selected.getItem());
                    
                    
                    repaint();
                    if (flag) return;
                    
                case 1:
                    
                	// The new start is startCalendar plus offset, unless that would reach or pass
                	// the end. In that case it is set 20 ms before the end, kept only with the
                	// flag set, and the duration is then recomputed as end minus start.
                	if (startCalendar.getTimeInMillis() + offset >= selEnd.getTimeInMillis()) {
                    	
                    	selStart.setTimeInMillis(selEnd.getTimeInMillis()-10*2);	
                    	if (flag == false) selStart.setTimeInMillis(startCalendar.getTimeInMillis() + offset);	
                    }
                    else {
                		selStart.setTimeInMillis(startCalendar.getTimeInMillis() + offset);
                    }
                    state.selected.setDuration(selEnd.getTimeInMillis()-selStart.getTimeInMillis());
					
                    
                    state.selected.setChanged(true);
                    
                    
                    host.getSession().replaceItem(state.selected.getItem());
                    
                    
                    repaint();
                    if (flag) return;
                    
                case 2:
                    
                	// This is the mirror of case 1: the end stays at least 20 ms after the start
                	// when the flag is set.
                	if (endCalendar.getTimeInMillis() + offset <= selStart.getTimeInMillis()) {
                    	
                    	selEnd.setTimeInMillis(selStart.getTimeInMillis()+10*2);	
                    	if (flag == false) selEnd.setTimeInMillis(endCalendar.getTimeInMillis() + offset);	
                    }
                    else {
                		selEnd.setTimeInMillis(endCalendar.getTimeInMillis() + offset);
                    }
					state.selected.setDuration(selEnd.getTimeInMillis()-selStart.getTimeInMillis());
	
					state.selected.setChanged(true);
                    
                    host.getSession().replaceItem(state.selected.getItem());
                    repaint();
					if (flag) return;
             	default:
                    // A left-button drag with no edit mode pans. The pixel distance is divided by
                    // pixels per unit at pressedDate and truncated, so 95 px at 20 px per unit
                    // gives 4 steps. currentDate restarts from pressedDate and moves by -steps, so
                    // dragging right shows earlier dates and repeated events do not accumulate.
                    if (pressedButton == MouseEvent.BUTTON1) {
		                int position = (int)(e.getX()-dragOrigin.x);
	                    int steps = (int)(position/viewModel.unit.pixelsPerUnit(pressedDate,getWidth()-headerWidth));
	                    Project doc = host != null ? host.getSession() : null;
	                    if (doc == null) {
	                    	repaint();
	                    	return;
	                    	}
	                
	                currentDate.setTime(pressedDate.getTime()); 
	                
	                moveDate(currentDate,viewModel.unit,-steps);
	                if (flag) {
		                repaint();
		                return;
	                }
                    }
                    if (pressedButton != MouseEvent.BUTTON2) {
                    }
            }
            repaint();
            
           
	}
	
	// the hovered item's shot named in a popup beside the pointer, as ContentView shows a hovered entry (once per item)
	private ItemBase hovered;

	/**
	 * A popup is shown only when the hovered item changes, so hovering over the same item again
	 * does nothing. The text is the item's name, or empty when it has no item.
	 */
	private void hoverLocation(Point where, ItemBase item) {
		if (item == hovered) {
			return;
		}
		hovered = item;
		PopupModel pop = (new PopupModel()).setAutoHide(true);
		pop.setContent(null, new StringValue2(item.getItem() != null ? String.valueOf(item.getItem().getName()) : ""));
		PopupHelper.show(pop, this, where.x, where.y);
	}

	@Override
	public void updateHover(Point where, Point m) {
		
		boolean flag = DocumentFlags.isFlagSet();
	
		ItemBase hov = null;
		
	    if (state.primary != null) {
	    	hov = state.primary;
	    }
	    else  {
		    if (state.secondary != null) {
		    	hov = state.secondary;
		    }        		    	
	    }    	
	    
	    if (hov != null) {
	    	hoverLocation(where,hov);
	        
	    	if (!flag) setSelectionPoint((float)m.x,(float)m.y);	
	    }
	    else 	    	
	        setSelectionPoint((float)m.x,(float)m.y);
	     
	    repaint();

	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		boolean flag=DocumentFlags.isAltFlagSet();
		Point mouseDown = this.getMousePosition();

		System.out.println(STRINGS[12]+mouseDown);
		switch (e.getButton())
		{
                case MouseEvent.BUTTON1:
                    
                    state.reset();
                    state.holdTime=500;
                    state.button=e.getButton();
                    state.clickCount=e.getClickCount();
                    
                    // This is a hit-test pass with no graphics: the session fills state from the
                    // click position.
                    paintItems(false,mouseDown,null,state);
                
                    // Copying the primary selection's dates here gives mouseDragged the base times
                    // that its offsets are added to.
                    if (state.selected != null && state.selected == state.primary) {
            				if (state.selected.getStartDate() != null)  startCalendar.setTime(state.selected.getStartDate().getTime());	
            				if (state.selected.getEndDate() != null)  endCalendar.setTime(state.selected.getEndDate().getTime());	
                    }
                    
                    
                    if (state.selected != null 
                    		&& state.clickCount == 2
                    		) {
	        	        // A double-click on a selection centres the view around the selection's
	        	        // start, using endOfUnit with half the cell count.
	        	        currentDate.setTime(state.selected.getStartDate().getTime());

	        	        Calendar centerDate = endOfUnit(currentDate,viewModel.unit,-viewModel.cellCount/2);
	        	        
	                	currentDate.setTime(centerDate.getTime());
	        	        
                    	
                    }
	                
                    // A click that hits nothing clears the selection. A double-click also drops
                    // lastSelected and centres the view on the clicked time, taken from x relative
                    // to the header and then moved back by half the cell count.
                    if (state.primary == null && state.secondary == null) {
                    	state.selected = null;
                    	if (state.clickCount == 2) {
                        	lastSelected = null;
                    		int x=mouseDown.x-headerWidth;
                    		Calendar newDate = pixelsToTime(x,currentDate,viewModel.unit,getWidth());
                    		currentDate.setTime(newDate.getTime());
                            Calendar centerDate = addUnits(currentDate,viewModel.unit,-viewModel.cellCount/2);
	        				currentDate.setTime(centerDate.getTime());

                    		
                    	}
                    }
                    
                    repaint();
                    if (!flag) {
                    return;
                    }
                    // with the flag set, the right-button handling runs as well
		    
                case MouseEvent.BUTTON3:
	                {
	                ItemProvider sel=null;
	                
                	// Resets state and repeats the hit test for the right-button click.
                	state.reset();
		        
                	state.holdTime=500;
                	state.button=e.getButton();
                	state.button=e.getClickCount();
                    
                	paintItems(false,mouseDown,null,state);

                    
                	// When nothing is hit, selected, primary and secondary are all null, and
                	// onClick is still skipped because sel stays null.
                	if (state.selected == state.primary || state.selected == state.secondary) 
                		sel=state.selected;
        			
			    if (sel != null) {
			    	sel.onClick(e);
			    }
	                break;
	                }
                default:
                	break;
		}
	}

	/**
	 * For a non-null argument, this calls changeSelection on row 0, column 2 of the list table
	 * with toggle and extend both true, then switches to tab index 2.
	 */
	public void showInTab(Item3 sel) {

		if (sel != null) {
	        host.getListTable().changeSelection(0,2,true,true);		
	        host.getTabs().setSelectedIndex(2);
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		
		// The pane is registered with the config only while the pointer is inside it; mouseExited
		// undoes this.
		host.getConfig().register(this);
		
	}
	@Override
	public void mouseExited(MouseEvent e) {
		
		host.getConfig().unregister(this);
		
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		
		int mouseX = e.getX();
		int mouseY = e.getY();
		
		dragOrigin.x = mouseX;
		dragOrigin.y = mouseY;
		// Takes a separate copy of currentDate, so the panning in mouseDragged, which changes
		// currentDate, always starts again from the date at press time.
		pressedDate=Calendar.getInstance();
		pressedDate.setTime(currentDate.getTime());
		
        pressedButton=e.getButton();

	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
		boolean flag=DocumentFlags.isFlagSet();
		
		 Point3 mouseDown = new Point3(e.getX(), e.getY());
		    
			Point3 mouseUp = mouseDown;
			
		switch( e.getButton())
		{
			default:break;
		    case MouseEvent.BUTTON1:
	                    
	                    
	                    state.button=e.getButton();
	                    
	                    // Only left-button releases do anything. Refreshing the calendars from the
	                    // edited selection makes the next drag measure from the new times.
	                    if (state.selected != null) {
                			if (state.selected.getStartDate() != null && state.selected.getEndDate() != null) {
			        	        	startCalendar.setTime(state.selected.getStartDate().getTime());
			        	        	endCalendar.setTime(state.selected.getEndDate().getTime());
			                }
                			releasePoint=mouseUp;
                		}
	                    repaint();
                
		          
		    }
	}

	private static JButton createToolButton(String label, String toolTip, ActionListener listener)
	{
	    JButton b = new JButton(label);
	    b.setToolTipText(toolTip);
	    b.addActionListener(listener);
	    return b;
	}

	private static boolean isSupported() {

        return true;
		

    }
	
	
	@Override
	public void onItemAdded(Attributes2 atts) {
	
	System.out.println(DetailPane.STRINGS[3]);
	
	
	
	}
	@Override
	public void onItemRemoved(Attributes2 atts) {
	
	System.out.println(DetailPane.STRINGS[15]);
	
	
	
	}
	@Override
	public void onDisplayChanged(Attributes2 atts) {
		
	System.out.println(DetailPane.STRINGS[17]);
	
	
	}
	
	@Override
	public void onItemMoved(Attributes2 atts) {
	
	// Moves and changes to layers, groups or the model only trigger a repaint.
	repaint();
	
	
	}	
	
	@Override
	public void onLayerChanged(Attributes2 atts) {
	
	
	repaint();
	
	}	
	
	@Override
	public void onGroupChanged(Attributes2 atts) {
	
	repaint();
	}	
		
	@Override
	public void onLayerAdded(Attributes2 atts) {
	
	repaint();
	
	}		
	
	@Override
	public void onModelReloaded(Attributes2 atts) {
	
	repaint();
	
	}
	
	/**
	 * Ctrl is recorded in pressedKey, which mouseWheelMoved reads to switch the wheel from
	 * scrolling to zooming. Every key returns true.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		switch (e.getKeyCode())
        {
			
            case KeyEvent.VK_CONTROL:
                {
                	pressedKey=KeyEvent.VK_CONTROL;
                	return true;
                    
                }
                default:
            	return true;
        }
    }
	
	@Override
	public void onLayerRemoved(Attributes2 atts) {
	
	System.out.println(DetailPane.STRINGS[2]);
	
	}
	@Override
	public void onItemChanged(Attributes2 atts) {
		// Changes that can alter the item or child counts go through updatePreferredSize rather
		// than only repainting.
		updatePreferredSize();
	}
	@Override
	public void onItemReplaced(Attributes2 atts) {
	updatePreferredSize();
		
	

}
	@Override
	public void onHierarchyChanged(Attributes2 atts) {
	updatePreferredSize();
}
	
	static {
		
	// Builds the 18-entry table from packed text in chunks. Each char is XORed with key XOR a
	// value picked by its position mod 7.
	String[] table = new String[18];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	char chunkLength = 10;
	int pos = -1;
	int key = 6;
	boolean secondPart = false;
	while (true) {
		pos++;
		char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
		int index = 0;
		do {
			int mix;
			switch (index % 7) {
				case 0:
					mix = 120;
					break;
				case 1:
					mix = 92;
					break;
				case 2:
					mix = 92;
					break;
				case 3:
					mix = 77;
					break;
				case 4:
					mix = 10;
					break;
				case 5:
					mix = 106;
					break;
				default:
					mix = 62;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mix));
			index++;
		} while (index < chars.length);
		table[count++] = new String(chars).intern();
		// After a chunk, pos lands on a length char that sets the next chunk's size, and the pos++
		// at the top of the loop skips it. So the first chunk covers 0 to 9, char 10 gives n, and
		// the next chunk covers 11 to 10+n.
		if ((pos += chunkLength) < packedLength) {
			chunkLength = packed.charAt(pos);
			continue;
		}
		// When the first packed text is used up, one more pass runs over a second text with
		// another key, and then the loop stops.
		if (secondPart) {
			break;
		}
		// the second part is decoded with another key
		packed = "";
		packedLength = packed.length();
		chunkLength = 10;
		pos = -1;
		key = 92;
		secondPart = true;
	}
	STRINGS = table;
}

}
