// Stand-in for the cadex CAD kernel, which no registry serves: a face of a B-rep body and its surface.
package cadex;

public class ModelData_Face extends ModelData_Shape {
    private final ModelData_Surface surface;

    public ModelData_Face(ModelData_Surface surface) {
        super(ModelData_ShapeType.ModelData_ST_Face);
        this.surface = surface;
    }

    // the shape as a face; null when it is not one
    public static ModelData_Face Cast(ModelData_Shape shape) {
        return shape instanceof ModelData_Face ? (ModelData_Face) shape : null;
    }

    public ModelData_Surface Surface() {
        return surface;
    }
}
