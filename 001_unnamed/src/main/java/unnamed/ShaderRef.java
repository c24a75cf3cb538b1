package unnamed;

public class ShaderRef extends Messages
{
    public static final ShaderRef RESET = new ShaderRef("");

    /**
     * The key and arguments go to Messages unchanged; args may be empty.
     */
    public ShaderRef(String key, Object... args)
    {
        super(key, args);
    }
}
