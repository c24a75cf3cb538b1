package unnamed;

public class EditorLayout {
}
