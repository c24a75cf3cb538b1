package unnamed;

public class LeftPanel {
}
