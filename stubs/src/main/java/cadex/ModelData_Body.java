// Stand-in for the cadex CAD kernel, which no registry serves: a B-rep body and its kind.
package cadex;

public class ModelData_Body extends ModelData_Shape {
    private final ModelData_BodyType bodyType;

    public ModelData_Body(ModelData_BodyType bodyType) {
        super(ModelData_ShapeType.ModelData_ST_Body);
        this.bodyType = bodyType;
    }

    public ModelData_BodyType BodyType() {
        return bodyType;
    }
}
