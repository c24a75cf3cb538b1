package unnamed;

import annotations.NotNull;
import geom.DataBundle;
import geom.Matrix2;
import geom.Point33;

public interface PlacemarkAnchor {

	DataBundle getShape();

	void setShape(DataBundle shape);

	boolean setPosition(float x, float y, float z, boolean includeChildren);

	/**
	 * Narrows to float before delegating, so any precision beyond float is lost.
	 */
	default boolean setPosition(double x, double y, double z, boolean resizeChildren) {
		return setPosition((float) x, (float) y, (float) z, resizeChildren);
	}

	Point33 getPoint();

	DataBundle buildBundle(Matrix2 coordRef, Settings2 attrData, boolean segregate, boolean sign,
			boolean includeChildren);

	DataBundle buildBundle(Matrix2 coordRef, Settings2 attrData, boolean sign, boolean includeChildren);

	Placemark getPlacemark(int index);

	Placemark findPlacemark(int id);

	int getPlacemarkCount();

	int getLabelCount();

	boolean isReady();

	boolean isEnabled(int valve);

	int getDepth();

	void setPlacemark(int position, @NotNull Placemark value);

	default DataBundle getTransform() {
		// The transform is whatever getShape returns.
		return getShape();
	}

	default DataBundle getInverseTransform() {
		// Inverts a copy so the stored shape stays as it is; with no shape the result is null.
		DataBundle shape = getShape();
		if (shape == null) {
			return null;
		}
		DataBundle inverse = new DataBundle(shape);
		inverse.invert();
		return inverse;
	}
}
