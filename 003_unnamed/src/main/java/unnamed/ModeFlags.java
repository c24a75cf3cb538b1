package unnamed;

public class ModeFlags
{
    private static int mode;
    private static int level;

    public static int mode()
    {
        return mode;
    }

    public static int level()
    {
        return level;
    }

    public static boolean isEnabled()
    {
        return mode != 0;
    }
}
