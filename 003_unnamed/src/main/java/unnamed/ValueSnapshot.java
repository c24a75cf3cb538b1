/*
 * Holds two optional pairs of points, each pair being a three-coordinate and a two-coordinate
 * value, and equals compares all four fields with Objects.equals. Each setter stores a newly
 * constructed Point33 or Point4 built from its argument rather than the argument itself, and null
 * clears the slot. The copy constructor and copyFrom both go through these setters.
 */
package unnamed;

import annotations.Nullable;
import geom.FloatPoint2;
import geom.FloatPoint3;
import geom.Point33;
import geom.Point4;

import java.util.Objects;

public class ValueSnapshot {
	
	@Nullable
	FloatPoint3 firstX;
	@Nullable
	FloatPoint2 firstU;
	@Nullable
	FloatPoint3 secondX;
	@Nullable
	FloatPoint2 secondU;
	
	public ValueSnapshot() {
		reset();
	}
	public ValueSnapshot(final ValueSnapshot d) {
		setFirstX(d.firstX);
		setFirstU(d.firstU);
		setSecondX(d.secondX);
		setSecondU(d.secondU);
	}
	
	public void reset() {
		firstX = null;
		firstU = null;
		secondX = null;
		secondU = null;
	}
	
	@Override
	public boolean equals(final Object o) {
		if(!(o instanceof ValueSnapshot)) return false;
		final ValueSnapshot d = (ValueSnapshot) o;
		if (Objects.equals(firstX, d.firstX) && Objects.equals(firstU, d.firstU)
				&& Objects.equals(secondX, d.secondX) && Objects.equals(secondU, d.secondU)) return true;
		return false;
	}
	
	public void setFirstX(final FloatPoint3 p) {
		firstX = p == null ? null : new Point33(p);
	}
	public void setFirstU(final FloatPoint2 p) {
		firstU = p == null ? null : new Point4(p);
	}
	public void setSecondX(final FloatPoint3 p) {
		secondX = p == null ? null : new Point33(p);
	}
	public void setSecondU(final FloatPoint2 p) {
		secondU = p == null ? null : new Point4(p);
	}
	
	/**
	 * Merges rather than replaces: a null field in r leaves the current value in place.
	 */
	public void copyFrom(final ValueSnapshot r) {
		if(r.firstU != null) setFirstU(r.firstU);
		if(r.firstX != null) setFirstX(r.firstX);
		if(r.secondU != null) setSecondU(r.secondU);
		if(r.secondX != null) setSecondX(r.secondX);
	}

	
}
