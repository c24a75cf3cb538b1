package unnamed;

public class GridFactory {
    public static String describe(ComponentKind kind, String prefix, boolean upperCase) {
        String name = kind == ComponentKind.WHOLE ? "" : kind.name();
        return (prefix == null ? "" : prefix) + (upperCase ? name : name.toLowerCase());
    }
}
