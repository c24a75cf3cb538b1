package unnamed;

public class JsWindow {
}
