/*
 * Draws a project's items, links, markers and ranges along a horizontal time axis, and turns
 * mouse, wheel and key events into changes to the visible time window, the zoom unit, or an item's
 * start, end and duration. Painting and hit-testing share one path: paintInteraction runs the
 * project's draw routines with a paint flag, so a click can call it with painting off and let the
 * shared DragState record which item is pressed, hovered or current. mousePressed records the
 * press point and time, mouseClicked copies the current item's start and end into dragStartTime
 * and dragEndTime, and mouseDragged measures every drag event against those values. Model events
 * trigger repaints or a preferred-size update.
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

/**
 * A timeline view of a project. This view shows all items in the project or all items in one folder. 
 * <p>
 * The {@link ViewState} object determines the current interaction state, such as any active item.
 * <p>
 * Tooltips for the pressed or hovered item are shown in {@link #showTooltipAt(Point, Point)}.
 * 
 */
public class TimelineView extends CalendarPane {

	/**
	 * The current interaction state of this view.
	 */
	private DragState  state = new DragState();

    /**
     * Returns the same DragState instance that the mouse handlers change, so whoever reads it sees
     * the live interaction state rather than a snapshot.
     */
    @Override
    public ViewState getViewState () {
        return state;
    }
	
	/**
	 * The last valid item the user selected.
	 */
	ChildNode lastSelection = null;
	
	/**
	 * Optional grouping folder - only items from this folder will be rendered.
	 * If {@code null} all items from the model are rendered.
	 */
	Folder  group = null;

    /**
     * Filled once by the static initializer and read by fixed index, for console and log output
     * and as the drag-mode tags that mouseDragged compares.
     */
    private static final String [] messages;

    // Decodes the packed message table
    static {
        // Holds eighteen entries, and count grows by one for each decoded chunk, so the packed
        // input must produce no more than eighteen chunks.
        String [] decoded = new String [18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Sets the length of the first chunk only; after that, each chunk length is read from the
        // character that follows the previous chunk in the packed text.
        char chunkLength = '\u0014';
        int offset = -1;
        int key = 74;
        boolean lastPack = false;
        while (true) {
            // The offset starts at -1 so this increment moves past the length character each time;
            // the first chunk starts at index 0, and the next starts at the old chunk length plus
            // one.
            offset++;
            char [] chars = packed.substring (offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven positions, and each character is XORed with key ^
                // mask, so the same character value decodes differently depending on where it sits
                // in the chunk.
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars [pos] = (char) (chars [pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning means equal decoded texts share one String instance.
            decoded [count++] = new String (chars).intern();
            offset += chunkLength;
            // While a length character is still inside the packed text, it becomes the next chunk
            // length; once the text runs out, the loop switches to the second packed text with key
            // 25 and an initial length of 10, and it stops when that second pass ends.
            if (offset < packedLength) {
                chunkLength = packed.charAt (offset);
                continue;
            }
            if (lastPack)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            offset = -1;
            key = 25;
            lastPack = true;
        }
        messages = decoded;
    }
	
    /**
     * Constructor.
     */
    public TimelineView (MainWindow2 main, Folder show) {
        super (main);
        
        // A null folder means computeContentHeight and paintInteraction cover every folder of the
        // project.
        group  = show;
    }

    /**
     * Draw the timeline on the entire canvas. No interaction is processed.
     *  
     * @param  g2  The graphics context to draw on.
     */
    @Override
    public void update (Graphics g2) {
        Image    imgDraw    = null;
        
        // The background is filled at (0,0) with the clip's size before the translate, so the fill
        // uses untranslated coordinates while later drawing is shifted by the clip origin.
        Rectangle rect = g2.getClipBounds();        
        
        Graphics g = g2;

        g.setColor (this.getBackground ());
        g.fillRect (0, 0, rect.width, rect.height);
        g.setColor (this.getForeground ());
        g.translate (-rect.x, -rect.y);

        Graphics2D g2d = (Graphics2D)g;

        g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint (RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // Paint timeline but don't trigger any interactions.
        
        state.delay  = 0;
        // A paint-only pass carries no click data in the shared state, unlike mouseClicked, which
        // sets a delay of 500 and the pressed button before it runs the same routine.
        state.button = 0;
        
        this.paintInteraction (true, getMousePosition(), g2d, state);

        // Flip back to screen coordinates
        
        g2d.setTransform (new AffineTransform ());
        
        g2.drawImage (imgDraw, rect.x, rect.y, this);
    }

    /**
     * Serves both painting and hit-testing: with paint false and a null graphics context, only the
     * draw routines' handling of state takes effect. Returns true if any of the four project draw
     * calls returned true.
     */
    @Override
    protected boolean paintInteraction (boolean paint, 
                                     Point     mousePos,
                                     Graphics2D g2d,
                                     ViewState isoState) {

    	String [] keys = Project.getLabels();

    	boolean redrawn = false;
    	
        // A state of any other type is logged and rejected, and the method returns false without
        // drawing; the same happens whenever Project.getLabels() returns a non-null value.
        if ( !(isoState instanceof DragState) || keys != null) {
            Log.logger.error (messages [15]);
            return redrawn;
        }
        
        DragState state = (DragState)isoState;

        // Layout is recomputed before viewBounds and the row metrics are read below.
        this.computeLayout ();
        
        // Mouse position etc.
        
    	Project proj = this.mainWindow != null ? this.mainWindow.getController() : null;

        // Scroll offsets come from viewBounds, which mouseWheelMoved refreshes from the viewport;
        // they stay zero while viewBounds is null.
        int     offX   = 0;    // adjusted for scrolling
        int     offY   = 0;

        if (viewBounds != null) {
            offX = viewBounds.x;
            offY = viewBounds.y;
        }

        if (proj != null) {

            // Paint the items, links, markers and ranges
        	
        	geom.PointPair mouse = null;
        	
        	if (mousePos != null)
        		mouse = new geom.PointPair (mousePos); 
        	else 
                mouse = new geom.PointPair ();        	
                
        	// Moves the mouse into content coordinates, e.g. a mouse at (50,40) in a view scrolled
        	// to (0,300) becomes (50,340).
        	mouse.add (new geom.PointPair (offX, offY));    // adjust for current scrolling

            Color color = new Color (100, 150, 0);
            BasicStroke stroke = new BasicStroke (1.0f);
            float dash1[]  = { 5.0f };
            BasicStroke dashed1 = new BasicStroke  (1.0f, BasicStroke.CAP_ROUND,	BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
            Composite translucent = null;
            
            // With no group, the project's folder is reset before setFolder is called with null.
            if (group == null)
                proj.resetFolder (null);
            
    		proj.setFolder (group);
    		
    		// The background goes first so the items, links and the timeline drawn later sit on
    		// top of it.
    		if (paint)
    			this.drawBackground (g2d, this.currentTime);

    		// Each draw call is made even when an earlier one returned true, so links, markers and
    		// ranges are always hit-tested too.
    		if (proj.drawItems   (paint, mouse, g2d, this.currentTime, this.scale, state, this.getWidth(), group))
    			redrawn = true;
    		if (proj.drawLinks   (paint, mouse, g2d, this.currentTime, this.scale, state, this.getWidth(), group))
    			redrawn = true;
    		if (proj.drawMarkers (paint, mouse, g2d, this.currentTime, this.scale, state, this.getWidth(), group))
    			redrawn = true;
    		if (proj.drawRanges  (paint, mouse, g2d, this.currentTime, this.scale, state, this.getWidth(), group))
    			redrawn = true;
            
    		// Paint the dashed cursor lines at the mouse position
    		
    		if (paint) {
    			
           		// Cursor guides are drawn only when the mouse is right of the header column: one
           		// vertical line from the second row down to the mouse, and one horizontal line
           		// from the left edge to the mouse.
           		if ((int)mouse.x >= TimelineView.headerWidth) {
           			Draw.drawLine (g2d, 
        			new geom.Point2 (offX + (int)mouse.x, 
        					   	  offY + secondRowTop), 
        			new geom.Point2 (offX + (int)mouse.x, 
        					   	  (int)mouse.y), 
        			color, dashed1, translucent);

    	        	Draw.drawLine (g2d, 
    	                       new geom.Point2 (offX, (int)mouse.y), 
    	        		       new geom.Point2 (offX + (int)mouse.x, (int)mouse.y), 
    	        		       color, dashed1, translucent);
           		}
           		
        		// Paint left/right bars
        		
        		stroke = new BasicStroke (2.0f);
        		
            	// Pixel x of rangeEnd, measured from currentTime across the width left of the
            	// header; the bar is drawn only if this position is not left of the header column.
            	int hiCurrent =       TimelineView.headerWidth + 
            					unitsBetween (this.rangeEnd, 
            							      this.currentTime, 
            							      this.scale.unit, 
            							      this.getWidth() - TimelineView.headerWidth);
               if (hiCurrent >= TimelineView.headerWidth) {
            	    color = new Color (0, 0, 255);
            	    Draw.drawLine (g2d, 
       		       new geom.Point2 (offX + hiCurrent, offY + secondRowTop),
       		       new geom.Point2 (offX + hiCurrent, this.getHeight ()), 
                   color, stroke, null);
               }
               
               // Same placement for rangeStart, drawn in red instead of blue.
               int loCurrent =    TimelineView.headerWidth + 
            		   		unitsBetween (this.rangeStart, 
            		   					  this.currentTime, 
            		   					  this.scale.unit, 
            		   					  this.getWidth() - TimelineView.headerWidth);
               if (loCurrent >= TimelineView.headerWidth) {
                   color = new Color (200, 100, 100);
                   Draw.drawLine (g2d, 
          		          new geom.Point2 (offX + loCurrent, offY + secondRowTop),
          		          new geom.Point2 (offX + loCurrent, this.getHeight ()), 
                          color, stroke, null);
               }
    		}
            
            // The time axis is painted last, over the items and bars.
            if (paint)
            	this.drawTimeline (g2d, this.currentTime);

        }    

        return redrawn;
    }
 
    /**
     * Compute the paint height of this view.
     */
    @Override
    public int computeContentHeight () {
       
    	// Height is the two header rows plus, for each shown folder, itemBaseHeight plus one
    	// itemHeight per item; for example, one group of 3 items gives firstRowHeight +
    	// secondRowHeight + itemBaseHeight + 3 * itemHeight. A null item list counts as zero.
    	String [] keys = Project.getLabels();

        int     h  = 0;
        
        // Time axis: count line height
            
        h += firstRowHeight;
        h += secondRowHeight;
        
    	// Requires mainWindow to be non-null; with no controller, only the header height is
    	// returned.
    	Project proj = this.mainWindow.getController ();
        
    	if (proj == null)
    		return h;
    	
        List<Folder> startModels = null;
        
        // A set group is measured by itself and returns at once; otherwise every folder of the
        // project is summed below.
        if (this.group == null) {
        	startModels = proj.getFolders (); 
        } else {
            h += itemBaseHeight;
            List<?> items = this.group.getItems();
            h += items != null ? items.size() * itemHeight : 0;
            return h;
        }

        Iterator<Folder> iterator = startModels.iterator();
        boolean skipCheck = keys != null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Folder folder = iterator.next();
            h += itemBaseHeight;
            List<?> items = folder.getItems();
            h += items != null ? items.size() * itemHeight : 0;
        }
        
        return h;
    }

	@Override
	public void componentHidden (ComponentEvent e) {
	}

	@Override
	public void componentMoved (ComponentEvent e) {
	}

	@Override
	public void componentResized (ComponentEvent e) {
	}

	@Override
	public void componentShown (ComponentEvent e) {
	}

	/**
	 * Key presses and releases only repaint; the Ctrl state used for zooming is recorded through
	 * handleKey.
	 */
	@Override
	public void keyPressed (KeyEvent e) {
		int iKey = e.getKeyCode ();
		this.repaint ();	
	}

	@Override
	public void keyReleased (KeyEvent e) {
		int iKey = e.getKeyCode ();
		this.repaint (); 
	}

	@Override
	public void keyTyped (KeyEvent e) {
	}

	/**
	 * Without Ctrl, the wheel event is redirected to the scroll pane and viewBounds is refreshed
	 * so paint offsets follow the scroll. With Ctrl, it zooms: a negative rotation switches to a
	 * coarser unit, with YEAR capped at MONTHLY, and any other rotation switches to a finer one.
	 * The view then centers either on the last selected item or on the old window's midpoint.
	 * pressedKeyCode returns to -1 after each zoom, so Ctrl must be reported again for the next
	 * step.
	 */
	@Override
	public void mouseWheelMoved (MouseWheelEvent e) {

		String [] keys = Project.getLabels();
		
		Calendar ctref;
		
		// Without the control key the wheel scrolls the enclosing scroll pane
		if (this.pressedKeyCode != KeyEvent.VK_CONTROL) {
			e.setSource (this.scrollPane);
			this.scrollPane.dispatchEvent (e);		
			this.viewBounds = this.scrollPane.getViewport().getViewRect();
			if (keys == null)
				return;
		}
			
        // The unit from before the zoom is kept so the old and new window widths can be compared
        // below.
        TimeUnit2 tuRef = this.scale.unit;
		
		int wr = e.getWheelRotation();
		if (wr < 0) {
			String note = messages [3] + (-wr) + messages [2];

			TimeUnit2 coarserUnit = coarserUnit (this.scale.unit);
			if (TimeUnit2.YEAR == coarserUnit) {
				coarserUnit = TimeUnit2.MONTHLY;
			}
			this.scale.unit = coarserUnit;
		}
		if (wr >= 0 || keys != null) {
			String note = messages [12] + wr + messages [16];

			TimeUnit2 finerUnit = finerUnit (this.scale.unit);
			this.scale.unit = finerUnit;
		}
		
		this.computeLayout ();

		// Center the view on the last selected item, if any

		ChildNode temp = this.state.current;
		// The current item replaces lastSelection, so the view centers on the newest selection.
		if (temp != null)
			this.lastSelection = temp;
		
		if (this.lastSelection != null) {
			this.currentTime.setTime (this.lastSelection.getStart().getTime());
 			// Moves back half a span so the item's start lands mid-window; with a span of 20,
 			// currentTime becomes the start minus 10 units.
 			ctref = addUnits (this.currentTime, this.scale.unit, -this.scale.span /2);
 			this.currentTime.setTime (ctref.getTime());
 			if (keys == null) {
				this.repaint();
				this.pressedKeyCode = -1;
 				return;
 			}
		}
		
		// Times at the right edge under the old and new units give the old and new window lengths.
		Calendar timeRef       = timeAtOffset (this.getWidth() - TimelineView.headerWidth,  
		    										   this.currentTime, 
		    										   tuRef, 
		    										   this.getWidth());
				
		Calendar timeAdjusted  = timeAtOffset (this.getWidth() - TimelineView.headerWidth, 
		    										   this.currentTime, 
		    										   this.scale.unit, 
		    										   this.getWidth());

		
		long diffOld = timeRef.getTimeInMillis ()       - this.currentTime.getTimeInMillis ();
		long diffNew = timeAdjusted.getTimeInMillis () - this.currentTime.getTimeInMillis ();
		// Shifting by half the change keeps the midpoint still: if the window shrinks from 10 days
		// to 2 days, diff is -4 days, the start moves 4 days later, and the midpoint stays at
		// start plus 5 days.
		long diff    = (diffNew - diffOld) / 2;

		this.currentTime.setTimeInMillis (this.currentTime.getTimeInMillis () - diff);
		
	 	this.repaint();
		this.pressedKeyCode = -1;
	}

	@Override
	public void mouseDragged (MouseEvent e) {

		String [] keys = Project.getLabels();
		
		// Pointer movement since mousePressed; only dx is used, for panning.
		int dx = (int)(e.getX() - this.pressPoint.x);
		int dy = (int)(e.getY() - this.pressPoint.y);

		TimelineView canvas = this;
		
		String onClick = "";
		
        ChildNode cmp = this.state.current;

		// Current absolute start and end times of the item
		
		Calendar absStart = Calendar.getInstance();
		Calendar absEnd   = Calendar.getInstance ();
		
		if (this.state.current != null) {
			absStart = this.state.current.getStart();
			absEnd   = this.state.current.getEnd();
		}
		
		// Drag the left or right side of the item?
		
		side: {
			// Edge hit-test is only done when the current item is also the pressed one; op and oq
			// are the pixel offsets of the drag start and end from currentTime, and the press x
			// must fall within 2 pixels of one of them. With op at 100, a press at 98 to 102
			// pixels past the header matches the start edge.
			if (cmp != null && this.state.current == this.state.pressed) {
	    		int op = unitsBetween (this.dragStartTime, 
	    	               this.currentTime, 
	    	               this.scale.unit, 
	    	               this.getWidth() - TimelineView.headerWidth);

	    		int oq = unitsBetween (this.dragEndTime, 
	    	               this.currentTime, 
	    	               this.scale.unit, 
	    	               this.getWidth() - TimelineView.headerWidth);

	    		int tolerance = 2;  // mouse span

	    		int pix = (int)this.pressPoint.x - TimelineView.headerWidth;

	    		if (pix >= op - tolerance && pix <= op + tolerance) {
					System.out.println (messages [5]);
	    			onClick = messages [17];
	    			if (keys == null)
	    				break side;
	    		}
	    		if (pix >= oq - tolerance && pix <= oq + tolerance) {
					System.out.println (messages [7]);
	    			onClick = messages [1];
	    			if (keys == null)
	    				break side;
	    		}
	    		if (pix >  op + tolerance && pix <  oq - tolerance) {
					System.out.println (messages [14]);
	    			onClick = messages [1];
	    			if (keys != null)
	        			onClick = messages [11];
	    		}
			} else {
				// With no pressed current item, the tag falls through to panning.
				onClick = messages [11];
			}
		}
		
        long old = 0;
        long dur = 0;
    	NodeItem2 owner = null;
        int    idx      = 0;
        
        if (this.state.current != null) {
        	// old is the time between the press point and the pointer now, at the current scale,
        	// so each drag event is measured from the press and not from the previous event.
        	Calendar pressedAt = timeAtOffset (this.pressPoint.x, this.currentTime, this.scale.unit, this.getWidth());
        	old = timeAtOffset (e.getX(), this.currentTime, this.scale.unit, this.getWidth()).getTimeInMillis() - pressedAt.getTimeInMillis();
    		dur   = this.state.current.getDuration();
    		if (this.state.current.getOwner() != null) {
    			owner = this.state.current.getOwner().getNode();
    			idx   = this.state.current.getOwner().getIndex();
    		}
        }

        long limit = 0;
        long cur   = old;
        long offset  = 0;
        
        // For the first child of an owner node, the shift is clamped so the item stays within the
        // owner's range: it must be at least rangeStart minus dragStart and at most rangeEnd minus
        // (dragStart plus duration). Children at other indices move unclamped.
        if (idx == 0) {
        	if (owner != null) {
            	limit = owner.getRangeStart().getTimeInMillis() - this.dragStartTime.getTimeInMillis();
            	if (cur < limit) 
            		cur = limit;

            	limit = owner.getRangeEnd().getTimeInMillis() - (this.dragStartTime.getTimeInMillis() + dur);
            	if (cur > limit) 
            		cur = limit;

            	offset = cur;
            	
            	if (keys != null)
            		offset = old;
        	}
        } else {
        	offset = old;
        }


        int count = 0;
        if (this.state.current != null && this.state.current.getEntries() != null)
        	count = this.state.current.getEntries().size();

        // The drag tag is mapped to an action by comparing it with three message entries; any
        // other tag gives 3, which pans the view.
        int action = 3;
        if (onClick.equals (messages [1]))
        	action = 0;
        else if (onClick.equals (messages [4]))
        	action = 1;
        else if (onClick.equals (messages [0]))
        	action = 2;

        switch (action) {
        
		// The shift is the target start (dragStart plus offset) minus the item's present start, so
		// repeated drag events land at an absolute position instead of adding up. Dependents are
		// realigned after the move, and the owner must be a Folder for the refresh cast.
		case 0 :

			// move the entire item and realign its dependents

			((MovableNode)this.state.current).shiftBy (this.dragStartTime.getTimeInMillis() + offset - absStart.getTimeInMillis());
			
			if (this.state.current.getDependents().size() > 0) {
				Iterator<?> iterator = this.state.current.getDependents().iterator();
				boolean skipCheck = keys != null;
				while (skipCheck || iterator.hasNext()) {
					skipCheck = false;
					((MovableNode)iterator.next()).realign();
				}
			}
			
			this.state.current.setModified (true);
			
			this.mainWindow.getController().refreshFolder ((Folder)this.state.current.getOwner());
			
			this.repaint();
			
			if (keys == null)
				return;

        // Moves the start to dragStart plus old; if that would reach or pass the end, the start is
        // placed 20 ms before the end instead. For example, with the end at 1000 and a computed
        // start of 1005, the start becomes 980 and the duration 20.
        case 1 :

			// move the start, keeping it before the end

			if (this.dragStartTime.getTimeInMillis() + old >= absEnd.getTimeInMillis ()) {
				absStart.setTimeInMillis (absEnd.getTimeInMillis() - 20);
				if (keys != null)
					absStart.setTimeInMillis (this.dragStartTime.getTimeInMillis() + old);
			} else {
				absStart.setTimeInMillis (this.dragStartTime.getTimeInMillis() + old);
			}

			// Duration is derived from the two edges, so the end stays fixed while the start
			// moves.
			this.state.current.setDuration (absEnd.getTimeInMillis () - absStart.getTimeInMillis());
			
			this.state.current.setModified (true);
			
			this.mainWindow.getController().refreshFolder ((Folder)this.state.current.getOwner());
			
			this.repaint();
			
			if (keys == null)
				return;

        // Mirror of the start case: if the new end would reach or pass the start, it is placed 20
        // ms after the start.
        case 2 :

			// move the end, keeping it after the start

			if (this.dragEndTime.getTimeInMillis() + old <= absStart.getTimeInMillis()) {
				absEnd.setTimeInMillis (absStart.getTimeInMillis() + 20);
				if (keys != null)
					absEnd.setTimeInMillis (this.dragEndTime.getTimeInMillis() + old);
			} else 
				absEnd.setTimeInMillis (this.dragEndTime.getTimeInMillis() + old);

			this.state.current.setDuration (absEnd.getTimeInMillis () - absStart.getTimeInMillis());

			this.state.current.setModified (true);
			this.mainWindow.getController().refreshFolder ((Folder)this.state.current.getOwner());
			
			this.repaint();
			
			if (keys == null)
				return;

        // Panning with the left button: dx is converted to whole units by integer division, so 45
        // pixels at 20 pixels per unit gives 2 units. currentTime is reset to pressTime before
        // moving, so the pan is absolute from the press, and the negated count makes a rightward
        // drag show earlier times.
        default:

			// Drag panel left and right
			
			if (this.pressButton == MouseEvent.BUTTON1) {
	            
	   		    // Translate the pixel offset into a time offset w.r.t. current time
	   		    int quantity = dx / this.scale.unit.pixelsPerUnit (this.pressTime, this.getWidth() - TimelineView.headerWidth); // y offset ignored

    			Project proj = this.mainWindow != null ? this.mainWindow.getController() : null;
		    
		    	if (proj == null) {
		    		this.repaint();
		    		return;
		    	}
		
		    	this.currentTime.setTime (this.pressTime.getTime ());

		    	quantity = (int)(- quantity);
		    	
		        moveByUnits (this.currentTime, this.scale.unit, quantity);

			} else if (this.pressButton == MouseEvent.BUTTON2) {	    	
	        	;
	        }

			this.repaint();
		}
	}

	/**
	 * A pressed item takes precedence over a hovered one for the tooltip; when neither exists, the
	 * selection is updated from the mouse position instead.
	 */
	@Override
	public void showTooltipAt (Point pos, Point mousePos) {

		String [] keys = Project.getLabels();
		
		ChildNode tt = null;
		
        if (this.state.pressed != null)
        	tt = this.state.pressed;
        else if (this.state.hover != null) {
        	tt = this.state.hover;
        }
		
		if (tt != null) {
			this.showTooltip (pos, tt);
			if (keys != null)
				this.updateSelection ((float)mousePos.x, (float)mousePos.y);
		} else {
			this.updateSelection ((float)mousePos.x, (float)mousePos.y);
		}
		
        this.repaint ();
	}

	@Override
	public void mouseClicked (MouseEvent e) {

		String [] keys = Project.getLabels();
		
		Point mousePos = this.getMousePosition ();

		System.out.println (messages [9] + mousePos);

		switch (e.getButton())  {
		
		case MouseEvent.BUTTON1 :

			// The state is reset and the hit-test pass runs with the click data, so current,
			// pressed and hover reflect this click before the checks below.
			this.state.reset ();
	       	this.state.delay  = 500;
         	this.state.button = e.getButton();

        	this.state.clickCount = e.getClickCount();
        	
        	this.paintInteraction (false, mousePos, null, this.state);
           
       	 	// Set the new current start and end times 
        	
		    if (this.state.current != null && this.state.current == this.state.pressed) {

                if (this.state.current.getStart() != null) 
                	this.dragStartTime.setTime (this.state.current.getStart().getTime());
                if (this.state.current.getEnd() != null) 
                	this.dragEndTime.setTime (this.state.current.getEnd().getTime());
		    }
		    
		    // Double clicked an item - jump to its start time
		    
		    if (this.state.current != null && this.state.clickCount == 2) {
		    	this.currentTime.setTime (this.state.current.getStart().getTime ());
     			// A double click on an item rounds its start to the unit, shifted back half a
     			// span, so the item appears near the middle.
     			Calendar ctref = ceilToUnit (this.currentTime, this.scale.unit, -this.scale.span /2);
     			this.currentTime.setTime (ctref.getTime());
		    }
		    
		    // Clicked on blank area - clear the selection; a double click centers the view there
		    
		    if (this.state.pressed == null && this.state.hover == null) {
		    	this.state.current = null;
		    	if (this.state.clickCount == 2) {
    				this.lastSelection = null;
		    		Calendar timeAdjusted  = timeAtOffset (mousePos.x - TimelineView.headerWidth, 
		    										   this.currentTime, 
		    										   this.scale.unit, 
		    										   this.getWidth());
		    		
		    		this.currentTime.setTime (timeAdjusted.getTime ());
		    		Calendar ctref = addUnits (this.currentTime, this.scale.unit, -this.scale.span /2);
		    		this.currentTime.setTime (ctref.getTime());
		    	}
		    }

    		this.repaint ();
    		if (keys == null)
    			return;

		case MouseEvent.BUTTON3:
		
			this.state.reset ();
	       	this.state.delay  = 500;
         	this.state.button = e.getButton();

         	this.state.button = e.getClickCount();
         	
         	this.paintInteraction (false, mousePos, null, this.state);
		
           	TooltipProvider2 tt = null;
           	
    		// Only the current item that is also pressed or hovered handles the right click; if
    		// current is null, tt stays null and nothing is called.
    		if (this.state.current == this.state.pressed || this.state.current == this.state.hover) {
    			tt = this.state.current;
    		}

    		// Use click handler if there is one 

    		if (tt != null) {
    			tt.handleClick (e);
    		}
    		
    		break;

		case MouseEvent.BUTTON2 :
		default:
			return;
		}
	}

	/**
	 * The node is only checked for null; the same summary-table cell and the same tab are selected
	 * for any node.
	 */
	public void revealNode (BaseSolid node) {

		if (node != null) {
			this.mainWindow.getSummaryTable().changeSelection (0, 2, true, true);
			this.mainWindow.getTabs().setSelectedIndex (2);
		}
	}
	
	@Override
	public void mouseEntered (MouseEvent e) {
		// Registration with the settings lasts while the pointer is over the view, and mouseExited
		// undoes it.
		this.mainWindow.getSettings().register (this);
	}

	@Override
	public void mouseExited (MouseEvent e) {
		this.mainWindow.getSettings().unregister (this);
	}

	@Override
	public void mousePressed (MouseEvent e) {

        int offX   = e.getX();
        int offY   = e.getY();

		this.pressPoint.x = (int)offX;
		this.pressPoint.y = (int)offY;
		
	    // A fresh Calendar copies the view time at the press, so later changes to currentTime
	    // during a pan do not alter this reference.
	    this.pressTime = Calendar.getInstance ();   // current time of mouse press
	    this.pressTime.setTime (this.currentTime.getTime ());
	    this.pressButton = e.getButton ();

	}

	@Override
	public void mouseReleased (MouseEvent e) {

		String [] keys = Project.getLabels();
		
		geom.Point2 released = new geom.Point2 (e.getX(), e.getY());
		
		switch (e.getButton())  {
		
		case MouseEvent.BUTTON1 :
			
			state.button = e.getButton();
			
   	        // After a left-button release, the drag baseline is refreshed from the item's new
   	        // edges so the next drag starts there; this only happens when both edges are non-null.
   	        if (state.current != null) {

                if (this.state.current.getStart() != null && this.state.current.getEnd() != null) {
                	this.dragStartTime.setTime (this.state.current.getStart().getTime());
                	this.dragEndTime.setTime (this.state.current.getEnd().getTime());
                }
	   	        this.releasePoint = released;
   	        }
   	        
   	        this.repaint ();
			
			break;
		}
	}
	
    /**
     * Builds a button with the given caption, tooltip and action listener.
     */
    private static JButton createButton2 (String caption, String toolTip, ActionListener listener) {
        JButton button = new JButton (caption);
        button.setToolTipText (toolTip);
        button.addActionListener (listener);
        return (button);
    }

    private static boolean isEnabledByDefault () {
   		return true;
    }

    @Override
    public void onModelLoaded (EventContext data) {
    	System.out.println (messages [6]);
    }

    @Override
    public void onModelSaved (EventContext data) {
    	System.out.println (messages [13]);
    }

    @Override
    public void onModelClosed (EventContext data) {
    	System.out.println (messages [8]);
    }

    @Override
    public void onChildChanged (EventContext data) {
    	this.repaint ();
    }

    @Override
    public void onChildMoved (EventContext data) {
    	this.repaint ();
    }

    @Override
    public void onChildResized (EventContext data) {
    	this.repaint ();
    }

    @Override
    public void onChildRemoved (EventContext data) {
    	this.repaint ();
    }

    @Override
    public void onChildAdded (EventContext data) {
    	this.repaint ();
    }

    /**
     * Ctrl is stored for mouseWheelMoved to switch from scrolling to zooming; every key returns
     * true.
     */
    @Override
    public boolean handleKey (KeyEvent evt) {

    	int iKey = evt.getKeyCode ();
    			
    	switch (iKey) {
    	case KeyEvent.VK_CONTROL:
    		this.pressedKeyCode = KeyEvent.VK_CONTROL;
    		return true;
    	default:
    		return true;
    	}
    }

	@Override
	public void onModelReset (EventContext data) {
    	System.out.println (messages [10]);
	}
	
    @Override
    public void onDataChanged (EventContext data) {
    	// Data, row and layout changes can change the folder item counts that computeContentHeight
    	// sums, so the preferred size is refreshed instead of only repainting.
    	this.updatePreferredSize ();
    }

    @Override
    public void onRowsChanged (EventContext data) {
    	this.updatePreferredSize ();
    }

    @Override
    public void onLayoutChanged (EventContext data) {
    	this.updatePreferredSize ();
    }
    
}
