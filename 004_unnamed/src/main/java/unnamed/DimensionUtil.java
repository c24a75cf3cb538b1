package unnamed;

public class DimensionUtil {
}
