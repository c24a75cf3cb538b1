// Stand-in for the cadex CAD kernel, which no registry serves: an element of a model's scene graph; without the kernel it has no name and no appearance.
package cadex;

public class ModelData_SceneGraphElement {
    private final Base_UTF16String name = new Base_UTF16String("");

    public Base_UTF16String Name() {
        return name;
    }

    public ModelData_Appearance Appearance() {
        return null;
    }
}
