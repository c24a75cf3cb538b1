package unnamed;

public class ActionTarget {
}
