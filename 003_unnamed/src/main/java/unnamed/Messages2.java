package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages2 {

    private static final String BUNDLE_NAME = "messages";

    private static Locale locale = Locale.getDefault();
    private static ResourceBundle bundle;

    private Messages2() {
    }

    public static synchronized void init() {
        try {
            // A missing bundle is no error: bundle stays null and get returns keys unchanged.
            bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public static void load() {
        init();
    }

    public static synchronized void setLocale(Locale newLocale) {
        locale = newLocale;
        init();
    }

    public static Locale getLocale() {
        return locale;
    }

    public static synchronized String get(String key) {
        if (bundle == null) {
            // Loading is tried again on every call while no bundle has been found.
            init();
        }
        // A null or unknown key comes back as it is, so a missing text shows its key.
        if (bundle == null || key == null || !bundle.containsKey(key)) {
            return key;
        }
        return bundle.getString(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String getMessage(String key) {
        return get(key);
    }

    public static String getText(String key) {
        return get(key);
    }

    public static String getPattern(String key) {
        return get(key);
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String text(String key) {
        return get(key);
    }

    public static String message(String key) {
        return get(key);
    }

    public static String lookup(String key) {
        return get(key);
    }
}
