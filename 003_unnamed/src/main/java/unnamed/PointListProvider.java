/*
 * Functional lookup that returns the list of points for a given index.
 */
package unnamed;

import java.util.List;
import geom.Point32;

@FunctionalInterface
public interface PointListProvider {
   List<Point32> getPoints(int index);
}
