package unnamed;

import geometry.FloatVector3;
import geometry.GridPoint;
import geometry.Interval;
import geometry.Point23;
import geometry.Point32;
import geometry.Point3f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GeoRegion {

    private List<Point23> points;
    private List<Point3f> vertices;
    private FloatVector3 mesh;
    public List<Point3f> getVertices() {
        return this.vertices;
    }

    public double computeLength() {
        return !CollectionUtils.isEmpty((Collection<?>) this.vertices) ? PolygonUtil.perimeter(this.vertices) : 0.0D;
    }
    
    private List<FloatVector3> shapes;
    public List<FloatVector3> getShapes() {
         return this.shapes;
    }
    
    private FileEntry origin;
    private String label;
    
	private Quality quality = Quality.LOC_QUALITY_NONE;
    public void setQuality(Quality quality) {
		this.quality = quality;
	}
	public Quality getQuality() {
		return this.quality;
	}
    public String getTitle() {
	     return this.origin.getTitle();
	}
    public void setLabel(String label) {
		this.label = label;
	}
    public FileEntry getOrigin() {
		return this.origin;
	}
    public String getName() {
        String text = this.label;
        if (text == null && this.origin != null) {
            text = this.origin.getTitle();
        }
        return text;
    }

    public GeoRegion() {
        this.points = null;
        this.vertices = null;
        this.origin = null;
        this.label = null;
        this.shapes = null;
    }

    public void setGridPoints(List<GridPoint> data, int width, FileEntry entry) {
        this.origin = entry;
        this.points = null;
        if (data != null) {
            int halfWidth = width / 2;
            this.points = new ArrayList<>();

            for (GridPoint gridPoint : data) {
                int x = gridPoint.x;
                int y = gridPoint.y;
                
                float longitude = (float) ((width - 1 - x) * 2.0 * Math.PI / width);
                float latitude = (float) (Math.PI * (0.5 - (double) y / halfWidth));
                this.points.add(new Point23(longitude, latitude));
            }
        }
        this.rebuild();
    }

    public void setProjectedPoints(List<GridPoint> data, FileEntry entry) {
        this.origin = entry;
        this.points = null;
        if (data != null) {
            this.points = new ArrayList<>();

            for (GridPoint gridPoint : data) {
                Interval interval = entry.toInterval(gridPoint.x, gridPoint.y);
                this.points.add(new Point23(interval));
            }
        }
        this.rebuild();
    }

    public void rebuild() {
        if (this.origin == null) {
            this.label = null;
            this.vertices = null;
            this.mesh = null;
            this.shapes = null;
        } else {
            geometry2.Matrix transform = this.origin.getTransform() != null ? Coords.toMatrix(this.origin.getTransform()) : null;
            this.label = this.origin.getLabel();
            this.shapes = new ArrayList<>();
            this.vertices = new ArrayList<>();
            if (this.points != null) {
                Point3f vertex;
                for (Point23 point : this.points) {
                    Point32 coordinate = AngleConverter.toCartesian(new Interval(point));
                    vertex = new Point3f(CoordinateConverter.convert(coordinate));
                    if (transform != null) {
                        transform.transform(vertex);
                    }
                    this.vertices.add(vertex);
                    FloatVector3 shape = new FloatVector3(VectorMath.vectorBetween(this.origin.getCenterPoint(), vertex));
                    this.shapes.add(shape);
                }
                Point32 centroid = ListMath.centroid(this.vertices);
                vertex = new Point3f(centroid);
                this.mesh = new FloatVector3(VectorMath.vectorBetween(this.origin.getCenterPoint(), vertex));
            }
        }
    }
    
    public FloatVector3 getMesh() {
         return this.mesh;
    }

    public Point3f getCenter() {
        return this.origin != null ? new Point3f(this.origin.getCenterPoint()) : null;
    }

    public String describe() {
        if (this.points != null && !this.points.isEmpty()) {
            String region = this.origin.getTitle();
            String shape = this.label != null ? this.label : "";
            String description;
        	description =
                STRINGS[0] + region
                        + "" + shape
                        + "";
            boolean first = true;
            for (Point23 point : this.points) {
                String separator = first ? "" : "";
                description += separator + point.x + " " + point.y;
                first = false;
            }
            description += "" + this.quality.toString();
            return description;
        } else {
            return null;
        }
    }
    public void load(String[] segments, AppServices controller) {
        String keyword = segments[0];
        String value = segments.length == 2 ? segments[1] : "";
        if (keyword.equals(STRINGS[2])) {
            String[] context = value.split("");
            this.origin = controller.findDocument(context[0].trim(), "");
            this.label = context[1].trim();
            String[] items = context[2].trim().split("");
            this.points = new ArrayList<>();
            for (int index = 0; index < items.length; index++) {
                String item = items[index].trim();
                String[] point = item.split(" ");
                Point23 vertex = new Point23(Float.parseFloat(point[0].trim()), Float.parseFloat(point[1].trim()));
                this.points.add(vertex);
            }
            var qualityName = context[3].trim();
            this.quality = Quality.valueOf(qualityName);
        }
    }

    public void write(DataOutputStream out, String delimiter, String separator) {
        try {
            String title = this.origin != null ? this.origin.getTitle() : "";
            out.writeUTF(title);

            String label = this.label != null ? this.label : "";
            out.writeUTF(label);

            int count = this.points != null ? this.points.size() : 0;
            out.writeInt(count);
            if (this.points != null && !this.points.isEmpty()) {
                for (Point23 point : this.points) {
                    out.writeFloat(point.x);
                    out.writeFloat(point.y);
                }
            }

            out.writeInt(this.quality.ordinal());
        } catch (Exception ex) {
            Log.logger.debug(Log.format(ex));
        }
    }

    public void read(DataInputStream in, String delimiter, String separator, AppServices controller) {
        try {
        	var title = in.readUTF();
            
            FileEntry entry = controller != null ? controller.findDocument(title, "") : null;

            this.origin = entry;
            this.label = in.readUTF();
            this.points = new ArrayList<>();
            int count = in.readInt();

            for (int index = 0; index < count; index++) {
                Point23 point = new Point23(in.readFloat(), in.readFloat());
                this.points.add(point);
            }

            this.quality = Quality.values()[in.readInt()];
        } catch (Exception ex) {
            Log.logger.error(STRINGS[1]);
        }
    }

    private static final String[] STRINGS;

    // Decodes the packed string table chunk by chunk.
	static {
        String[] table = new String[3];
        int tableIndex = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || position < chars.length) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (122 ^ mask));
                position++;
                decodeFirst = false;
            }
            table[tableIndex++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = table;
    }

}
