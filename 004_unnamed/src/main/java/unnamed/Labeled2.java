package unnamed;

public class Labeled2 {
}
