package unnamed;

public class BinaryModelWriter extends AssemblyTreeVisitor {
}
