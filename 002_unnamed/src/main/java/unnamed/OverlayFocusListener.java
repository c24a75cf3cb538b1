package unnamed;

public class OverlayFocusListener {
}
