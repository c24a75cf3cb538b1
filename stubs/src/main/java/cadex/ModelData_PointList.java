// Stand-in for the cadex CAD kernel, which no registry serves: a list of points.
package cadex;

import java.util.ArrayList;

public class ModelData_PointList extends ArrayList<ModelData_Point> {
    private static final long serialVersionUID = 1L;
}
