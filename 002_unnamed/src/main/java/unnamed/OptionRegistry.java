package unnamed;

public class OptionRegistry {
}
