package unnamed;

public class CanvasItem {
}
