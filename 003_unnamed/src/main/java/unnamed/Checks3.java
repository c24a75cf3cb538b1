package unnamed;

public class Checks3 {
}
