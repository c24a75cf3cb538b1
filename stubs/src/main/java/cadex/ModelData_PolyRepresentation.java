// Stand-in for the cadex CAD kernel, which no registry serves: the polygonal representation of a part, its polygonal shapes.
package cadex;

public class ModelData_PolyRepresentation extends ModelData_Representation {
    private final ModelData_PolyShapeList shapes = new ModelData_PolyShapeList();

    public ModelData_PolyShapeList Get() {
        return shapes;
    }
}
