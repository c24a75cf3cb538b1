package unnamed;

import geometry.Color3f2;
import java.awt.Color;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

/**
 * Images filled with a single color.
 *
 */
public class ColorImageSpec extends ImageSpec {
	/**
	 * The fill color.
	 */
	private final Color3f2 color;

	ColorImageSpec(ImageSpec copySpec, Color3f2 color) {
		this(copySpec.width, copySpec.height, copySpec.colorSpace, color);
	}

	ColorImageSpec(int width, int height, ColorModel colorSpace, Color3f2 color) {
		super(width, height, colorSpace);
		this.color = color;
	}

	@Override
	public Mat toMat() {
		Mat destination = super.toMat();
		Color c = color.toColor();
		// OpenCV keeps channels as blue, green, red, alpha; 255 makes the fill opaque. On a GRAY
		// mat only the first value, blue, is written.
		destination.setTo(new Scalar(c.getBlue(), c.getGreen(), c.getRed(), 255));
		return destination;
	}
}
