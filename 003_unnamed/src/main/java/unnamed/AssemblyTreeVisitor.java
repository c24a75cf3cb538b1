package unnamed;

public class AssemblyTreeVisitor {
}
