package unnamed;

import geometry.PointPair;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// a rectangle over the screenshot between two clicked corners; in between it follows the mouse
public class RectangleAnnotation implements ScreenshotAnnotation
{
	private final ScreenshotDialog dialog;

	private Point2D start; // image coordinates
	private Point2D end;
	private Point2D current; // the mouse, while the circle is being placed
	private Color color = Color.RED;
	private int strokeWidth = 3;
	private AffineTransform transform = new AffineTransform(); // from image to screen

	public RectangleAnnotation(ScreenshotDialog dialog)
	{
		this.dialog = dialog;
		refreshStyle();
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

	// the rectangle on the screen, or null before the first corner
	private Rectangle2D toScreen(AffineTransform transform)
	{
		Point2D corner = end != null ? end : current;
		if (start == null || corner == null)
			return null;
		Point2D a = transform.transform(start, null);
		Point2D b = transform.transform(corner, null);
		Rectangle2D rect = new Rectangle2D.Double();
		rect.setFrameFromDiagonal(a, b);
		return rect;
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean showSelected)
	{
		this.transform = transform;
		Rectangle2D rect = toScreen(transform);
		if (rect == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(new BasicStroke(Math.max((float) (strokeWidth * transform.getScaleX()), 1f)));
		g2.draw(rect);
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
	public ObjectType getObjectType()
	{
		return ObjectType.RECTANGLES;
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

	@Override
	public boolean isHit()
	{
		Rectangle2D r = dialog.mouseRegion();
		Rectangle2D rect = toScreen(transform);
		if (!isPlaced() || r == null || rect == null)
			return false;
		// on the outline: the region touches the rectangle without lying wholly inside it
		return rect.intersects(r) && !rect.contains(r);
	}
}
