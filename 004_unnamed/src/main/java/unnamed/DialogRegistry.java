package unnamed;

public class DialogRegistry {
}
