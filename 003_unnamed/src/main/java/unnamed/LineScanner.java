package unnamed;

public class LineScanner {
}
