package unnamed;

public class DragState {
}
