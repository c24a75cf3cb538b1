package unnamed;

/**
 * A name and the id it stands for in an index.
 */
public class IdEntry {
    public final int id;
    public final String name;

    /**
     * Both fields are final, so an entry never changes.
     */
    public IdEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

}
