// Stand-in for the cadex CAD kernel, which no registry serves: a set of polylines, each a list of points; a new one is empty.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_PolyLineSet extends ModelData_PolyVertexSet {
    private static final long TYPE_ID = 2L;

    private final List<ModelData_PointList> polyLines = new ArrayList<>();

    public static long GetTypeId() {
        return TYPE_ID;
    }

    @Override
    public long TypeId() {
        return TYPE_ID;
    }

    // the set as polylines; null when it is not one
    public static ModelData_PolyLineSet Cast(ModelData_PolyVertexSet set) {
        return set instanceof ModelData_PolyLineSet ? (ModelData_PolyLineSet) set : null;
    }

    public int NumberOfPolyLines() {
        return polyLines.size();
    }

    public int NumberOfVertices(int polyLine) {
        return polyLines.get(polyLine).size();
    }

    public ModelData_Point Coordinate(int polyLine, int vertex) {
        return polyLines.get(polyLine).get(vertex);
    }
}
