package unnamed;

import geometry.PointPair;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// an arrow over the screenshot: the first click sets its tail, the second its head; in between it follows the mouse
public class ArrowAnnotation implements ScreenshotAnnotation
{
	private final ScreenshotDialog dialog;

	private Point2D start; // image coordinates
	private Point2D end;
	private Point2D current; // the mouse, while the arrow is being placed
	private Color color = Color.RED;
	private int strokeWidth = 3;
	private AffineTransform transform = new AffineTransform(); // from image to screen

	public ArrowAnnotation(ScreenshotDialog dialog)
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

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean showSelected)
	{
		this.transform = transform;
		Point2D head = end != null ? end : current;
		if (start == null || head == null)
			return;
		Point2D a = transform.transform(start, null);
		Point2D b = transform.transform(head, null);
		float width = (float) (strokeWidth * transform.getScaleX());
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(new BasicStroke(Math.max(width, 1f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.draw(new Line2D.Double(a, b));
		// the head: two barbs at 30 degrees from the shaft
		double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX());
		double length = Math.max(10, 4 * width);
		Path2D barbs = new Path2D.Double();
		barbs.moveTo(b.getX() - length * Math.cos(angle - Math.PI / 6), b.getY() - length * Math.sin(angle - Math.PI / 6));
		barbs.lineTo(b.getX(), b.getY());
		barbs.lineTo(b.getX() - length * Math.cos(angle + Math.PI / 6), b.getY() - length * Math.sin(angle + Math.PI / 6));
		g2.draw(barbs);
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
		return ObjectType.ARROWS;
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
		if (!isPlaced() || r == null)
			return false;
		return new Line2D.Double(transform.transform(start, null), transform.transform(end, null)).intersects(r);
	}
}
