// Stand-in for the cadex CAD kernel, which no registry serves: a list of polygonal shapes.
package cadex;

import java.util.ArrayList;

public class ModelData_PolyShapeList extends ArrayList<ModelData_PolyVertexSet> {
    private static final long serialVersionUID = 1L;

    public long Size() {
        return size();
    }

    public ModelData_PolyVertexSet Access(long index) {
        return get(Math.toIntExact(index));
    }
}
