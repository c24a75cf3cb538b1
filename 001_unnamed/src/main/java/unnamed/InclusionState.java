package unnamed;

public enum InclusionState {
    INCLUDED, PARTIALLY, EXCLUDED
}
