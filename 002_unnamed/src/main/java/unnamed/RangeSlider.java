/*
 * Draws a horizontal slider by hand that holds an upper value and, in range mode, a lower value
 * between min and max. Mouse presses and drags turn the x position into a percentage of the track
 * width, then into a value snapped to a multiple of step. Each press or drag passes that value to
 * setLower (left button in range mode) or to setUpper (left button otherwise, or right button).
 * The setters clamp the value and keep lower below upper. paintComponent recomputes the track
 * width on each paint and draws the shaded span, the knob and the labels from the current values.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RangeSlider extends JPanel implements MouseListener,MouseMotionListener,ChangeListener
{
	private int leftMargin=5;
	private int rightMargin=10;
	private int inset=5;
	private int minValue=0;
	private int maxValue=0;
	private int lower;
	private int upper;
	private int trackWidth;
	private Color rangeColor=new Color(145,168,172,125);
	/**
	 * Static, so the last pressed or dragged point is shared by every slider instance.
	 */
	static Point lastPoint;
	/**
	 * Recorded on press so that the drags that follow keep moving the same value.
	 */
	private int button=0;
	private boolean rangeMode=false;
	private boolean showLabels=true;
	private boolean percentLabels=false;
	private int step=1;
	private static final long serialVersionUID = 1L;

	public RangeSlider(int min,int max,int step,boolean range,boolean allowLabels,boolean percentLabels)
	{
		super();
		addFocusListener(new FocusRepainter(this));		
		minValue=min;
		maxValue=max;
		this.step=step;
		rangeMode=range;
		// upper starts at max, while lower keeps its default of zero whatever min is.
		upper=maxValue;
		setPreferredSize(new Dimension(200,20));
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		setBorder(null);
		setFont(new Font(fontName,Font.PLAIN,9));
		setLayout(null);
		// A new panel has zero width until it is laid out, so this value is negative until
		// paintComponent recomputes it.
		trackWidth=this.getWidth()-(leftMargin+rightMargin);
	}
	@Override
	public boolean hasFocus()
	{
		boolean output=(super.hasFocus());
		return output;
	}
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		final Graphics2D g2=(Graphics2D)g;
		g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		trackWidth=this.getWidth()-(leftMargin+rightMargin);
			
		// Example: max 200, upper 150, track width 185 gives percent 75 and x1 = 5 + 13875/100 =
		// 143.
		int percent=(100*upper)/maxValue;
		int x1=leftMargin+(percent*(trackWidth))/100;
		int lowerPercent=(100*lower)/maxValue;
		int x2=leftMargin+(lowerPercent*(trackWidth))/100;
		
		g2.setColor(Color.LIGHT_GRAY);
		g2.drawRect(leftMargin-inset, 4, trackWidth,getHeight()-10);
		g2.setColor(Color.DARK_GRAY);
		g2.drawRect(leftMargin-inset,4,(x1-x2),getHeight()-10);
		g2.setColor(Color.white);
		g2.fillRect(leftMargin+1, 5, trackWidth-1 , getHeight()-11);
		g2.setColor(rangeColor);
		g2.fillRect(x2,4,(x1-x2) , getHeight()-9);		
		int functioningRadius=12;
		Stroke old=g2.getStroke();
		g2.setColor(Color.WHITE);
		// The knob's x is leftMargin plus the span width, which equals x1 only when lower maps to
		// the start of the track.
		g2.fillOval(leftMargin+(x1-x2)-5,(getHeight()/2)-functioningRadius/2-1,functioningRadius,functioningRadius);
		g2.setStroke(new BasicStroke(2f));
    	if(this.hasFocus())
		{
    		g2.setPaint(Color.DARK_GRAY);
		}
		else
			g2.setPaint(Color.GRAY);
		g2.drawOval(leftMargin+(x1-x2)-5,(getHeight()/2)-functioningRadius/2-1,functioningRadius,functioningRadius);
		g2.setStroke(old);		
		if(showLabels)
		{			
			String text="";
			g2.setColor(Color.DARK_GRAY);
			Font font=this.getFont();
			text = (percentLabels?String.valueOf(percent):String.valueOf(upper));
			int textLength = this.getFontMetrics(font).stringWidth(text);
			int padding=8;
			int bottomMargin=7;
			// The label goes left of the knob; if it would start before the span start x2, it
			// moves to the right of x1.
			int xPos=(leftMargin+(x1-x2)-(textLength+padding));
			if(xPos<x2)
				xPos=x1+padding+5;							
			g2.drawString(text,xPos,getHeight()-bottomMargin);
			if(rangeMode)
				g2.drawString(""+lowerPercent,x2,getHeight()-3);
		}
	}

	public int getUpper()
	{
		return upper;
	}
	public Object getUpperValue()
	{
		return upper;
	}
	void setUpper(int upValue)
	{		
		int oldValue=upper;
		upper=upValue;
		if(upValue>maxValue)
		{
			upper=maxValue;
		}
		else if (upValue<minValue)
		{
			upper=minValue;
		}
		// Keeps lower strictly below upper. Example: step 10, min 0, lower 0, setUpper(0) gives
		// lower -10, then a clamp to lower 0 and upper 10.
		if(upper<=lower)
		{
			lower=upper-step;
			if(lower<minValue)
			{
				lower=minValue;
				upper=lower+step;
			}					
		}
		if (oldValue!=lower)
		{
			repaint();
		}
	}
	
	private void setLower(int lowValue)
	{
		int oldValue=lower;
		// Outside range mode lower is never changed, so this setter does nothing.
		if(rangeMode)
		{
			lower=lowValue;
			if(lowValue>maxValue)
			{
				lower=maxValue;
			}
			else if (lowValue<minValue)
			{
				lower=minValue;
			}
			// The mirror of setUpper's rule. Example: max 100, step 10, setLower(100) gives upper
			// 110, which is clamped to upper 100 and lower 90.
			if(lower>=upper)
			{
				upper=lower+step;
				if(upper>maxValue)
				{
					upper=maxValue;
					lower=upper-step;
				}					
			}		
		}
		if (oldValue!=lower)
		{
			repaint();
		}
	}
	public void setRangeColor(Color newColor)
	{
		rangeColor=newColor;
	}
	Color getRangeColor()
	{
		return rangeColor;
	}
	public void stateChanged(ChangeEvent arg0) 
	{		
	}
	public void mouseEntered(MouseEvent e) 
	{
		this.requestFocus();		
	}
	public void mouseExited(MouseEvent e) 
	{
		// Handing focus to the parent makes hasFocus false, so the knob outline is drawn in the
		// lighter gray.
		this.getParent().requestFocus();		
	}
	public void mousePressed(MouseEvent e) 
	{
		lastPoint= e.getPoint();
		// Example: x 100, track 185, max 200, step 10 gives percent 95*100/185 + 1 = 52, rawValue
		// 104, and newValue 100. rawValue/step is integer division, so the snap truncates before
		// Math.round sees it.
		int percent=((lastPoint.x-leftMargin)*(100))/(trackWidth)+1;
		int rawValue=percent*maxValue/(100);
		int newValue=Math.round(rawValue/step)*step;
		// A click that snaps onto the current upper value moves it one step toward the click
		if(newValue==upper)
		{
			if(rawValue>newValue)
				newValue=newValue+step;
			else
				newValue=newValue-step;
		}
		button=e.getButton();
		if(button==MouseEvent.BUTTON1)
		{							
			if(rangeMode)
			{
				this.setLower(newValue);
			}
			else
				this.setUpper(newValue);
		}
		if(button==MouseEvent.BUTTON3)
		{
			this.setUpper(newValue);
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		lastPoint= e.getPoint();
		int newValue=0;
		int percent=((lastPoint.x-leftMargin)*(100))/(trackWidth)+1;
		newValue=percent*maxValue/(100);
		// The same mapping as on press, but without the one-step nudge, so a drag can land on the
		// current upper value.
		newValue=Math.round(newValue/step)*step;
		if(button==MouseEvent.BUTTON1)
		{							
			if(rangeMode)
			{
				this.setLower(newValue);
			}
			else
				this.setUpper(newValue);
		}
		if(button==MouseEvent.BUTTON3)
		{
			this.setUpper(newValue);
		}		
	}
	public void mouseReleased(MouseEvent e) 
	{				
	}
	public void mouseMoved(MouseEvent e) 
	{				
	}
	public void mouseClicked(MouseEvent e) 
	{				
	}
	@Override
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
	}
	@Override
	public void setMaximumSize(Dimension maxDimension)
	{
		super.setMaximumSize(maxDimension);
	}
	@Override
	public void setMinimumSize(Dimension maxDimension) 
	{
		super.setMinimumSize(maxDimension);
	}
	@Override
	public void setVisible(boolean value)
	{
		super.setVisible(value);
	}
	@Override
	public void setBounds(int x,int y, int w,int h)
	{
		super.setBounds(x, y, w, h);
	}
	@Override
	public void setLocation(int x,int y)
	{
		super.setLocation(x, y);
	}
    private static final String fontName = "".intern();
}
