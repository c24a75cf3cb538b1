package unnamed;

import geometry.PointPair;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// a mark over the screenshot between two clicked points; in between the second point follows the mouse
public abstract class TwoPointAnnotation implements ScreenshotAnnotation
{
	private final ScreenshotDialog dialog;

	protected Point2D start; // image coordinates
	protected Point2D end;
	private Point2D current; // the mouse, while the mark is being placed
	private Color color = Color.RED;
	private int strokeWidth = 3;
	protected AffineTransform transform = new AffineTransform(); // from image to screen

	protected TwoPointAnnotation(ScreenshotDialog dialog)
	{
		this.dialog = dialog;
		refreshStyle();
	}

	// the mark on the screen between its two points there
	protected abstract Shape toScreen(Point2D a, Point2D b, float width);

	protected BasicStroke stroke(float width)
	{
		return new BasicStroke(width);
	}

	// the mark on the screen, or null before the first point
	protected Shape toScreen(AffineTransform transform)
	{
		Point2D second = end != null ? end : current;
		if (start == null || second == null)
			return null;
		return toScreen(transform.transform(start, null), transform.transform(second, null), (float) (strokeWidth * transform.getScaleX()));
	}

	@Override
	public void setOrigin(Point2D p)
	{
		current = p;
	}

	@Override
	public void refreshStyle()
	{
		color = dialog.getPrimaryColor();
		strokeWidth = dialog.getStrokeWidth();
	}

	@Override
	public int getType()
	{
		return Cursor.CROSSHAIR_CURSOR;
	}

	@Override
	public void applyStyleToCanvas()
	{
		dialog.setPrimaryColor(color);
		dialog.setStrokeWidth(strokeWidth);
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean showSelected)
	{
		this.transform = transform;
		Shape shape = toScreen(transform);
		if (shape == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(stroke(Math.max((float) (strokeWidth * transform.getScaleX()), 1f)));
		g2.draw(shape);
		g2.dispose();
		if (showSelected)
			drawSelection((Graphics2D) g, transform, false);
	}

	@Override
	public boolean drawSelection(Graphics2D g2, AffineTransform transform, boolean fill)
	{
		if (!isPlaced())
			return false;
		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		HandleStyle style = new HandleStyle(Color.GREEN, Color.BLACK, null, new BasicStroke(1), composite, null, null);
		boolean drawn = false;
		for (Point2D p : new Point2D[] { start, end })
		{
			Point2D s = transform.transform(p, null);
			drawn |= IconLoader2.drawMarker(true, null, g2, new PointPair((float) s.getX(), (float) s.getY()), style, 15, transform);
		}
		return fill && drawn;
	}

	@Override
	public boolean isPlaced()
	{
		return end != null;
	}

	@Override
	public void place(Point2D p)
	{
		if (start == null)
		{
			start = p;
			return;
		}
		end = p;
		dialog.selectTool(getObjectType());
	}

	// the mouse region on the screen, or null where there is none or the mark is not placed yet
	protected Rectangle2D hitRegion()
	{
		return isPlaced() ? dialog.mouseRegion() : null;
	}

	@Override
	public boolean isHit()
	{
		Rectangle2D r = hitRegion();
		Shape shape = toScreen(transform);
		if (r == null || shape == null)
			return false;
		// on the outline: the region touches the shape without lying wholly inside it
		return shape.intersects(r) && !shape.contains(r);
	}
}
