package unnamed;

/**
 * The order of the constants fixes ordinal(). Keep it wherever ordinals are stored or compared.
 */
public enum Status2 {
    NONE,
    UNDEFINED,
    PENDING,
    VALIDATED,
    REFUSED,
    DONE,
    SUCCESS,
    ERROR,
    DISTRIB,
    EDFSTANDARD,
    EDFAVANCEE
}
