package unnamed;

public class Annotation2 {
}
