package e;

/**
 * The class is empty, with only the default constructor.
 */
public class F {
}
