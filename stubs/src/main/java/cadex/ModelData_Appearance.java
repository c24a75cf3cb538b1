// Stand-in for the cadex CAD kernel, which no registry serves: the look of a model element; here only its colour.
package cadex;

public class ModelData_Appearance {
    private ModelData_Color color;

    public void Set(ModelData_Color color) {
        this.color = color;
    }

    // copies the colour into the given one; false when the appearance has none
    public boolean ToColor(ModelData_Color out) {
        if (color == null) {
            return false;
        }
        out.Set(color.R(), color.G(), color.B(), color.A());
        return true;
    }
}
