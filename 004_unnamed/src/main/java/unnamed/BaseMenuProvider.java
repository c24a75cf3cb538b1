package unnamed;

public class BaseMenuProvider {
}
