package unnamed;

public class Accessor {
}
