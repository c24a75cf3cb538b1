package unnamed;

import org.opencv.core.CvType;

public enum ColorSpace {
	/**
	 * CV_8UC3 means three unsigned 8-bit channels per pixel.
	 */
	RGB(CvType.CV_8UC3);

	public final int cvType;

	ColorSpace(int cvType) {
		this.cvType = cvType;
	}
}
