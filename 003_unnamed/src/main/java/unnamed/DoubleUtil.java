package unnamed;

public class DoubleUtil {
}
