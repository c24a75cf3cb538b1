package unnamed;

import geometry.FloatVector3;
import geometry.Point3;

public final class GeoProjection {

	private GeoProjection() {
	}

	// the image pixel under a cell of a grid that was sampled from the image every factor pixels
	public static Point3 gridCell(int col, int row, int offset, int nCol, int factor, int imageWidth) {
		// Only x is clamped to the last column: factor 4, offset 2, col 3, width 12 gives 14,
		// clamped to 11.
		int x = Math.min(col * factor + offset, imageWidth - 1);
		int y = row * factor + offset;
		return new Point3(x, y);
	}

	// the direction seen by pixel (x, y) of an equirectangular panorama of nCol x nRow pixels
	public static void applyOrientation(double x, double y, int nCol, int nRow, FloatVector3 direction) {
		// x 0 is longitude 0 and y 0 the pole at latitude pi/2; y = nRow/2 is the equator.
		double longitude = 2.0 * Math.PI * x / nCol;
		double latitude = Math.PI / 2.0 - Math.PI * y / nRow;
		double cosLat = Math.cos(latitude);
		// A unit vector with z up: pixel (nCol/4, nRow/2) gives (0, 1, 0).
		direction.set((float) (cosLat * Math.cos(longitude)), (float) (cosLat * Math.sin(longitude)), (float) Math.sin(latitude));
	}
}
