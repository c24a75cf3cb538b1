package unnamed;

// an option whose value is a list of vertices (VertexListTable lists it)
public class ListOption implements PositionItem {
    @Override
    public Position2 getPositionType() {
        return Position2.VERTEX_LIST;
    }
}
