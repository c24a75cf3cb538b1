package unnamed;

public class EditorPopupEvent {
}
