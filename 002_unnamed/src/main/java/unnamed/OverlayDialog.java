package unnamed;

public class OverlayDialog {
}
