package unnamed;

/**
 * Something known by a name and a numeric id.
 */
public interface Metadata {

    String getName();

    long getId();
}
