package unnamed;

public interface Availability {

    // whether this holds changes not yet saved
    default boolean isModified() {
        return false;
    }

    // whether the other one may stand where this one is offered
    default boolean accepts(Availability other) {
        return other == this;
    }

    default boolean includes(Availability other) {
        return accepts(other);
    }
}
