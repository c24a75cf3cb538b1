package unnamed;

public class ConfigHelper {
}
