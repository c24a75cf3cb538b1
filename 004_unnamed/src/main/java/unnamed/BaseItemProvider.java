package unnamed;

public class BaseItemProvider {
}
