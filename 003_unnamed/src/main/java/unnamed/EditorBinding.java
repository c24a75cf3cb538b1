package unnamed;

public class EditorBinding {
}
