package unnamed;

/**
 * An auto-closable guard that resets the active flag of a tile once it is released. The class
 * also holds a class-level enabled flag.
 */
public final class ActiveFlagGuard implements AutoCloseable
{

    /**
     * The guarded tile.
     */
    final SceneNode2 tile;

    /**
     * The class-level enabled flag.
     */
    private static boolean enabled;

    static
    {
        if(isEnabled())
        {
            setEnabled(true);
        }
    }

    /**
     * Instantiate a new guard for a tile.
     *
     * @param tile The tile whose flag is reset on release.
     */
    public ActiveFlagGuard(SceneNode2 tile)
    {
        this.tile = tile;
    }

    /**
     * Release the flag.
     */
    @Override
    public void close()
    {
        tile.active.set(false);
    }

    /**
     * Set the class-level enabled flag.
     *
     * @param enabled The new value of the flag.
     */
    public static void setEnabled(boolean enabled)
    {
        ActiveFlagGuard.enabled = enabled;
    }

    /**
     * Check whether the class-level flag is enabled.
     *
     * @return Is the flag enabled?
     */
    public static boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Check whether the class-level flag is disabled.
     *
     * @return Is the flag disabled?
     */
    public static boolean isDisabled()
    {
        if(!isEnabled())
        {
            return true;
        }
        return false;
    }

    public static boolean disabled;
    public static void setDisabled(boolean flag) { disabled = flag; }
}
