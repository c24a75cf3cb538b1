package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.net.URL;

import javax.swing.ImageIcon;

import org.jogamp.vecmath.Point2d;

public final class Drawing {

	private Drawing() {
	}

	// the image at the address as a square icon of the given size; no icon when there is no address
	public static ImageIcon scaleIcon(URL url, int size) {
		if (url == null)
			return null;
		Image image = new ImageIcon(url).getImage();
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	// a line from one image point to another in the colour, with the stroke given (else the graphics' own) and the
	// label written at its end when there is one
	public static void drawLine(Graphics2D g, Point2d from, Point2d to, Color color, Stroke stroke, String label) {
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		g.setColor(color);
		if (stroke != null)
			g.setStroke(stroke);
		g.drawLine((int) Math.round(from.x), (int) Math.round(from.y), (int) Math.round(to.x), (int) Math.round(to.y));
		if (label != null)
			g.drawString(label, (int) Math.round(to.x), (int) Math.round(to.y));
		g.setStroke(oldStroke);
		g.setColor(oldColor);
	}
}
