package unnamed;

// an unconditional block of nodes kept in memory: it is always entered
public class MemoryStore extends TraversableNode
{
    final ConditionKind conditionKind = ConditionKind.IF;

    public MemoryStore() {
        // Passes null to the superclass constructor.
        super(null);
    }

    @Override
    protected boolean matches(final CheckFactory checkFactory) {
        // Ignores the check factory: the block always matches, whatever conditionKind holds.
        return true;
    }

    @Override
    public MemoryStore copy() {
        final MemoryStore store = new MemoryStore();
        // Shallow copy: the new store holds the same node objects, not copies of them.
        store.getNodes().addAll(this.getNodes());
        return store;
    }
}
