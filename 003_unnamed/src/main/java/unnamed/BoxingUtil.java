package unnamed;

public class BoxingUtil {
}
