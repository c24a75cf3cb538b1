package unnamed;

// the flat surface a scalar field grid is laid over: its frame, its extent in the frame's x and y, and the pixel
// found at a point of the plane (001 DataSource, the name the grid used, is a tree-table node); nothing makes one yet
public interface RasterSurface {
	Frame2 getFrame();

	float getMinX();

	float getMinY();

	float getMaxX();

	float getMaxY();

	/**
	 * Takes a point of the plane in double precision, while the extent is reported in float.
	 */
	Pixel findPixel(double x, double y);

	boolean isValid();
}
