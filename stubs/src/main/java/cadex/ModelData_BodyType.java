// Stand-in for the cadex CAD kernel, which no registry serves: the kinds of a B-rep body.
package cadex;

public enum ModelData_BodyType {
    ModelData_BT_Solid,
    ModelData_BT_Sheet,
    ModelData_BT_Wireframe
}
