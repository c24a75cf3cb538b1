package unnamed;

import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.VectorMath;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import bench.opencl.ClContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;

public class CurvedPipe extends CurvedShape {
    public static final int TYPE_ID = 3412;
    private static final int QUAD_SIZE = 4;

    private float thickness = 0f;
    private float radius;

    private static final String[] STRINGS;

    // decodes the string table, section by section
    static {
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char pieceLength = '\n';
        int position = -1;
        int salt = 1;
        boolean lastSection = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= salt ^ switch (index % 7) {
                    case 0 -> 122;
                    case 1 -> 95;
                    case 2 -> 115;
                    case 3 -> 52;
                    case 4 -> 57;
                    case 5 -> 107;
                    default -> 77;
                };
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < dataLength) {
                pieceLength = data.charAt(position);
                continue;
            }
            if (lastSection) {
                break;
            }
            data = "";
            dataLength = data.length();
            pieceLength = '\u0006';
            position = -1;
            salt = 16;
            lastSection = true;
        }
        STRINGS = decoded;
    }

    public void setThickness(double value) {
        this.thickness = (float) value;
    }

    public void setThicknessScaled(double value, boolean raw) {
        if (!raw) {
            value /= this.getUnitScale();
        }
        this.thickness = (float) value;
    }

    public float getThickness(boolean raw) {
        return this.thickness * (raw ? 1 : this.getUnitScale());
    }

    public CurvedPipe() {
        super();
    }

    public CurvedPipe(AppContext3 context, BundleBase bundle) {
        super(context, bundle);
        this.setId(0L, false);
        this.initDefaults();
    }

    @Override
    public void updateGeometry() {
        Matrix transform;
        if ((transform = this.getTransform()) == null) {
            return;
        }
        if (this.thickness == 0f) {
            this.thickness = (float) (0.0001 / this.getUnitScale());
        }
        if (this.endAngle == this.startAngle) {
            this.endAngle = (float) (this.endAngle + 0.0001 / this.getUnitScale());
        }
        double angle = this.rotation % (2 * Math.PI);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        var profile = PipeMath.createProfile(
                (float) angle,
                this.startAngle, this.endAngle,
                (float) (Math.PI / 24), this.thickness);
        this.startOrigin = profile.startOrigin;
        this.startDir = profile.startDir;
        this.endOrigin = profile.endOrigin;
        this.endDir = profile.endDir;
        this.arcRadius = profile.arcRadius;
        this.innerA = profile.innerA;
        this.innerB = profile.innerB;
        this.radius = profile.radius;
        this.startBounds = new BoundingBox();
        this.endBounds = new BoundingBox();
        for (var point : profile.points) {
            this.startBounds.add(point);
            var transformed = new FloatPoint3(point);
            transform.transform(transformed);
            this.endBounds.add(transformed);
        }
        if (this.endBounds.isValid()) {
            this.scale = 1.1F * this.getUnitScale()
                    * (float) Math.min(
                    this.startBounds.getSizeX(),
                    Math.max(
                            this.startBounds.getSizeY(),
                            this.startBounds.getSizeZ()));
        }
        this.geometryChanged();
    }

    @Override
    public Object createGeometry() {
        List<Object> geometries = new ArrayList<>();
        // extra profile length on both ends, currently zero
        float margin = 0.0F * (0.5F * (this.endAngle - this.startAngle));
        float start = this.startAngle - margin;
        if (start < 0) {
            start = 0;
        }

        var angle = this.rotation % (2 * Math.PI);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }

        var profile = PipeMath.createProfile(
                (float) angle,
                start, this.endAngle + margin,
                (float) (Math.PI / 24), this.thickness);

        if (this.capped) {
            var cap = new FloatPoint3[QUAD_SIZE];
            for (int n = 0; n < QUAD_SIZE; n++) {
                cap[n] = new FloatPoint3(profile.points[0 + n]);
            }

            var quad = Shapes.createQuad(cap);
            if (quad != null) {
                geometries.add(quad);
            }

            cap = new FloatPoint3[QUAD_SIZE];
            for (int n = 0; n < QUAD_SIZE; n++) {
                cap[n] = new FloatPoint3(profile.points[profile.segmentCount * QUAD_SIZE + QUAD_SIZE - 1 - n]);
            }

            quad = Shapes.createQuad(cap);
            if (quad != null) {
                geometries.add(quad);
            }
        }

        var faceCount = profile.segmentCount * QUAD_SIZE;

        int[] stripCounts = new int[faceCount];
        for (var n = 0; n < stripCounts.length; n++) {
            stripCounts[n] = QUAD_SIZE;
        }

        int[] coordinateIndices = new int[faceCount * QUAD_SIZE];
        int[] normalIndices = new int[faceCount * QUAD_SIZE];

        FloatVector3[] normals = new FloatVector3[profile.normals.length + 2];
        for (var n = 0; n < profile.normals.length; n++) {
            normals[n] = profile.normals[n];
        }
        var topNormal = profile.normals.length - 1 + 1;
        var bottomNormal = profile.normals.length - 1 + 2;
        normals[topNormal] = VectorMath.zAxis();
        normals[bottomNormal] = VectorMath.zAxis();
        normals[bottomNormal].negate();

        for (var segment = 0; segment < profile.segmentCount; segment++) {
            coordinateIndices[segment * 4 * QUAD_SIZE + 0 * QUAD_SIZE + 0] = (segment + 0) * QUAD_SIZE + 0;
            coordinateIndices[segment * 4 * QUAD_SIZE + 0 * QUAD_SIZE + 1] = (segment + 1) * QUAD_SIZE + 0;
            coordinateIndices[segment * 4 * QUAD_SIZE + 0 * QUAD_SIZE + 2] = (segment + 1) * QUAD_SIZE + 1;
            coordinateIndices[segment * 4 * QUAD_SIZE + 0 * QUAD_SIZE + 3] = (segment + 0) * QUAD_SIZE + 1;
            normalIndices[segment * 4 * QUAD_SIZE + 0 * QUAD_SIZE + 0] = bottomNormal;
            normalIndices[segment * 4 * QUAD_SIZE + 0 * QUAD_SIZE + 1] = bottomNormal;
            normalIndices[segment * 4 * QUAD_SIZE + 0 * QUAD_SIZE + 2] = bottomNormal;
            normalIndices[segment * 4 * QUAD_SIZE + 0 * QUAD_SIZE + 3] = bottomNormal;
            coordinateIndices[segment * 4 * QUAD_SIZE + 1 * QUAD_SIZE + 0] = (segment + 0) * QUAD_SIZE + 3;
            coordinateIndices[segment * 4 * QUAD_SIZE + 1 * QUAD_SIZE + 1] = (segment + 0) * QUAD_SIZE + 2;
            coordinateIndices[segment * 4 * QUAD_SIZE + 1 * QUAD_SIZE + 2] = (segment + 1) * QUAD_SIZE + 2;
            coordinateIndices[segment * 4 * QUAD_SIZE + 1 * QUAD_SIZE + 3] = (segment + 1) * QUAD_SIZE + 3;
            normalIndices[segment * 4 * QUAD_SIZE + 1 * QUAD_SIZE + 0] = topNormal;
            normalIndices[segment * 4 * QUAD_SIZE + 1 * QUAD_SIZE + 1] = topNormal;
            normalIndices[segment * 4 * QUAD_SIZE + 1 * QUAD_SIZE + 2] = topNormal;
            normalIndices[segment * 4 * QUAD_SIZE + 1 * QUAD_SIZE + 3] = topNormal;
            coordinateIndices[segment * 4 * QUAD_SIZE + 2 * QUAD_SIZE + 0] = (segment + 0) * QUAD_SIZE + 0;
            coordinateIndices[segment * 4 * QUAD_SIZE + 2 * QUAD_SIZE + 1] = (segment + 0) * QUAD_SIZE + 3;
            coordinateIndices[segment * 4 * QUAD_SIZE + 2 * QUAD_SIZE + 2] = (segment + 1) * QUAD_SIZE + 3;
            coordinateIndices[segment * 4 * QUAD_SIZE + 2 * QUAD_SIZE + 3] = (segment + 1) * QUAD_SIZE + 0;
            normalIndices[segment * 4 * QUAD_SIZE + 2 * QUAD_SIZE + 0] = (segment + 0) * QUAD_SIZE + 0;
            normalIndices[segment * 4 * QUAD_SIZE + 2 * QUAD_SIZE + 1] = (segment + 0) * QUAD_SIZE + 3;
            normalIndices[segment * 4 * QUAD_SIZE + 2 * QUAD_SIZE + 2] = (segment + 1) * QUAD_SIZE + 3;
            normalIndices[segment * 4 * QUAD_SIZE + 2 * QUAD_SIZE + 3] = (segment + 1) * QUAD_SIZE + 0;
            coordinateIndices[segment * 4 * QUAD_SIZE + 3 * QUAD_SIZE + 0] = (segment + 1) * QUAD_SIZE + 1;
            coordinateIndices[segment * 4 * QUAD_SIZE + 3 * QUAD_SIZE + 1] = (segment + 1) * QUAD_SIZE + 2;
            coordinateIndices[segment * 4 * QUAD_SIZE + 3 * QUAD_SIZE + 2] = (segment + 0) * QUAD_SIZE + 2;
            coordinateIndices[segment * 4 * QUAD_SIZE + 3 * QUAD_SIZE + 3] = (segment + 0) * QUAD_SIZE + 1;
            normalIndices[segment * 4 * QUAD_SIZE + 3 * QUAD_SIZE + 0] = (segment + 1) * QUAD_SIZE + 1;
            normalIndices[segment * 4 * QUAD_SIZE + 3 * QUAD_SIZE + 1] = (segment + 1) * QUAD_SIZE + 2;
            normalIndices[segment * 4 * QUAD_SIZE + 3 * QUAD_SIZE + 2] = (segment + 0) * QUAD_SIZE + 2;
            normalIndices[segment * 4 * QUAD_SIZE + 3 * QUAD_SIZE + 3] = (segment + 0) * QUAD_SIZE + 1;
        }

        GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        try {
            info.setCoordinates(profile.points);
            info.setNormals(normals);
            info.setStripCounts(stripCounts);
            info.setCoordinateIndices(coordinateIndices);
            info.setNormalIndices(normalIndices);
        } catch (Exception ex) {
            Log.LOGGER.error(STRINGS[24]
                    + this.getDisplayName());
        }
        if (info != null) {
            GeometryArray geometryArray = info.getGeometryArray(
                    true, true, false);
            if (geometryArray != null) {
                geometries.add(geometryArray);
            }
        }

        return geometries;
    }

    @Override
    public void loadProperties(List<String> lines, Checker checker) {
        String key;
        String value;
        String[] parts;
        Matrix transform;

        this.startAngle = 0;
        this.endAngle = 0;
        this.rotation = 0;
        transform = new Matrix();
        transform.setIdentity();

        for (String line : lines) {
            parts = line.split(STRINGS[6]);
            key = parts[0];
            if (parts.length == 2) {
                value = parts[1];
            } else {
                value = "";
            }

            if (key.equals(STRINGS[17]) || key.equals(STRINGS[23])
                    || key.equals(STRINGS[16]) || key.equals(STRINGS[25])) {
                Angles.parseRow(parts, transform);
            } else if (key.equals(STRINGS[22])) {
                this.startAngle = (float) Double.parseDouble(value.trim());
            } else if (key.equals(STRINGS[10])) {
                this.endAngle = (float) Double.parseDouble(value.trim());
            } else if (key.equals(STRINGS[11])) {
                this.rotation = (float) Double.parseDouble(value.trim());
            } else if (key.equals(STRINGS[7])) {
                this.thickness = (float) Double.parseDouble(value.trim());
            } else if (key.equals(STRINGS[30])) {
                if (Integer.parseInt(value.trim()) == 0) {
                    this.setCapped(false, false, false);
                }
            }
        }

        this.setTransform(transform);
        this.updateGeometry();
        this.setModified(true);
    }

    @Override
    public List<String> getDebugLines() {
        List<String> lines;

        lines = Angles.transformLines(this.getWorldTransform());

        lines.add(STRINGS[13] + this.startAngle);
        lines.add(STRINGS[31] + this.endAngle);
        lines.add(STRINGS[26] + this.rotation);
        lines.add(STRINGS[14] + this.thickness);

        if (!this.capped) {
            lines.add(STRINGS[18]);
        }

        return lines;
    }

    @Override
    public double distance(double x, double y, double z) {
        FloatPoint3 local;

        local = new FloatPoint3((float) x, (float) y, (float) z);
        this.getInverseWorldTransform().transform(local);

        float planar = (float) Math.sqrt(local.x * local.x + local.y * local.y);

        float cos, sin, angle, sweep, result;

        cos = local.x / planar;
        sin = local.y / planar;

        angle = (float) Math.acos(cos);
        if (sin < 0) {
            angle = -angle;
        }
        if (angle < 0) {
            angle += 2.0f * Math.PI;
        }
        if (angle > 2.0f * Math.PI) {
            angle -= 2.0f * Math.PI;
        }

        sweep = this.rotation % 6.2831855F;
        if (sweep < 0) {
            sweep += 2.0f * Math.PI;
        }

        float halfThickness = this.thickness * 0.5f;
        if (angle >= 0f && angle <= sweep) {
            // within the swept arc: measure against the tube section
            FloatPoint3 center = new FloatPoint3(
                    this.arcRadius * cos,
                    this.arcRadius * sin,
                    0f);
            FloatVector3 offset = new FloatVector3(
                    local.x - center.x,
                    local.y - center.y,
                    local.z - center.z);

            float axial = Math.abs(offset.z) - halfThickness;
            float radial = (float) Math.sqrt(
                    offset.x * offset.x + offset.y * offset.y)
                    - this.radius;

            if (radial <= 0) {
                if (axial <= 0) {
                    return 0;
                } else {
                    result = axial;
                }
            } else if (axial > 0) {
                result = (float) Math.sqrt(axial * axial + radial * radial);
            } else {
                result = radial;
            }
        } else {
            // outside the arc: measure against one of the end faces
            FloatVector3 direction;
            FloatPoint3 origin;

            if (angle >= Math.PI + sweep / 2.0f) {
                direction = this.startDir;
                origin = this.startOrigin;
            } else {
                direction = this.endDir;
                origin = this.endOrigin;
            }

            FloatVector3 offset;
            float along;
            float radial;
            float axial;

            offset = new FloatVector3(
                    local.x - origin.x,
                    local.y - origin.y,
                    local.z - origin.z);

            along = offset.dot(direction);

            FloatVector3 vertical, lateral;

            vertical = new FloatVector3(0f, 0f, offset.z);

            lateral = new FloatVector3(offset);
            direction = new FloatVector3(direction);
            direction.scale(along);

            lateral.sub(vertical);
            lateral.sub(direction);

            radial = lateral.length() - this.radius;
            axial = Math.abs(offset.z) - halfThickness;

            if (radial <= 0) {
                if (axial <= 0) {
                    result = Math.abs(along);
                } else {
                    result = (float) Math.sqrt(
                            axial * axial + along * along);
                }
            } else if (axial <= 0) {
                result = (float) Math.sqrt(
                        radial * radial + along * along);
            } else {
                result = (float) Math.sqrt(
                        radial * radial + axial * axial + along * along);
            }
        }

        FloatVector3 scaled = new FloatVector3(result, 0f, 0f);
        this.getWorldTransform().transform(scaled);
        return scaled.length();
    }

    @Override
    public String getTypeName() {
        return STRINGS[3];
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public Stream<CheckItem> propertyKeys() {
        return Stream.concat(
                super.propertyKeys(),
                Stream.of(
                        PropertyKey.values())
        );
    }

    @Override
    public Object getProperty(CheckItem item) {
        var key = item.unwrap(PropertyKey.class);
        if (key == null) {
            return super.getProperty(item);
        }
        return switch (key) {
            case HEIGHT -> {
                yield ValueRegistry.createPivot(this.getThickness(false));
            }
            default -> {
                Log.LOGGER.error(STRINGS[0]
                        + this.getClass().getSimpleName()
                        + STRINGS[2]
                        + item
                        + "");
                yield null;
            }
        };
    }

    @Override
    public boolean setProperty(CheckItem item, Object value, boolean notify) {
        var key = item.unwrap(PropertyKey.class);
        if (key == null) {
            return super.setProperty(item, value, notify);
        }

        var previous = this.getProperty(item);
        switch (key) {
            case HEIGHT -> {
                if (value instanceof Quantity) {
                    var quantity = (Quantity) value;
                    if (quantity.hasDimension(QuantityKind.LENGTH)) {
                        this.setThicknessScaled(quantity.convertTo(LengthUnit.METRE).doubleValue(), false);
                        this.firePropertyChange(item, previous, true, notify, notify);
                        return true;
                    }
                } else {
                    return false;
                }
            }
            default -> {
                Log.LOGGER.error(STRINGS[12]
                        + this.getClass().getSimpleName()
                        + STRINGS[19]
                        + item
                        + "");
                return false;
            }
        }
        return false;
    }

    @Override
    public Map<CheckItem, String> getPropertyLabels() {
        var labels = super.getPropertyLabels();
        labels.put(PropertyKey.HEIGHT, Messages.get(STRINGS[34], new Object[0]));
        return labels;
    }

    @Override
    public Map<CheckItem, String> fillPropertyLabels() {
        var labels = super.fillPropertyLabels();
        this.putPropertyEntry(PropertyKey.HEIGHT, labels);
        return labels;
    }

    @Override
    protected Matrix createDefaultTransform() {
        return Coords.defaultTransform();
    }

    @Override
    @ParamMemberTargetAlt
    public List<String> describe(@ParamMemberTargetAlt Matrix4Buffer transform, String name, String note) {
        List<String> lines;
        String suffix, tags, location, orientation, start, end, thick;

        lines = new ArrayList<>();
        if (note != null) {
            suffix = " " + note;
        } else {
            suffix = "";
        }
        lines.add(STRINGS[15] + suffix);

        if (!CollectionUtils.isEmpty(this.getTags())) {
            tags = ReportWriter.join(this.getTags());
            lines.add(STRINGS[8] + tags + "");
        }

        location = this.formatLocation(this.getLocation(), transform, null);
        lines.add(STRINGS[33] + location);

        orientation = this.formatOrientation(transform);
        lines.add(STRINGS[9] + orientation);

        start = ReportWriter.formatLength(
                this.getStartAngle(false),
                transform);
        lines.add(STRINGS[27] + start);
        end = ReportWriter.formatLength(
                this.getEndAngle(false),
                transform);
        lines.add(STRINGS[20] + end);
        thick = ReportWriter.formatLength(
                this.getThickness(false),
                transform);
        lines.add(STRINGS[1] + thick);
        lines.add(STRINGS[28]
                + ReportWriter.formatMass(
                this.getMass()));

        return lines;
    }

    @Override
    public void save(@ParamMemberTarget SaveContext context) {
        try {
            DataOutputStream out = context.getOutput();

            Angles.writeTransform(this.getTransform(), out, context.getVersion(), context.getOptions());
            out.writeFloat(this.startAngle);
            out.writeFloat(this.endAngle);
            out.writeFloat(this.rotation);
            out.writeFloat(this.thickness);
            out.writeBoolean(this.capped);
        } catch (Exception ex) {
            Log.LOGGER.error(Log.stackTrace(ex));
        }
    }

    @Override
    public boolean load(DataInputStream in, String path, String version) {
        try {
            this.setTransform(
                    Angles.readTransform(in, false));

            this.startAngle = in.readFloat();
            this.endAngle = in.readFloat();
            this.rotation = in.readFloat();
            this.thickness = in.readFloat();
            this.capped = in.readBoolean();

            this.updateGeometry();
            this.setModified(true);
        } catch (Exception ex) {
            Log.LOGGER.debug(Log.stackTrace(ex));
            return false;
        }

        return true;
    }

    @Override
    public PipeShape toShape(
            boolean smooth,
            boolean solid,
            double tolerance, int resolution,
            double angleTolerance,
            boolean inside,
            boolean outside) {
        var angle = this.rotation % (2.0f * Math.PI);
        if (angle < 0) {
            angle += 2.0f * Math.PI;
        }

        var profile = PipeMath.createProfile(
                (float) angle,
                this.startAngle, this.endAngle,
                (float) (Math.PI / 24), this.thickness);

        var shape = profile.createShape(this.capped);
        shape.setTransform(new Matrix4Buffer(this.getTransform()));

        return shape;
    }

    @Override
    public int getFloatCount() {
        return 4 * QUAD_SIZE;
    }

    @Override
    public boolean writeBuffer(ByteBuffer buffer) {
        buffer
                .putFloat(this.rotation)
                .putFloat((this.startAngle + this.endAngle) / 2.0f);
        buffer
                .putFloat((this.endAngle - this.startAngle) / 2.0f)
                .putFloat(this.thickness / 2.0f);

        ClContext.putVector(buffer, this.startDir);
        ClContext.putPoint(buffer, this.startOrigin);
        ClContext.putVector(buffer, this.endDir);
        ClContext.putPoint(buffer, this.endOrigin);

        return true;
    }

    @Override
    public int getDimensions() {
        return 3;
    }

    @Override
    public List<String> getSizeStrings() {
        double startValue = 1000 * this.getStartAngle(false);
        double endValue = 1000 * this.getEndAngle(false);
        double thicknessValue = 1000 * this.getThickness(false);

        List<String> lines = new ArrayList<>();

        String start = String.format(Locale.US, STRINGS[4], startValue);
        String end = String.format(Locale.US, STRINGS[32], endValue);
        String thick = String.format(Locale.US, STRINGS[32], thicknessValue);
        String sweep = String.format(Locale.US, STRINGS[32], this.rotation);

        lines.add(
                STRINGS[21] + start
                        + STRINGS[5]
                        + end
                        + STRINGS[29] + thick
                        + STRINGS[29] + sweep
        );

        return lines;
    }
}
