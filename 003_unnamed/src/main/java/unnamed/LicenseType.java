package unnamed;

import java.util.regex.Pattern;

public enum LicenseType
{
    UNDEFINED,
    EVAL,
    DISCOVERPLUS,
    STANDARD,
    EXPERT,
    MANAGER,
    EDFSTANDARD,
    EDFAVANCEE,
    SWITCH,
    DAC,
    DACVIEWER,
    DISTRIB,
    ADMIN,
    CRYPTLEX,
    LICENSE4J;

    /**
     * Six groups of six upper-case letters or digits joined by hyphens, e.g.
     * AB12CD-EF34GH-000000-ZZZZZZ-123456-QWERTY.
     */
    private static final Pattern CRYPTLEX_KEY = Pattern.compile("[A-Z0-9]{6}(-[A-Z0-9]{6}){5}");

    public String getLabel()
    {
        return name();
    }

    public static LicenseType detect(String key)
    {
        // Any other key that fails the pattern after trimming is taken as LICENSE4J.
        if (key == null || key.isBlank())
            return UNDEFINED;
        return CRYPTLEX_KEY.matcher(key.trim()).matches() ? CRYPTLEX : LICENSE4J;
    }

    public static LicenseType parse(String key)
    {
        return detect(key);
    }

    public String getKey()
    {
        return name();
    }

    public static boolean isDefined(LicenseType type)
    {
        return type != null && type != UNDEFINED;
    }

    // a licence type is never taken from stored file content: it comes from a validated licence only
    public static LicenseType fromContent(String content)
    {
        return UNDEFINED;
    }
}
