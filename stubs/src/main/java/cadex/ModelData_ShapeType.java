// Stand-in for the cadex CAD kernel, which no registry serves: the kinds of a B-rep shape.
package cadex;

public enum ModelData_ShapeType {
    ModelData_ST_Body,
    ModelData_ST_Face
}
