package unnamed;

public class ComponentView {
}
