package unnamed;

public class BottomPanel {
}
