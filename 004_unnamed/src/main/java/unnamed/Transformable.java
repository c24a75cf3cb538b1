package unnamed;

import geometry.Matrix2;
import geometry.Matrix4;
import geometry.Vector3;

// a shape made of segments and control points, placed by its geometry matrix, that can be moved
public interface Transformable {
    void setGeometry(Matrix2 geometry);

    Matrix2 getGeometry();

    Element5 getSegment(int index);

    Element5 getControl(int index);

    int countPoints();

    void setSegment(int index, Element5 segment);

    int countControls();

    boolean isClosed();

    boolean isSelected(int index);

    int countHandles();

    Vector3 getBounds();

    Matrix2 createPath(Matrix4 transform, PropertyBag options, boolean convert, boolean more, boolean background);

    Matrix2 createPath(Matrix4 transform, PropertyBag options, boolean convert, boolean more);

    boolean applyTransform(float dx, float dy, float dz, boolean collectBounds);

    // a move given in doubles is made as the same move in floats
    default boolean applyTransform(double dx, double dy, double dz, boolean collectBounds) {
        // The cast to float loses precision: 0.1 becomes about 0.100000001, and values past float
        // range become infinity.
        return applyTransform((float) dx, (float) dy, (float) dz, collectBounds);
    }
}
