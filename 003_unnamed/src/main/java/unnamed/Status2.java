package unnamed;

public enum Status2 {
    NONE,
    UNDEFINED,
    PENDING,
    DONE,
    SUCCESS,
    ERROR,
    DISTRIB,
    EDFSTANDARD,
    EDFAVANCEE
}
