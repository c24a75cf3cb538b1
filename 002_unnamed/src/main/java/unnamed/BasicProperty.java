package unnamed;

public class BasicProperty {
}
