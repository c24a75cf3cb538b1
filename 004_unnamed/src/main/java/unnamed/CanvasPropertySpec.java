package unnamed;

public class CanvasPropertySpec {
}
