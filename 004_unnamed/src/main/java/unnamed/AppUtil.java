package unnamed;

public class AppUtil {
}
