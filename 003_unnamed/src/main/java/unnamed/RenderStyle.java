/*
 * Holds the paints, strokes, composites and text attributes used for drawing, behind plain getters
 * and setters that check nothing.
 */
package unnamed;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

public class RenderStyle
{
	/**
	 * Created once when the class loads, with both arguments null, and shared through this static
	 * field.
	 */
	public static final EntryRenderer ICON = EntryRenderer.iconRenderer(null, null);

	/**
	 * The no-argument constructor starts this as an empty table, while the full constructor keeps
	 * whatever table it is given, null included.
	 */
	private Hashtable<TextAttribute, Object> textAttributes;
	private Paint fillPaint;
	private Paint strokePaint;
	private Stroke stroke;
	private Stroke dashStroke;
	private Composite composite;
	private Composite alternateComposite;

	public Paint getFillPaint() { return fillPaint; }
	public Paint getStrokePaint() { return strokePaint; }
	public Stroke getStroke() { return stroke; }
	public Stroke getDashStroke() { return dashStroke; }
	public Composite getComposite() { return composite; }
	public Composite getAlternateComposite() { return alternateComposite; }
	public Hashtable<TextAttribute, Object> getTextAttributes() { return textAttributes; }

	public void setFillPaint(Paint value) { fillPaint = value; }
	public void setStrokePaint(Paint value) { strokePaint = value; }
	public void setStroke(Stroke value) { stroke = value; }
	public void setDashStroke(Stroke value) { dashStroke = value; }
	public void setComposite(Composite value) { composite = value; }
	public void setAlternateComposite(Composite value) { alternateComposite = value; }
	public void setTextAttributes(Hashtable<TextAttribute, Object> value) { textAttributes = value; }

	/**
	 * Only the text attribute table gets a value here; every paint, stroke and composite starts
	 * null.
	 */
	public RenderStyle()
	{
		textAttributes = new Hashtable<TextAttribute, Object>();
		fillPaint = null;
		strokePaint = null;
		stroke = null;
		dashStroke = null;
		composite = null;
		alternateComposite = null;
	}

	/**
	 * Each argument goes through its setter unchanged, so the style holds the caller's own table
	 * and objects.
	 */
	public RenderStyle(Paint fill, Paint stroke2, Stroke stroke3,
		Stroke dashStroke, Composite composite1, Composite composite2,
		Hashtable<TextAttribute, Object> textAttr)
	{
		this.setFillPaint(fill);
		this.setStrokePaint(stroke2);
		this.setStroke(stroke3);
		this.setDashStroke(dashStroke);
		this.setComposite(composite1);
		this.setAlternateComposite(composite2);
		this.setTextAttributes(textAttr);
	}
}
