package unnamed;

public class FocusableWindow {
}
