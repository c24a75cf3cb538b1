package unnamed;

public interface ValueInvoker {

    /**
     * Calls the named function with string arguments. args may be empty.
     */
    Object invoke(String function, String... args);
}
