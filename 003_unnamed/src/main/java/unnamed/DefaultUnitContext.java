package unnamed;

public class DefaultUnitContext {
}
