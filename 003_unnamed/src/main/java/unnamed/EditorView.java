package unnamed;

public class EditorView {
}
