package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

// a region given by a distance function: a patch layer keeps the vertices it holds
public interface VolumeRegion extends PatchRegion {
	boolean isInside(double x, double y, double z);

	double nonNegativeDistance(double x, double y, double z);

	double clampedDistance(double x, double y, double z);

	double planeDistance(double x, double y, double z);

	double minDistance(BoundingBox volume);

	Inclusion classify(BoundingBox volume);

	Matrix4 getSurface();

	void setSurface(Matrix4 restrictTo);

	/**
	 * The flipDirection form is the only one that takes the direction flag; the four-argument
	 * overload has none.
	 */
	Matrix4 intersectRay(Transform line, SettingsStore settings, boolean from, boolean all, boolean flipDirection);

	Matrix4 intersectRay(Transform line, SettingsStore settings, boolean from, boolean all);

	boolean setPosition(float x, float y, float z, boolean check);

	Point3f getOrigin();

	ColumnDef getChild(int index);

	ColumnDef getChildNode(int index);

	int getChildCount();

	int getDepth();

	boolean isLeaf();

	boolean hasChild(int index);

	int getFlags();

	/**
	 * The child must not be null, as the annotation on the parameter declares.
	 */
	void setChild(int index, @NonNull ColumnDef child);

	/**
	 * Takes the same bounding box as classify but gives a boolean result.
	 */
	boolean reportClassify(BoundingBox volume);
}
