package unnamed;

public class DefaultContext {
}
