package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import java.util.List;

public enum Converter {
	ANGLE, LENGTH, MASS, NONE, PERCENT, SURFACE, TIME, VOLUME;
	public Object unit;
	public List<Object> payloads;
	public Object defaultPayload;
	public Class<?> unitClass;
	public Object entries;

	public static Object convert(String[] strings) {
		return null;
	}

	public void findMeasure(String text, boolean flag) {
	}

	public Object getDefaultPayload() {
		return defaultPayload;
	}

	public Object getEntries() {
		return entries;
	}

	public List<Object> getPayloads() {
		return payloads;
	}

	public Object getUnit() {
		return unit;
	}

	public Class<?> getUnitClass() {
		return unitClass;
	}

	public static Object toInteger(String text, int n) {
		return null;
	}

	public Object toKey() {
		return null;
	}

	public static DoublePoint3 toWorld(FloatPoint3 floatPoint3, BundleBase bundleBase) {
		return null;
	}
}
