package unnamed;

import org.opencv.core.CvType;

public enum ColorModel {
	GRAY(CvType.CV_8UC1),
	RGB(CvType.CV_8UC3),
	RGBA(CvType.CV_8UC4);

	/**
	 * OpenCV type with 8-bit unsigned channels: one, three or four.
	 */
	final int cvType;

	ColorModel(int cvType) {
		this.cvType = cvType;
	}
}
