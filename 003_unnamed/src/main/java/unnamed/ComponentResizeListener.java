package unnamed;

public class ComponentResizeListener {
}
