package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Every method has a neutral default: false, 0, null, or no call at all. Callers must handle null
 * from the object-returning methods when an implementation leaves them out.
 */
public interface CacheItem {
	default boolean contains(double x, double y, double z) {
		return false;
	}

	/**
	 * By default no points are visited, so the consumer is never called.
	 */
	default void forEachPoint(Consumer<DoublePoint3> consumer, float granularity) {
	}

	default Projection getProjection() {
		return null;
	}

	default Body getBounds() {
		return null;
	}

	default boolean isValid() {
		return false;
	}

	default boolean contains(double x, double y) {
		return false;
	}

	default double evaluate(double distance, double v) {
		return 0;
	}

	default boolean isClosed() {
		return false;
	}

	default int getPointCount() {
		return 0;
	}

	default float getPointX(int index) {
		return 0;
	}

	default float getPointY(int index) {
		return 0;
	}

	default float getPointZ(int index) {
		return 0;
	}

	default float getPointU(int index) {
		return 0;
	}

	default float getPointV(int index) {
		return 0;
	}

	default float getMinX() {
		return 0;
	}

	default float getMinY() {
		return 0;
	}

	default float getMaxX() {
		return 0;
	}

	default float getMaxY() {
		return 0;
	}

	default List<Integer> getPointIndices() {
		return null;
	}

	default Set<CacheNode> getCacheNodes() {
		return null;
	}

	default Body getItemBounds() {
		return null;
	}

	default int getId() {
		return 0;
	}

	default BufferContext createContext(DoublePoint3 localCenter, DoubleVector3 localAxis, double localStart) {
		return null;
	}

	default ElementKind getKind() {
		return null;
	}

	default String getLabel() {
		return null;
	}
}
