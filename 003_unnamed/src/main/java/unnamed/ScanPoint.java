package unnamed;

import geom.Point32;

import org.jogamp.vecmath.Point2d;

// one measured point of a scan, as the point sources (Job.getIterator, FeatureIterator) hand it on
public interface ScanPoint {

    /**
     * Single-precision coordinates, kept beside the double local and project-frame ones.
     */
    float getX();

    float getY();

    float getZ();

    // coordinates in the scan's own frame
    double getLocalX();

    double getLocalY();

    double getLocalZ();

    // coordinates in the project's frame
    double getPosX();

    double getPosY();

    double getPosZ();

    Point32 getPosition();

    Point32 getPoint();

    // plan-view ends of the stretch the point was sampled on
    Point2d getStart();

    Point2d getEnd();

    int getColor();

    int getR();

    int getG();

    float getTemperature();

    int getWetBits();

    float getWeight();

    float getDistance(int index);

    int getId();

    int getSourceId();

    int getLocatorId();

    int getLocatorIndex();

    // level of detail the point was sampled at
    int getLevel();

    default boolean isAtLevel(int level) {
        return getLevel() == level;
    }

    // whether the point is kept when the points are limited to a level (GUESS: the sampling level counts as the
    // point's difficulty, finer levels being harder)
    default boolean fitsDifficulty(int maxDifficulty) {
        // A level equal to the limit still passes; only levels above it are dropped.
        return getLevel() <= maxDifficulty;
    }
}
