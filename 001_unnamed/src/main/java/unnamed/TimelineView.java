package unnamed;

import annotations2.ParamMemberTargetAlt;
import geometry2.Point3;
import geometry2.FloatVector2;
import geometry2.Vector2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimelineView extends JLayeredPane implements EventSource2,
		MouseListener, MouseMotionListener, MouseWheelListener,
		KeyListener,ComponentListener,KeyFilter2,TimelineModelListener,TimelineListener
{
	int pressedKey = -1;
	Calendar selectionStart=Calendar.getInstance();
	Calendar end=Calendar.getInstance();
	public FrequencySettings getModel() {
		return model;
	}
	public static Calendar pixelToDate(double rounded, Calendar now,Frequency f,int width) {
		int innerWidth = width-headerWidth;
		double dif=rounded*f.unitSeconds(now)/innerWidth;
		long millis=1000L*(now.getTimeInMillis()/1000L+(long) dif);
		Calendar items=Calendar.getInstance();
		items.setTimeInMillis(millis);
		return items;
	}
	public Calendar getFocusDate() {
		return focusDate;
	}
	public void setFocusDate(Date focusDate) {
		this.focusDate.setTime(focusDate);
		Calendar a=truncateToUnitEnd(this.focusDate, model.frequency, -model.interval/2);
		this.focusDate.setTime(a.getTime());
	}

	public MainFrame7 getContext() {
		return context;
	}

	public TimelineSelection getRenderContext() {
		return selection;
	}
	
	protected FrequencySettings model = new FrequencySettings(this,Frequency.MONTHLY);
	
	protected static final int yearCellCount = 12;
	protected static final int monthCellCount = 12;
	protected static final int hourCellCount = 12;
	protected static final int weekCellCount = 7;
	protected static final int dayCellCount = 5;
	protected static final int halfDayCellCount = 12;
	protected static final int quarterCellCount = 12;
	
	protected static final boolean DEBUG = false;
	
	protected final int DAYS_PER_WEEK = 7;
	protected final int MINUTES_PER_HOUR = 60;
	protected final int SECONDS_PER_MINUTE = 60;
	protected final int HOURS_PER_DAY = 24;
	protected final int WEEKDAY_COUNT = 7;
	protected final int MONTHS_PER_YEAR = 12;
	protected final int WEEKS_PER_YEAR = 52;
	
	public static int headerWidth = 400;
	
	
	Calendar focusDate = Calendar.getInstance();
	
	protected Color background = new Color(0xff, 0xff, 0xff);
	protected AffineTransform transform = new AffineTransform();
	
	protected Point3 pressPoint = new Point3();
	protected Point3 releasePoint = new Point3();
	
	protected Calendar dragStartDate = null;
	protected int pressedButton;
	protected MainFrame7 context = null;
	
	
	protected Calendar rangeStart = Calendar.getInstance();
	protected Calendar rangeEnd = Calendar.getInstance();			//Date range navigator positions
	protected TimelineSelection selection = new TimelineSelection();			//Selected item and hover candidates
	ChartNode focusedItem=null;
	
	public static int topMargin = 40;								//Top margin of grid in pixels
	public static int bottomMargin = 40;									//Bottom margin of grid in pixels
	
	
	public static int gridTop = topMargin;
	public static int gridBottom = gridTop+bottomMargin;
	public static int rowPadding = 40;
	public static int rowHeight = 30;
	public static int textOffset = (int) (rowHeight*0.8);
	public TimelineView(MainFrame7 context) {
		super();
		this.context = context;
		this.context.getController().addListener(this);
		this.setBackground(background);
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.addMouseWheelListener(this);
		this.setFocusable(true);
		requestFocusInWindow();
		
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent arg0) {
				repaint();
			}
		});
		
		this.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent arg0) {
				repaint();
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
				repaint();
			}
		});
		
		viewportListener=new ChangeListener() {
		    @Override
		    public void stateChanged(ChangeEvent e) {
		    	clipArea = scrollPane.getViewport().getViewRect();
		    	if(clipArea!=null){
					Graphics g = getGraphics();
					drawContent(true, null,(Graphics2D) g,selection);
				}
		    }
		};
		transform.setToIdentity();
	}
	
	/**
	 * Paints the grid content and collects hit information for the given mouse position.
	 * @param preview - true paints columns, header and guide lines; false only hit-tests
	 * @param position - mouse cursor position where null value implies no mouse position is taken to account.
	 * @param g - 2d graphics context to render the content
	 * @param renderContext - receives the hovered and selected items; must be a RenderContext
	 * @return true when any of the controller's renderers requested it
	 */
	protected boolean drawContent(boolean preview,Point position,Graphics2D g, TimelineSelection renderContext)
	{
		String[] flags=TimelineController.getFlags();

		if (!(renderContext instanceof TimelineSelection hitContext) || flags!=null){
			Log.logger.error(strings[56]);
			return false;
		}
		
		boolean repaint = false;
		
		
		updateModel();
		
		TimelineController controller = context!=null?context.getController():null; 

		
		if(controller!=null)
		{
		
			int xc=0;
			int yc=0;
			
			if(clipArea!=null)
			{
				 xc=clipArea.x;
				 yc=clipArea.y;
			}
			
			FloatVector2 mousePoint = null;
			
			
			if(position!=null)
				mousePoint = new FloatVector2(position.x,position.y);
			else
				mousePoint = new FloatVector2(0.0f,0.0f);
			mousePoint.add(new FloatVector2(xc,yc));
			Color hoverLineColor = new Color(100, 150, 0);
			BasicStroke hoverStroke = new BasicStroke(1f);
			Composite hoverComp = null;
	
		
			float dash1[] = {5.0f};
			BasicStroke dashedStroke = new BasicStroke(1.0f,
	                                   BasicStroke.CAP_ROUND,
	                                   BasicStroke.JOIN_MITER,
	                                   10.0f, dash1, 0.0f);
	
			
			if(preview)	drawColumns(g,focusDate);
			
			if(controller.drawGrid(preview, mousePoint, g, focusDate, model, hitContext, getWidth()))
				repaint = true;
			
			if(controller.drawBars(preview, mousePoint, g, focusDate, model, hitContext, getWidth()))
				repaint = true;
			
			if(controller.drawMarkers(preview, mousePoint, g, focusDate, model, hitContext, getWidth()))
				repaint = true;
			
			if(controller.drawTasks(preview, mousePoint, g, focusDate, model, hitContext, getWidth()))
				repaint = true;
			
			
			if(preview)
			{
				if( (int)(mousePoint.x) >= headerWidth){
					Point3 s = new Point3(xc + (int)mousePoint.x,yc+ gridBottom);
					Point3 e = new Point3(xc + (int)mousePoint.x,(int)mousePoint.y);
					FillStyle.drawLine(g, s, e, hoverLineColor, dashedStroke, hoverComp);
					
					s = new Point3(xc,(int)mousePoint.y);
					e = new Point3(xc + (int)mousePoint.x,(int)mousePoint.y);
					FillStyle.drawLine(g, s, e, hoverLineColor, dashedStroke, hoverComp);
				}
				
				
				
				int rEnd = headerWidth + dateToPixel(rangeEnd, focusDate, model.frequency, getWidth()-headerWidth);
				
				if(rEnd>=headerWidth){
					Color renderRangeEndColor = new Color(0, 0, 255);
					FillStyle.drawLine(g, new Point3(xc+ rEnd, yc+ gridBottom), new Point3(xc+ rEnd, getHeight()), renderRangeEndColor, dashedStroke, hoverComp);
				}
				
				int rStart = headerWidth + dateToPixel(rangeStart, focusDate, model.frequency, getWidth()-headerWidth);
				if(rStart>=headerWidth)
				{
					Color renderRangeStartColor = new Color(200, 100, 100);
					FillStyle.drawLine(g, new Point3(xc+ rStart, yc+ gridBottom), new Point3(xc+ rStart, getHeight()), renderRangeStartColor, dashedStroke, hoverComp);	
				}
					
			}
			
		}

		if(preview) drawHeader( g, focusDate);
		
		return repaint;
	}
	
	/**
	 * Recalculates the frequency settings (cell count, cell width, labels) from the focus date and the current scale.
	 */
	protected void updateModel()
	{
		Date date = focusDate.getTime();
		int m = focusDate.get(Calendar.MONTH);
		int s = focusDate.get(Calendar.SECOND);
		int mn = focusDate.get(Calendar.MINUTE);
		int h = focusDate.get(Calendar.HOUR_OF_DAY);
		int y = focusDate.get(Calendar.YEAR);
		int d = focusDate.get(Calendar.DAY_OF_MONTH);
		int dw = focusDate.get(Calendar.DAY_OF_WEEK);

		int maximaDayOfMonth = focusDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] data = TimelineController.getFlags();
		int rangeBeginning = focusDate.getActualMinimum(Calendar.DAY_OF_WEEK);

		int weeksInMonth = focusDate.getActualMaximum(Calendar.WEEK_OF_MONTH);
		int w = focusDate.get(Calendar.WEEK_OF_YEAR);

		w = focusDate.get(Calendar.WEEK_OF_YEAR);
		
		int yearMaxDays = focusDate.getActualMaximum(Calendar.DAY_OF_YEAR);
		
		switch(model.frequency)
		{
			case SECONDLY:
				model.count=getWidth()/(hourCellCount+1);
				model.interval=hourCellCount;
				model.startDay = s;
				model.label=h+strings[8]+mn+strings[0]+DateUtil.formatDateWith(focusDate.getTime(),strings[41])+"";
				model.note=h+strings[21]+ ((mn+1)%MINUTES_PER_HOUR) +strings[47]+DateUtil.formatDateWith(truncateToUnitEnd(focusDate,Frequency.HOURLY, 1).getTime(),strings[30])+"";
				model.endDay = model.interval-1;
				if(data==null)break;
			case MINUTLY:
				model.count=getWidth()/(hourCellCount+1);
				model.interval=hourCellCount;
				model.startDay = mn;
				model.label=h+strings[17]+DateUtil.formatDateWith(focusDate.getTime(),strings[30])+"";
				model.note=""+((h+1)%HOURS_PER_DAY) +strings[31]+DateUtil.formatDateWith(truncateToUnitEnd(focusDate,Frequency.HOURLY, 1).getTime(),strings[30])+"";
				model.endDay = model.interval-1;
				if(data==null)break;
			
			case HOURLY : 
				model.count=getWidth()/(hourCellCount+1);
				model.interval=halfDayCellCount;
				model.startDay = h;
				model.label=getWeekdayName(dw)+" "+DateUtil.formatDateWith(focusDate.getTime(),strings[30]);
				model.note=getWeekdayName(dw+1==8?1:dw+1)+" "+DateUtil.formatDateWith(truncateToUnitEnd(focusDate,Frequency.HALF_DAY, 1).getTime(),strings[30]); 
				model.endDay = model.interval-1;
				if(data==null)break;
				
			case HALF_DAY : 
				model.count=getWidth()/weekCellCount;
				model.interval=weekCellCount;
				model.startDay = dw;
				model.label=strings[34]+w+strings[62]+y+"";
				model.note=strings[13]+(w+1)+strings[42]+y+"";
				model.endDay = 1;
				if(data==null)break;
			
			case WEEKLY : 
				model.count=getWidth()/dayCellCount;
				model.interval=dayCellCount;
				model.startDay = w;
				model.label=getMonthName(m)+" "+y;
				model.note=getMonthName((m+1)%MONTHS_PER_YEAR)+" "+y;
				model.endDay = 0;
				int daysBack = dw-2;
				if(dw!=1)break;
				daysBack = 6;
				if(data==null)break;
			
			case MONTHLY: 
				model.amount=(double)getWidth()/(double)yearMaxDays;
				model.count=getWidth()/monthCellCount;
				model.interval=monthCellCount;
				model.startDay = m;
				model.label=""+y;
				model.note=""+(y+1);
				model.endDay =0;
				break;
		}
	}

	protected Vector2 getMousePoint() {
		Point mousePosition = getMousePosition(true);
		if(mousePosition!=null)
			return new FloatVector2(mousePosition.x,mousePosition.y);
		return null;
	}
	
	protected void updatePreferredSize() {
		setPreferredSize(new Dimension(getWidth(),getPreferredHeight()));
		revalidate();
	}
	
	private TextSupplier hoverSource;
	public void updateTooltip(Point mousePoint,Point fadePoint)
	{
		String[] flags = TimelineController.getFlags();
		TextSupplier el = null;
		
		if(selection.hoveredArea!=null)
		{
			el = new SummaryTextBuilder(this);
		}else if(selection.hoveredItem!=null){
			el = selection.hoveredItem;
		}else if(selection.hoveredMarker!=null){
			el = (selection.hoveredMarker);
		}
		
		if(el!=null)
		{
			this.showLabelAt(mousePoint, el);
			if(flags!=null)
				setCursorLocation(fadePoint.x,fadePoint.y);
		}else{
			setCursorLocation(fadePoint.x,fadePoint.y);
		}
		this.repaint();
	}
	@Override
	public void mouseMoved(MouseEvent e)
	{
		Point mousePoint = e.getPoint();
		Point fadePoint = e.getLocationOnScreen();
		selection.clear();
		drawContent(false,mousePoint,null,this.getRenderContext());
		updateTooltip(mousePoint,fadePoint);
	}
	
	protected void shiftDate(Calendar d,Frequency f,int shift)
	{
		int y = d.get(d.YEAR);
		int m = d.get(d.MONTH);
		String[] flags = TimelineController.getFlags();
		
		int dm = d.get(d.DAY_OF_MONTH);
		int h = d.get(d.HOUR_OF_DAY);
		int min = d.get(d.MINUTE);
		int s = d.get(d.SECOND);
		
		switch(f)
		{
			case SECONDLY:s+=shift; if(flags==null)break;
			case MINUTLY:min+=shift; if(flags==null)break;
			case HOURLY	: h+=shift; if(flags==null)break;
			case HALF_DAY: dm+=shift; if(flags==null)break;
			case WEEKLY 	: dm+=shift*7; if(flags==null)break;
			case MONTHLY: m+=shift; break;
			default:
		}
		
		d.set(y, m, dm, h, min,s);
		this.repaint();
	}
	
	protected int getPreferredHeight()
	{
		int height = 0;
		String[] flags = TimelineController.getFlags();
		height = height + topMargin + bottomMargin;
		TimelineController controller = context.getController();
		if(controller == null)
			return height;
		
		Iterator iterator = controller.getRows().iterator();
		// with flags set the first row is taken without a hasNext() check
		for(boolean first = flags != null; first || iterator.hasNext(); first = false)
		{
			TimelineRow row = (TimelineRow) iterator.next();
			if(!controller.showsAllRows() && row.isVisible() || controller.showsAllRows())
			{
				ArrayList items = row.getItems();
				height = height + rowPadding + (items != null ? items.size()*rowHeight : 0);
			}
		}
		return height;
	}
	
	public Calendar truncateToUnitEnd(Calendar d,Frequency f,int shift)
	{
		// Calendar.set takes year, month, day of month, hour of day, minute and second
		String[] flags = TimelineController.getFlags();
		Calendar calendar = Calendar.getInstance();
		long timestamp = 0;
		
		switch(f)
		{
			case SECONDLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE),
							  d.get(d.SECOND)+shift);
							  if(flags==null) return calendar;

			case MINUTLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE)+shift,
							  0);
							  if(flags==null) return calendar;
							  
			case HOURLY		: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
						      d.get(d.HOUR_OF_DAY)+shift,
						      0,
						      0);
							  if(flags==null) return calendar;
				
			case HALF_DAY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH)+shift,
							  0,
							  0,
							  0);
							  if(flags==null) return calendar;
			
			case WEEKLY		: int offsetDaysBack = (((9-d.get(d.DAY_OF_WEEK))));
							  if(d.get(d.DAY_OF_WEEK)==1) offsetDaysBack=1;
							  calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH)+offsetDaysBack,
							  0,
							  0,
							  0);
							  if(flags==null) return calendar;
	
			case MONTHLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH)+shift,1,
							  0,
							  0,
							  0);
							  if(flags==null) return calendar;
			
			case YEAR	: offsetDaysBack = 12-d.get(Calendar.MONTH);
			  				calendar.set(d.get(d.YEAR),d.get(d.MONTH)+offsetDaysBack,1,
			  				0,
			  				0,
			  				0);
			  				if(flags==null) return calendar;
		}
		return null;
	}
	
	protected Calendar addUnits(Calendar d,Frequency f,int shift)
	{
		String[] flags = TimelineController.getFlags();
		Calendar calendar = Calendar.getInstance();
		long timestamp = 0;
		
		switch(f)
		{
			case SECONDLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE),
							  d.get(d.SECOND)+shift);
							  if(flags==null) return calendar;

			case MINUTLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE)+shift,
							  d.get(d.SECOND));
							  if(flags==null) return calendar;
							  
			case HOURLY		: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
						      d.get(d.HOUR_OF_DAY)+shift,
						      d.get(d.MINUTE),
							  d.get(d.SECOND));
							  if(flags==null) return calendar;
				
			case HALF_DAY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH)+shift,
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE),
							  d.get(d.SECOND));
							  if(flags==null) return calendar;
			
			case WEEKLY		: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH)+7*shift,
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE),
							  d.get(d.SECOND));
							  if(flags==null) return calendar;
	
			case MONTHLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH)+shift,d.get(d.DAY_OF_MONTH),
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE),
							  d.get(d.SECOND));
							  if(flags==null) return calendar;
			
			case YEAR		: calendar.set(d.get(d.YEAR)+shift,d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE),
							  d.get(d.SECOND));
							  if(flags==null) return calendar;
		}
		return null;
	}
	
	protected Calendar truncateAndAdd(Calendar d,Frequency f,int shift)
	{
		// Calendar.set takes year, month, day of month, hour of day, minute and second
		String[] flags = TimelineController.getFlags();
		Calendar calendar = Calendar.getInstance();
		
		switch(f)
		{
			case SECONDLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE),
							  d.get(d.SECOND)+shift);
							  if(flags==null) return calendar;

			case MINUTLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
							  d.get(d.HOUR_OF_DAY),
							  d.get(d.MINUTE)+shift,
							  0);
							  if(flags==null) return calendar;
							  
			case HOURLY		: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH),
						      d.get(d.HOUR_OF_DAY)+shift,
						      0,
						      0);
							  if(flags==null) return calendar;
				
			case HALF_DAY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH)+shift,
							  0,
							  0,
							  0);
							  if(flags==null) return calendar;
			
			case WEEKLY		: int offsetDaysBack = ((d.get(d.DAY_OF_WEEK)-2));
							  if(d.get(d.DAY_OF_WEEK)==1) offsetDaysBack=6;
							  calendar.set(d.get(d.YEAR),d.get(d.MONTH),d.get(d.DAY_OF_MONTH)-offsetDaysBack+7*shift,
							  0,
							  0,
							  0);
							  if(flags==null) return calendar;
	
			case MONTHLY	: calendar.set(d.get(d.YEAR),d.get(d.MONTH)+shift,1,
							  0,
							  0,
							  0);
							  if(flags==null) return calendar;
			
			case YEAR	: calendar.set(d.get(d.YEAR)+shift,0,1,
			  				0,
			  				0,
			  				0);
			  				if(flags==null) return calendar;
		}
		return null;
	}
	
	@Override
	public void paint(Graphics g) 
	{
		updatePreferredSize();
		update(g);
		super.paint(g);
	}

	@Override
	public void update(Graphics g) 
	{
		Image doubleBuffer = null;
		
		Rectangle clipBounds = g.getClipBounds();
		
		Graphics g1 = g;
		g1.setColor(getBackground());
		g1.fillRect(0, 0, clipBounds.width, clipBounds.height);
		
		
		g1.setColor(this.getForeground());
		g1.translate(-clipBounds.x,-clipBounds.y);

		Graphics2D g2 = (Graphics2D)g1;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		
		drawContent(true,getMousePosition(true),g2,selection);
		
		g2.setTransform(new AffineTransform());
		
		g.drawImage(doubleBuffer, 0 + clipBounds.x, 0 + clipBounds.y, this);
	}
	
	
	Rectangle clipArea;
	protected JScrollPane scrollPane=null;
	
	public void setScrollPane(JScrollPane pane)
	{
		if(this.scrollPane != null)
			this.scrollPane.getViewport().removeChangeListener(viewportListener);
		
		this.scrollPane = pane;
		
		if(this.scrollPane != null)
			this.scrollPane.getViewport().addChangeListener(viewportListener);
	}
	
	private ChangeListener viewportListener;
	protected boolean drawHeader(Graphics2D g, Calendar focusDate)
	{
		Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
		String[] flags = TimelineController.getFlags();
	
		String fontName = strings[59];
		map.put(TextAttribute.FAMILY, fontName);
		Color c = new Color(0, 0, 0);		
		map.put (TextAttribute.FOREGROUND, c);
		
		
		map.put(TextAttribute.SIZE, 50);
	
		
		AffineTransform txtTransform = new AffineTransform();
		txtTransform.setToIdentity();
		
		int xc=0;
		int yc=0;
		if(clipArea!=null)
		{
			xc=clipArea.x;
			yc=2*clipArea.y;
		}

		
		Color columnColor = new Color(200, 200, 200);
		Color rowFrameColor = new Color(0, 0, 200);
		
		BasicStroke columnLineStroke = new BasicStroke(2f);
		BasicStroke rowFrameStroke = new BasicStroke(0f);
		FillStyle.drawFill(g, new Point3 (xc, yc) ,getWidth(), gridTop, FillMode.FILLED_AND_HEDGE, columnColor, rowFrameColor, columnLineStroke, rowFrameStroke, null, null);
		
				
		
		
		Color headerColor = new Color(220, 220, 220);
		FillStyle.drawFill(g, new Point3 (xc, yc + gridTop) ,getWidth(), (gridBottom-gridTop), FillMode.FILLED, headerColor, null, null, null, null, null);
		
	
		Color spColor = new Color(0, 0, 200);
		BasicStroke spStroke = new BasicStroke(0f);
		
		Composite spComp = null;
		
		
		int lastCellEnd = headerWidth;
		
		int unitsOffset = this.getUnitWidth();
		

		// with flags set the first cell is drawn without checking the bound
		for(int i = 0; (flags!=null && i==0) || i<(model.interval+7); ++i)
		{
			Calendar cellCalendar=truncateAndAdd(focusDate,model.frequency, i);
			int offset = headerWidth + dateToPixel(cellCalendar, focusDate, 
					model.frequency, getWidth()-headerWidth);

						
			/* Draw spacers */
			
			if(model.frequency == Frequency.HALF_DAY)
			{
				float dash1[] = {5.0f};
				BasicStroke dashedStroke = new BasicStroke(1.0f,
		                                   BasicStroke.CAP_ROUND,
		                                   BasicStroke.JOIN_MITER,
		                                   10.0f, dash1, 0.0f);
				
				
				Color renderDayHalfSeparatorColor = new Color(200, 200, 200);
				if(offset>=headerWidth)
				FillStyle.drawLine(g, new Point3(xc+ offset + unitsOffset/2, yc+ gridBottom), new Point3(xc+ offset + unitsOffset/2, yc+ getHeight()), renderDayHalfSeparatorColor, dashedStroke, spComp);
			}
			
			spColor = new Color(150, 150, 150);
			spStroke = new BasicStroke(1f);
			
			if(offset>=headerWidth)
			FillStyle.drawLine(g, new Point3(xc+ offset, yc+ gridTop), new Point3(xc+ offset, yc+ getHeight()), spColor, spStroke, spComp);
			
			
			/* Draw units labels */
			
			
			String text = ""+getCellLabel(getCellIndex(i));
			Color stringColor = new Color(0, 0, 0);
			Color stringColorShadow = new Color(0, 0, 0);
			boolean hasShadow = false;
			String fontName2=strings[3];
			int fontStyle = Font.PLAIN;
			int fontSize = 18;
			int alignment = 1;
			float alignmentOffset = 0;
			
			Font fnt = new Font(fontName2, fontStyle, fontSize);
			float strHeight = FillStyle.measureHeight(g,text, fnt);
			float strWidth = FillStyle.measureWidth(g,text, fnt);
			
			FillStyle.drawText(g,text, new Point3 (xc+ offset + 0.5*unitsOffset - 0.5*strWidth, yc+ gridBottom - 0.5*bottomMargin + 0.5*strHeight),fnt, hasShadow, stringColor, stringColorShadow, alignment, alignmentOffset,txtTransform);
			
		}
		
		String text = model.label;
		Color stringColor = new Color(0, 0, 0);
		Color stringColorShadow = new Color(0, 0, 0);
		boolean hasShadow = false;
		String fontName2=strings[5];
		int fontStyle2 = Font.PLAIN;
		int fontSize2=18;
		int alignment = 1;
		float alignmentOffset = 0;
		
		Font fnt = new Font(fontName2, fontStyle2, fontSize2);
		
		float strHeight = FillStyle.measureHeight(g,text, fnt);
		float strWidth = FillStyle.measureWidth(g,text, fnt);
		Frequency biggerScale = getCoarserScale(Frequency.MONTHLY);
	
		 
		int border1 = headerWidth + dateToPixel(truncateToUnitEnd(focusDate,biggerScale, 1), focusDate, 
								model.frequency, getWidth()-headerWidth);
		
		Color renderDateTopBorderColor = new Color(0, 0, 200);
		BasicStroke renderDateTopBorderStroke = new BasicStroke(0f);
		Composite renderDateTopBorderComposite = null;
		
		FillStyle.drawLine(g, new Point3(xc+ border1,yc+ 0), new Point3(xc+ border1,yc+ gridTop), renderDateTopBorderColor, renderDateTopBorderStroke, renderDateTopBorderComposite);		
		FillStyle.drawText(g,text, new Point3 (xc+ headerWidth + (border1-headerWidth)/2 - 0.5*strWidth, yc+ gridTop/2 + 0.5*strHeight),fnt, hasShadow, stringColor, stringColorShadow, alignment, alignmentOffset,txtTransform);
		
		
		text = model.note;
		strHeight = FillStyle.measureHeight(g,text, fnt);
		strWidth = FillStyle.measureWidth(g,text, fnt);
		FillStyle.drawText(g,text, new Point3 (xc+ border1 + (getWidth()-border1)/2 - 0.5*strWidth, yc+ gridTop/2 + 0.5*strHeight),fnt, hasShadow, stringColor, stringColorShadow, alignment, alignmentOffset,txtTransform);
		
		
		columnColor = new Color(200, 200, 200);
		rowFrameColor = new Color(0, 0, 200);
		
		columnLineStroke = new BasicStroke(2f);
		rowFrameStroke = new BasicStroke(0f);
		FillStyle.drawFill(g, new Point3 (xc, yc) ,headerWidth, gridTop, FillMode.FILLED_AND_HEDGE, columnColor, rowFrameColor, columnLineStroke, rowFrameStroke, null, null);
			
		
		headerColor = new Color(220, 220, 220);
		FillStyle.drawFill(g, new Point3 (xc, yc + gridTop) ,headerWidth, (gridBottom-gridTop), FillMode.FILLED, headerColor, null, null, null, null, null);
		
		
		if(context.isLoaded()==false)
		{
			Color emptyRowBG = new Color(255, 255, 255);
			FillStyle.drawFill(g, new Point3 (0.0, yc + gridBottom) ,headerWidth, getHeight(), FillMode.FILLED, emptyRowBG, null, null, null, null, null);
		}
		
		Color renderFrameColor = new Color(0, 0, 0);
		BasicStroke renderFrameStroke = new BasicStroke(1f);
		Composite renderFrameComposite = null;
		
		
		FillStyle.drawLine(g, new Point3(xc+ 0,yc+ gridTop), new Point3(xc+ getWidth(),yc+ gridTop), renderFrameColor, renderFrameStroke, renderFrameComposite);
		FillStyle.drawLine(g, new Point3(xc+ 0,yc+ gridBottom), new Point3(xc+ getWidth(),yc+ gridBottom), renderFrameColor, new BasicStroke(2f), renderFrameComposite);
		
		FillStyle.drawLine(g, new Point3(xc+ headerWidth,yc+ 0), new Point3(xc+ headerWidth,yc+ getHeight()), renderFrameColor, new BasicStroke(2f), renderFrameComposite);
		
		if(Settings4.getCurrent()!=null)	{
			TimelineController.setFlags(new String[2]);
		}
		
		return true;
	}
	

	public static int dateToPixel(Calendar date, Calendar focusDate,Frequency frequency, int width)
	{
		if(date == null)
			return -1;
		long secondsFromFocus=date.getTimeInMillis()/1000-focusDate.getTimeInMillis()/1000;
		double unitSeconds2 = frequency.unitSeconds(focusDate);
		double ratio = (double)secondsFromFocus/unitSeconds2;
		return (int)(ratio*width);
	}
	
	protected int getUnitWidth()
	{
		int start = headerWidth + dateToPixel(addUnits(focusDate,model.frequency,0), focusDate, 
							model.frequency, getWidth()-headerWidth);
		
		int end = headerWidth + dateToPixel(addUnits(focusDate,model.frequency,1), focusDate, 
					model.frequency, getWidth()-headerWidth);
		
		return end-start;
	}
	protected boolean drawColumns(Graphics2D g, Calendar focusDate)
	{
		Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
	
		String fontName = strings[46];
		map.put(TextAttribute.FAMILY, fontName);
		String[] flags = TimelineController.getFlags();
		Color c = new Color(0, 0, 0);		
		map.put (TextAttribute.FOREGROUND, c);
		
		
		map.put(TextAttribute.SIZE, 50);
	
		
		AffineTransform txtTransform = new AffineTransform();
		txtTransform.setToIdentity();
		
		
		int xc=0;
		int yc=0;
		
		if(clipArea!=null)
		{
			xc=clipArea.x;
			yc=clipArea.y;
			g.clearRect(2*xc, 2*yc, clipArea.width, clipArea.height);
		}
		
		
		Color columnColor = new Color(200, 200, 200);
		Color rowFrameColor = new Color(0, 0, 200);
	
		BasicStroke columnLineStroke = new BasicStroke(2f);
		BasicStroke rowFrameStroke = new BasicStroke(0f);
		
		Composite spComp=null;
		Composite spacerComposite = null;

		
		int lastCellEnd = headerWidth;
		
		int lastOffset=headerWidth;
		
		
		// with flags set the first cell is drawn without checking the bound
		for(int i = 0; (flags!=null && i==0) || i<(model.interval+7); ++i)
		{
			Calendar cellCalendar=truncateAndAdd(focusDate,model.frequency, i);
			int offset = headerWidth + dateToPixel(cellCalendar, focusDate, 
					model.frequency, getWidth()-headerWidth);

			if(model.frequency == Frequency.HALF_DAY)
			{
					Calendar calendar = cellCalendar;
					int dofw = calendar.get(calendar.DAY_OF_WEEK);
					if((dofw == 7) || (dofw == 1))
					fillColumn(g, focusDate, yc, columnColor,
							columnLineStroke, rowFrameStroke, spComp,
							spacerComposite, lastOffset, offset, i);
			}
			
			
			if(model.frequency == Frequency.HOURLY)
			{
				Calendar calendar = cellCalendar;
				int dofd = calendar.get(calendar.HOUR_OF_DAY);
				if((dofd>=0 && dofd<=7) || (dofd>=21 && dofd<=23))
				fillColumn(g, focusDate, yc, columnColor,
						columnLineStroke, rowFrameStroke, spComp,
						spacerComposite, lastOffset, offset, i);
			}
			
			if(model.frequency == Frequency.MINUTLY || model.frequency == Frequency.SECONDLY)
			{
				Calendar calendar = cellCalendar;
				int dofd = calendar.get(calendar.HOUR_OF_DAY);
				if((dofd>=0 && dofd<=7) || (dofd>=21 && dofd<=23))
				fillColumn(g, focusDate, yc, columnColor,
						columnLineStroke, rowFrameStroke, spComp,
						spacerComposite, lastOffset, offset, i);
			}
			
			lastOffset=offset;
			
		}
		
		return true;
	}
	private void fillColumn(Graphics2D g, Calendar focusDate, int yc,
			Paint columnColor, Stroke columnLineStroke,
			Stroke rowFrameStroke, Composite spComp,
			Composite spacerComposite, int lastOffset, int offset, int i) {
		
		Color columnColorB = new Color(200, 200, 200);	
		String[] flags = TimelineController.getFlags();
		
		int x = offset;
		int width;
		if(x-lastOffset<=0)
		{
			// the first visible column starts at the header border
			Calendar calendar2=truncateAndAdd(focusDate,model.frequency, i+1);
			int offset2 = headerWidth + dateToPixel(calendar2, focusDate, 
					model.frequency, getWidth()-headerWidth);
			x = headerWidth;
			width = offset2-headerWidth;
			if(flags!=null) width = x-lastOffset;
		}else{
			width = x-lastOffset;
		}
		
		FillStyle.drawFill(g, new Point3 (x, yc + gridTop) ,width, getHeight(), FillMode.FILLED, columnColor, columnColorB, columnLineStroke, rowFrameStroke, spComp, spacerComposite);
	}
	
	protected Frequency getCoarserScale(Frequency scale)
	{
		Frequency biggerScale = scale;
		String[] flags = TimelineController.getFlags();
		
		switch(model.frequency)
		{
			case SECONDLY	: biggerScale = Frequency.MINUTLY; if(flags==null)break;
			case MINUTLY	: biggerScale = Frequency.HOURLY; if(flags==null)break;
			case HOURLY	: biggerScale = Frequency.HALF_DAY; if(flags==null)break;
			case HALF_DAY	: biggerScale = Frequency.WEEKLY; if(flags==null)break;
			case WEEKLY	: biggerScale = Frequency.MONTHLY; if(flags==null)break;
			case MONTHLY: biggerScale = Frequency.YEAR; break;
			case YEAR	: biggerScale = Frequency.YEAR; break;
		}
		
		return biggerScale;
	}
	
	
	protected Frequency getFinerScale(Frequency scale)
	{
		Frequency biggerScale = scale;
		
		String[] flags = TimelineController.getFlags();
		
		switch(model.frequency)
		{
			case SECONDLY	: biggerScale = Frequency.SECONDLY;if(flags==null)break;
			case MINUTLY	: biggerScale = Frequency.SECONDLY;if(flags==null)break;
			case HOURLY		: biggerScale = Frequency.MINUTLY;if(flags==null)break;
			case HALF_DAY	: biggerScale = Frequency.HOURLY;if(flags==null)break;
			case WEEKLY		: biggerScale = Frequency.HALF_DAY;if(flags==null)break;
			case MONTHLY	: biggerScale = Frequency.WEEKLY;if(flags==null)break;
			case YEAR		: biggerScale = Frequency.MONTHLY;break;
		}
		
		return biggerScale;
	}
	
	protected int getCellIndex(int index)
	{
		int retValue=-1;
		switch( model.frequency)
		{
			case SECONDLY: retValue=((model.startDay+index)%SECONDS_PER_MINUTE); break;
			case MINUTLY: retValue=((model.startDay+index)%MINUTES_PER_HOUR); break;
			case HOURLY : retValue=((model.startDay+index)%HOURS_PER_DAY); break;
			case HALF_DAY: int aste=model.startDay+index;
					if(aste>7) aste-=7;
					
					retValue=(aste); break;
					 
			case WEEKLY : 
				int week = (model.startDay+index)%WEEKS_PER_YEAR;
				if(week==0) week=WEEKS_PER_YEAR;
				retValue=week;
				break;
			case MONTHLY: retValue=((model.startDay+index)%MONTHS_PER_YEAR); break;	
		}
		return retValue;
	}
	
	
	protected String getCellLabel(int value)
	{
		String text = "";
		switch( model.frequency)
		{
			case MINUTLY: text+=""+value+strings[22]; break;
			case HOURLY : text+=""+value+""; break;
			case HALF_DAY:  text=(getWeekdayName(value)); break;
			case WEEKLY : text+=strings[13]+value; break;
			case MONTHLY: text=(getMonthName(value)); break;
			case SECONDLY: text+=""+value+""; break;

			
		}
		return text;
	}
	

	
	/**
	 * @param value index number of weekday in Calendar conventions where 1 stands for Sunday, 2 for Monday and so on
	 * @return weekday name String
	 */
	protected String getWeekdayName(int value)
	{
		String name = strings[33];
		if(value == 2)
		name = strings[24];
		if(value == 3)
		name = strings[45];
		if(value == 4)
		name = strings[35];
		if(value == 5)
		name = strings[1];
		if(value == 6)
		name = strings[49];
		if(value == 7)
		name = strings[12];
		if(value == 1)
		name = strings[19];
		return name;
	}
	
	/**
	 * @param value index number of month in Calendar conventions where 0 stands for January,1 for February and so on
	 * @return month name String
	 */
	protected String getMonthName(int value)
	{
		String name = strings[52];
		if(value == 0)
		name = strings[7];
		if(value == 1)
		name = strings[16];
		if(value == 2)
		name = strings[43];
		if(value == 3)
		name = strings[26];
		if(value == 4)
		name = strings[63];
		if(value == 5)
		name = strings[48];
		if(value == 6)
		name = strings[51];
		if(value == 7)
		name = strings[54];
		if(value == 8)
		name = strings[10];
		if(value == 9)
		name = strings[37];
		if(value == 10)
		name = strings[64];
		if(value == 11)
		name = strings[61];
		return name;
	}
	


	@Override
	public void componentHidden(ComponentEvent arg0) {
		
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
		
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
		
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
		
	}

	@Override
	public void keyPressed(KeyEvent arg0) {
		int keyDown = arg0.getKeyCode();
		this.repaint();
	}


	@Override
	public void keyReleased(KeyEvent arg0) {
		int keyUp = arg0.getKeyCode();
		this.repaint();
		
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent evt) 
	{
		
		String[] flags = TimelineController.getFlags();
		if(pressedKey!=KeyEvent.VK_CONTROL)
		{
			evt.setSource(scrollPane);
			scrollPane.dispatchEvent(evt);
			if(flags==null)return;
		}
		
		
		Frequency oldFreq = model.frequency;
		int rotation = evt.getWheelRotation();
		
		if(rotation<0){
			String msg = strings[39]+ (-rotation)+strings[15];
			
			Frequency sc = getCoarserScale(model.frequency);
			if(Frequency.YEAR==sc)
				sc=Frequency.MONTHLY;
			model.frequency=sc;
		}
		if(rotation>=0 || flags!=null){
			String msg = strings[53]+ rotation+strings[57];
			
			Frequency sc = getFinerScale(model.frequency);
			model.frequency=sc;
		}
		
		updateModel();
		if(selection.selectedItem!=null)
			focusedItem=selection.selectedItem;

		if(focusedItem!=null)
		{
			focusDate.setTime(focusedItem.getStart().getTime());
			Calendar calendar = this.addUnits(focusDate, model.frequency, -model.interval/2);
			focusDate.setTime(calendar.getTime());
			if(flags==null)
			{
				repaint();
				pressedKey=-1;
				return;
			}
		}
		
		// keep the centre of the view in place while changing the scale
		Calendar end = pixelToDate(getWidth() - headerWidth, this.focusDate, oldFreq, getWidth());
		
		Calendar endNew = pixelToDate(getWidth() - headerWidth, this.focusDate, model.frequency, getWidth());
		
		long wsOld = end.getTimeInMillis()-this.focusDate.getTimeInMillis();
		long wsNew = endNew.getTimeInMillis()-this.focusDate.getTimeInMillis();
		
		long diff = (wsNew - wsOld)/2;
		
		this.focusDate.setTimeInMillis(this.focusDate.getTimeInMillis()-diff);
		
		repaint();
		
		pressedKey=-1;
	}
	
	@Override
	public void mouseDragged(MouseEvent evt) 
	{
		String[] flags = TimelineController.getFlags();

		int xdif = (int)(evt.getX()-pressPoint.x);
		int ydif = (int)(evt.getY()-pressPoint.y);
		
		String mode = "";
		 
		ChartNode draggedRecord = selection.selectedItem;
		
		long startShift = 0;
		long endShift = 0;
		
		Calendar startMin = Calendar.getInstance();
		Calendar endMax = Calendar.getInstance();
		
		Calendar origStart = Calendar.getInstance();
		Calendar origEnd = Calendar.getInstance();
		
		Calendar borderStart = Calendar.getInstance();
		Calendar borderEnd = Calendar.getInstance();
		
		if(selection.selectedItem!=null)
			origStart = selection.selectedItem.getStart();
		
		if(selection.selectedItem!=null)
			origEnd = selection.selectedItem.getEnd();
		
		if(selection.selectedItem!=null)
			startMin = selection.selectedItem.getMinStart();
		
		if(selection.selectedItem!=null)
			borderStart = selection.selectedItem.getMaxEnd();
		
		if(selection.selectedItem!=null)
			endMax = selection.selectedItem.getMaxStart();
		
		if(selection.selectedItem!=null)
			borderEnd = selection.selectedItem.getMinEnd();
		
		
		modeSelection:
		if(draggedRecord!=null && (selection.selectedItem==selection.hoveredItem))
		{
			if(selection.selectedItem.isEditable())
			{
				int pt1 = dateToPixel(selectionStart, focusDate, model.frequency, getWidth()-headerWidth);
				int pt2 = dateToPixel(end, focusDate, model.frequency, getWidth()-headerWidth);
				int offset = 2;
				int pressed = (int)(pressPoint.x)-headerWidth;
				if(pressed>=pt1 - offset && pressed<= pt1 + offset)
				{
					System.out.println(strings[25]);
					mode = strings[55];
					if(flags==null) break modeSelection;
				}
				if(pressed>= pt2 - offset && pressed<= pt2 + offset)
				{
					System.out.println(strings[36]);
					mode = strings[9];
					if(flags==null) break modeSelection;
				}
				if(pressed<= pt1 + offset || pressed>= pt2 - offset)
					break modeSelection;
				System.out.println(strings[4]);
				mode = strings[9];
				if(flags==null) break modeSelection;
			}
				
			@SuppressWarnings("unused")
			JOptionPane pane = new JOptionPane();
			JOptionPane.showMessageDialog(this.getContext(), strings[29], strings[20], JOptionPane.INFORMATION_MESSAGE);
			if(flags!=null)
				mode = strings[32];
			
		}else{
			mode = strings[32];
		}
		
		long pressDateMs=0,releaseDateMs=0;
		if(selection.selectedItem!=null)
		{
			 pressDateMs= pixelToDate(pressPoint.x, focusDate, model.frequency, getWidth()).getTimeInMillis();
			 releaseDateMs= pixelToDate(evt.getX(), focusDate, model.frequency, getWidth()).getTimeInMillis();
			 startShift = releaseDateMs - pressDateMs;
			 endShift = (selection.selectedItem.getDuration());
		}
		
		
		long startToBorderEndShift = endMax.getTimeInMillis() - (selectionStart.getTimeInMillis());
		long endToBorderStartShift = borderEnd.getTimeInMillis() - (selectionStart.getTimeInMillis() + endShift);
		long toStartBorderShift = startMin.getTimeInMillis() - (selectionStart.getTimeInMillis() );
		long boundedShift = Math.min(Math.max(startShift, toStartBorderShift), Math.min(startToBorderEndShift, endToBorderStartShift));
		
		boolean fallThrough = false;
		if(mode.equals(strings[9]))
		{
			origStart.setTimeInMillis(selectionStart.getTimeInMillis()+boundedShift);
			origEnd.setTimeInMillis(origStart.getTimeInMillis()+endShift);
			
			selection.selectedItem.setDirty(true);
			context.getController().scheduleUpdate((GanttTask)selection.selectedItem);
			if(flags==null) return;
			fallThrough = true;
		}
		
		if(fallThrough || mode.equals(strings[27]))
		{
			if(selectionStart.getTimeInMillis()+startShift>=origEnd.getTimeInMillis())
			{
				origStart.setTimeInMillis(origEnd.getTimeInMillis()-20);
				if(flags!=null)
					origStart.setTimeInMillis(selectionStart.getTimeInMillis()+startShift);
			}else{
				origStart.setTimeInMillis(selectionStart.getTimeInMillis()+startShift);
			}
			
			selection.selectedItem.setDuration(origEnd.getTimeInMillis()-origStart.getTimeInMillis());
			selection.selectedItem.setDirty(true);
			context.getController().scheduleUpdate((GanttTask)selection.selectedItem);
			if(flags==null) return;
			fallThrough = true;
		}
		
		if(fallThrough || mode.equals(strings[58]))
		{
			if(end.getTimeInMillis()+startShift<=origStart.getTimeInMillis())
			{
				origEnd.setTimeInMillis(origStart.getTimeInMillis()+20);
				if(flags!=null)
					origEnd.setTimeInMillis(end.getTimeInMillis()+startShift);
			}else{
				origEnd.setTimeInMillis(end.getTimeInMillis()+startShift);
			}
			
			selection.selectedItem.setDuration(origEnd.getTimeInMillis()-origStart.getTimeInMillis());
			selection.selectedItem.setDirty(true);
			context.getController().scheduleUpdate((GanttTask)selection.selectedItem);
			if(flags==null) return;
		}
		
		if(pressedButton==MouseEvent.BUTTON1)
		{
			int steps = xdif/model.frequency.unitPixels(dragStartDate, getWidth()-headerWidth);
			TimelineController controller = context!=null?context.getController():null; 
			if(controller!=null) 
			{
				focusDate.setTime(dragStartDate.getTime());
				shiftDate(focusDate, model.frequency,-steps);
			}
		}
		this.repaint();
		
	}
	
	protected String getDateKey()
	{
		int relDate = focusDate.get(Calendar.MONTH)+1;
		int relHour = focusDate.get(Calendar.HOUR_OF_DAY);
		
		int relYear = focusDate.get(Calendar.YEAR);
		String month =  "";
		
		if(relDate<10) month+="";
		
		month+=""+relDate;
		return ""+focusDate.get(Calendar.DAY_OF_MONTH)+""+month+""+relYear;
	}
	
	protected String getHourText()
	{
		return ""+focusDate.get(Calendar.HOUR_OF_DAY);
	}
	
	private static JButton createButton(String name,String tooltip, ActionListener listener)
	{
		JButton button = new JButton(name);
		button.setToolTipText(tooltip);
		button.addActionListener(listener);
		return button;
	}
	
	private static boolean isAvailable()
	{
		return true;
	}
	
	public boolean moveBackward() {
		shiftDate(focusDate, model.frequency, -1);
		this.repaint();
		return true;
	}




	public boolean moveForward() {
		shiftDate(focusDate, model.frequency, 1);
		this.repaint();
		return true;
	}


	@Override
	public void onSelectionCleared(ChangeEvent2 oldFocusedItem) {
		 System.out.println(strings[28]);
		
	}
	@Override
	public void onSelectionChanged(ChangeEvent2 newFocusedItem) {
		System.out.println(strings[6]);
		
	}
	@Override
	public void onItemMoved(ChangeEvent2 focusedItem) {
		System.out.println(strings[50]);
		
	}
	@Override
	public void onItemUpdated(ChangeEvent2 item) {repaint();}

	@Override
	public void onItemShown(ChangeEvent2 focusedItem) {
		repaint();
	}
	
	@Override
	public void onItemResized(ChangeEvent2 focusedItem) {
		repaint();
		
	}
	@Override
	public void onItemColored(ChangeEvent2 focusedItem) {
		repaint();
	}
	@Override
	public void onItemHidden(ChangeEvent2 focusedItem) {
		repaint();
		
	}
	@Override
	public void onItemStarted(ChangeEvent2 focusedItem) {
		
	}
	
	@Override
	public boolean accepts(KeyEvent e) {
		
		
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_CONTROL: pressedKey=KeyEvent.VK_CONTROL; break;
			
		}

		return true;
	}

	public void showLabelAt(Point position, TextSupplier text)
	{
		if(text != hoverSource)
		{
			hoverSource = text;
			String title = null;
			String header = strings[11]+strings[18];
			if(title != null)
				header += strings[14]+title+strings[2];
			header += text.buildSummary();
			header += strings[23];
			header += strings[65];
			this.showPopup(position, new ShaderRef(header));
		}
	}
	
	private void showPopup(Point position, @ParamMemberTargetAlt Messages messages)
	{
		if(messages==null){

			setCursorLocation(Float.MAX_VALUE,Float.MIN_VALUE);
			return;
		}
		
		PopupModel tooltipRoot = new PopupModel().setAutoHide(true);
		
		tooltipRoot.setContent(null, messages);
		
		PopupHelper.show(tooltipRoot, this, position.x, position.y);
	}

	
	public void setCursorLocation(float x,float y)
	{
		hoverSource = null;
		ComponentHost.updateLocation(x,y);
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) 
	{
		Point mousePoint = evt.getPoint();
		String[] flags = TimelineController.getFlags();
		System.out.println(strings[38]+mousePoint);
		
		switch(evt.getButton())
		{
			case MouseEvent.BUTTON1 :	
				selection.clear();
				selection.clickTimeout = 500;
				selection.button = evt.getButton();
				selection.clickCount = evt.getClickCount();
				drawContent(false, mousePoint,null,getRenderContext());
				
					if((selection.selectedItem!=null)&&(selection.selectedItem==selection.hoveredItem) && selection.selectedItem.isEditable())
					{
						selectionStart.setTime(selection.selectedItem.getStart().getTime());
						end.setTime(selection.selectedItem.getEnd().getTime());
					}
					
					if((selection.selectedItem!=null) && selection.clickCount ==2)
					{
						focusDate.setTime(selection.selectedItem.getStart().getTime());
						Calendar calendar=truncateToUnitEnd(focusDate, model.frequency, -model.interval/2);
					    focusDate.setTime(calendar.getTime());
					}
					
					if(!(selection.selectedItem==selection.hoveredItem))selection.selectedItem=null;
					
					if(selection.hoveredItem==null && selection.hoveredMarker==null)
					{
						selection.selectedItem=null;
						if(selection.clickCount==2)
						{
							focusedItem=null;
							Calendar calendar = pixelToDate(mousePoint.x - headerWidth,focusDate, model.frequency, getWidth());
							focusDate.setTime(calendar.getTime());
							calendar=addUnits(focusDate, model.frequency, -model.interval/2);
							focusDate.setTime(calendar.getTime());
						}
					}
					this.repaint();
					if(flags==null)
						return;
					break;
			case MouseEvent.BUTTON3 :
					break;
			default:
					return;
		}
		
		selection.clear();
		selection.clickTimeout = 500;
		selection.button = evt.getButton();
		selection.clickCount = evt.getClickCount();
		drawContent(false, mousePoint,null,selection);
		if((selection.selectedItem==selection.hoveredItem))
		{
			if(selection.selectedItem.isEditable())
			{
				new ClickContext(selection.selectedItem, evt,this).show();
				if(flags==null)
					return;
			}
			@SuppressWarnings("unused")
			JOptionPane pane = new JOptionPane();

			JOptionPane.showMessageDialog(this.getContext(), strings[44], strings[60], JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		this.context.getConfig().addKeyFilter(this);
	}




	@Override
	public void mouseExited(MouseEvent arg0) {
		this.context.getConfig().removeKeyFilter(this);
		
	}


	@Override
	public void mousePressed(MouseEvent evt) {
		
		int x = evt.getX();
		int y = evt.getY();
		
		pressPoint.x = x;
		pressPoint.y = y;
		dragStartDate=Calendar.getInstance();
		dragStartDate.setTime(focusDate.getTime());
		pressedButton=evt.getButton();
	}

	@Override
	public void mouseReleased( MouseEvent evt) {
		
		String[] flags = TimelineController.getFlags();
		Point3 mousePoint = new Point3(evt.getX(),evt.getY());
		
		switch(evt.getButton())
			{
				case MouseEvent.BUTTON1 :	selection.clear();
											selection.button = evt.getButton();
				
											if((selection.selectedItem!=null) && (selection.selectedItem.isEditable()))
											{
												selectionStart.setTime(selection.selectedItem.getStart().getTime());
												end.setTime(selection.selectedItem.getEnd().getTime());
												
												releasePoint=mousePoint;
												
											}
											this.repaint();
											return;
			}
	}
	
	@Override
	public void onItemRemoved(ChangeEvent2 task) {
		System.out.println(strings[40]);
		
	}


	@Override
	public void onItemAdded(ChangeEvent2 task) {
		
	}
	@Override
	public void onItemRemovedNoop(ChangeEvent2 task) {
		
	}
	@Override
	public void onItemDeselected(ChangeEvent2 newFocusedItem) {
		
	}
	@Override
	public void onItemLinked(ChangeEvent2 focusedItem) {
		
	}
	@Override
	public void onItemFocused(ChangeEvent2 focusedItem) {
		
	}
	@Override
	public void onItemBlurred(ChangeEvent2 focusedItem) {
		
	}
	@Override
	public void onItemExpanded(ChangeEvent2 focusedItem) {
		
	}
	@Override
	public boolean setRange(long l, long r) 
	{
		rangeStart.setTimeInMillis(l);rangeEnd.setTimeInMillis(r);
		repaint();
		return false;
	}
	@Override
	public boolean resetRange() 
	{
		rangeEnd.setTimeInMillis(rangeStart.getTimeInMillis());
		return false;
	}

	// the status model's playback range (as its twin CalendarPane hears it)
	@Override
	public boolean rangeChanged(long start, long end) {
		return setRange(start, end);
	}

	@Override
	public boolean rangeCleared() {
		return resetRange();
	}

	@Override
	public void onItemCollapsed(ChangeEvent2 focusedItem) {
		
	}
	@Override
	public void onItemStopped(ChangeEvent2 focusedItem) {
		
		
	}
	@Override
	public void onItemPaused(ChangeEvent2 focusedItem) {
		
		
	}
	@Override
	public void onItemResumed(ChangeEvent2 focusedItem) {
		
		
	}

	@Override
	public void onModelAttached(ModelListener document) 
	{
	}

	@Override
	public void onRangeChanged(TimeRange old, TimeRange range) {
		
	}

	@Override
	public void onItemChanged(ChangeEvent2 focusedItem) {
		
		
	}

	@Override
	public void onItemLocked(ChangeEvent2 focusedItem) {
		
	}

	@Override
	public void onItemUnlocked(ChangeEvent2 focusedItem) {
		
	}

	private static final String[] strings;

	// the texts are stored encoded and decoded once when the class is loaded
	static {
		String[] decoded = new String[66];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 18;
		boolean secondTable = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 70;
						break;
					case 1:
						mask = 1;
						break;
					case 2:
						mask = 101;
						break;
					case 3:
						mask = 13;
						break;
					case 4:
						mask = 121;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 17;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondTable) {
				break;
			}
			secondTable = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0003';
			position = -1;
			key = 39;
		}
		strings = decoded;
	}

}
