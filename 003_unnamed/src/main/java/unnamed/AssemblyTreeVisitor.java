package unnamed;

import cadex.ModelData_Model;

public class AssemblyTreeVisitor extends ModelData_Model.VoidElementVisitor {
}
