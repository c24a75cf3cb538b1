package unnamed;

public class FormatUtil {
}
