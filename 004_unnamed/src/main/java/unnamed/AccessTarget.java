package unnamed;

/**
 * Declares no fields or methods; only its type can be used.
 */
public class AccessTarget {

}
