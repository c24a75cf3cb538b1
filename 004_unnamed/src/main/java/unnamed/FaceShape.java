package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import java.util.List;
import java.util.function.Consumer;

// a flat shape spanned by a mesh face's vertices, laid in the plane of its projection; u and v are the
// in-plane coordinates of its points
public interface FaceShape {

    boolean contains(double x, double y, double z);

    void forEachPoint(Consumer<DoublePoint3> consumer, float granularity);

    Projection getProjection();

    Body getBounds();

    boolean isValid();

    boolean contains(double x, double y);

    double evaluate(double distance, double v);

    boolean isClosed();

    int getPointCount();

    float getPointX(int index);

    float getPointY(int index);

    float getPointZ(int index);

    float getPointU(int index);

    float getPointV(int index);

    float getMinX();

    float getMinY();

    float getMaxX();

    float getMaxY();

    List<Integer> getPointIndices();

    double distanceTo(double x, double y, double z);

    BufferContext contextAt(DoublePoint3 pt);

    BufferContext createContext(DoublePoint3 localCenter, DoubleVector3 localAxis, boolean flag, double localStart);
}
