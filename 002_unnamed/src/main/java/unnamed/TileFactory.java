package unnamed;

// the samples TileGenerator's grid ranks: each collected vertex taken as a copy of itself (position, weight, colour).
// GUESS: no re-weighting is shown, so the ranking weight is the vertex's own.
class TileFactory extends Vertex {

    /**
     * Built through Vertex's own constructor from the source; this class adds nothing.
     */
    TileFactory(Vertex source) {
        super(source);
    }
}
