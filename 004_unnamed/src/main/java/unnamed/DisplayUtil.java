package unnamed;

public class DisplayUtil {
}
