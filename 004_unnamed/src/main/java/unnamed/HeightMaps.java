package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import java.awt.image.BufferedImage;

public class HeightMaps {
	// the point's height above the ground the map gives under it (GUESS: the sample is that ground height in thousandths)
	public static double encode(double d, double d2, double d3, int n) {
		// Only d2 and n are read: d2 = 5.0 and n = 1500 give 3.5.
		return d2 - n / 1000.0;
	}

	// the map's value at the pixel (its colour's low 24 bits), -1 outside the map (GUESS: the matrix and point are not read)
	public static int sample(BufferedImage bufferedImage, DoubleMatrix4 doubleMatrix4, int n, int n2, DoubleVector3 doubleVector3, SampleFormat sampleFormat) {
		if (n < 0 || n2 < 0 || n >= bufferedImage.getWidth() || n2 >= bufferedImage.getHeight())
			return -1;
		// Alpha is dropped, so 0xFF102030 gives 0x102030. The result is never negative, so -1 can
		// only mean outside the map.
		return bufferedImage.getRGB(n, n2) & 0xFFFFFF;
	}
}
