package unnamed;

public class EditorListener {
}
