// Stand-in for the cadex CAD kernel, which no registry serves: a list of vectors.
package cadex;

import java.util.ArrayList;

public class ModelData_VectorfList extends ArrayList<ModelData_Vectorf> {
    private static final long serialVersionUID = 1L;
}
