// Stand-in for the cadex CAD kernel, which no registry serves: a list of B-rep bodies.
package cadex;

import java.util.ArrayList;

public class ModelData_BodyList extends ArrayList<ModelData_Body> {
    private static final long serialVersionUID = 1L;

    public long Size() {
        return size();
    }

    public ModelData_Body Access(long index) {
        return get(Math.toIntExact(index));
    }
}
