package unnamed;

public class LogUtil {
}
