package unnamed;

public class BaseActionProvider {
}
