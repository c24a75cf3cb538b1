// Stand-in for the cadex CAD kernel, which no registry serves: a assembly of a model.
package cadex;

public class ModelData_Assembly extends ModelData_SceneGraphElement {
}
