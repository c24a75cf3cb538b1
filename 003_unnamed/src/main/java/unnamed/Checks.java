package unnamed;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

public class Checks
{
    private static boolean enabled;
    private static boolean active;
    private static boolean ready;
    private static boolean checked;
    private static boolean state;
    private static boolean flag;
    private static boolean flagged;
    private static boolean toggled;
    private static boolean stored;
    private static boolean checkEnabled;
    private static boolean counting;
    private static boolean legacy;
    private static boolean locked;
    private static boolean marked;
    private static boolean suppressed;

    // the runtime flags are left as they are while the checks are suppressed
    public static boolean isSuppressed()
    {
        return suppressed;
    }

    public static void setSuppressed(boolean b)
    {
        suppressed = b;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean b)
    {
        enabled = b;
    }

    public static boolean isActive()
    {
        return active;
    }

    public static void setActive(boolean b)
    {
        active = b;
    }

    public static boolean isReady()
    {
        return ready;
    }

    public static void ensureIf(boolean b)
    {
        // ensureIf and require both only set ready; neither throws.
        ready = b;
    }

    public static void require(boolean b)
    {
        ready = b;
    }

    public static boolean isChecked()
    {
        return checked;
    }

    public static void setChecked(boolean b)
    {
        checked = b;
    }

    public static void check(boolean b)
    {
        // The same as setChecked.
        checked = b;
    }

    public static boolean getState()
    {
        return state;
    }

    public static void setState(boolean b)
    {
        state = b;
    }

    public static boolean isFlag()
    {
        return flag;
    }

    public static boolean isFlagSet()
    {
        return flag;
    }

    public static void setFlag(boolean b)
    {
        flag = b;
    }

    public static boolean isFlagged()
    {
        return flagged;
    }

    public static void setFlagged(boolean b)
    {
        flagged = b;
    }

    public static boolean isToggled()
    {
        return toggled;
    }

    public static void setToggled(boolean b)
    {
        toggled = b;
    }

    public static boolean isStored()
    {
        return stored;
    }

    public static void setStored(boolean b)
    {
        stored = b;
    }

    public static boolean isValid()
    {
        // True exactly when checked is false.
        return !checked;
    }

    public static boolean isInteractive()
    {
        // Interactive exactly when AWT is not running headless.
        return !java.awt.GraphicsEnvironment.isHeadless();
    }

    public static boolean isVerbose()
    {
        // Reads the enabled flag.
        return enabled;
    }

    public static boolean isSkipped()
    {
        // The inverse of active.
        return !active;
    }

    public static boolean isOverrideActive()
    {
        return active;
    }

    public static boolean isAssertionsEnabled()
    {
        boolean on = false;
        // The assignment inside assert runs only when assertions are on (-ea), so otherwise on
        // stays false.
        assert on = true;
        return on;
    }

    public static boolean runChecks()
    {
        return isAssertionsEnabled();
    }

    public static boolean isDevMode()
    {
        return FeatureFlags2.isActive();
    }

    public static boolean isEmpty(Object o)
    {
        if (o == null)
            return true;
        // Pattern-matching instanceof needs Java 16 or later.
        if (o instanceof CharSequence s)
            return s.isEmpty();
        if (o instanceof Collection<?> c)
            return c.isEmpty();
        if (o instanceof Map<?, ?> m)
            return m.isEmpty();
        if (o instanceof Object[] a)
            return a.length == 0;
        // A Path is empty when its text is empty.
        if (o instanceof Path p)
            return p.toString().isEmpty();
        // Any other object, including a zero number, is never empty.
        return false;
    }

    public static boolean isBlank(String s)
    {
        // Whitespace-only text counts as blank.
        return s == null || s.isBlank();
    }

    public static boolean isBlank(String s, boolean trim)
    {
        // With trim false, only null or "" count; "  " does not.
        return s == null || (trim ? s.isBlank() : s.isEmpty());
    }

    public static boolean isCheckEnabled()
    {
        return checkEnabled;
    }

    public static boolean isCounting()
    {
        return counting;
    }

    public static boolean isLegacy()
    {
        return legacy;
    }

    public static boolean isLocked()
    {
        return locked;
    }

    public static boolean isMarked()
    {
        return marked;
    }
}
