/*
 * Paints a custom horizontal slider whose value, and in range mode also a low value, is chosen by
 * mouse presses and drags and snapped to a step. The mouse handlers turn an x position into a
 * percent of the track width, then into a value, and pass it to setValue or setLowValue. Those
 * setters clamp to the min and max, keep the low value at least one step below the value, and
 * repaint. paintComponent recomputes the track width from the current size and draws the track,
 * the highlighted span, the knob and the labels. FileUtils2.getValues() is read in several
 * methods, and a null result changes some branches.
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

public class ValueSlider extends JPanel implements MouseListener,
                                     MouseMotionListener, ChangeListener 
{	private static final long serialVersionUID = 1L;
	/**
	 * The track runs from leftPad to the width minus rightPad; trackWidth is recomputed on each
	 * paint, and the mouse handlers divide by it.
	 */
	private int leftPad = 5, trackWidth;
    private int rightPad = 10;
    private int offset = 5;
    private int minValue = 0;
    private int maxValue = 0;
    private int lowValue, value;
    private Color highlightColor = new Color(145, 168, 172, 125);
    /**
     * Static, so the last press or drag point is shared by every ValueSlider instance.
     */
    static Point lastPoint;
    /**
     * Holds the button of the last press; drags reuse it because drag events are routed through
     * the same button checks.
     */
    private int mouseButton = 0;
    private boolean rangeMode = false;
    private boolean showLabels = true;
    private boolean showPercent = false;
    /**
     * Sets the granularity that mouse positions are rounded down to.
     */
    private int step = 1;
	private static final String labelFontName;
	
	
	// decode the string constant
	static
	{
		char[] chars = "".toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0: mask = 87; break;
				case 1: mask = 33; break;
				case 2: mask = 56; break;
				case 3: mask = 27; break;
				case 4: mask = 75; break;
				case 5: mask = 17; break;
				default: mask = 54; break;
			}
			chars[i] = (char) (chars[i] ^ (96 ^ mask));
			i++;
		} while (i < chars.length);
		labelFontName = new String(chars).intern();
	}
	
    public ValueSlider(int minVal,int maxVal,int step,boolean _rangeMode,boolean _showLabels, boolean usePercent)
    {
        addFocusListener(new RepaintFocusListener(this));
        minValue=minVal;
        maxValue=maxVal;
        this.step=step;
        rangeMode=_rangeMode;
        // The value starts at the maximum, so the knob begins at the right end while lowValue
        // starts at 0.
        value=maxValue;     
        
        setPreferredSize(new Dimension(200, 20));
        
        setFocusable(true);
       
        addMouseListener(this);
        addMouseMotionListener(this);
        
        setBorder(null);
        setFont(new Font( labelFontName, Font.PLAIN, 9));
        setLayout(null);   
        // This runs before the panel has been sized; paintComponent replaces the result with one
        // based on the real width.
        trackWidth= getWidth() - (leftPad+rightPad);
    }
    
    public boolean hasFocus()
    {
    	return super.hasFocus();
    }
    
    protected void paintComponent(Graphics g)
    {
    	String[] flags = FileUtils2.getValues();
        super.paintComponent(g);
        Graphics2D g2=(Graphics2D)g;
       
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        
        trackWidth = getWidth() - (leftPad+rightPad);
        // Positions go through an integer percent of maxValue: with maxValue 100, value 50 and
        // trackWidth 185, e = 5 + 50*185/100 = 97.
        int valuePercent=(value*100)/maxValue;
        int e=leftPad+((valuePercent)*trackWidth)/100;
        int lowPercent=(lowValue*100)/maxValue;
        int s= leftPad+(lowPercent)*trackWidth/100;   
        
        
        g2.setColor(Color.LIGHT_GRAY);
        g2.drawRect(leftPad-offset, 4, trackWidth, getHeight()-10);
        g2.setColor(Color.DARK_GRAY);
        g2.drawRect(leftPad-offset, 4, e-s, getHeight()-10);
        
        g2.setColor(Color.white);
        g2.fillRect(leftPad+1, 5, trackWidth-1, getHeight()-11);
        g2.setColor(highlightColor);
        g2.fillRect(s, 4, e-s, getHeight()-9);
        
        int ballHeight=12;
        Stroke oldStroke = g2.getStroke();
        g2.setColor(Color.WHITE);
        // The knob's x is leftPad+e-s-5; with lowValue 0, s equals leftPad, so the 12 px knob
        // centres one pixel right of e.
        g2.fillOval(leftPad+e-s-5,getHeight()/2-ballHeight/2-1, ballHeight, ballHeight);
        g2.setStroke(new BasicStroke(2.0f));
        // A focused slider gets a dark knob outline; mouseEntered requests focus, so hovering
        // darkens it.
        if (hasFocus())
        {
        	g2.setPaint(Color.DARK_GRAY);
        	if (flags==null)
        	{
        		Checks.setFlag(!Checks.isFlag());
        		g2.setPaint(Color.GRAY);
        	}
        }
        else
        	g2.setPaint(Color.GRAY);
        g2.drawOval(leftPad+e-s-5,getHeight()/2-ballHeight/2-1, ballHeight, ballHeight);
        g2.setStroke(oldStroke);
        
        // The label sits left of the knob by its own width plus 8 px; if that would start before
        // s, it moves to e+13 instead.
        if(showLabels)
        {
	        String sLabel = "";
	        g2.setColor(Color.DARK_GRAY);
	        Font f=getFont( );
	        if (showPercent)
	        {
		        sLabel = String.valueOf(valuePercent);
		        if (flags==null)
			        sLabel = String.valueOf(value);
	        }
	        else
	        	sLabel = String.valueOf(value);
	        
	        int strLen=getFontMetrics(f).stringWidth(sLabel);
	        int margin=7;
	        int z = 8;
	        int valPos= leftPad+e-s-(strLen+z);
	        if(valPos<s)
	        	valPos= e+z+5;
	        g2.drawString(sLabel, valPos, getHeight()-margin);
	        
	        if(rangeMode)
	        {
	        	// In range mode, the low value's percent is printed at the start of the highlight.
	        	g2.drawString(String.valueOf(lowPercent),s, getHeight()-3);
	        }
        }
    }

    public int getValue()
    {  return value;   }
    public Object getValueObject()
    {   return value;  }
    
    /**
     * Clamps to [minValue, maxValue]; if the result is at or below lowValue, lowValue drops one
     * step below it. If that falls under minValue, lowValue becomes minValue and value becomes
     * minValue+step. For example, with min 0, step 5 and lowValue 10, setValue(8) leaves value 8
     * and lowValue 3.
     */
    void setValue(int newValue)
    {
    	String[] flags = FileUtils2.getValues();
        int old=value;
        value=newValue;
        if(newValue>maxValue)
        {
            value=maxValue;
            if(flags==null && newValue<minValue)
                value=minValue;
        }
        else if(newValue<minValue)
            value=minValue;
        
        if(value<=lowValue)
        {
            lowValue=value-step;
            if(lowValue<minValue)
            {                    
                lowValue=minValue;
                value=lowValue+step;
            }
        }
        if(old!=lowValue)
        	repaint();
    }
    
    /**
     * Acts only in range mode and clamps like setValue; if low reaches value, value moves one step
     * up, capped at max with low pulled back a step. For example, with max 100 and step 5,
     * setLowValue(100) gives value 100 and low 95.
     */
    private void setLowValue(int newValue)
    {
    	String[] flags = FileUtils2.getValues();
        int old=lowValue;
        if(rangeMode)
        {
	        lowValue=newValue;
	        if(newValue>maxValue)
	        {
	            lowValue=maxValue;
	            if(flags==null && newValue<minValue)
	                lowValue=minValue;
	        }
	        else if(newValue<minValue)
	            lowValue=minValue;
	        
	        if(lowValue>=value)
	        {
	            value=lowValue+step;
	            if(value>maxValue)
	            {                    
	                value=maxValue;
	                lowValue=value-step;
	            }
	        }
        }
        if(old!=lowValue)
        	repaint();
    }
    
    public void setHighlightColor(Color c)
    {
        highlightColor = c;
    }
    
    Color getHighlightColor()
    {
        return highlightColor;
    }
    
    public void mouseEntered(MouseEvent e)
    {            
        requestFocus(); 
    }
    public void mouseExited(MouseEvent e)
    {            
        // Leaving the slider hands focus to the parent, so the knob outline turns gray again.
        getParent().requestFocus(); 
    }
    public void mousePressed(MouseEvent e)
    {
    	String[] flags = FileUtils2.getValues();
    	lastPoint = e.getPoint();
        // With leftPad 5, trackWidth 185, x 100, max 100 and step 5: percent = 95*100/185+1 = 52
        // and raw = 52. Then raw/step is integer division, 10, before Math.round, so thumb = 50.
        int percent = (lastPoint.x-leftPad)*100/trackWidth + 1;
        int raw=percent*maxValue/100;
        int thumb = (Math.round(raw / step)) * step;
        // A press that lands on the current value moves it one step down. It moves one step up
        // only when raw is above the value and the flags are non-null.
        if (thumb==value)
        {
			if (raw>thumb)
			{
				thumb+=step;
				if (flags==null)
					thumb-=step;
			}
			else
				thumb-=step;
        }
        
        mouseButton = e.getButton();
        // The left button sets the low value in range mode and the value otherwise; with null
        // flags, range mode sets both. The right button sets only the value.
        if(mouseButton==1)
        {
            if(rangeMode)
            {
                setLowValue(thumb);
                if (flags!=null)
                	return;
            }
            setValue(thumb);     
            if (flags!=null)
            	return;
        }
        if(mouseButton==3)
        	setValue(thumb);
		
	}
    
	public void stateChanged(ChangeEvent e) 
	{
	}

    public void mouseDragged(MouseEvent e)
    {
        lastPoint = e.getPoint();
          
        int thumb = (lastPoint.x-leftPad)*100/trackWidth + 1;
        String[] flags = FileUtils2.getValues();
        
        // This is the press mapping without the nudge; thumb*maxValue/100/step is all integer
        // arithmetic, so the result rounds down to a multiple of step.
        thumb = (Math.round(thumb*maxValue/100 / step)) * step;
        if(mouseButton==1)
        {
            if(rangeMode)
            {
                setLowValue(thumb);
                if (flags!=null)
                	return;
            }
            setValue(thumb);  
            if (flags!=null)
            	return;
        }
        if(mouseButton==3)
            setValue(thumb); 
    }
    public void mouseReleased(MouseEvent e)
    {}
    public void mouseClicked(MouseEvent e)
    {}

    public void mouseMoved(MouseEvent e)
    {}
    /**
     * These overrides, like hasFocus, only forward to JPanel.
     */
    public void setEnabled(boolean val)
    {  
		super.setEnabled(val);
    }
    public void setMaximumSize(Dimension d)
    {  super.setMaximumSize(d);}
    
	public void setMinimumSize(Dimension d) 
	{
		super.setMinimumSize(d);
	}

	public void setVisible(boolean val) 
	{
		super.setVisible(val);
	}
	
    public void setBounds(int x, int y,int width, int height) 
    {
    	super.setBounds(x, y, width, height);
    }
    
    public void setLocation(int x, int y)
    {
    	super.setLocation(x, y);
    }
}
