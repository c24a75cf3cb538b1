package unnamed;

// a value with a unit shown in one cell of a position or statistics row
public class CellContext extends BoundValue {

    /**
     * Adds nothing to BoundValue; the arguments are passed on unchanged.
     */
    public CellContext(Messages label, PropertyKey key, ActionSource source, GroupInfo spec) {
        super(label, key, source, spec);
    }
}
