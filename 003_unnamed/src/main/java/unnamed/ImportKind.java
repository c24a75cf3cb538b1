package unnamed;

// the kinds of document a project imports; the code of a kind is what a record stores for it
public enum ImportKind {
    NULL,
    Subscriptions,
    ImportedFiles,
    RecycleBin,
    AutoloadFiles,
    DacElements,
    ConnectedImports,
    ValidationProcess,
    PlanningImports,
    TagElements,
    ViewportObjects;

    public int getCode() {
        // The code is the ordinal, so reordering or inserting constants changes the codes that
        // records store.
        return ordinal();
    }
}
