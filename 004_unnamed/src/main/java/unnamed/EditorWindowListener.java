package unnamed;

public class EditorWindowListener {
}
