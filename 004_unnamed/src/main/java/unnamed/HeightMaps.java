package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import java.awt.image.BufferedImage;

public class HeightMaps {
	public static Object encode(double d, double d2, double d3, int n) {
		return null;
	}

	public static int sample(BufferedImage bufferedImage, DoubleMatrix4 doubleMatrix4, int n, int n2, DoubleVector3 doubleVector3, SampleFormat sampleFormat) {
		return 0;
	}
}
