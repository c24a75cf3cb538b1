package unnamed;

public class OverlayResizeListener {
}
