package unnamed;

public class DefaultManipulator {
}
