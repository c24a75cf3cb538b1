package unnamed;

/**
 * A marker with no members; implementing it adds no behaviour.
 */
public interface Element4 {

}
