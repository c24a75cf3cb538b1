/*
 * Builds an OpenCV image whose rows fade from one color toward another. toMat takes the blank
 * matrix sized by ImageSpec, then paints each row with one color interpolated at the fraction y /
 * height between the two stored colors.
 */
package unnamed;

import geometry.ClipItem;
import geometry.Color3f2;

import java.awt.Color;

import org.opencv.core.Mat;
import org.opencv.core.Scalar;

/**
 * Images that fade gradually from one color into another.
 *
 */
public class GradientImageSpec extends ImageSpec {

	/**
	 * The initial color.
	 */
	private Color3f2 initialColor;
	
	/**
	 * The final color.
	 */
	private Color3f2 finalColor;
	
	GradientImageSpec(ImageSpec copySpec, Color3f2 initialColor, Color3f2 finalColor) {
		this(copySpec.width, copySpec.height, copySpec.colorSpace, initialColor, finalColor);
	}
	
	GradientImageSpec(int width, int height, ColorModel colorSpace,
			Color3f2 initialColor, Color3f2 finalColor) {
		super(width, height, colorSpace);
		
		this.initialColor = initialColor;
		this.finalColor = finalColor;
	}
	
	@Override
	public Mat toMat() {
		Mat destination = super.toMat();
		
		int indices[] = ChannelIndex.getIndices();
		
		int y = 0;
		// Without indices the first row is filled before the bound is checked.
		if(indices == null || y < height) {
			do {
				// The fraction runs from 0 on the first row to (height - 1) / height on the last.
				// With height 4 the rows get 0, 0.25, 0.5 and 0.75, so no row is painted with the
				// final color itself.
				float disp = (float) y / height;
				
				ClipItem color = CollectionUtils.interpolate(initialColor, finalColor, disp);
				
				Scalar scalar = toScalar(color);
				destination.row(y).setTo(scalar);
				++y;
			} while(y < height);
		}
		
		return destination;
	}
	
	private Scalar toScalar(ClipItem color) {
		Color color2 = new Color3f2(color).toColor();
		// Channels are given in OpenCV's blue, green, red order, with a fourth value of 255.
		return new Scalar(color2.getBlue(), color2.getGreen(), color2.getRed(), 255);
	}
}
