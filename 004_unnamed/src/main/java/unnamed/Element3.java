package unnamed;

import geometry.DoublePoint3;
import geometry.Matrix4;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Every method has a default, so an implementer overrides only what it keeps; the rest read null,
 * 0 or false.
 */
public interface Element3 {
	default void applyTransform(Transform transform, PropertyMap propertyMap, boolean flag, boolean flag2, boolean flag3) {
	}

	default Color getColor() {
		return null;
	}

	// the sample's value (a number or a colour, as Weights.weightOf reads it); GUESS: an element keeps its colour as its value
	default Object getValue() {
		return getColor();
	}

	default Object getCoordinate() {
		return null;
	}

	default Object getDisplayName() {
		return null;
	}

	// the element's height: the vertical (y) coordinate of its point, as the profile compares it with positions' y
	default double getElevation() {
		return getPy();
	}

	// the record's flag bits and its index in its source; none unless the element keeps them
	default int getFlags() {
		return 0;
	}

	default Object getId() {
		return null;
	}

	default int getIndex() {
		return 0;
	}

	default Object getItemId() {
		return null;
	}

	// where the element lies: its point
	default DoublePoint3 getLocation() {
		return getPoint();
	}

	default Object getNormal() {
		return null;
	}

	/**
	 * getLocation, getPosition and getPx/getPy/getPz all read this, so overriding it alone moves
	 * all of them.
	 */
	default DoublePoint3 getPoint() {
		return null;
	}

	default DoublePoint3 getPosition() {
		return getPoint();
	}

	default PropertyMap getProperties() {
		return null;
	}

	/**
	 * A missing point reads as 0 on each axis rather than failing.
	 */
	default double getPx() {
		DoublePoint3 p = getPoint();
		return p == null ? 0 : p.x;
	}

	default double getPy() {
		DoublePoint3 p = getPoint();
		return p == null ? 0 : p.y;
	}

	default double getPz() {
		DoublePoint3 p = getPoint();
		return p == null ? 0 : p.z;
	}

	default Matrix4 getTransform() {
		return null;
	}

	default double getX() {
		return 0;
	}

	default double getY() {
		return 0;
	}

	default double getZ() {
		return 0;
	}

	/**
	 * The source coordinates follow getX/getY/getZ, which stay 0 unless overridden; they do not
	 * read getPoint.
	 */
	default double getSourceX() {
		return getX();
	}

	default double getSourceY() {
		return getY();
	}

	default double getSourceZ() {
		return getZ();
	}

	// an element that keeps no level lies on every level
	default boolean matchesLevel(int n) {
		return true;
	}

	default void setOrigin(java.awt.geom.Point2D p) {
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

	default void place(java.awt.geom.Point2D p) {
	}

	default boolean isHit() {
		return false;
	}
}
