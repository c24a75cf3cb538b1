package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry2.Size2;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

// a rectangle of a shape's elements, laid flat by the down transform, that a packer places on a page
public class Tile {
	private final List<Element3> elements;
	private final DoubleMatrix4 down;
	private final double xOffset;
	private final double yOffset;
	private int width = 1;
	private int height = 1;
	private int x;
	private int y;

	/**
	 * A null element list becomes an empty one, so prepare and render need no null check. Source
	 * is not kept.
	 */
	public Tile(List<Element3> elements, FaceShape source, DoubleMatrix4 down, double xOffset, float yOffset) {
		this.elements = elements != null ? elements : new ArrayList<>();
		this.down = down;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	// a tile without elements, one pixel large
	public static Tile empty() {
		// Width and height start at 1, so an empty or unprepared tile still has one pixel.
		return new Tile(null, null, null, 0.0, 0f);
	}

	public static Tile createDefault() {
		return empty();
	}

	private DoublePoint3 flatten(Element3 element) {
		DoublePoint3 p = element.getPosition();
		if (p == null) {
			return null;
		}
		// A copy is transformed, so the element's own position is left as it was.
		p = new DoublePoint3(p);
		if (down != null) {
			down.transform(p);
		}
		p.x -= xOffset;
		p.y -= yOffset;
		return p;
	}

	// measures the tile: it reaches from its offset to the farthest of its elements
	public void prepare() {
		// Starting at 0 means points left of or above the offset add nothing to the size.
		double maxX = 0, maxY = 0;
		for (Element3 element : elements) {
			DoublePoint3 p = flatten(element);
			if (p != null) {
				maxX = Math.max(maxX, p.x);
				maxY = Math.max(maxY, p.y);
			}
		}
		// Plus one so the farthest point still fits as a pixel: maxX 4.2 gives ceil 5 and width 6.
		width = Math.max(1, (int) Math.ceil(maxX) + 1);
		height = Math.max(1, (int) Math.ceil(maxY) + 1);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	// where the packer placed the tile on its page
	public Size2 getPosition() {
		return new Size2(x, y);
	}

	public Size2 getOffset() {
		// Same as getPosition: the offset is the tile's place on its page.
		return getPosition();
	}

	// the tile's elements drawn as pixels of their colour, at the given scale
	public BufferedImage render(double scaleX, double scaleY) {
		// Scaled size rounded up, at least 1: width 6 at scale 0.5 gives 3.
		int w = Math.max(1, (int) Math.ceil(width * scaleX));
		int h = Math.max(1, (int) Math.ceil(height * scaleY));
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (Element3 element : elements) {
			DoublePoint3 p = flatten(element);
			Color color = element.getColor();
			if (p == null || color == null) {
				continue;
			}
			// Points that land outside the image, for example negative after the offset, are
			// skipped rather than clipped.
			int px = (int) Math.floor(p.x * scaleX);
			int py = (int) Math.floor(p.y * scaleY);
			if (px >= 0 && py >= 0 && px < w && py < h) {
				// A later element overwrites an earlier one at the same pixel. TYPE_INT_RGB drops
				// alpha.
				image.setRGB(px, py, color.getRGB());
			}
		}
		return image;
	}
}
