package unnamed;

public class ChildPolicy {
}
