package unnamed;

public class KeyContext {
}
