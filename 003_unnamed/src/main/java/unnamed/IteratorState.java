package unnamed;

import geom.Point32;

import org.jogamp.vecmath.Point2d;

// the values of the point line a text reader stands on; they change with every line read (LineScanner.scan)
public class IteratorState implements ScanPoint {

    /**
     * The fields are package-private so the reader can overwrite them in place for each line.
     * Every getter reads them at call time.
     */
    float x, y, z;
    int color;
    float weight = 1;
    /**
     * getId returns -1 until a line number has been set.
     */
    int line = -1;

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
        return x;
    }

    @Override
    public double getLocalY() {
        return y;
    }

    @Override
    public double getLocalZ() {
        return z;
    }

    @Override
    public double getPosX() {
        return x;
    }

    @Override
    public double getPosY() {
        return y;
    }

    @Override
    public double getPosZ() {
        return z;
    }

    /**
     * Position, point, start and end each build a new object from the current fields. A caller
     * keeps those values after the next line overwrites the state.
     */
    @Override
    public Point32 getPosition() {
        return new Point32(x, y, z);
    }

    @Override
    public Point32 getPoint() {
        return new Point32(x, y, z);
    }

    @Override
    public Point2d getStart() {
        return new Point2d(x, y);
    }

    @Override
    public Point2d getEnd() {
        return new Point2d(x, y);
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Bits 16 to 23 of the color are red and bits 8 to 15 are green. For example, 0x123456 gives
     * 0x12 and 0x34.
     */
    @Override
    public int getR() {
        return (color >> 16) & 0xff;
    }

    @Override
    public int getG() {
        return (color >> 8) & 0xff;
    }

    @Override
    public float getTemperature() {
        return 0;
    }

    @Override
    public int getWetBits() {
        return 0;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    @Override
    public float getDistance(int index) {
        return Float.NaN;
    }

    @Override
    public int getId() {
        return line;
    }

    @Override
    public int getSourceId() {
        return -1;
    }

    @Override
    public int getLocatorId() {
        return -1;
    }

    @Override
    public int getLocatorIndex() {
        return -1;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
