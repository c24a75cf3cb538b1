package unnamed;

public class FocusPaintedPanel {
}
