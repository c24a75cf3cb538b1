// Stand-in for the cadex CAD kernel, which no registry serves: a polygonal shape made of vertices; each kind tells its type id.
package cadex;

public abstract class ModelData_PolyVertexSet {
    private ModelData_Appearance appearance;

    // the id of the kind of this set, compared with the GetTypeId() of each kind
    public abstract long TypeId();

    // the look of this set; null when it has none
    public ModelData_Appearance Appearance() {
        return appearance;
    }
}
