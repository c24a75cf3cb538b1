package unnamed;

import geometry.Transform;

/**
 * Base of a named kind of shape. It keeps the type name and options, and leaves building the solid
 * to createShape.
 */
public abstract class ShapeTemplate {

    private final String typeName;
    private final StringMultimap options;
    private Transform transform;
    public String label;

    protected ShapeTemplate (String typeName, StringMultimap options) {
        this.typeName = typeName;
        this.options = options;
    }

    protected abstract BaseSolid createShape (boolean simple, AppContext3 context, AppContext6 x,
            boolean finish, boolean update);

    public StringMultimap getOptions () {
        return options;
    }

    public void setTransform (Transform transform) {
        this.transform = transform;
    }
}
