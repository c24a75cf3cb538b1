package unnamed;

public class BaseProperty {
}
