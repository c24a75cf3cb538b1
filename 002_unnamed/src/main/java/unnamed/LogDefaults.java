package unnamed;

public class LogDefaults {
}
