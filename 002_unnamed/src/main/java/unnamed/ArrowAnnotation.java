package unnamed;

public class ArrowAnnotation {
}
