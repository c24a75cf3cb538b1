// Stand-in for the cadex CAD kernel, which no registry serves: a instance of a model.
package cadex;

public class ModelData_Instance extends ModelData_SceneGraphElement {
}
