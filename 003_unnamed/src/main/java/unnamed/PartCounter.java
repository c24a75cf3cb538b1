/*
 * Counts model elements as a visitor walks them: each part applied and each assembly entered adds
 * one to count. The stored target is not read here.
 */
package unnamed;

import cadex.ModelData_Assembly;
import cadex.ModelData_Model;
import cadex.ModelData_Part;

final class PartCounter extends ModelData_Model.VoidElementVisitor {
    PartCounter(ModelExporter2 target) {
        this.target = target;
    }
    int count = 0;
    final ModelExporter2 target;
    public void Apply(ModelData_Part part) {
        ++count;
    }
    public boolean VisitEnter(ModelData_Assembly assembly) {
        ++count;
        return true;
    }
}
