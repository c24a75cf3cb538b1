package unnamed;

public interface FunctionType {
    int getArgumentCount();
}
