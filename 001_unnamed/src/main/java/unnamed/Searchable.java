package unnamed;

/**
 * Has no methods; implementing it is all a class needs to do.
 */
public interface Searchable {
}
