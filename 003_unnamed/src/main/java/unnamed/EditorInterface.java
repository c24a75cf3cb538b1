package unnamed;

/**
 * An empty base type: EditorView extends it and EditorBinding keeps one.
 */
public class EditorInterface {
}
