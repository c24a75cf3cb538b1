// Stand-in for the cadex CAD kernel, which no registry serves: a placement by a location and an axis.
package cadex;

public class ModelData_Axis2Placement {
    private final ModelData_Point location;
    private final ModelData_Direction axis;

    public ModelData_Axis2Placement(ModelData_Point location, ModelData_Direction axis) {
        this.location = location;
        this.axis = axis;
    }

    public ModelData_Direction Axis() {
        return axis;
    }
}
