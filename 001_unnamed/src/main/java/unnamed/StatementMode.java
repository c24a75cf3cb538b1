package unnamed;

// the kinds of plain statements a connection keeps, one per thread
enum StatementMode implements Describable {
    /**
     * SIMPLE is the only constant; Describable asks nothing that needs a body.
     */
    SIMPLE
}
