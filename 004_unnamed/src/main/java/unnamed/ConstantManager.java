package unnamed;

public class ConstantManager {
}
