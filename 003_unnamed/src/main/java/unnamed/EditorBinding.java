package unnamed;

// a value that an editor shows and changes: the editor it belongs to, the value as an object and the way a new value comes in
public abstract class EditorBinding {

    protected final EditorInterface editor;

    public EditorBinding(EditorInterface editor) {
        this.editor = editor;
    }

    /**
     * Subclasses give the current value boxed as an object, and setValue takes a value back in the
     * same form.
     */
    public abstract Object asObject();

    public abstract void setValue(Object value);
}
