package unnamed;

// the scale names AppSettings reads from the configuration, and the one offered first
public class ScaleSettings {
    public static String[] names;
    public static String defaultName;
}
