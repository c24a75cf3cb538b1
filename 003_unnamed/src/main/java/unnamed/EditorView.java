package unnamed;

/**
 * Adds nothing to EditorInterface; it is the type that EditorListener follows.
 */
public class EditorView extends EditorInterface {
}
