package app.core;

import imaging.InterpolationMode;
import java.awt.image.BufferedImage;
import org.opencv.core.Mat;
import unnamed.ProgressListener;

public class FloatImage {
	public int width;
	public int height;
	public Mat image;
	public boolean ready;

	public static FloatImage fromImage(BufferedImage bufferedImage, InterpolationMode interpolationMode) {
		return null;
	}

	public int getHeight() {
		return height;
	}

	public Mat getImage() {
		return image;
	}

	public ProgressListener getListener(int n, int n2) {
		return null;
	}

	public double getValue(int n, int n2) {
		return 0;
	}

	public int getWidth() {
		return width;
	}

	public boolean isReady() {
		return ready;
	}

	public static BufferedImage resize(FloatImage floatImage, int n, boolean flag) {
		return null;
	}

	public Object toImage() {
		return null;
	}

	public double valueAt(int n, int n2) {
		return 0;
	}
}
