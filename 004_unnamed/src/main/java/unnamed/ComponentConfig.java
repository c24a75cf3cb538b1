package unnamed;

public class ComponentConfig {
}
