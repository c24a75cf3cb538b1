package unnamed;

public class DefaultPolicy {
}
