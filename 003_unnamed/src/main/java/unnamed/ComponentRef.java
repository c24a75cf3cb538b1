package unnamed;

public class ComponentRef {
}
