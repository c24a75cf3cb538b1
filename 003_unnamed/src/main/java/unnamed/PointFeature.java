package unnamed;

import geom.Point32;

import org.jogamp.vecmath.Point2d;

// a scan point that keeps its values: a copy of a point whose source moves on, or a bare position
public class PointFeature implements ScanPoint {

    private final float x, y, z;
    private final double localX, localY, localZ;
    private final double posX, posY, posZ;
    private final Point2d start, end;
    private final int color, r, g;
    private final float temperature;
    private final int wetBits;
    private final float weight;
    private final float distance;
    private final int id, sourceId, locatorId, locatorIndex, level;

    /**
     * From a bare position: the local and project positions both equal the point, start and end
     * both sit at its x and y, there is no id (−1), the weight is 1 and there is no distance
     * (NaN).
     */
    public PointFeature(Point32 p) {
        // The narrowing to float loses precision for large coordinates; the double positions keep
        // the full values.
        x = (float) p.x;
        y = (float) p.y;
        z = (float) p.z;
        localX = posX = p.x;
        localY = posY = p.y;
        localZ = posZ = p.z;
        start = new Point2d(p.x, p.y);
        end = new Point2d(p.x, p.y);
        color = r = g = 0;
        temperature = 0;
        wetBits = 0;
        weight = 1;
        // NaN never compares equal, not even to itself, so a missing distance has to be tested
        // with Float.isNaN.
        distance = Float.NaN;
        id = sourceId = locatorId = locatorIndex = -1;
        level = 0;
    }

    /**
     * Every value of the source is read once, so later changes to the source do not show in this
     * copy.
     */
    public PointFeature(ScanPoint p) {
        x = p.getX();
        y = p.getY();
        z = p.getZ();
        localX = p.getLocalX();
        localY = p.getLocalY();
        localZ = p.getLocalZ();
        posX = p.getPosX();
        posY = p.getPosY();
        posZ = p.getPosZ();
        // The start and end points are copied, not shared, and a null one stays null.
        start = p.getStart() != null ? new Point2d(p.getStart()) : null;
        end = p.getEnd() != null ? new Point2d(p.getEnd()) : null;
        color = p.getColor();
        r = p.getR();
        g = p.getG();
        temperature = p.getTemperature();
        wetBits = p.getWetBits();
        weight = p.getWeight();
        // Only the first distance is read; getDistance answers NaN for every other index.
        distance = p.getDistance(0);
        id = p.getId();
        sourceId = p.getSourceId();
        locatorId = p.getLocatorId();
        locatorIndex = p.getLocatorIndex();
        level = p.getLevel();
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getZ() {
        return z;
    }

    @Override
    public double getLocalX() {
        return localX;
    }

    @Override
    public double getLocalY() {
        return localY;
    }

    @Override
    public double getLocalZ() {
        return localZ;
    }

    @Override
    public double getPosX() {
        return posX;
    }

    @Override
    public double getPosY() {
        return posY;
    }

    @Override
    public double getPosZ() {
        return posZ;
    }

    @Override
    public Point32 getPosition() {
        // A new point on each call, so a caller may change it without touching this feature.
        return new Point32(posX, posY, posZ);
    }

    @Override
    public Point32 getPoint() {
        return new Point32(x, y, z);
    }

    @Override
    public Point2d getStart() {
        // The stored point itself, not a copy: a change made through it changes this feature.
        return start;
    }

    @Override
    public Point2d getEnd() {
        return end;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getR() {
        return r;
    }

    @Override
    public int getG() {
        return g;
    }

    @Override
    public float getTemperature() {
        return temperature;
    }

    @Override
    public int getWetBits() {
        return wetBits;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    // only the first distance is kept; the others were not measured for this copy
    @Override
    public float getDistance(int index) {
        return index == 0 ? distance : Float.NaN;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getSourceId() {
        return sourceId;
    }

    @Override
    public int getLocatorId() {
        return locatorId;
    }

    @Override
    public int getLocatorIndex() {
        return locatorIndex;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
