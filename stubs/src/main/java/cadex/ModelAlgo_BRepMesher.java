// Stand-in for the cadex CAD kernel, which no registry serves: the B-rep mesher; without the kernel no body can be meshed, so each mesh is empty.
package cadex;

public class ModelAlgo_BRepMesher {
    private final ModelAlgo_BRepMesherParameters parameters;

    public ModelAlgo_BRepMesher(ModelAlgo_BRepMesherParameters parameters) {
        this.parameters = parameters;
    }

    public ModelData_PolyShapeList Compute(ModelData_Body body) {
        return new ModelData_PolyShapeList();
    }
}
