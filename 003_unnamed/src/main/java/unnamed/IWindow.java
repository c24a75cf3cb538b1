package unnamed;

public class IWindow {
}
