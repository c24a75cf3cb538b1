package unnamed;

public class LogicVisitor {
}
