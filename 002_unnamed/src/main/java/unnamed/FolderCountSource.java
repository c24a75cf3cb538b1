package unnamed;

import geometry.Point3;

import java.util.HashMap;
import java.util.Map;

// a cloud that keeps, for each spatial index it was read from, its point counts by folder index
public interface FolderCountSource {
    /**
     * A HashMap, so the order of the spatial indexes is not defined.
     */
    HashMap<SpatialIndexBase, Map<Integer, Point3>> getCounts();
}
