package unnamed;

// an item whose positions a table lists; the kind tells which table fits it (VertexListTable takes VERTEX_LIST)
public interface PositionItem {
    /**
     * Tells which kind of position values the item holds.
     */
    Position2 getPositionType();
}
