// Stand-in for the cadex CAD kernel, which no registry serves: a surface; here only its kind.
package cadex;

public class ModelData_Surface {
    private final ModelData_SurfaceType type;

    public ModelData_Surface(ModelData_SurfaceType type) {
        this.type = type;
    }

    public ModelData_SurfaceType Type() {
        return type;
    }
}
