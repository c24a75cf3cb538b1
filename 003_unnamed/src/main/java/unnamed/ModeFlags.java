package unnamed;

public class ModeFlags
{
    private static int mode;
    // the launcher takes its normal branches while the level is set and the mode is clear
    private static int level = 1;

    public static int mode()
    {
        return mode;
    }

    public static int level()
    {
        return level;
    }

    /**
     * True for any nonzero mode; the mode starts at zero.
     */
    public static boolean isEnabled()
    {
        return mode != 0;
    }
}
