package unnamed;

public class DragPayload {
}
