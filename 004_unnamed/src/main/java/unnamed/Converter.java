package unnamed;

import geometry2.DoublePoint3;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public enum Converter {
	ANGLE, LENGTH, MASS, NONE, PERCENT, SURFACE, TIME, VOLUME;
	public Object unit;

	// a measure of one of the converter's units, found by the unit's name (ignoring case unless exact)
	public Measure<UnitOption> findMeasure(String text, boolean exact) {
		if (text == null)
			return null;
		// Surrounding spaces are dropped even for an exact match.
		String name = text.trim();
		for (UnitOption item : getItems()) {
			// Items come from an enum's constants, so the cast holds; the constant's name is
			// matched, not a display label.
			String itemName = ((Enum<?>) item).name();
			if (exact ? itemName.equals(name) : itemName.equalsIgnoreCase(name))
				return new Measure<>(item, 1.0);
		}
		return null;
	}

	public Payload getDefaultPayload() {
		List<Payload> list = getPayloads();
		// The first payload in Payload's declaration order, or null when no payload uses this
		// converter.
		return list.isEmpty() ? null : list.get(0);
	}

	// the unit the converter's values are shown in unless a payload chooses another
	public UnitOption getDefaultItem() {
		// LENGTH and ANGLE take their unit enum's own default; the others take the first declared
		// constant.
		switch (this) {
		case LENGTH:
			return LengthUnit.defaultUnit();
		case ANGLE:
			return AngleUnit.defaultUnit();
		default:
			List<UnitOption> items = getItems();
			return items.isEmpty() ? null : items.get(0);
		}
	}

	public List<Payload> getEntries() {
		return getPayloads();
	}

	// the payloads shown in this converter's units
	public List<Payload> getPayloads() {
		List<Payload> list = new ArrayList<>();
		// A new list on every call, in Payload's declaration order.
		for (Payload payload : Payload.values()) {
			if (payload.getConverter() == this)
				list.add(payload);
		}
		return list;
	}

	// the converter's units; empty when its unit enum offers none
	public List<UnitOption> getItems() {
		// Double is not an enum, so getEnumConstants gives null for MASS, NONE and PERCENT and
		// their list stays empty.
		Object[] constants = getUnitClass().getEnumConstants();
		List<UnitOption> items = new ArrayList<>();
		if (constants != null) {
			for (Object constant : constants) {
				if (constant instanceof UnitOption option)
					items.add(option);
			}
		}
		return items;
	}

	// the unit the converter shows values in: the one set, else the current length unit for lengths, else its first unit
	public UnitOption getUnit() {
		// unit is public and untyped; a value that is not a UnitOption is passed over, not
		// rejected.
		if (unit instanceof UnitOption option)
			return option;
		// Only LENGTH follows the current unit here; ANGLE falls through to its first constant.
		if (this == LENGTH)
			return LengthUnit.current();
		List<UnitOption> items = getItems();
		return items.isEmpty() ? null : items.get(0);
	}

	// the enum of the converter's units; a plain number for the converters without units
	public Class<?> getUnitClass() {
		switch (this) {
		case LENGTH:
			return LengthUnit.class;
		case ANGLE:
			return AngleUnit.class;
		case SURFACE:
			return AreaUnit.class;
		case VOLUME:
			return VolumeUnit.class;
		case TIME:
			return DurationUnit.class;
		default:
			return Double.class;
		}
	}

	// the whole number the text holds, or n when it holds none
	public static int toInteger(String text, int n) {
		try {
			// Only a malformed number falls back to n, and text must not be null: " 42 " gives 42,
			// "4.2" gives n.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return n;
		}
	}

	// a point of the bundle's own frame as a new point in the world's (ProjectSet: a bundle without a placement is the world's)
	public static DoublePoint3 toWorld(Tuple3f point, BundleBase bundleBase) {
		return ProjectSet.toWorld(new DoublePoint3(point), bundleBase);
	}

	/**
	 * The inverse of toWorld; ProjectSet gets a double copy, never the caller's tuple.
	 */
	public static DoublePoint3 toLocal(Tuple3d point, BundleBase bundleBase) {
		return ProjectSet.toLocal(new DoublePoint3(point), bundleBase);
	}
}
