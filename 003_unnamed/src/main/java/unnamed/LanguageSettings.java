package unnamed;

import java.util.prefs.Preferences;

public class LanguageSettings
{
    private static final String KEY = "language";

    private static Preferences node()
    {
        return Preferences.userNodeForPackage(LanguageSettings.class);
    }

    public static String get()
    {
        // Empty when nothing is stored. set stores null as empty, so the two read back the same.
        return node().get(KEY, "");
    }

    public static void set(String language)
    {
        node().put(KEY, language == null ? "" : language);
    }
}
