/*
 * Holds an editable text annotation for a screenshot canvas. It keeps the text, a canvas position,
 * foreground and background colours and a font size, and renders them in screen space through an
 * affine transform. Key events grow or shrink the text. Style is copied to and from the owning
 * dialog in both directions. draw caches the transform and the label's screen position, and
 * selection drawing, hit testing and toScreen read those cached values, so draw must run before
 * them.
 */
package unnamed;

import geometry.PointPair;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

public class TextLabel extends Messages implements ScreenshotAnnotation
{
	/**
	 * Null when the label is built from a text constructor; refreshStyle and applyStyleToCanvas
	 * then do nothing.
	 */
	private ScreenshotDialog dialog;

	String text = "";
	private Point2D origin; // canvas coordinates
	public Point2D position; // coordinates relative the canvas
	/**
	 * Reused on every draw, and each draw overwrites all four entries, so no style from an earlier
	 * frame survives.
	 */
	private Hashtable<TextAttribute,Object> attributes = new Hashtable<TextAttribute,Object>();
	private int fontSize = 15;
	private Color foreground = Color.WHITE;
	private Color background = Color.BLACK;

    /**
     * Set only by draw; toScreen needs it, so it is valid only after draw has run once.
     */
    private AffineTransform transform; // from canvas to screen
	/**
	 * Screen-space copy of position, recomputed on each draw; drawSelection and isHit read it, and
	 * it stays null while position is null.
	 */
	private Point2D screenPosition; // from canvas to screen
	private static final String fontFamily = decode("", 33);

	// XOR-decodes an embedded string constant
	private static String decode(String encoded, int key)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}

	public TextLabel(ScreenshotDialog dialog)
	{
		this.dialog = dialog;
	}

	public TextLabel(String text)
	{
		super(text);
		// A null text becomes empty, so hasText, appendChar and deleteLastChar never see null.
		this.text = text == null ? "" : text;
	}

	// a label placed at x, y on the canvas
	public TextLabel(String text, int x, int y)
	{
		this(text);
		this.position = new Point2D.Double(x, y);
	}

	@Override
	public String getText()
	{
		return text;
	}

	@Override
	public boolean isPlain()
	{
		return true;
	}

	@Override
	public boolean equals(Object o)
	{
		// Identity equality: two labels with equal text and position still count as different
		// annotations.
		return this == o;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(this);
	}
	
	public boolean hasText()
	{
		return !text.equals("");
	}

	@Override
	public void setOrigin(Point2D p)
	{
		origin = p;
	}

	@Override
	public void refreshStyle()
	{
		// Pulls the dialog's current colours and font size into this label; applyStyleToCanvas
		// copies them the other way.
		if (dialog != null)
		{
			foreground = dialog.getPrimaryColor();
			background = dialog.getSecondaryColor();
			fontSize = dialog.getFontSize();
		}
	}
	
	public void setColor(Color color)
	{
		foreground = color;
	}

	public void setup(String text, Point2D position, Color f, Color b)
	{
		this.text = text;
		// The position is cloned, so later changes to the caller's point do not move the label.
		this.position = (Point2D) position.clone();
		foreground = f;
		background = b;
	}

	@Override
	public int getType()
	{
		return 2;
	}
	
	@Override
	public void applyStyleToCanvas()
	{
		if (dialog != null)
		{
			dialog.setPrimaryColor(this.foreground);
			dialog.setSecondaryColor(this.background);
			dialog.setFontSize(fontSize);
		}		
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean showSelected)
	{
	    final int[] hodnota = ObjectType.getMarks();
		if (screenPosition == null && origin == null)
			return;
		
		float width = dialog.getWidth();
		this.transform = transform;
		screenPosition = toScreen(position);
				
		// Font size follows the canvas zoom but never drops below 10; for example, fontSize 15 at
		// scale 0.5 gives 7.5, which is raised to 10.
		double size = fontSize * transform.getScaleX();
		if (size < 10)
			size = 10;
		
		attributes.put(TextAttribute.FAMILY, fontFamily);
		attributes.put(TextAttribute.FOREGROUND, foreground);
		attributes.put(TextAttribute.BACKGROUND, background);
		attributes.put(TextAttribute.SIZE, size);
		
		// With no position yet, the label is drawn at its origin instead.
		if (screenPosition == null)
		{
			Point2D origin = toScreen(this.origin);			
			
			IconLoader2.drawText((Graphics2D) g, text, ScreenshotDialog.toPoint(origin), width, attributes);
			if (hodnota != null)
				IconLoader2.drawText((Graphics2D) g, text, ScreenshotDialog.toPoint(screenPosition), width, attributes);
		}
		else
			IconLoader2.drawText((Graphics2D) g, text, ScreenshotDialog.toPoint(screenPosition), width, attributes);

		if (showSelected)
			drawSelection((Graphics2D) g, transform, false);
	}

	@Override
	public boolean drawSelection(Graphics2D g2, AffineTransform transform, boolean fill)
	{
		final float alpha = 0.5f;
		
		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		int[] od = ObjectType.getMarks();
		HandleStyle shapeStyle = new HandleStyle(Color.GREEN, Color.BLACK, null, new BasicStroke(1), composite, null, null);
		final float RADIUS = 15;
		// The marker is centred on the screen position cached by the last draw.
		PointPair p = new PointPair((float) screenPosition.getX(), (float) screenPosition.getY());
		
		// Only the fill path returns the marker call's result; the outline path always reports
		// false.
		if (fill)
			return IconLoader2.drawMarker(true, null, g2, p, shapeStyle, RADIUS, transform);
		else
		{
			IconLoader2.drawMarker(true, null, g2, p, shapeStyle, RADIUS, transform);
			if (Settings4.getCurrent() != null)
				ObjectType.setMarks(new int[5]);
		}
		
		return false;
	}

	private Point2D toScreen(Point2D p)
	{
		// Null passes through unchanged, which keeps screenPosition null for an unplaced label.
		return p != null ? transform.transform(p, null) : p;
	}

	@Override
	public boolean isPlaced()
	{
		return position != null;
	}

	@Override
	public ObjectType getObjectType()
	{
		return ObjectType.TEXTS;
	}

	public void appendChar(char c)
	{
		text += c;
	}

	public void deleteLastChar()
	{
		// On empty text nothing changes.
		if (text.length() > 0)
			text = text.substring(0, text.length() - 1);
	}

	@Override
	public void place(Point2D p)
	{
		// An existing position is kept, so placing again only reselects the text tool.
		if (position == null)
			position = p;
		
		dialog.selectTool(getObjectType());
	}

	@Override
	public boolean isHit()
	{
		if (!isPlaced())
			return false;
		
		Rectangle2D r = dialog.mouseRegion();
		Graphics2D g2 = (Graphics2D) dialog.getGraphics();
		Font font = g2.getFont();
		int width = (int) IconLoader2.textWidth(g2, text, font);
		int height = (int) IconLoader2.textHeight(g2, text, font);
		// The hit box starts at the cached screen position and spans the text's measured width and
		// height in the dialog's current font; a null mouse region never hits.
		Rectangle2D stringBounds = new Rectangle2D.Double(screenPosition.getX(), screenPosition.getY(), width, height);
		
		if (r != null && (stringBounds.intersects(r) || stringBounds.contains(r)))
			return true;
		
		return false;
	}

	public boolean handleKey(KeyEvent evt)
	{
		char c = evt.getKeyChar();
		
		// Backspace, Enter and Space are matched by key code first, and any other defined
		// character is appended as typed; false tells the caller the key was not used.
		if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE)
		{
			deleteLastChar();
			return true;
		}
		else if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			text += "\n";
			return true;
		}		
		else if (evt.getKeyCode() == KeyEvent.VK_SPACE)
		{
			text += " ";
			return true;
		}
		else if (Character.isDefined(c))
		{
			appendChar(c);
			return true;
		}
		return false;
	}

	public void setFontSize(int size)
	{
		fontSize = size;
	}
}
