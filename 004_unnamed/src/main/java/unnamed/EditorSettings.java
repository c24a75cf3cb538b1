package unnamed;

public class EditorSettings {
}
