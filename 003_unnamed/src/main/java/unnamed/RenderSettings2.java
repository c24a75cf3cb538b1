/*
 * Holds a set of display options (visibility flags, scales, sizes, label, title, colour index,
 * opacity, mode) and writes them to or reads them from a DOM XML tree. Every instance setter marks
 * the object as changed, and save writes nothing while it is still unmodified, so a fresh object
 * adds no element. load finds the named child element and reads each option tag that is present.
 * It maps out-of-range scale, ratio, step and vertical-scale values from a percent into a fixed
 * range, then marks the object changed. Tag names come from a string table built once in the
 * static initializer, which then creates the shared instance.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RenderSettings2
{
	/**
	 * Lower bound of the size range that load checks scale values against; getMinSize returns it
	 * unchanged.
	 */
	private static final int minimumSize = 20;
	/**
	 * Static, so it is shared by every instance; setDelay and setGlobalLimit both overwrite it,
	 * and getMaxSize never reports less than 40.
	 */
	private static int globalLimit = 250;
	public static final int maxSize = 20;
	public static final int rangeMax = 250;
	public static final int stepCount = 10;
	public static final int gridCount = 300;
	public static final int defaultScale = 30;
	
	/**
	 * Created at the end of the static initializer, after the string table, because constructing
	 * it reads strings[35] for the default title.
	 */
	private static final RenderSettings2 instance;
	
	/**
	 * Returns the shared RenderSettings2 instance.
	 */
	public static RenderSettings2 getInstance()
	{
		return instance;
	}
	
	/**
	 * Stays true until a setter or a completed load runs; save checks it to decide whether to
	 * write anything.
	 */
	protected boolean unmodified = true;
	
	protected boolean visible = true;
	protected boolean showLabels = false;
	protected boolean showGrid = true;
	
	protected float scale = 1.0f;
	protected float ratio = 0.1f;
	protected float distance = 10.0f;
	protected float lineWidth = 2.0f;
	protected float sizePercent = 2.0f;
	protected float stepSize = 5.0f;
	protected float fontSize = 18f;
	
	protected String label = null;
	protected int index = -1;
	
	protected float xScale = 1.0f;
	protected float yScale = 1.0f;
	protected float spacing = 8.0f;
	
	protected String title = strings[35];
		
	protected int colorIndex = -1;
	
	protected float opacity = 1.0f;
	
	protected int mode = 0;
	
	public static int getMinSize()
	{
		return minimumSize;
	}
	
	public static int getMaxSize()
	{
		// Floors the configured limit at 40: the default 250 stays 250, while a limit of 10 yields
		// 40.
		return Math.max(40, globalLimit);
	}
	
	// the limit the settings file gives (250 unless it says otherwise)
	public static void setDelay(int value)
	{
		globalLimit = value;
	}
	
	public boolean getVisible()
	{
		return this.visible;
	}
	
	public boolean getShowLabels()
	{
		return this.showLabels;
	}
	
	public boolean getShowGrid()
	{
		return this.showGrid;
	}
	
	public float getScale()
	{
		return this.scale;
	}
	
	public float getRatio()
	{
		return this.ratio;
	}
	
	public float getDistance()
	{
		return this.distance;
	}
	
	/**
	 * Returns the stored value as a fraction, so the default 2.0 gives 0.02.
	 */
	public float getSizePercent()
	{
		// stored in percent
		return 0.01f * this.sizePercent;
	}
	
	public float getLineWidth()
	{
		return this.lineWidth;
	}
	
	public String getLabel()
	{
		return this.label;
	}
	
	public int getIndex()
	{
		return this.index;
	}
	
	public float getStepSize()
	{
		return this.stepSize;
	}
	
	public float getFontSize()
	{
		return this.fontSize;
	}

	public float getXScale()
	{
		return this.xScale;
	}

	public float getYScale()
	{
		return this.yScale;
	}
	
	public float getSpacing()
	{
		return this.spacing;
	}
	
	public String getTitle()
	{
		return this.title;
	}

	public int getColorIndex()
	{
		return this.colorIndex;
	}
	
	public float getOpacity()
	{
		return this.opacity;
	}
	
	public int getMode()
	{
		return this.mode;
	}
	
	public static void setGlobalLimit(int limit)
	{
		globalLimit = limit;
	}
	
	/**
	 * Like every instance setter below, clears unmodified so that the next save writes the full
	 * set.
	 */
	public void setVisible(boolean value)
	{
		this.visible = value;
		this.unmodified = false;
	}
	
	public void setShowLabels(boolean value)
	{
		this.showLabels = value;
		this.unmodified = false;
	}
	
	public void setShowGrid(boolean value)
	{
		this.showGrid = value;
		this.unmodified = false;
	}
	
	public void setScale(float value)
	{
		this.scale = value;
		this.unmodified = false;
	}
	
	public void setRatio(float value)
	{
		this.ratio = value;
		this.unmodified = false;
	}
	
	public void setDistance(float value)
	{
		this.distance = value;
		this.unmodified = false;
	}
	
	public void setSizePercent(float value)
	{
		this.sizePercent = value;
		this.unmodified = false;
	}
	
	public void setLineWidth(float value)
	{
		this.lineWidth = value;
		this.unmodified = false;
	}
	
	public void setLabel(String value)
	{
		this.label = value;
		this.unmodified = false;
	}
	
	public void setIndex(int value)
	{
		this.index = value;
		this.unmodified = false;
	}
	
	public void setStepSize(float value)
	{
		this.stepSize = value;
		this.unmodified = false;
	}
	
	public void setFontSize(float value)
	{
		this.fontSize = value;
		this.unmodified = false;
	}
	
	public void setXScale(float value)
	{
		this.xScale = value;
		this.unmodified = false;
	}
	
	public void setYScale(float value)
	{
		this.yScale = value;
		this.unmodified = false;
	}
	
	public void setSpacing(float value)
	{
		this.spacing = value;
		this.unmodified = false;
	}
	
	public void setTitle(String value)
	{
		this.title = value;
		this.unmodified = false;
	}
	
	public void setColorIndex(int value)
	{
		this.colorIndex = value;
		this.unmodified = false;
	}
	
	public void setOpacity(float value)
	{
		this.opacity = value;
		this.unmodified = false;
	}
	
	public void setMode(int value)
	{
		this.mode = value;
		this.unmodified = false;
	}
	
	/**
	 * Field initializers have already run here, so a new object holds the defaults and counts as
	 * unmodified.
	 */
	public RenderSettings2()
	{
		this.unmodified = true;
	}
	
	/**
	 * Appends one element named tagName under d, with one child element per option holding its
	 * value as text; booleans are written as 1 or 0, and label and title are left out when null.
	 * Nothing is appended while the object is unmodified. The Document comes from d's owner, so d
	 * must already belong to a document.
	 */
	public void save(Element d, String tagName)
	{
		Document doc = d.getOwnerDocument();
		
		if( this.unmodified == true )
			return;
		
		Element s = doc.createElement(tagName);
		d.appendChild(s);
		
		Element e;
		
		e = doc.createElement(strings[24]);
		e.appendChild(doc.createTextNode(String.valueOf(this.visible ? 1 : 0)));
		s.appendChild(e);
		
		e = doc.createElement(strings[28]);
		e.appendChild(doc.createTextNode(String.valueOf(this.showLabels ? 1 : 0)));
		s.appendChild(e);
		
		e = doc.createElement(strings[29]);
		e.appendChild(doc.createTextNode(String.valueOf(this.showGrid ? 1 : 0)));
		s.appendChild(e);
		
		e = doc.createElement(strings[9]);
		e.appendChild(doc.createTextNode(String.valueOf(this.scale)));
		s.appendChild(e);
		
		e = doc.createElement(strings[17]);
		e.appendChild(doc.createTextNode(String.valueOf(this.ratio)));
		s.appendChild(e);
		
		e = doc.createElement(strings[20]);
		e.appendChild(doc.createTextNode(String.valueOf(this.distance)));
		s.appendChild(e);
		
		e = doc.createElement(strings[37]);
		e.appendChild(doc.createTextNode(String.valueOf(this.lineWidth)));
		s.appendChild(e);
		
		e = doc.createElement(strings[18]);
		e.appendChild(doc.createTextNode(String.valueOf(this.sizePercent)));
		s.appendChild(e);
		
		e = doc.createElement(strings[26]);
		e.appendChild(doc.createTextNode(String.valueOf(this.stepSize)));
		s.appendChild(e);
		
		e = doc.createElement(strings[5]);
		e.appendChild(doc.createTextNode(String.valueOf(this.fontSize)));
		s.appendChild(e);
		
		e = doc.createElement(strings[33]);
		e.appendChild(doc.createTextNode(String.valueOf(this.mode)));
		s.appendChild(e);
		
		if( this.label != null )
		{
			e = doc.createElement(strings[2]);
			e.appendChild(doc.createTextNode(this.label));
			s.appendChild(e);
		}

		e = doc.createElement(strings[6]);
		e.appendChild(doc.createTextNode(String.valueOf(this.index)));
		s.appendChild(e);
		
		e = doc.createElement(strings[1]);
		e.appendChild(doc.createTextNode(String.valueOf(this.xScale)));
		s.appendChild(e);

		e = doc.createElement(strings[34]);
		e.appendChild(doc.createTextNode(String.valueOf(this.yScale)));
		s.appendChild(e);
		
		e = doc.createElement(strings[30]);
		e.appendChild(doc.createTextNode(String.valueOf(this.spacing)));
		s.appendChild(e);
		
		if( this.title != null )
		{
			e = doc.createElement(strings[14]);
			e.appendChild(doc.createTextNode(this.title));
			s.appendChild(e);
		}
		
		e = doc.createElement(strings[10]);
		e.appendChild(doc.createTextNode(String.valueOf(this.colorIndex)));
		s.appendChild(e);
		
		e = doc.createElement(strings[38]);
		e.appendChild(doc.createTextNode(String.valueOf(this.opacity)));
		s.appendChild(e);
	}
	
	/**
	 * Options change only when their tag is present, so missing tags keep their current values.
	 * Numeric text goes through Float.parseFloat or Integer.parseInt, which throw
	 * NumberFormatException on bad text; that leaves options read earlier already updated and the
	 * unmodified flag as it was.
	 */
	public void load(Element s, String tagName)
	{
		Element e;
		String text;
		int[] ids = IdTable.getIds();
		
		e = XmlUtils.findFirstElement(s, tagName);
		// A null result returns at once, leaving every field and the unmodified flag as they were.
		if( e == null ) return;
		
		text = XmlUtils.getTagText(e, strings[7]);
		if( text != null )
			this.visible = (text.equals("")) ? (ids != null) : false;
		
		text = XmlUtils.getTagText(e, strings[8]);
		if( text != null )
			this.showLabels = (text.equals("")) ? (ids != null) : false;
		
		text = XmlUtils.getTagText(e, strings[11]);
		if( text != null )
			this.showGrid = (text.equals("")) ? (ids != null) : false;
		
		text = XmlUtils.getTagText(e, strings[15]);
		if( text != null )
		{
			float value = Float.parseFloat(text);
			
			// The text is taken in METRE units and checked in CENTIMETER units against the
			// getMinSize to getMaxSize range.
			Length<LengthUnit> sl = new Length<LengthUnit>(LengthUnit.METRE, value);
			float cmValue = sl.convert(LengthUnit.CENTIMETER).floatValue();
			
			// out-of-range values are taken as percent of the size range
			if( cmValue < RenderSettings2.getMinSize() ||
				cmValue > RenderSettings2.getMaxSize() )
			{
				// Maps a percent onto the size range: with the default limit, 50 gives 20 + 0.5 *
				// (250 - 20) = 135 CENTIMETER units, converted back to METRE units before storing.
				float percent = value / 100f;
				float size = RenderSettings2.getMinSize() + percent 
					* (RenderSettings2.getMaxSize() - 
						RenderSettings2.getMinSize());
				
				sl = new Length<LengthUnit>(LengthUnit.CENTIMETER, size);
				value = sl.convert(LengthUnit.METRE).floatValue();
			}
			
			this.scale = value;
		}
		
		text = XmlUtils.getTagText(e, strings[4]);
		if( text != null )
		{
			float ratio = Float.parseFloat(text);
			
			// values outside 0..1 are taken as percent
			if( ratio < 0f || ratio > 1f )
			{
				// For example 15 becomes 0.15 and is kept, 50 becomes 0.5 and is clamped to
				// 0.29999998, and -5 becomes -0.05 and is raised to 0.01; values already inside
				// 0..1 skip this step.
				ratio /= 100f;
				if( ratio < 0.01f )
					ratio = 0.01f;
				if( ratio > 0.29999998f )
					ratio = 0.29999998f;
			}
			this.ratio = ratio;
		}
		
		text = XmlUtils.getTagText(e, strings[23]);
		if( text != null )
			this.distance = Float.parseFloat(text);
		
		text = XmlUtils.getTagText(e, strings[16]);
		if( text != null )
			this.lineWidth = Float.parseFloat(text);

		text = XmlUtils.getTagText(e, strings[0]);
		if( text != null )
			this.sizePercent = Float.parseFloat(text);
		
		text = XmlUtils.getTagText(e, strings[19]);
		if( text != null )
			this.setFontSize(Float.parseFloat(text));
		
		text = XmlUtils.getTagText(e, strings[21]);
		if( text != null )
		{
			float step = Float.parseFloat(text);
			float minStep = 1.0f;
			float maxStep = 30.0f;
			if( step > maxStep || step < minStep )
			{
				// Maps a percent onto 1..30: 50 gives 1 + 0.5 * 29 = 15.5; values already in range
				// are kept as they are.
				step /= 100;
				step = minStep + step * 
					(maxStep - minStep);
			}
			this.stepSize = step;
		}
		
		text = XmlUtils.getTagText(e, strings[3]);
		if( text != null )
			this.mode = Integer.parseInt(text);
		
		text = XmlUtils.getTagText(e, strings[12]);
		if( text != null )
			this.label = text;

		text = XmlUtils.getTagText(e, strings[25]);
		if( text != null )
			this.index = Integer.parseInt(text);
		
		text = XmlUtils.getTagText(e, strings[31]);
		if( text != null )
			this.xScale = Float.parseFloat(text);

		text = XmlUtils.getTagText(e, strings[36]);
		if( text != null )
		{
			float value = Float.parseFloat(text);
			float minYScale = 0.19999999f;
			float maxYScale = 2.5f;
			if( value > maxYScale || 
				value < minYScale )
			{
				// Maps a percent onto the vertical-scale range: 50 gives about 0.2 + 0.5 * 2.3 =
				// 1.35.
				value /= 100;
				value = minYScale + value * 
					(maxYScale - minYScale);
			}
			
			this.yScale = value;
		}
		
		text = XmlUtils.getTagText(e, strings[27]);
		if( text != null )
			this.spacing = Float.parseFloat(text);

		text = XmlUtils.getTagText(e, strings[13]);
		if( text != null )
			this.title = text;
		
		text = XmlUtils.getTagText(e, strings[22]);
		if( text != null )
			this.colorIndex = Integer.parseInt(text);
		
		text = XmlUtils.getTagText(e, strings[32]);
		if( text != null )
			this.opacity = Float.parseFloat(text);
		
		// Reached only when every present tag parsed, so a successful load counts as a change and
		// a later save writes the settings back.
		this.unmodified = false;
	}
	
	/**
	 * Tag-name table read by save, load and the title default; filled once by the static block
	 * below before any instance exists.
	 */
	private static final String[] strings;
	/**
	 * Walks each encoded block as length-prefixed parts: the character before each part gives its
	 * length, the first part uses '!' as its length, and each character is XORed with key ^ a mask
	 * picked by its position modulo 7.
	 */
	static
	{
		// decodes the string table, stored in two encoded blocks
		String[] decoded = new String[39];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '!';
		// Starts at -1 because each pass first steps past a length character; for the first part
		// there is none, so it lands on 0.
		int pos = -1;
		int key = 119;
		boolean secondBlock = false;
		
		while( true )
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch( j % 7 )
				{
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 86;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 67;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 97;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while( j < chars.length );
			
			// intern() makes each entry the canonical String instance; count fills the table in
			// decode order.
			decoded[count++] = new String(chars).intern();
			if( (pos += partLength) < length )
			{
				partLength = encoded.charAt(pos);
				continue;
			}
			
			// At the end of a block: stop after the second one, otherwise reset position and
			// length and switch to the second block's key.
			if( secondBlock )
				break;
			
			secondBlock = true;
			encoded = "";
			length = encoded.length();
			partLength = '!';
			pos = -1;
			key = 18;
		}
		
		strings = decoded;
		instance = new RenderSettings2();
	}
}
