package unnamed;

// marks a property key whose value bypasses the usual checks
public interface OverrideMarker {
}
