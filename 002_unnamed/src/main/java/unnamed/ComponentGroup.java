package unnamed;

public class ComponentGroup {
}
