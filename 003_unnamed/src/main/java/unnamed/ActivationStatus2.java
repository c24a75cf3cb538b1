package unnamed;

public enum ActivationStatus2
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
    ADMIN;

    // a level is never taken from a licence file's plain text: only a validated licence gives one (LicenseChecker.resolveStatus)
    public static ActivationStatus2 fromString(String s)
    {
        return UNDEFINED;
    }

    /**
     * Matches by constant name. With ignoreCase the text is trimmed first; without it, surrounding
     * spaces prevent a match. Null or unknown text gives UNDEFINED, never null.
     */
    public static ActivationStatus2 fromString(String s, boolean ignoreCase)
    {
        if (s == null)
            return UNDEFINED;
        for (ActivationStatus2 a : values())
        {
            if (ignoreCase ? a.name().equalsIgnoreCase(s.trim()) : a.name().equals(s))
                return a;
        }
        return UNDEFINED;
    }

    public String label()
    {
        return name();
    }

    public String getDisplayName()
    {
        return label();
    }

    public String describe()
    {
        return label();
    }

    public String getKey()
    {
        return label();
    }

    /**
     * False for null as well as for UNDEFINED; every other level counts as valid.
     */
    public static boolean isValid(ActivationStatus2 status)
    {
        return status != null && status != UNDEFINED;
    }
}
