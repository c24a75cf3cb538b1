// Stand-in for the cadex CAD kernel, which no registry serves: a model; without the kernel no file fills it, so it stays empty.
package cadex;

public class ModelData_Model {

    // visits the elements of a model; each visit does nothing unless it is overridden
    public static class VoidElementVisitor {
        public void Apply(ModelData_Part part) {
        }

        public boolean VisitEnter(ModelData_Assembly assembly) {
            return true;
        }
    }

    // walks the model's elements with the visitor; the model stays empty, so there is nothing to visit
    public void Accept(VoidElementVisitor visitor) {
    }
}
