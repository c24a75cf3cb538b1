package unnamed;

import annotations.NotNull;

import geometry.Matrix2;
import geometry.Matrix4;
import geometry.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public class CylinderShape extends CacheEntry {
	public static final int TYPE_ID = 3414;
	protected static final int DIMENSION_COUNT = 2;
	protected static final int SLICES = 24;

	protected boolean filled = true;
	protected float radius = 0f;
	protected float height = 0f;
	protected int uCount;
	protected int vCount;
	protected float maxExtent;

	private static final String[] labels;

	// Decodes the string table.
	static {
		String[] decoded = new String[30];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char size = '\u0006';
		int offset = -1;
		int key = 118;
		boolean lastPart = false;
		int[] masks = {94, 85, 58, 4, 85, 84, 127};
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + size).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += size;
			if (offset < length) {
				size = encoded.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			length = "".length();
			size = '\u0002';
			offset = -1;
			key = 84;
			lastPart = true;
		}
		labels = decoded;
	}

	public CylinderShape() {
	}

	public CylinderShape(AppContext4 context, Project2 parent) {
		super(context, parent);
		setVersion(0L, false);
		initDefaults();
	}

	@Override
	public void attach(AppContext4 context, Project2 parent) {
		super.attach(context, parent);
		initDefaults();
	}

	@Override
	public void initDefaults() {
		setDirty(false);
	}

	public ArrayList<Vector3> getVertices() {
		return null;
	}

	@Override
	protected Matrix2 createDefaultTransform() {
		return CoordinateFactory.identity();
	}

	@Override
	public int getFaceCount() {
		return 0;
	}

	@Override
	public geometry.FloatPoint3 getVertex(int index, boolean absolute) {
		return null;
	}

	@Override
	public void invalidate() {
		rebuild(true);
	}

	public void rebuild(boolean update) {
		rebuildShape();
		updateState(true);
	}

	@Override
	public void rebuildShape() {
		Object[] markers = VoxelGrid.getMarkers();
		Matrix2 transform = getTransform();
		if (transform == null) {
			return;
		}

		CylinderGenerator generator = new CylinderGenerator(radius, height, SLICES, false);
		uCount = generator.getUCount();
		vCount = generator.getVCount();
		Vector3[] vertices = generator.getVertices();
		bounds = new Body();
		transformedBounds = new Body();
		if (vertices != null) {
			int length = vertices.length;
			int i = 0;
			// Without markers the first vertex is read before the bounds check.
			while ((markers == null && i == 0) || i < length) {
				Vector3 position = vertices[i];
				bounds.include(position);
				Vector3 transformed = new Vector3(position);
				transform.transform(transformed);
				transformedBounds.include(transformed);
				i++;
			}
		}

		if (Body.isDrawable(transformedBounds)) {
			maxExtent = getUnitScale() * 1.1f * (float) Math.min(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ()));
		}

		finishBuild();
	}

	@Override
	public Object getDragPoints() {
		ArrayList<Vector3> points = new ArrayList<Vector3>();

		CylinderGenerator generator = new CylinderGenerator(radius, height, SLICES, true);
		if (generator.getCap() != null) {
			points.add(generator.getCap());
		}

		return points;
	}

	@Override
	public void parse(List<String> lines, ItemIndex context) {
		radius = 0;
		height = 0;
		Object[] markers = VoxelGrid.getMarkers();

		filled = true;
		Matrix2 localTransform = new Matrix2();
		localTransform.setIdentity();

		Iterator<String> iterator = lines.iterator();
		boolean first = true;
		// Without markers the first line is read before checking for one.
		while ((markers == null && first) || iterator.hasNext()) {
			first = false;
			String line = iterator.next();
			String[] tokens = line.split(labels[9]);
			String key = tokens[0];
			String value = "";
			if (tokens.length == 2) {
				value = tokens[1];
				if (markers == null) {
					value = "";
				}
			}

			int kind = -1;
			if (key.equals(labels[21]) || key.equals(labels[14]) || key.equals(labels[11]) || key.equals(labels[26])) {
				kind = 0;
			} else if (key.equals(labels[1])) {
				kind = 1;
			} else if (key.equals(labels[25])) {
				kind = 2;
			} else if (key.equals(labels[29])) {
				kind = 3;
			}

			switch (kind) {
				case 0:
					Matrices.parse(tokens, localTransform);
					if (markers != null) {
						continue;
					}
				case 1:
					radius = Float.parseFloat(value.trim()) * 0.5f;
					if (markers != null) {
						continue;
					}
				case 2:
					height = Float.parseFloat(value.trim());
					if (markers != null) {
						continue;
					}
				case 3:
					if (Integer.parseInt(value.trim()) == 0) {
						updateFilled(false, false, false);
					}
					continue;
				default:
			}
		}

		setBaseTransform(localTransform);
		rebuildShape();
		updateState(true);
	}

	@Override
	public List<String> getDescriptionLines() {
		List<String> lines = Matrices.describe(getSettings());
		float diameter = 2 * radius;
		lines.add(labels[23] + diameter);
		lines.add(labels[27] + height);
		if (!filled) {
			lines.add(labels[15]);
		}
		return lines;
	}


	@Override
	public void reset() {
	}

	@Override
	public boolean canPick(DragHandle handle, AppearanceProvider options) {
		if (handle != null && handle.isMoving()) {
			return false;
		}
		return true;
	}

	@Override
	public void setSelected(boolean val) {
		selected = val;
	}

	public float getDiameter(boolean relative) {
		return 2 * radius * (relative ? 1f : getUnitScale());
	}

	public float getHeight(boolean relative) {
		return height * (relative ? 1f : getUnitScale());
	}

	public void setHeight(double value) {
		height = (float) value;
	}

	public float getArea(boolean relative) {
		float dia = getDiameter(relative) / 2;
		return (float) (Math.PI * dia * dia);
	}

	public void setRadius(double value) {
		radius = (float) (0.5d * value);
	}

	public void setDiameter(double value) {
		radius = (float) value;
	}

	public Measure<UnitOption> diameterProperty(boolean relative) {
		return ParameterRegistry.pivotPrimary(getDiameter(relative));
	}

	private Measure<UnitOption> heightProperty(boolean relative) {
		return ParameterRegistry.pivotPrimary(getHeight(relative));
	}

	public Measure<UnitOption> areaProperty(boolean relative) {
		return ParameterRegistry.pivotArea(AreaUnit.METRE2, getArea(relative));
	}

	public void setHeightValue(float value, boolean relative) {
		setHeight(relative ? value : value / getUnitScale());
	}

	public void setRadiusValue(float value, boolean relative) {
		setRadius(relative ? value : value / getUnitScale());
	}

	public void setDiameterValue(float value, boolean relative) {
		setDiameter(relative ? value : value / getUnitScale());
	}

	@Override
	public boolean contains(double x, double y, double z) {
		if (!isReady()) {
			return false;
		}
		Vector3 point = new Vector3((float) x, (float) y, (float) z);
		getInverseTransform().transform(point);
		float radiusSquared = radius * radius;
		Vector3 vectorLong = point;
		double value = (vectorLong.x * vectorLong.x) + (point.y * point.y);
		if (vectorLong.z < 0.0f) {
			return false;
		}
		double planeEllipseTest = (value / radiusSquared)
				+ ((vectorLong.z * vectorLong.z) / (height * height));
		if (planeEllipseTest <= 1.0) {
			return true;
		}
		return false;
	}

	@Override
	public double signedDistance(double x, double y, double z) {
		Object[] markers = VoxelGrid.getMarkers();
		if (!isReady()) {
			return 1E10;
		}
		Vector3 point = new Vector3((float) x, (float) y, (float) z);
		getInverseTransform().transform(point);
		double localRadiusSq = point.x * point.x + point.y * point.y;
		if (point.z < 0.0f) {
			// Below the base: distance to the base disc.
			float radialExcess = Math.max((float) Math.sqrt(localRadiusSq) - radius, 0f);
			return getUnitScale() * Math.sqrt(point.z * point.z + radialExcess * radialExcess);
		}
		double euclidDist;
		if (localRadiusSq / (radius * radius) + point.z * point.z / (height * height) <= 1.0) {
			euclidDist = 0d;
			if (markers != null) {
				return getUnitScale() * euclidDist;
			}
		}

		double centreDistance = Math.sqrt(localRadiusSq + point.z * point.z);
		double ratioSq = Math.pow(point.z / centreDistance, 2);
		euclidDist = (1 - ratioSq) * Math.pow(centreDistance - radius, 2) + ratioSq * Math.pow(centreDistance - height, 2);

		return getUnitScale() * euclidDist;
	}


	@Override
	public String getTypeName() {
		return labels[18];
	}

	@Override
	public String getDisplayName() {
		return getTypeName();
	}

	@Override
	public int getRowCount() {
		return vCount;
	}

	@Override
	public int getColumnCount() {
		return uCount;
	}

	@Override
	public int getRowIndexCount() {
		return vCount;
	}

	@Override
	public int getColumnIndexCount() {
		return uCount;
	}

	@Override
	public int getDimensions() {
		return DIMENSION_COUNT;
	}

	@Override
	public boolean isTransformable() {
		return false;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}


	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void updateFilled(boolean filled, boolean rebuild, boolean notify) {
		boolean changed = filled != this.filled;
		if (changed) {
			setFilled(filled);
			markDirty();
			if (rebuild) {
				markChanged(ChangeType.RECALCULATE_SHAPE, false);
			}

			if (notify) {
				refreshView(false);
			}
		}
	}


	@Override
	public boolean isSolid() {
		return true;
	}

	@Override
	public boolean writeBuffer(ByteBuffer buffer) {
		buffer.putFloat(radius).putFloat(height);
		return true;
	}

	@Override
	public MeshData toMesh(boolean centerAtOrigin, boolean includeNormals, double tolerance, int options, double maxDistance, boolean includeCap, boolean includeExtra) {
		CylinderGenerator generator = new CylinderGenerator(radius, height, SLICES, true);
		MeshData mesh = generator.toMeshData();
		mesh.setTransform(new Matrix4(getTransform()));
		return mesh;
	}

	@Override
	public float getMaxExtent() {
		return maxExtent;
	}

	@Override
	public Stream<PropertyKey3> getPropertyKeys() {
		return Stream.concat(super.getPropertyKeys(), Stream.of(CylinderProperty.values()));
	}

	@Override
	public Object getValue(PropertyKey3 key) {
		CylinderProperty cyProp = key.asType(CylinderProperty.class);
		if (cyProp == null) {
			return super.getValue(key);
		}

		boolean relative = false;
		switch (cyProp) {
			case DIAMETER:
			case RADIUS:
				return diameterProperty(relative).scaledBy(cyProp == CylinderProperty.RADIUS ? 0.5d : 1.0d);
			case HEIGHT:
				return heightProperty(relative);
			case AREAUV:
				return areaProperty(relative);
			default:
				Log.logger.error(labels[7] + this.getClass().getSimpleName() + labels[6] + key + "");
				break;
		}
		return null;
	}


	@Override
	public Access getAccess(PropertyKey3 key, Object value) {
		CylinderProperty cyProp = key.asType(CylinderProperty.class);

		if (cyProp == null) {
			return super.getAccess(key, value);
		}

		Access access;
		switch (cyProp) {
			case DIAMETER:
			case RADIUS:
			case HEIGHT:
			case AREAUV:
				access = getWriteAccess();
				break;
			default:
				Log.logger.error(labels[16] + this.getClass().getSimpleName() + labels[19] + key + "");
				access = Access.READ_ONLY;
				break;
		}

		return access;
	}

	@Override
	public boolean setValue(PropertyKey3 key, Object value, boolean silent) {
		Object[] markers = VoxelGrid.getMarkers();
		CylinderProperty cyProp = key.asType(CylinderProperty.class);

		if (cyProp == null) {
			return super.setValue(key, value, silent);
		}

		boolean relative = false;
		Object baseValue = getValue(key);

		// Without markers each case runs on into the next one.
		switch (cyProp) {
			case DIAMETER:
			case RADIUS: {
				Measure<?> length = Measure.parse(value, LengthUnit.METRE);
				if (length == null) {
					return false;
				}
				Measure<UnitOption> areaProp = areaProperty(relative);
				setRadiusValue((cyProp == CylinderProperty.RADIUS ? 2 : 1) * length.valueIn(LengthUnit.METRE).floatValue(), relative);
				setMeasure(CylinderProperty.AREAUV, areaProp);
				if (markers != null) {
					commitValue(key, baseValue, true, silent, silent);
					return true;
				}
			}
			case HEIGHT: {
				Measure<?> length = Measure.parse(value, LengthUnit.METRE);
				if (length == null) {
					return false;
				}
				setHeightValue(length.floatValue(), relative);
				if (markers != null) {
					commitValue(key, baseValue, true, silent, silent);
					return true;
				}
			}
			case AREAUV: {
				Measure<?> area = Measure.parse(value, AreaUnit.METRE2);
				if (area == null) {
					return false;
				}
				double radNew = Math.sqrt(area.floatValue() / Math.PI);
				Measure<UnitOption> diameterProp = diameterProperty(relative);
				setRadiusValue(2 * ((float) radNew), relative);
				setMeasure(CylinderProperty.DIAMETER, diameterProp);
				if (markers != null) {
					commitValue(key, baseValue, true, silent, silent);
					return true;
				}
			}
			default:
				Log.logger.error(labels[7] + this.getClass().getSimpleName() + labels[20] + key + "");
				return false;
		}
	}


	@Override
	public Map<PropertyKey3, String> getLabels() {
		Map<PropertyKey3, String> map = super.getLabels();

		map.put(CylinderProperty.RADIUS, Messages.format(labels[5]));
		map.put(CylinderProperty.HEIGHT, Messages.format(labels[8]));
		map.put(CylinderProperty.AREAUV, Messages.format(labels[17]));
		return map;
	}



	@Override
	public Map<PropertyKey3, String> getEditableLabels() {
		Map<PropertyKey3, String> labels = super.getEditableLabels();
		putLabel(CylinderProperty.RADIUS, labels);
		putLabel(CylinderProperty.HEIGHT, labels);
		putLabel(CylinderProperty.AREAUV, labels);
		return labels;
	}

	@Override
	public int getFieldCount() {
		return 5;
	}

	@Override
	public List<String> getSizeSummary() {
		double radiusMm = getDiameter(false) * 0.5d * 1000d;
		double heightMm = getHeight(false) * 1000f;
		List<String> parts = new ArrayList<String>();
		Locale locale = Locale.US;
		String radiusText = String.format(locale, labels[12], radiusMm);
		String heightText = String.format(locale, labels[2], heightMm);
		parts.add(labels[28] + radiusText + labels[10] + heightText);
		return parts;
	}

	@Override
	public List<String> describe(Matrix4 transform, String labelSpec, String unitLabel) {
		List<String> lines = new ArrayList<String>();
		String suffix = unitLabel != null ? " " + unitLabel : "";
		lines.add(labels[4] + suffix);
		if (!CollectionUtils.isEmpty(getSourceList())) {
			lines.add(labels[13] + ReportWriter.groupByName(getSourceList()) + "");
		}
		lines.add(labels[0] + formatPoint(getOrigin(), transform, null));
		lines.add(labels[22] + describeMatrix(transform));
		lines.add(labels[3] + ReportWriter.formatScaled(getDiameter(false), transform));
		lines.add(labels[24] + ReportWriter.formatScaled(getHeight(false), transform));
		return lines;
	}

	@Override
	public void writeTo(@NotNull Layout layout) {
		try {
			DataOutputStream output = layout.getStream();
			Matrices.writeMatrix(getTransform(), output, layout.getContext(), layout.getOptions());
			output.writeFloat(radius * 2f);
			output.writeFloat(height);
			output.writeBoolean(filled);
		} catch (Exception error) {
			Log.logger.debug(Log.stackTrace(error));
		}
	}

	@Override
	public boolean readFrom(DataInputStream input, String resource, String readFrom) {
		try {
			Matrix2 transform = Matrices.readMatrix(input, false);
			setRadius(input.readFloat());
			setHeight(input.readFloat());
			filled = input.readBoolean();
			setBaseTransform(transform);
			rebuildShape();
			updateState(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
		return true;
	}
}
