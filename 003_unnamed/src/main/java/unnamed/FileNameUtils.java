package unnamed;

public class FileNameUtils {
}
