package unnamed;

import geometry.DoublePoint3;
import geometry.Matrix4;
import geometry.Transform;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public interface Element3 {
	Object coordinate = null;
	Object index = null;
	DoublePoint3 point = null;
	double x = 0;
	double y = 0;
	double z = 0;
	Object id = null;
	path position = null;
	double px = 0;
	Object py = null;
	Object pz = null;
	Object flags = null;
	Color color = null;
	Object normal = null;
	PropertyMap properties = null;
	Object displayName = null;
	Matrix4 transform = null;
	Object elevation = null;
	Object itemId = null;
	boolean location = false;

	default void applyTransform(Transform transform, PropertyMap propertyMap, boolean flag, boolean flag2, boolean flag3) {
	}

	default Color getColor() {
		return color;
	}

	default Object getCoordinate() {
		return coordinate;
	}

	default Object getDisplayName() {
		return displayName;
	}

	default Object getElevation() {
		return elevation;
	}

	default Object getFlags() {
		return flags;
	}

	default Object getId() {
		return id;
	}

	default Object getIndex() {
		return index;
	}

	default Object getItemId() {
		return itemId;
	}

	default boolean getLocation() {
		return location;
	}

	default Object getNormal() {
		return normal;
	}

	default DoublePoint3 getPoint() {
		return point;
	}

	default path getPosition() {
		return position;
	}

	default PropertyMap getProperties() {
		return properties;
	}

	default double getPx() {
		return px;
	}

	default Object getPy() {
		return py;
	}

	default Object getPz() {
		return pz;
	}

	default Matrix4 getTransform() {
		return transform;
	}

	default double getX() {
		return x;
	}

	default double getY() {
		return y;
	}

	default double getZ() {
		return z;
	}

	default void setOrigin(Point2D p) {
	}

	default void refreshStyle() {
	}

	default int getType() {
		return 0;
	}

	default void applyStyleToCanvas() {
	}

	default void draw(Graphics g, AffineTransform transform, boolean showSelected) {
	}

	default boolean drawSelection(Graphics2D g2, AffineTransform transform, boolean fill) {
		return false;
	}

	default boolean isPlaced() {
		return false;
	}

	default ObjectType getObjectType() {
		return null;
	}

	default void place(Point2D p) {
	}

	default boolean isHit() {
		return false;
	}
}
