// Stand-in for the cadex CAD kernel, which no registry serves: a placement by a location, a main axis and a reference direction.
package cadex;

public class ModelData_Axis3Placement {
    private final ModelData_Point location;
    private final ModelData_Direction axis;
    private final ModelData_Direction xDirection;

    public ModelData_Axis3Placement(ModelData_Point location, ModelData_Direction axis, ModelData_Direction xDirection) {
        this.location = location;
        this.axis = axis;
        this.xDirection = xDirection;
    }

    public ModelData_Direction Axis() {
        return axis;
    }
}
