package unnamed;

// the status an application reports about itself
public interface StatusInfo {
}
