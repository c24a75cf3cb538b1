/*
 * A named symbol with an integer rank; NamedList uses its name as its label.
 */
package unnamed;

public interface Symbol {

    String name();

    int rank();
}
