// Stand-in for the cadex CAD kernel, which no registry serves: the settings of the B-rep mesher; here only its granularity.
package cadex;

public class ModelAlgo_BRepMesherParameters {
    // how fine the mesh of a B-rep body is made
    public enum Granularity {
        Fine
    }

    private final Granularity granularity;

    public ModelAlgo_BRepMesherParameters(Granularity granularity) {
        this.granularity = granularity;
    }
}
