package ui;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Log;
import unnamed.NavigationBar;
import unnamed.ComponentHost;

public class IconFactory {
	// paints the second paint while the condition holds, the first one otherwise
	public static Paint bind(Paint paint, Paint paint2, BooleanSupplier booleanSupplier) {
		// The condition is read again on every call, so one paint object follows it without being
		// replaced. A flip between createContext and getTransparency can make the two answers come
		// from different paints.
		return new Paint() {
			private Paint current() {
				return booleanSupplier.getAsBoolean() ? paint2 : paint;
			}

			@Override
			public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
					AffineTransform xform, RenderingHints hints) {
				return current().createContext(cm, deviceBounds, userBounds, xform, hints);
			}

			@Override
			public int getTransparency() {
				return current().getTransparency();
			}
		};
	}

	public static Icon2 create(Path path, int n, NavigationBar navigationBar) {
		return load(path, n);
	}

	/**
	 * Both overloads give the same icon for the same path and size, whatever bar or host is
	 * passed.
	 */
	public static Icon2 create(Path path, int n, ComponentHost renderContext) {
		return load(path, n);
	}

	// the image of the file, scaled to n pixels square; an image that cannot be read shows as a clear square
	private static Icon2 load(Path path, int n) {
		// The canvas is made before the read and returned on every path. n must be positive, since
		// BufferedImage rejects a zero or negative size.
		BufferedImage icon = new BufferedImage(n, n, BufferedImage.TYPE_INT_ARGB);
		try {
			// ImageIO.read answers null, rather than throwing, when no reader knows the format.
			BufferedImage image = ImageIO.read(path.toFile());
			if (image != null) {
				Graphics2D g = icon.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				// Stretched to n by n, ignoring aspect ratio. For example, a 64x32 image at n = 16
				// shrinks by 4 across and by 2 down.
				g.drawImage(image, 0, 0, n, n, null);
				g.dispose();
			} else {
				Log.logger.warn("no image in " + path);
			}
		} catch (IOException e) {
			Log.logger.warn(path + ": " + e);
		}
		return new Icon2(icon);
	}
}
