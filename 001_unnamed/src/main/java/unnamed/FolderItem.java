package unnamed;

import geometry2.Matrix;

// a named coordinate system; the list and combo boxes show its name
public class FolderItem implements CoordinateSystem {
    private final Owner owner;
    private final FolderItem parent;
    private final CoordinateSystemKind kind;
    private final String name;
    private final Matrix transform;

    public FolderItem(Owner owner, FolderItem parent, CoordinateSystemKind kind, String name, Matrix transform) {
        this.owner = owner;
        this.parent = parent;
        this.kind = kind;
        this.name = name;
        this.transform = transform;
    }

    @Override
    public Matrix getOrigin() {
        // Without its own transform the interface's default origin applies.
        return transform != null ? transform : CoordinateSystem.super.getOrigin();
    }

    @Override
    public Owner getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        // This text is what lists and combo boxes display, so it stays the plain name.
        return name;
    }
}
