package unnamed;

public class ComponentMouseHandler {
}
