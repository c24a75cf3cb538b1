package unnamed;

public class KeyHandlerRegistry {
}
