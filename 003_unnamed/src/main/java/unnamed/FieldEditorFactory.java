package unnamed;

public class FieldEditorFactory {
}
