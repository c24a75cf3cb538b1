/*
 * Holds the size and color model of an image to be generated and turns them into pixel data. toMat
 * does the work: it checks that OpenCV is loaded, then allocates a height-by-width matrix of the
 * color model's type with unset contents, which subclasses override to fill. toBufferedImage
 * converts that matrix, and toImageComponent converts the buffered image, so both final
 * conversions follow whatever a subclass draws. The static factories always pick the RGB model.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

import geometry.Color3f2;

import org.jogamp.java3d.ImageComponent2D;
import org.opencv.core.Mat;

import app.MatConverter;

/**
 * Sets out specifications for an image data structure.
 *
 */
public abstract class ImageSpec {
	
	/**
	 * Fill color that create uses when no color is passed; it is assigned at the end of the static
	 * initializer.
	 */
	public static final Color3f2 defaultColor;
	
	public final ImageComponent2D toImageComponent() {
		return ImageUtil.toComponent2D(toBufferedImage());
	}
	
	public final BufferedImage toBufferedImage() {
		return MatConverter.toBufferedImage(toMat());
	}
	
	public Mat toMat() {
		try {
			// Failing here keeps the Mat constructor from being reached when OpenCV is not
			// available; the exception is rethrown unchanged.
			if(! ImageUtil.isOpenCvLoaded())  throw new UnsupportedOperationException(unsupportedMessage);
			
		} catch(UnsupportedOperationException e) {
			throw unwrap(e);
		}
		
		// OpenCV takes rows before columns, so height comes first.
		return new Mat(height, width, colorSpace.cvType);
	}
	
	protected ImageSpec(int width, int height) {
		this(width, height, ColorModel.RGB);
	}
	
	protected ImageSpec(int width, int height, ColorModel colorSpace) {
		super();
		
		this.width = width;
		this.height = height;
		this.colorSpace = colorSpace;
	}
	
	public static ColorImageSpec create(int width, int height) {
		return ImageSpec.createWithColor(width, height, defaultColor);
	}
	
	public static ColorImageSpec createWithColor(int width, int height, Color3f2 color) {
		return new ColorImageSpec(width, height, ColorModel.RGB, color);
	}
	
	public static GradientImageSpec createGradient(int width, int height, Color3f2 initialColor, Color3f2 finalColor) {
		return new GradientImageSpec(width, height, ColorModel.RGB, initialColor, finalColor);
	}
	
	public ColorImageSpec withColor(Color3f2 color) {
		return new ColorImageSpec(this, color);
	}
	
	/**
	 * The width of the pixel array in pixels.
	 */
	protected final int width;
	
	/**
	 * The height of the pixel array to allocate in pixels.
	 */
	protected final int height;
	
	/**
	 * The colorspace and number of bytes allocated to store each pixel.
	 */
	final ColorModel colorSpace;
	
	private static UnsupportedOperationException unwrap(UnsupportedOperationException e) {
		return e;
	}

	private static final String unsupportedMessage;
	static {
		char[] mdst = "".toCharArray();
		
		int yui = 0;
		do {
			int mc;
			switch(yui % 7) {
				case  0: mc = 125; break;
				case  1: mc = 87;  break;
				case  2: mc = 29;  break;
				case  3: mc = 106; break;
				case  4: mc = 75;  break;
				case  5: mc = 122; break;
				default: mc = 10;  break;
			}
			mdst[yui] ^= 68 ^ mc;
			++yui;
		} while(yui < mdst.length);
		
		unsupportedMessage = new String(mdst).intern();
		defaultColor = Color3f2.fromColor(Color.BLUE);
	}
}
