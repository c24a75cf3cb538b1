// Stand-in for the cadex CAD kernel, which no registry serves: the B-rep representation of a part; without the kernel no file fills it, so it has no bodies.
package cadex;

public class ModelData_BRepRepresentation extends ModelData_Representation {
    private final ModelData_BodyList bodies = new ModelData_BodyList();

    public ModelData_BodyList Get() {
        return bodies;
    }

    // the look given to one body; without the kernel no body has one, so it is null
    public ModelData_Appearance Appearance(ModelData_Body body) {
        return null;
    }
}
