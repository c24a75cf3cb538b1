package unnamed;

public class ModeToolBar {
}
