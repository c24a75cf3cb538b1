package unnamed;

public final class MessageKeys
{
    /**
     * Lookup key of the message for a progress reset. The class holds only constants.
     */
    public static final Messages RESET = new Messages ("progress.reset");

    private MessageKeys ()
    {
    }
}
