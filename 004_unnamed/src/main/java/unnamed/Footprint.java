package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleMatrix4;
import geometry.FloatPoint3;
import geometry.Point22;
import geometry.Point23;
import geometry.Point3;
import geometry.Scratch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Footprint {

    private List<Point23> points;
    private List<FloatPoint3> vertices;
    private Scratch geometry;
    private List<Scratch> parts;
    private Context owner;
    private String label;
    private LocationQuality quality;

    private static final String[] decodedStrings;

    public Footprint() {

        this.points = null;
        this.vertices = null;
        this.quality = LocationQuality.LOC_QUALITY_NONE;
        this.owner = null;
        this.label = null;
        this.parts = null;
    }

    // ---------------------------------------------------------------------
    // Quality handling
    // ---------------------------------------------------------------------

    public void setQuality(LocationQuality newQuality) {

        this.quality = newQuality;
    }

    public LocationQuality getQuality() {

        return quality;
    }

    // ---------------------------------------------------------------------
    // Ownership and labeling
    // ---------------------------------------------------------------------

    public String getOwnerName() {

        return owner.getName();
    }

    public void setLabel(String newLabel) {

        this.label = newLabel;
    }

    public Context getOwner() {

        return owner;
    }

    public String getLabel() {

        String currentLabel = label;

        if (currentLabel == null) {

            if (owner != null) {

                currentLabel = owner.getName();
            }
        }

        return currentLabel;
    }

    // ---------------------------------------------------------------------
    // Point loading
    // ---------------------------------------------------------------------

    public void loadSphericalPoints(List<Point3> incomingPoints, int halfWidth, Context targetOwner) {

        int sum = SolverSession.getMode();

        owner = targetOwner;
        points = null;

        if (incomingPoints != null) {

            int currentHalfWidth = halfWidth;
            int divisor = currentHalfWidth / 2;
            points = new ArrayList<Point23>();

            // a zero mode runs the first pass before the iterator is checked
            boolean skipCheck = sum == 0;

            for (Iterator iterator = incomingPoints.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {

                Point3 imagePoint = (Point3) iterator.next();
                int x = (int) imagePoint.x;
                int y = (int) imagePoint.y;

                double xCoordinate = ((double) (currentHalfWidth - 1 - x) * 6.283185307179586) / (double) currentHalfWidth;
                double yCoordinate = 3.141592653589793 * (0.5D - (double) y / (double) divisor);

                points.add(new Point23((float) xCoordinate, (float) yCoordinate));
            }
        }

        rebuildGeometry();
    }

    public void loadFromPoints(List<Point3> incomingPoints, Context targetOwner) {

        int sum = SolverSession.getStatus();

        owner = targetOwner;
        points = null;

        if (incomingPoints != null) {

            points = new ArrayList<Point23>();

            // a non-zero status runs the first pass before the iterator is checked
            boolean skipCheck = sum != 0;

            for (Iterator iterator = incomingPoints.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {

                Point3 imagePoint = (Point3) iterator.next();
                Point22 point = targetOwner.getPoint(imagePoint.x, imagePoint.y);

                points.add(new Point23(point));

            }
        }

        rebuildGeometry();
    }

    public void rebuildGeometry() {

        int sum = SolverSession.getStatus();

        if (owner == null) {

            label = null;
            vertices = null;
            geometry = null;
            parts = null;

            return;
        }

        DoubleMatrix4 matrix = owner.getTransform();
        label = owner.getPath();
        parts = new ArrayList<Scratch>();
        vertices = new ArrayList<FloatPoint3>();

        if (points != null) {

            boolean skipCheck = sum != 0;

            for (Iterator iterator = points.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {

                Point23 point = (Point23) iterator.next();

                Point22 point3d = new Point22(point);
                DoublePoint3 cartesian = Matrices.toCartesian(point3d);
                double x = cartesian.x;
                double y = cartesian.y;
                double z = cartesian.z;

                FloatPoint3 vertex = new FloatPoint3(CoordinateFactory.create(x, y, z));

                if (matrix != null) {

                    matrix.transform(vertex);

                }

                vertices.add(vertex);
                parts.add(new Scratch(VectorMath.difference(new FloatPoint3(owner.getPosition().asPoint3d()), vertex)));
            }

            DoublePoint3 boundsCenter = PolygonUtils.computeBoundsCenter(vertices);
            geometry = new Scratch(VectorMath.difference(new FloatPoint3(owner.getPosition().asPoint3d()), new FloatPoint3(boundsCenter)));
        }
    }

    // ---------------------------------------------------------------------
    // Accessors
    // ---------------------------------------------------------------------

    public List<FloatPoint3> getVertices() {

        return vertices;
    }

    public double getPerimeter() {

        if (!CollectionUtils.isEmpty(vertices)) {

            return PolygonUtils.computeArea(vertices);
        }

        return 0;
    }

    public List<Scratch> getParts() {

        return parts;
    }

    public Scratch getGeometry() {

        return geometry;
    }

    public FloatPoint3 getOwnerPosition() {

        FloatPoint3 position = null;

        if (owner != null) {

            position = new FloatPoint3(owner.getPosition().asPoint3d());

        }

        return position;
    }

    // ---------------------------------------------------------------------
    // Serialization helpers
    // ---------------------------------------------------------------------

    public String describe() {

        int sum = SolverSession.getMode();

        if (points == null || points.isEmpty()) {

            return null;
        }

        String ownerName = owner.getName();
        String currentLabel = "";

        if (label != null) {

            currentLabel = label;

        }

        String serialized = decodedStrings[2] + ownerName + "" + currentLabel + "";
        boolean first = true;
        boolean skipCheck = sum == 0;

        for (Iterator iterator = points.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {

            Point23 point = (Point23) iterator.next();
            String prefix = first ? "" : "";
            serialized = serialized + prefix + point.x + " " + point.y;
            first = false;

        }

        serialized = serialized + "" + quality.toString();

        return serialized;
    }

    public void parseFields(String[] values, ItemIndex index) {

        int sum = SolverSession.getStatus();

        String type = values[0];
        String payload = values.length == 2 ? values[1] : "";
        String[] tuple = null;

        int phase1Hash = type.hashCode();
        byte phase1Selector = -1;

        switch (phase1Hash) {

            case 82810:

                if (type.equals(decodedStrings[0])) {

                    phase1Selector = 0;

                }

                break;
        }

        switch (phase1Selector) {

            case 0:

                tuple = payload.split("");

                String ownerPayload = tuple[0].trim();
                owner = index.lookup(ownerPayload, "");
                label = tuple[1].trim();
                String[] coordinates = tuple[2].trim().split("");
                points = new ArrayList<Point23>();

                boolean skipCheck = sum != 0;

                for (int i = 0; skipCheck || i < coordinates.length; ++i, skipCheck = false) {

                    String[] pair = coordinates[i].trim().split(" ");

                    float x = Float.parseFloat(pair[0].trim());
                    float y = Float.parseFloat(pair[1].trim());

                    Point23 point = new Point23(x, y);
                    points.add(point);

                }

                String qualityString = tuple[3].trim();
                quality = LocationQuality.valueOf(qualityString);

                break;

        }
    }

    public void writeTo(DataOutputStream dataOutputStream, String x, String y) {

        int sum = SolverSession.getStatus();

        try {

            String ownerName = owner != null ? owner.getName() : "";
            try {
                dataOutputStream.writeUTF(ownerName);
            } catch (Exception exception) {
                throw exception;
            }

            String note = "";
            if (label != null) {
                note = label;
            }

            try {
                dataOutputStream.writeUTF(note);
            } catch (Exception exception) {
                throw exception;
            }

            int pointsSize = 0;
            if (points != null) {

                pointsSize = points.size();

            }

            try {
                dataOutputStream.writeInt(pointsSize);
            } catch (Exception exception) {
                throw exception;
            }

            if (points != null && !points.isEmpty()) {

                boolean skipCheck = sum != 0;

                for (Iterator iterator = points.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {

                    Point23 point = (Point23) iterator.next();
                    dataOutputStream.writeFloat(point.x);
                    dataOutputStream.writeFloat(point.y);

                }
            }

            dataOutputStream.writeInt(quality.ordinal());

        } catch (Exception exception) {

            Log.logger.debug(Log.stackTrace(exception));

        }
    }

    public void readFrom(DataInputStream dataInputStream, String x, String y, ItemIndex index) {

        int sum = SolverSession.getStatus();

        try {
            String ownerName = dataInputStream.readUTF();

            Context resolvedOwner = null;
            if (index != null) {
                try {
                    resolvedOwner = index.lookup(ownerName, "");
                } catch (Exception exception) {
                    throw exception;
                }
            }
            owner = resolvedOwner;

            label = dataInputStream.readUTF();
            points = new ArrayList<>();

            int count = dataInputStream.readInt();
            boolean skipCheck = sum != 0;

            for (int i = 0; skipCheck || i < count; ++i, skipCheck = false) {

                float pointX = dataInputStream.readFloat();
                float pointY = dataInputStream.readFloat();
                Point23 point = new Point23(pointX, pointY);
                points.add(point);

            }

            quality = LocationQuality.values()[dataInputStream.readInt()];

        } catch (Exception exception) {

            Log.logger.error(decodedStrings[1]);
        }
    }

    // ---------------------------------------------------------------------
    // String constant bootstrapping
    // ---------------------------------------------------------------------

    static {

        String[] decoded = new String[3];
        int offset = 0;
        String constant = "";
        int key = "".length();
        char chrKey = '\u0003';
        int idx = -1;

        while (true) {

            idx++;
            char[] chars = constant.substring(idx, idx + chrKey).toCharArray();
            int j = 0;

            // at least one character is always decoded
            do {

                char t;

                switch (j % 7) {
                    case 0:
                        t = 58;
                        break;
                    case 1:
                        t = 54;
                        break;
                    case 2:
                        t = 4;
                        break;
                    case 3:
                        t = 114;
                        break;
                    case 4:
                        t = 37;
                        break;
                    case 5:
                        t = 22;
                        break;
                    default:
                        t = 44;
                        break;
                }

                chars[j] = (char) (chars[j] ^ (52 ^ t));
                j++;

            } while (j < chars.length);

            decoded[offset++] = new String(chars).intern();

            if ((idx += chrKey) < key) {
                chrKey = constant.charAt(idx);
                continue;
            }

            decodedStrings = decoded;
            break;
        }

    }
}
