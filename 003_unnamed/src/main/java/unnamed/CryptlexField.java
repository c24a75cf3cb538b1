package unnamed;

/**
 * Carries no values; it serves as the parameter type of the licence's getValue.
 */
public class CryptlexField {
}
