package unnamed;

public class FunctionType {
}
