package unnamed;

/**
 * A titled element that runs named operations with string arguments.
 */
public interface NodeContainer
{
    String getTitle();

    Object invoke(String name, String... args);
}
