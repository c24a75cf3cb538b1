package unnamed;

// visits the dockables that show a view (Visitable.accept)
public interface ViewVisitor {
    void visit(Visitable visitable);
}
