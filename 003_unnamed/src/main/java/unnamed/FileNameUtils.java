package unnamed;

public class FileNameUtils {

    // the name without the given ending; the name itself when it does not end so
    public static String removeSuffix(String name, String suffix) {
        // A null or empty suffix leaves the name unchanged. For example, "a.txt" with ".txt" gives
        // "a".
        if (name != null && suffix != null && !suffix.isEmpty() && name.endsWith(suffix)) {
            return name.substring(0, name.length() - suffix.length());
        }
        return name;
    }
}
