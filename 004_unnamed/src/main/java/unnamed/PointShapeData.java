package unnamed;

import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

// the geometry of a point cloud shape: its points as a point array, coloured when a colour for every point is given
public class PointShapeData {
	// where the points came from (none for points handed over directly)
	public Object source;
	public final int pointCount;
	public final Geometry geometry;
	private String label;

	public PointShapeData(Stream<? extends Element3> points, int count, float[] colors, boolean first, boolean second, int size) {
		// count caps how many points are taken, and a negative count takes none.
		List<? extends Element3> list = points.limit(Math.max(0, count)).toList();
		pointCount = list.size();
		// With no points, geometry is null and isValid is false.
		if (pointCount == 0) {
			geometry = null;
			return;
		}
		// Colours are used only when there are at least three floats per point. Otherwise the
		// points stay uncoloured.
		boolean colored = colors != null && colors.length >= 3 * pointCount;
		PointArray array = new PointArray(pointCount, GeometryArray.COORDINATES | (colored ? GeometryArray.COLOR_3 : 0));
		for (int i = 0; i < pointCount; i++) {
			Element3 e = list.get(i);
			array.setCoordinate(i, new double[] { e.getX(), e.getY(), e.getZ() });
		}
		if (colored)
			array.setColors(0, colors);
		geometry = array;
	}

	public String getLabel() {
		return label;
	}

	public boolean isValid() {
		return geometry != null && pointCount > 0;
	}
}
