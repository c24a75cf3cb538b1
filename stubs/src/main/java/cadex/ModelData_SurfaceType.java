// Stand-in for the cadex CAD kernel, which no registry serves: the kinds of a surface.
package cadex;

public enum ModelData_SurfaceType {
    ModelData_ST_Plane,
    ModelData_ST_Cylinder,
    ModelData_ST_Trimmed
}
