// Stand-in for the cadex CAD kernel, which no registry serves: a part of a model.
package cadex;

public class ModelData_Part extends ModelData_SceneGraphElement {
}
