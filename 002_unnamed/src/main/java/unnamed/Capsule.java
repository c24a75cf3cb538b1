package unnamed;

import annotations.NonNull;

import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public class Capsule extends MeshSolid {
	public static final int TYPE_ID = 3414;
	protected static final int PAIR_COUNT = 2;
	protected static final int SEGMENTS = 24;
	protected boolean enabled = true;
	protected float radius = 0f;
	protected float height = 0f;
	protected int columnCount;
	protected int rowCount;
	protected float boundingRadius;
	// the mesh's box in the capsule's own frame, and in the world
	protected BoundingBox bounds = new BoundingBox();
	protected BoundingBox transformedBounds = new BoundingBox();

	public float getDiameter(boolean includeScale) {
		return 2 * radius * (includeScale ? 1 : this.getScale());
	}

	public float getHeight(boolean includeFactor) {
		return height * (includeFactor ? 1 : this.getScale());
	}

	public void setHeight(double h) {
		this.height = (float) h;
	}

	public float getBaseArea(boolean includeScale) {
		float r = getDiameter(includeScale) / 2f;
		return (float) (Math.PI * r * r);
	}

	public void setDiameter(double diameter) {
		this.radius = (float) (diameter * 0.5);
	}

	public void setRadius(double r) {
		this.radius = (float) r;
	}

	public Measure<Flag> getDiameterMeasure(boolean includeScale) {
		return LevelRegistry.createAtPivotLeft(getDiameter(includeScale));
	}

	private Measure<Flag> getHeightMeasure(boolean includeScale) {
		return LevelRegistry.createAtPivotLeft(getHeight(includeScale));
	}

	public Measure<Flag> getAreaMeasure(boolean includeScale) {
		return LevelRegistry.createInUnit(AreaUnit.METRE2, getBaseArea(includeScale));
	}

	public void setHeightScaled(float h, boolean includeScale) {
		setHeight(includeScale ? h : h / this.getScale());
	}

	public void setDiameterScaled(float d, boolean includeScale) {
		setDiameter(includeScale ? d : d / this.getScale());
	}

	public void setRadiusScaled(float r, boolean includeScale) {
		setRadius(includeScale ? r : r / this.getScale());
	}

	public ArrayList<Point3f> getPoints() {
		return null;
	}

	@Override
	public int getPointCount() {
		return 0;
	}

	@Override
	public Point3f getPoint(int index, boolean includeScale) {
		return null;
	}

	@Override
	public void refresh() {
		this.refreshGeometry(true);
	}

	public void refreshGeometry(boolean b) {
		rebuildMesh();
		setModified(true);
	}

	public Capsule() {
		super();
	}

	public Capsule(AppContext3 appCtx, AppContext6 ctx) {
		super(appCtx, ctx);
		setTime(0L, false);
		resetState();
	}

	@Override
	public void init(AppContext3 appCtx, AppContext6 ctx) {
		super.init(appCtx, ctx);
		resetState();
	}

	@Override
	public void resetState() {
		setFlag(false, false);
	}

	@Override
	public void rebuildMesh() {
		Matrix4 matrix = this.getTransform();
		if (matrix == null) {
			return;
		}
		CapsuleMesh mesh = new CapsuleMesh(this.radius, this.height, SEGMENTS, false);
		this.columnCount = mesh.getColumnCount();
		this.rowCount = mesh.getRowCount();
		Point3f[] points = mesh.getPoints();
		bounds = new BoundingBox();
		transformedBounds = new BoundingBox();
		if (points != null) {
			for (Point3f point : points) {
				bounds.add(point);
				Point3f location = new Point3f(point);
				matrix.transform(location);
				transformedBounds.add(location);
			}
		}
		if (transformedBounds.isValid()) {
			boundingRadius = 1.1f * getScale() * (float) Math.min(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ()));
		}
		setBoundingBox(transformedBounds);
	}

	@Override
	public Object getCollisionShapes() {
		ArrayList<Object> objects = new ArrayList<>();
		CapsuleMesh collisionMesh = new CapsuleMesh(this.radius, this.height, SEGMENTS, true);
		if (collisionMesh.getCollisionShape() != null) {
			objects.add(collisionMesh.getCollisionShape());
		}
		return objects;
	}

	@Override
	public void load(List<String> data, AppServices services) {
		radius = 0f;
		height = 0f;
		this.enabled = true;
		Matrix4 matrix = new Matrix4();
		matrix.setIdentity();
		for (String line : data) {
			String value;
			String[] pair = line.split(strings[2]);
			String key = pair[0];
			if (pair.length == PAIR_COUNT) {
				value = pair[1];
			} else {
				value = "";
			}
			if (key.equals(strings[29]) || key.equals(strings[24]) || key.equals(strings[15]) || key.equals(strings[19])) {
				AngleConverter.parseRow(pair, matrix);
			} else if (key.equals(strings[3])) {
				radius = Float.parseFloat(value.trim()) * 0.5f;
			} else if (key.equals(strings[17])) {
				height = Float.parseFloat(value.trim());
			} else if (key.equals(strings[20])) {
				int enable = Integer.parseInt(value.trim());
				if (enable == 0) {
					this.applyEnabled(false, false, false);
				}
			}
		}

		setTransform(matrix);
		rebuildMesh();
		setModified(true);
	}

	@Override
	public List<String> getProperties() {
		List<String> data = new ArrayList<>(List.of(AngleConverter.toText(this.getTransform()).split("\n")));
		String radiusText = strings[18] + this.radius * 2;
		data.add(radiusText);
		String heightText = strings[13] + this.height;
		data.add(heightText);
		if (!enabled) {
			data.add(strings[0]);
		}
		return data;
	}

	@Override
	public void onUnload() {

	}

	@Override
	public boolean isCompatible(Manipulator3 manipulator, AppearanceProvider appCtx) {
		return manipulator == null || !manipulator.isActive();
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	@Override
	public double getDistance(double x, double y, double z) {
		if (!isPickable()) {
			return 1E10;
		}
		Point3f point = new Point3f((float) x, (float) y, (float) z);
		getInverseTransform().transform(point);
		double t = point.x * point.x + point.y * point.y;
		// Below the base: distance to the base disc
		if (point.z < 0.0f) {
			float sphere = Math.max((float) Math.sqrt(t) - this.radius, 0.0f);
			return getScale() * Math.sqrt(point.z * point.z + sphere * sphere);
		}
		double distance;
		if (t / (radius * radius) + point.z * point.z / (height * height) <= 1.0) {
			distance = 0.0;
		} else {
			// Outside: blend of the squared radial and height offsets, weighted by the elevation
			double sqrt = Math.sqrt(t + point.z * point.z);
			double cylinder = Math.pow(point.z / sqrt, 2);
			distance = (1 - cylinder) * Math.pow(sqrt - radius, 2) + cylinder * Math.pow(sqrt - height, 2);
		}
		return getScale() * distance;
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		if (!isPickable()) {
			return false;
		}
		Point3f point = new Point3f((float) x, (float) y, (float) z);
		getInverseTransform().transform(point);
		double t = point.x * point.x + point.y * point.y;
		if (point.z < 0) {
			return false;
		}
		if (t / (radius * radius) + point.z * point.z / (height * height) <= 1) {
			return true;
		}
		return false;
	}

	@Override
	public String getTypeName() {
		return strings[8];
	}

	@Override
	public String getDisplayName() {
		return getTypeName();
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	@Override
	public int getColumnCount() {
		return this.columnCount;
	}

	@Override
	public int getRowCountCopy() {
		return this.rowCount;
	}

	@Override
	public int getColumnCountCopy() {
		return this.columnCount;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void applyEnabled(boolean enabled, boolean reportChange, boolean updateView) {
		if (this.enabled == enabled) {
			return;
		}
		setEnabled(enabled);
		this.invalidate();
		if (reportChange) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
		if (updateView) {
			this.refresh();
		}
	}

	@Override
	public Stream<PropertyKey> getAttributeKeys() {
		return Stream.concat(super.getAttributeKeys(), Stream.of(CapsuleAttribute.values()));
	}

	@Override
	public Object getAttribute(PropertyKey key) {
		CapsuleAttribute cap = key.asType(CapsuleAttribute.class);
		if (cap == null) {
			return super.getAttribute(key);
		}
		boolean b = false;
		switch (cap) {
			case DIAMETER:
			case RADIUS:
				return this.getDiameterMeasure(b).scale(cap == CapsuleAttribute.RADIUS ? 0.5 : 1);
			case HEIGHT:
				return getHeightMeasure(b);
			case AREAUV:
				return this.getAreaMeasure(b);
			default:
				Log.LOGGER.error(strings[9] + this.getClass().getSimpleName() + strings[12] + key + "");
				return null;
		}
	}

	@Override
	public EnableState getAttributeEditor(PropertyKey key, Object value) {
		CapsuleAttribute cap = key.asType(CapsuleAttribute.class);
		if (cap == null) {
			return super.getAttributeEditor(key, value);
		}
		switch (cap) {
			case DIAMETER:
			case RADIUS:
			case HEIGHT:
			case AREAUV:
				return super.getAttributeEditor(key, value);
			default:
				Log.LOGGER.error(strings[9] + this.getClass().getSimpleName() + strings[10] + key + "");
				return EnableState.READ_ONLY;
		}
	}

	@Override
	public boolean setAttribute(PropertyKey key, Object value, boolean allowUndo) {
		CapsuleAttribute cap = key.asType(CapsuleAttribute.class);
		if (cap == null) {
			return super.setAttribute(key, value, allowUndo);
		}
		boolean b = false;
		Object origin = this.getAttribute(key);
		Measure<?> measure = null;
		switch (cap) {
			case DIAMETER:
			case RADIUS:
				measure = Measure.parse(value, LengthUnit.METRE);
				if (measure == null) {
					return false;
				}
				Measure<?> area = this.getAreaMeasure( b);
				this.setDiameterScaled((cap == CapsuleAttribute.RADIUS ? 2 : 1) * measure.convertTo(LengthUnit.METRE).floatValue(), b);
				notifyDerivedChange(CapsuleAttribute.AREAUV, area);
				break;
			case HEIGHT:
				measure = Measure.parse(value, LengthUnit.METRE);
				if (measure == null) {
					return false;
				}
				this.setHeightScaled(measure.floatValue(), b);
				break;
			case AREAUV:
				measure = Measure.parse(value, AreaUnit.METRE2);
				if (measure == null) {
					return false;
				}
				float volumeValue = measure.floatValue();
				double cachedValue = Math.sqrt(volumeValue / Math.PI);
				Measure<?> heightNew = getDiameterMeasure(b);
				this.setDiameterScaled((float) cachedValue * 2, b);
				notifyDerivedChange(CapsuleAttribute.DIAMETER, heightNew);
				break;
			default:
				Log.LOGGER.error(strings[11] + this.getClass().getSimpleName() + strings[14] + key + "");
				return false;
		}
		notifyAttributeChanged(key, origin, true, allowUndo, allowUndo);
		return true;
	}

	@Override
	public Map<PropertyKey, String> getAttributeNames() {
		Map<PropertyKey, String> hashMap = super.getAttributeNames();
		hashMap.put(CapsuleAttribute.RADIUS, Messages.get(strings[1]));
		hashMap.put(CapsuleAttribute.HEIGHT, Messages.get(strings[7]));
		hashMap.put(CapsuleAttribute.AREAUV, Messages.get(strings[27]));
		return hashMap;
	}

	// puts the unit of the key's current value into a table of unit labels (as ShapeBase.addEntry)
	protected void putUnitLabel(PropertyKey key, Map<PropertyKey, String> map) {
		Object value = getAttribute(key);
		if (value instanceof Measure) {
			map.put(key, String.valueOf(((Measure<?>) value).getUnit()));
		}
	}

	@Override
	public Map<PropertyKey, String> getUnitLabels() {
		Map<PropertyKey, String> hashMap = super.getUnitLabels();
		putUnitLabel(CapsuleAttribute.RADIUS, hashMap);
		putUnitLabel(CapsuleAttribute.HEIGHT, hashMap);
		putUnitLabel(CapsuleAttribute.AREAUV, hashMap);
		return hashMap;
	}

	@Override
	public int getVersion() {
		return 5;
	}

	@Override
	public List<String> getSizeLabels() {
		double diameter = this.getDiameter(false) * 1e3 * 0.5f;
		double height = this.getHeight(false) * 1000.0f;
		List<String> strings = new ArrayList<>();
		String length = String.format(Locale.US, Capsule.strings[28], diameter);
		String width = String.format(Locale.US, Capsule.strings[25], height);
		strings.add(Capsule.strings[5] + length + Capsule.strings[6] + width);
		return strings;
	}

	@Override
	protected Matrix4 getIdentityTransform() {
		return AngleConverter.identity();
	}

	@Override
	public List<String> getInfoLines(Transform matrix, String lengthUnit, String areaUnit) {
		List<String> data = new ArrayList<>();
		String units = "";
		if (areaUnit != null) {
			units = " " + areaUnit;
		}
		data.add(Capsule.strings[4] + units);
		if (!CollectionUtils.isEmpty(this.getColors())) {
			String colorText = ExportFormats.join(this.getColors());
			data.add(Capsule.strings[26] + colorText + "");
		}
		String position = formatPosition(getPosition(), matrix, null);
		data.add(Capsule.strings[22] + position);
		String origin = formatOrigin(matrix);
		data.add(Capsule.strings[23] + origin);
		String diameterText = FileType.formatScaled(getDiameter(false), matrix);
		data.add(Capsule.strings[16] + diameterText);
		String heightText = FileType.formatScaled(getHeight(false), matrix);
		data.add(Capsule.strings[21] + heightText);
		return data;
	}

	@Override
	public void writeTo(@NonNull FormatOptions options) {
		try {
			DataOutputStream output = options.getOutput();
			AngleConverter.write(this.getTransform(), output);
			output.writeFloat(radius * 2);
			output.writeFloat(height);
			output.writeBoolean(enabled);
		} catch (Exception e) {
			Log.LOGGER.debug(Log.format(e));
		}
	}

	@Override
	public boolean readFrom(DataInputStream input, String path, String shapeName) {
		try {
			Matrix4 matrix = AngleConverter.read(input, false);
			this.setDiameter(input.readFloat());
			this.setHeight(input.readFloat());
			this.enabled = input.readBoolean();
			setTransform(matrix);
			rebuildMesh();
			setModified(true);
		} catch (Exception e) {
			Log.LOGGER.debug(Log.format(e));
			return false;
		}
		return true;
	}

	@Override
	public float getBoundingRadiusValue() {
		return boundingRadius;
	}

	@Override
	public MeshData createMesh(boolean smooth, boolean closed, double tolerance, int detail, double angle,
			boolean merge, boolean normals) {
		CapsuleMesh mesh = new CapsuleMesh(this.radius, this.height, SEGMENTS, true);
		MeshData info = mesh.toMeshData();
		info.setTransform(new Transform(this.getTransform()));
		return info;
	}

	@Override
	public boolean hasMesh() {
		return true;
	}

	@Override
	public int getDimensionCount() {
		return 2;
	}

	@Override
	public boolean writeBinary(ByteBuffer buffer) {
		buffer.putFloat(this.radius).putFloat(this.height);
		return true;
	}

	@Override
	public boolean isPhysical() {
		return false;
	}

	private static final String[] strings;

	// Decodes the packed string table: the first block uses seed 32, the second seed 31
	static {
		String[] decoded = new String[30];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0011';
		int offset = -1;
		int seed = 32;
		while (true) {
			String part = packed.substring(++offset, offset + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 80;
						break;
					case 1:
						key = 11;
						break;
					case 2:
						key = 108;
						break;
					case 3:
						key = 37;
						break;
					case 4:
						key = 61;
						break;
					case 5:
						key = 96;
						break;
					default:
						key = 6;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (seed == 31) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0004';
			offset = -1;
			seed = 31;
		}
		strings = decoded;
	}
}
