package unnamed;

public class CompositeStyles {
}
